package com.taltalia.ubell.share.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.ubell.share.contract.ShareDeviceContract;

/**
 * The invite screen builds its link from what it is given, so its model asks nothing of the
 * cloud.
 */
public class ShareDeviceModel extends BaseModel implements ShareDeviceContract.ShareDeviceModel {
}
