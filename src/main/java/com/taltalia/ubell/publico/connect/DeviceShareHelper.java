/*
 * Sends a received device share to the right screen, and holds the app's clipboard service. It is
 * a single instance, created on first use through the holder class. The clipboard field is filled
 * only by init, so it stays null until init runs.
 */
package com.taltalia.ubell.publico.connect;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taltalia.common.util.Logger;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.device.add.view.DADeviceBindActivity;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.taltalia.ubell.share.view.ShareBindActivity;

public class DeviceShareHelper {
	private ClipboardManager clipboardManager;

	private DeviceShareHelper() {

	}

	public static DeviceShareHelper getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void init(Application app) {
		// getSystemService can return null; the error is only logged and clipboardManager stays
		// null.
		clipboardManager = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboardManager == null) {
			Logger.error("clipboardManager is null!");
		}
	}

	/**
	 * 处理设备分享信息：没有用户标识时进入设备绑定，否则进入分享绑定
	 */
	public void handleShareInfo(Context context, DeviceShareInfo info) {
		Logger.info("dealWithDeviceShareInfo: " + info.toString());
		final String userId = info.getFrom();
		if (TextUtils.isEmpty(userId)) {
			// Only the uid goes into the bind flow, with bind type 1; the other share details are
			// not passed on.
			DeviceAddInfo deviceAddInfo = new DeviceAddInfo();
			deviceAddInfo.setUid(info.getUid());
			Intent intent = new Intent(context, DADeviceBindActivity.class);
			intent.putExtra("intent_device_bind_type", 1);
			intent.putExtra("device_add_info", deviceAddInfo);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context, ShareBindActivity.class);
			intent.putExtra("device_share_info", info);
			context.startActivity(intent);
		}
	}

	private static class SingletonHolder {
		private static final DeviceShareHelper INSTANCE = new DeviceShareHelper();
	}
}
