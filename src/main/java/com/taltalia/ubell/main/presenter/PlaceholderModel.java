/*
 * Provides the placeholder model by extending ModelBase, adding no members of its own.
 */
package com.taltalia.ubell.main.presenter;

import com.taltalia.ubell.main.contract.PlaceholderContract;

public class PlaceholderModel extends com.qing.mvpart.a.ModelBase implements PlaceholderContract.PlaceholderModel {

}
