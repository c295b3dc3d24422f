/*
 * Implements the share-list model on QvUserAuthCore's no-login share calls, turning their
 * responses into DeviceShareInfo objects wrapped in ApiResult. Listing builds one new
 * DeviceShareInfo per returned share group, while creating fills in and returns the same object it
 * was given. Update and delete pass straight through and emit the core's integer result.
 */
package com.taltalia.ubell.share.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.core.QvUserAuthCore;
import com.taltalia.common.util.DateUtils;
import com.taltalia.common.util.Logger;
import com.taltalia.qvweb.userauth.bean.response.NoLoginShareCreateResp;
import com.taltalia.qvweb.userauth.bean.response.NoLoginShareListResp;
import com.taltalia.ubell.publico.config.ApiResult;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.taltalia.ubell.publico.entity.LoginUser;
import com.taltalia.ubell.share.contract.ShareListContract;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class NoLoginShareModel extends BaseModel implements ShareListContract.ShareListModel {
    @Override
    public Observable<ApiResult<List<DeviceShareInfo>>> loadInvitationList(String cid) {
        return QvUserAuthCore.getInstance().noLoginShareInvitationList(cid)
                .map(v -> toShareListResult(cid, v));
    }

    private static ApiResult<List<DeviceShareInfo>> toShareListResult(String cid, NoLoginShareListResp value) throws Exception {
        // The reported count only sets the list's initial capacity; the entries come from
        // iterating the share group list.
        List<DeviceShareInfo> list = new ArrayList<>(value.getContent().getCount());
        for (NoLoginShareListResp.ShareGroup group : value.getContent().getShareGroupList()) {
            DeviceShareInfo info = new DeviceShareInfo();
            // Every entry gets the requested cid, the fixed model string and the logged-in
            // account, since the group does not carry them; all groups of one response share the
            // same invite page.
            info.setUid(cid);
            info.setModel("G0000");
            info.setAccount(LoginUser.getInstance().getAccount());
            info.setShareCode(group.getShareCode());
            info.setInvitePage(value.getContent().getInvitePage());
            info.setPowers(group.getPowers());
            info.setGroupName(group.getGroupName());
            info.setExpireTime(group.getExpireTime());
            info.setCount(group.getCount());
            info.setLimits(group.getLimits());
            info.setGroupId(group.getId());
            list.add(info);
        }
        // The header's result code is passed through unchanged; callers treat 0 as success.
        return new ApiResult<>(value.getHeader().getResult(), list);
    }

    @Override
    public Observable<ApiResult<DeviceShareInfo>> createShare(DeviceShareInfo value) {
        return QvUserAuthCore.getInstance().noLoginShareCreate(value.getUid(), value.getGroupName(), value.getGroupId(), value.getPowers())
                .map(v -> toCreateResult(value, v));
    }

    /**
     * Mutates origin in place, so the caller's object and the returned data are the same instance.
     */
    private static ApiResult<DeviceShareInfo> toCreateResult(DeviceShareInfo origin, NoLoginShareCreateResp value) throws Exception {
        NoLoginShareCreateResp.Content content = value.getContent();
        origin.setUid(content.getUid());
        origin.setGroupId(content.getGroupId());
        origin.setShareCode(content.getCode());
        origin.setInvitePage(content.getInvitePage());
        origin.setAccount(LoginUser.getInstance().getAccount());
        origin.setModel("G0000");
        try {
            // Expiry is computed locally as now plus the returned minutes, e.g. "30" adds 30 * 60
            // * 1000 = 1,800,000 ms. If the minutes do not parse, the error is logged and origin
            // keeps whatever expiry it already had.
            long expireTime = System.currentTimeMillis()
                    + Long.parseLong(content.getExpireMinutes()) * 60 * 1000L;
            origin.setExpireTime(DateUtils.formatTime(expireTime));
        } catch (Exception e) {
            Logger.exception(e);
        }
        Logger.info("info: " + origin.toString());
        return new ApiResult<>(value.getHeader().getResult(), origin);
    }

    @Override
    public Observable<Integer> updateInvitation(String groupId, String powers, String groupName) {
        return QvUserAuthCore.getInstance().noLoginShareInvitationUpdate(groupId, powers, groupName);
    }

    @Override
    public Observable<Integer> deleteInvitation(DeviceShareInfo deviceShareInfo) {
        return QvUserAuthCore.getInstance().noLoginShareInvitationDelete(deviceShareInfo.getGroupId());
    }

}
