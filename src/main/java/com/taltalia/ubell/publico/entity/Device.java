/*
 * Stored record of one device, persisted through the DBFlow BaseModel it extends. It holds
 * connection, credential, firmware, channel and state fields. Three derived objects,
 * DeviceAbility, DeviceChannelsInfo and DevicePermissionInfo, are built on first read from raw
 * string fields and then cached. The channel and permission caches are not cleared by their
 * setters and need the matching reset call. toQvDevice copies the connection and auth fields into
 * a new QvDevice from the SDK.
 */
package com.taltalia.ubell.publico.entity;

import android.text.TextUtils;

import com.taltalia.core.util.BitUtil;
import com.taltalia.common.util.ByteCodec;
import com.taltalia.common.util.Logger;
import com.taltalia.publico.entity.QvDevice;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Device extends BaseModel {
	private String deviceName;
	/**
	 * Defaults to adminapp, which toQvDevice passes on when no other name has been set.
	 */
	private String username = "adminapp";
	private String password;
	private String passwordExpired;
	private String cid;//设备唯一标识
	private String authCode;
	private String unlockPassword;//解锁密码
	/**
	 * Starts as an empty string rather than null, so the permission cache is built from an empty
	 * string if nothing was set.
	 */
	private String permission = "";
	private String defaultOutAuthcode;
	private String dataEncodeKey;
	private String transparentBasedata;
	private int lockNum;
	private int talkMode = -1;
	/**
	 * Starts at 0 from the field default, but the setter never stores a value below 1.
	 */
	private int currentChannel;
	private int deviceModel;
	private long alarmState;
	private String channelsInfo;
	/**
	 * Bit field read and written through BitUtil; bits 0 and 30 have their own accessors, and the
	 * other bits are reachable only through the whole value.
	 */
	private long deviceSwitchState = 0L;
	private String screenInfo;
	private String screenPlaybackInfo;
	private int fromShare;
	private int showModifyDefaultHint = 1;
	private int recordId;
	private String deviceId;
	private String ip = "127.0.0.1";
	private int port;
	private int previewStream;
	private int playbackStream;
	private String type;
	private String parentDid;
	private boolean videoSwitch;
	private boolean screenFlip;
	private String url;
	private int mode;
	/**
	 * Holds -1 until an online status arrives; P2pManager.onDeviceOnlineStatus then stores each
	 * reported value here.
	 */
	private int status = -1;
	private String coverPic;
	private int cgiPort;
	private String mac;
	private String currentVersion;
	private String currentVersionReleaseTime;
	private String latestVersion;
	private String latestVersionReleaseTime;
	private String deviceType;
	private int upgradeStatus;
	private boolean motionDetection;
	private String sdCardState;
	/**
	 * Holds -1 until set, and toQvDevice passes it on unchanged.
	 */
	private int isDefaultOutAuthCode = -1;
	private String timeZone = "";
	private int tfCardId;
	/**
	 * These three caches are built on first read from transparentBasedata, channelsInfo and
	 * permission.
	 */
	private DeviceAbility deviceAbility;
	private DeviceChannelsInfo deviceChannelsInfo;
	private DevicePermissionInfo devicePermissionInfo;
	private int fps;
	private boolean isConnectInner;
	/**
	 * How the device was added (1: bound through the cloud) and its talk codec (0 G.711 mu-law,
	 * 1 A-law), both set when it is saved after binding.
	 */
	private int addType;
	private int audioCodec;

	public int getShowModifyDefaultHint() {
		return showModifyDefaultHint;
	}

	public void setShowModifyDefaultHint(int showModifyDefaultHint) {
		this.showModifyDefaultHint = showModifyDefaultHint;
	}

	/**
	 * Builds a new QvDevice on each call with login, address, ports, auth and key fields; cid goes
	 * in as the umid. Names, channels, status and firmware are not copied.
	 */
	public QvDevice toQvDevice(){
		QvDevice device = new QvDevice();
		device.setUsername(this.username);
		device.setPassword(this.password);
		device.setIp(this.ip);
		device.setCgiPort(this.cgiPort);
		device.setPort(this.port);
		device.setUmid(this.cid);
		device.setAuthCode(this.authCode);
		device.setDataEncodeKey(this.dataEncodeKey);
		device.setTransparentBasedata(this.transparentBasedata);
		device.setIsDefaultOutAuthcode(this.isDefaultOutAuthCode);
		device.setDefaultOutAuthcode(this.defaultOutAuthcode);
		return device;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getPreviewStream() {
		return previewStream;
	}

	public void setPreviewStream(int previewStream) {
		this.previewStream = previewStream;
	}

	public int getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(int deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getPasswordExpired() {
		return passwordExpired;
	}

	public void setPasswordExpired(String passwordExpired) {
		this.passwordExpired = passwordExpired;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getChannelCount() {
		// Both counts come from the cached channels object, so they reflect channelsInfo as it was
		// when that cache was built.
		return getDeviceChannelsInfo().getCameraNum();
	}

	public int getMaxChannelCount() {
		return getDeviceChannelsInfo().getCctvNum();
	}

	public int getCurrentChannel() {
		return currentChannel;
	}

	public void setCurrentChannel(int currentChannel) {
		// Values below 1 are raised to 1, so 0 and -3 both store 1.
		this.currentChannel = currentChannel < 1 ? 1 : currentChannel;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getDefaultOutAuthcode() {
		return defaultOutAuthcode;
	}

	public void setDefaultOutAuthcode(String defaultOutAuthcode) {
		this.defaultOutAuthcode = defaultOutAuthcode;
	}

	public boolean isVideoSwitch() {
		return videoSwitch;
	}

	public void setVideoSwitch(boolean videoSwitch) {
		this.videoSwitch = videoSwitch;
	}

	public boolean isScreenFlip() {
		return screenFlip;
	}

	public void setScreenFlip(boolean screenFlip) {
		this.screenFlip = screenFlip;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCgiPort(int cgiPort) {
		this.cgiPort = cgiPort;
	}

	public int getCgiPort() {
		return cgiPort;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getCurrentVersionReleaseTime() {
		return currentVersionReleaseTime;
	}

	public void setCurrentVersionReleaseTime(String currentVersionReleaseTime) {
		this.currentVersionReleaseTime = currentVersionReleaseTime;
	}

	public String getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public String getLatestVersionReleaseTime() {
		return latestVersionReleaseTime;
	}

	public void setLatestVersionReleaseTime(String latestVersionReleaseTime) {
		this.latestVersionReleaseTime = latestVersionReleaseTime;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public int getUpgradeStatus() {
		return upgradeStatus;
	}

	public void setUpgradeStatus(int upgradeStatus) {
		this.upgradeStatus = upgradeStatus;
	}

	public void setMotionDetection(boolean motionDetection) {
		this.motionDetection = motionDetection;
	}

	public boolean isMotionDetection() {
		return motionDetection;
	}

	public String getSdCardState() {
		return sdCardState;
	}

	public void setSdCardState(String sdCardState) {
		this.sdCardState = sdCardState;
	}

	public void setDataEncodeKey(String dataEncodeKey){
		this.dataEncodeKey = dataEncodeKey;
	}

	public String getDataEncodeKey(){
		return this.dataEncodeKey;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public int getTfCardId() {
		return tfCardId;
	}

	public void setTfCardId(int tfCardId) {
		this.tfCardId = tfCardId;
	}

	public String getTransparentBasedata() {
		return transparentBasedata;
	}

	public void setTransparentBasedata(String transparentBasedata) {
		this.transparentBasedata = transparentBasedata;
		// The ability is rebuilt at once from the new data and the current cid, so setting cid
		// first puts the right cid in the ability's log line. A null value leaves the earlier
		// ability object in place.
		if (transparentBasedata != null) {
			deviceAbility = new DeviceAbility(cid, ByteCodec.decode(transparentBasedata));
		}
	}

	public int getIsDefaultOutAuthCode() {
		return isDefaultOutAuthCode;
	}

	public void setIsDefaultOutAuthCode(int isDefaultOutAuthCode) {
		this.isDefaultOutAuthCode = isDefaultOutAuthCode;
	}

	public DeviceAbility getDeviceAbility() {
		// Built on first read. If decoding throws, the error is logged and an ability built from
		// null is cached, which leaves every ability byte at 0.
		if (this.deviceAbility == null) {
			try {
				this.deviceAbility = new DeviceAbility(this.cid, ByteCodec.decode(this.transparentBasedata));
			} catch (Exception e) {
				Logger.exception(e);
				this.deviceAbility = new DeviceAbility(this.cid, null);
			}
		}
		return this.deviceAbility;
	}

	public DeviceChannelsInfo getDeviceChannelsInfo() {
		if (deviceChannelsInfo == null) {
			// Parsed once from channelsInfo. setChannelsInfo does not clear it, so call
			// resetChannelsInfo after changing the string, and the next read parses it again.
			deviceChannelsInfo = new DeviceChannelsInfo(channelsInfo);
		}
		return deviceChannelsInfo;
	}

	public void resetChannelsInfo(){
		// Drops the cached channels object; the next getDeviceChannelsInfo or channel-count call
		// rebuilds it.
		deviceChannelsInfo = null;
	}

	public DevicePermissionInfo getDevicePermissionInfo() {
		if (devicePermissionInfo == null) {
			// Cached the same way as channels: after setPermission, call resetDevicePermissionInfo
			// or the old parsed permissions stay in use.
			devicePermissionInfo = new DevicePermissionInfo(permission);
		}
		return devicePermissionInfo;
	}

	public void resetDevicePermissionInfo(){
		devicePermissionInfo = null;
	}

	public int getLockNum() {
		return lockNum;
	}

	public void setLockNum(int lockNum) {
		this.lockNum = lockNum;
	}

	public int getFps() {
		return fps;
	}

	public void setFps(int fps) {
		this.fps = fps;
	}

	public int getTalkMode() {
		return talkMode;
	}

	public void setTalkMode(int talkMode) {
		this.talkMode = talkMode;
	}

	public long getAlarmState() {
		return alarmState;
	}

	public void setAlarmState(long alarmState) {
		this.alarmState = alarmState;
	}

	public String getChannelsInfo() {
		return channelsInfo;
	}

	public void setChannelsInfo(String channelsInfo) {
		this.channelsInfo = channelsInfo;
	}

	public void setDeviceSwitchFlag0(boolean on0) {
		deviceSwitchState = BitUtil.setBit(deviceSwitchState, 0, on0);
	}

	public boolean isDeviceSwitchFlag0() {
		return BitUtil.getBit(deviceSwitchState, 0);
	}

	public void setDeviceSwitchFlag30(boolean on30) {
		deviceSwitchState = BitUtil.setBit(deviceSwitchState, 30, on30);
	}

	public boolean isDeviceSwitchFlag30() {
		return BitUtil.getBit(deviceSwitchState, 30);
	}

	public long getDeviceSwitchState() {
		return deviceSwitchState;
	}

	public void setDeviceSwitchState(long deviceSwitchState) {
		// Replaces the whole bit field, including bits 0 and 30 that were set through the flag
		// setters.
		this.deviceSwitchState = deviceSwitchState;
	}

	public String getScreenInfo() {
		return screenInfo;
	}

	public void setScreenInfo(String screenInfo) {
		this.screenInfo = screenInfo;
	}

	public String getScreenPlaybackInfo() {
		return screenPlaybackInfo;
	}

	public void setScreenPlaybackInfo(String screenPlaybackInfo) {
		this.screenPlaybackInfo = screenPlaybackInfo;
	}

	public String getUnlockPassword() {
		return unlockPassword;
	}

	public void setUnlockPassword(String unlockPassword) {
		this.unlockPassword = unlockPassword;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public int getFromShare() {
		return fromShare;
	}

	public void setFromShare(int fromShare) {
		this.fromShare = fromShare;
	}

	public boolean isFromSharedDevice() {
		// Only the value 1 counts as shared; 0 or any other value gives false.
		return fromShare == 1;
	}

	public boolean hasPassword() {
		// Both null and an empty string count as no password.
		return !TextUtils.isEmpty(password);
	}

	public void setAddType(int addType) {
		this.addType = addType;
	}

	public void setAudioCodec(int audioCodec) {
		this.audioCodec = audioCodec;
	}

	public boolean isConnectInner() {
		return isConnectInner;
	}

	public void setConnectInner(boolean connectInner) {
		isConnectInner = connectInner;
	}

	@Override
	public String toString() {
		// recordId is shown under the name id, and the three cached objects print as null until
		// they are first built.
		return "Device{" +
				"deviceName='" + deviceName + '\'' +
				", username='" + username + '\'' +
				", password='" + password + '\'' +
				", passwordExpired='" + passwordExpired + '\'' +
				", cid='" + cid + '\'' +
				", authCode='" + authCode + '\'' +
				", unlockPassword='" + unlockPassword + '\'' +
				", permission='" + permission + '\'' +
				", defaultOutAuthcode='" + defaultOutAuthcode + '\'' +
				", dataEncodeKey='" + dataEncodeKey + '\'' +
				", transparentBasedata='" + transparentBasedata + '\'' +
				", lockNum=" + lockNum +
				", talkMode=" + talkMode +
				", currentChannel=" + currentChannel +
				", deviceModel=" + deviceModel +
				", alarmState=" + alarmState +
				", channelsInfo='" + channelsInfo + '\'' +
				", deviceSwitchState=" + deviceSwitchState +
				", screenInfo='" + screenInfo + '\'' +
				", screenPlaybackInfo='" + screenPlaybackInfo + '\'' +
				", fromShare=" + fromShare +
				", showModifyDefaultHint=" + showModifyDefaultHint +
				", id=" + recordId +
				", deviceId='" + deviceId + '\'' +
				", ip='" + ip + '\'' +
				", port=" + port +
				", previewSteam=" + previewStream +
				", playbackSteam=" + playbackStream +
				", type='" + type + '\'' +
				", parentDid='" + parentDid + '\'' +
				", videoSwitch=" + videoSwitch +
				", screenFlip=" + screenFlip +
				", url='" + url + '\'' +
				", mode=" + mode +
				", status=" + status +
				", coverPic='" + coverPic + '\'' +
				", cgiPort=" + cgiPort +
				", mac='" + mac + '\'' +
				", currentVersion='" + currentVersion + '\'' +
				", currentVersionReleaseTime='" + currentVersionReleaseTime + '\'' +
				", latestVersion='" + latestVersion + '\'' +
				", latestVersionReleaseTime='" + latestVersionReleaseTime + '\'' +
				", deviceType='" + deviceType + '\'' +
				", upgradeStatus=" + upgradeStatus +
				", motionDetection=" + motionDetection +
				", sdCardState='" + sdCardState + '\'' +
				", isDefaultOutAuthCode=" + isDefaultOutAuthCode +
				", timeZone='" + timeZone + '\'' +
				", tfCardId=" + tfCardId +
				", deviceAbility=" + deviceAbility +
				", deviceChannelsInfo=" + deviceChannelsInfo +
				", devicePermissionInfo=" + devicePermissionInfo +
				", fps=" + fps +
				", isConnectInner=" + isConnectInner +
				'}';
	}
}
