/*
 * Model for accepting a received device share. saveShare passes the share info to the
 * DeviceManager singleton and returns that Observable of the result unchanged, with no retry or
 * scheduling of its own.
 */
package com.taltalia.ubell.share.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.taltalia.ubell.share.contract.ShareAddContract;

import io.reactivex.Observable;

/**
 * Accepts a received share in the cloud and stores the shared device.
 */
public class ShareBindModel extends BaseModel implements ShareAddContract.ShareAddModel {
    @Override
    public Observable<Boolean> saveShare(DeviceShareInfo deviceShareInfo) {
        return DeviceManager.getInstance().acceptShareInvitation(deviceShareInfo);
    }
}
