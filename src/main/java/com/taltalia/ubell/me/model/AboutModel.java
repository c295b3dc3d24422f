package com.taltalia.ubell.me.model;

import com.taltalia.ubell.me.contract.AboutContract;

/**
 * Adds nothing to ModelBase, and its contract declares no methods.
 */
public class AboutModel extends com.qing.mvpart.a.ModelBase implements AboutContract.AboutModel {
}
