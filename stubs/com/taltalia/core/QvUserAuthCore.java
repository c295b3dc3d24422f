// Stand-in for the SDK's cloud account service (core.QvUserAuthCore): sign-in, free registration, device binding and list, names, dynamic passwords and no-login shares, over the simulated world's cloud.
package com.taltalia.core;

import com.taltalia.publico.common.SDKVariates;
import com.taltalia.publico.entity.QvDevice;
import com.taltalia.qvweb.publico.entity.QvDevBindResp;
import com.taltalia.qvweb.publico.entity.QvRespHeader;
import com.taltalia.qvweb.publico.entity.QvUser;
import com.taltalia.qvweb.publico.entity.QvUserFreeRegisterResp;
import com.taltalia.qvweb.userauth.bean.response.NoLoginShareAcceptResp;
import com.taltalia.qvweb.userauth.bean.response.NoLoginShareCreateResp;
import com.taltalia.qvweb.userauth.bean.response.NoLoginShareGetLinkResp;
import com.taltalia.qvweb.userauth.bean.response.NoLoginShareListResp;
import com.taltalia.world.World;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QvUserAuthCore {
    private static final QvUserAuthCore INSTANCE = new QvUserAuthCore();

    private final List<DevDynamicPwdGetCallBack> passwordListeners = new CopyOnWriteArrayList<>();
    private QvUser retryUser;

    public static QvUserAuthCore getInstance() {
        return INSTANCE;
    }

    /** Signs the phone in with the account's token (type 0) or password (type 1). */
    public void userLogin(QvUser user, LoginCallBack callBack) {
        World world = World.get();
        world.answer(World.CLOUD_DELAY, () -> {
            if (user == null) {
                throw new World.WorldException(World.ERR_LOGIN);
            }
            World.Account account = world.login(user.getAccount(), user.getPassword(), user.getToken(), user.getType());
            QvUser signedIn = new QvUser(account.name, user.getPassword(), user.getToken(), user.getType());
            signedIn.setId(account.id);
            return signedIn;
        }, signedIn -> {
            SDKVariates.ACCOUNT_ID = signedIn.getId();
            callBack.onSuccess(new QvRespHeader(World.OK), signedIn);
        }, callBack::onFail);
    }

    /** The user the SDK signs in again with when the cloud connection comes back. */
    public void setRetryUser(QvUser user) {
        this.retryUser = user;
    }

    /**
     * Creates an account reached by the token and binds the device to it (the device's auth code
     * in getPassword(), encrypted when typeOfPwdEncrypted is 1). Nobody is signed in yet.
     */
    public void userFreeRegister(QvDevice qvDevice, String token, UserFreeRegisterCallBack callBack) {
        World world = World.get();
        world.answer(World.CLOUD_DELAY, () -> {
            world.checkCloud();
            synchronized (world) {
                World.Account account = world.createTokenAccount(token);
                try {
                    World.SimDevice device = world.bind(account, qvDevice);
                    return new QvUserFreeRegisterResp(account.name, bindResp(world.describe(account, device)));
                } catch (World.WorldException e) {
                    world.removeAccount(account);
                    throw e;
                }
            }
        }, callBack::onSuccess, callBack::onFail);
    }

    /** Binds the device to the signed-in account (auth code in getPassword(), encrypted when typeOfPwdEncrypted is 1). */
    public void bindDevice(QvDevice qvDevice, DeviceBindCallBack callBack) {
        World world = World.get();
        world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            World.SimDevice device = world.bind(account, qvDevice);
            return bindResp(world.describe(account, device));
        }, callBack::onBindDevice, callBack::onFail);
    }

    private static QvDevBindResp bindResp(QvDevice described) {
        return new QvDevBindResp(described.getPassword(), described.getPwdExpiredTime(), described.getDataEncodeKey(),
                described.getTransparentBasedata(), described.getIsDefaultOutAuthcode(), described.getDefaultOutAuthcode());
    }

    /** Removes the device from the signed-in account; onUnbindDevice gets the cloud's result code. */
    public void unbindDevice(QvDevice qvDevice, DevUnbindCallBack callBack) {
        World world = World.get();
        world.answer(World.CLOUD_DELAY, () -> world.unbind(world.signedIn(), qvDevice.getUmid()),
                callBack::onUnbindDevice, callBack::onFail);
    }

    /** The devices of the signed-in account (owned and shared), each with a valid dynamic password. */
    public void getDevList(GetDevListCallBack callBack) {
        World world = World.get();
        world.answer(World.CLOUD_DELAY, () -> world.deviceList(world.signedIn()), callBack::onGetDevList, callBack::onFail);
    }

    /** The device's dynamic password; an expired one is replaced by a new one. */
    public void getDevDynamicPwd(QvDevice qvDevice, DevDynamicPwdGetCallBack callBack) {
        World world = World.get();
        world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            if (!world.canSee(account, qvDevice.getUmid())) {
                throw new World.WorldException(World.ERR_NO_PERMISSION);
            }
            return world.describe(account, world.device(qvDevice.getUmid()));
        }, callBack::onResult, callBack::onFail);
    }

    /** The listener hears of every new dynamic password the cloud hands out for the account's devices. */
    public void receiveDevDynamicPwd(DevDynamicPwdGetCallBack callBack) {
        if (!passwordListeners.contains(callBack)) {
            passwordListeners.add(callBack);
        }
    }

    /** The cloud tells the signed-in phone of the device's new dynamic password. */
    public void notifyDynamicPassword(World.SimDevice device) {
        World world = World.get();
        world.post(World.CLOUD_DELAY, () -> {
            QvDevice described;
            synchronized (world) {
                World.Account account = world.session;
                if (account == null || !world.canSee(account, device.uid)) {
                    return;
                }
                described = world.describe(account, device);
            }
            for (DevDynamicPwdGetCallBack listener : passwordListeners) {
                listener.onResult(described);
            }
        });
    }

    /** Renames an owned device in the cloud; onResult gets the result code. */
    public void deviceModifyName(String uid, String name, ResponseCallBack callBack) {
        World world = World.get();
        world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            synchronized (world) {
                World.SimDevice device = world.device(uid);
                if (device == null || device.owner != account) {
                    return World.ERR_NO_PERMISSION;
                }
                device.name = name;
                account.names.put(uid, name);
                return World.OK;
            }
        }, callBack::onResult, callBack::onFail);
    }

    /** The signed-in account's own name (memo) for a device shared to it; emits the result code. */
    public Observable<Integer> deviceModifyMemo(String uid, String name) {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            synchronized (world) {
                if (!world.canSee(account, uid)) {
                    return World.ERR_NO_PERMISSION;
                }
                account.names.put(uid, name);
                return World.OK;
            }
        });
    }

    // ------------------------------------------------------------ no-login shares

    /** The share groups of an owned device. */
    public Observable<NoLoginShareListResp> noLoginShareInvitationList(String uid) {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            synchronized (world) {
                List<NoLoginShareListResp.ShareGroup> groups = new ArrayList<>();
                World.SimDevice device = world.device(uid);
                if (device == null || device.owner != account) {
                    return new NoLoginShareListResp(new QvRespHeader(World.ERR_NO_PERMISSION),
                            new NoLoginShareListResp.Content(groups, World.INVITE_PAGE));
                }
                for (World.ShareGroup group : world.shareGroups(uid)) {
                    groups.add(new NoLoginShareListResp.ShareGroup(group.id, group.name, group.code, group.powers,
                            World.formatShareExpiry(group.expiry), group.count, String.valueOf(group.limits)));
                }
                return new NoLoginShareListResp(new QvRespHeader(World.OK),
                        new NoLoginShareListResp.Content(groups, World.INVITE_PAGE));
            }
        });
    }

    /** A new share group for an owned device: a code valid for a day, accepted once. */
    public Observable<NoLoginShareCreateResp> noLoginShareCreate(String uid, String groupName, String groupId, String powers) {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            try {
                World.ShareGroup group = world.createShareGroup(account, uid, groupName, powers);
                return new NoLoginShareCreateResp(new QvRespHeader(World.OK), new NoLoginShareCreateResp.Content(
                        uid, group.id, group.code, World.INVITE_PAGE, String.valueOf(group.lifetimeMinutes)));
            } catch (World.WorldException e) {
                return new NoLoginShareCreateResp(new QvRespHeader(e.code),
                        new NoLoginShareCreateResp.Content(uid, groupId, "", World.INVITE_PAGE, "0"));
            }
        });
    }

    /** Changes a share group's powers and/or name (null leaves one as it is); emits the result code. */
    public Observable<Integer> noLoginShareInvitationUpdate(String groupId, String powers, String groupName) {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            synchronized (world) {
                World.ShareGroup group = world.shareGroup(groupId);
                if (group == null || group.owner != account) {
                    return World.ERR_NO_PERMISSION;
                }
                if (powers != null) {
                    group.powers = powers;
                }
                if (groupName != null) {
                    group.name = groupName;
                }
                return World.OK;
            }
        });
    }

    /** Deletes a share group; emits the result code. */
    public Observable<Integer> noLoginShareInvitationDelete(String groupId) {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            synchronized (world) {
                World.ShareGroup group = world.shareGroup(groupId);
                if (group == null || group.owner != account) {
                    return World.ERR_NO_PERMISSION;
                }
                world.removeShareGroup(group);
                return World.OK;
            }
        });
    }

    /**
     * Accepts a share code. With needCorrespondUser 1 the cloud first creates an account reached
     * by the token (the app then signs in with it); else the signed-in account gets the device.
     * The answer's header carries the result code.
     */
    public Observable<NoLoginShareAcceptResp> noLoginShareInvitationAccept(String uid, String inviteCode, String deviceName,
                                                                          String from, int needCorrespondUser, String token) {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> {
            world.checkCloud();
            synchronized (world) {
                World.Account account;
                boolean created = false;
                if (needCorrespondUser == 1) {
                    account = world.createTokenAccount(token);
                    created = true;
                } else if (world.session != null) {
                    account = world.session;
                } else {
                    return new NoLoginShareAcceptResp(new QvRespHeader(World.ERR_NOT_SIGNED_IN), null);
                }
                try {
                    World.SimDevice device = world.acceptShare(account, uid, inviteCode, deviceName);
                    QvDevice described = world.describe(account, device);
                    return new NoLoginShareAcceptResp(new QvRespHeader(World.OK), new NoLoginShareAcceptResp.Content(
                            account.name, described.getPassword(), described.getPwdExpiredTime(),
                            described.getDataEncodeKey(), described.getTransparentBasedata()));
                } catch (World.WorldException e) {
                    if (created) {
                        world.removeAccount(account);
                    }
                    return new NoLoginShareAcceptResp(new QvRespHeader(e.code), null);
                }
            }
        });
    }

    /** Gives back a device shared to the signed-in account; emits the result code. */
    public Observable<Integer> noLoginShareUnbind(String uid) {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> world.unbind(world.signedIn(), uid));
    }

    /** The invitation page of the signed-in account (a direct share carries no code). */
    public Observable<NoLoginShareGetLinkResp> noLoginShareGetLink() {
        World world = World.get();
        return world.answer(World.CLOUD_DELAY, () -> {
            World.Account account = world.signedIn();
            return new NoLoginShareGetLinkResp(new QvRespHeader(World.OK),
                    new NoLoginShareGetLinkResp.Content(World.INVITE_PAGE));
        });
    }

    // ------------------------------------------------------------ callbacks

    public interface LoginCallBack {
        void onSuccess(QvRespHeader respHeader, QvUser user);

        void onFail(int errorCode);
    }

    public interface UserFreeRegisterCallBack {
        void onSuccess(QvUserFreeRegisterResp response);

        void onFail(int errorCode);
    }

    public interface DeviceBindCallBack {
        void onBindDevice(QvDevBindResp response);

        void onFail(int errorCode);
    }

    public interface DevUnbindCallBack {
        void onUnbindDevice(int result);

        void onFail(int errorCode);
    }

    public interface GetDevListCallBack {
        void onGetDevList(List<QvDevice> devices);

        void onFail(int errorCode);
    }

    public interface DevDynamicPwdGetCallBack {
        void onResult(QvDevice device);

        void onFail(int errorCode);
    }

    public interface ResponseCallBack {
        void onResult(int resultCode);

        void onFail(int errorCode);
    }
}
