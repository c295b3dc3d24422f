package com.taltalia.ubell.main.presenter;

import com.taltalia.ubell.main.contract.SplashContract;

/**
 * The splash's model: the splash reads no data of its own.
 */
public class LoadingModel extends com.qing.mvpart.a.ModelBase implements SplashContract.SplashModel {

}
