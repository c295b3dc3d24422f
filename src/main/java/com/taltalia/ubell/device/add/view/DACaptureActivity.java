/*
 * QR scanning screen on the zxing CaptureActivity, with its behaviour chosen by the "scan_mode"
 * intent extra. Modes 1 and 2 pass decoded text to DeviceManager.handleScanResult. A device leads
 * to DANewProduceChooseActivity in mode 1 or DADeviceBindActivity in mode 2, and a share goes to
 * DeviceShareHelper. A rejected code gets a dialog in mode 1 or a toast in mode 2, and scanning
 * resumes. Any other mode, 0 by default, returns the raw text to the caller under "result".
 */
package com.taltalia.ubell.device.add.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.ScannerConfig;
import com.taltalia.common.util.Logger;
import com.taltalia.base.util.ToastUtil;
import com.taltalia.ubell.device.add.bean.DeviceAddInfo;
import com.taltalia.ubell.publico.connect.DeviceManager;
import com.taltalia.ubell.publico.connect.DeviceShareHelper;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.taltalia.ubell.publico.util.FontUtil;
import com.taltalia.ubell.publico.widget.CommonDialog;
import com.vimar.viewdoor.R;

public class DACaptureActivity extends CaptureActivity {
	private Unbinder unbinder;
	private boolean isPaused = false;
	static {
		// These are static ScannerConfig fields, so vibrate and beep are switched on for every
		// scanner screen once this class is loaded.
		ScannerConfig.IS_VIBRATE = true;
		ScannerConfig.IS_PLAY_BEEP = true;
	}
	@BindView(R.id.iv_edit) ImageView ivEdit;
	@BindView(R.id.rl_title) RelativeLayout rlTitle;
	private int scanMode;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(FontUtil.wrap(newBase));
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_da_capture;
	}

	//您需要播放照相机图像的SurfaceView的id。
	@Override
	protected int getPreviewViewId() {
		return R.id.preview_view;
	}

	//您需要绘制照相机扫描的矩形取景器的View的id。
	@Override
	protected int getViewfinderViewId() {
		return R.id.viewfinder_view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ivEdit and rlTitle can only be used after this bind.
		unbinder = ButterKnife.bind(this);

		scanMode = getIntent().getIntExtra("scan_mode", 0);
		// The edit button for manual entry appears only in mode 1.
		ivEdit.setVisibility(scanMode == 1 ? View.VISIBLE : View.INVISIBLE);
		// Raises the title bar above its sibling views so the camera preview does not cover it.
		rlTitle.bringToFront();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinder.EMPTY means nothing was bound, so only a real binder is unbound; nulling it
		// makes a repeated call do nothing.
		if (unbinder != null && unbinder != Unbinder.EMPTY) {
			unbinder.unbind();
			unbinder = null;
		}
	}

	@Override
	protected void onDecode(String code) {
		Logger.debug("onDecode: " + code);
		// An empty result is reported, and scanning resumes after a delay of 1000 without reaching
		// the mode switch.
		if (code.equals("")) {
			ToastUtil.showRes(R.string.key_scan_fail);
			restartPreviewAfterDelay(1000);
			return;
		}
		switch (scanMode) {
			case 1:
				DeviceManager.handleScanResult(code, new DeviceManager.AddDeviceListener() {
					@Override
					public void onAddDevice(DeviceAddInfo deviceAddInfo) {
						startNextActivity(DANewProduceChooseActivity.class, deviceAddInfo);
					}

					@Override
					public void onAddShare(DeviceShareInfo deviceShareInfo) {
						DeviceShareHelper.getInstance().handleShareInfo(DACaptureActivity.this, deviceShareInfo);
						finish();
					}

					@Override
					public void onCancel() {
						showQrError();
					}
				});
				break;
			case 2:
				DeviceManager.handleScanResult(code, new DeviceManager.AddDeviceListener() {
					@Override
					public void onAddDevice(DeviceAddInfo deviceAddInfo) {
						startNextActivity(DADeviceBindActivity.class, deviceAddInfo);
					}

					@Override
					public void onAddShare(DeviceShareInfo deviceShareInfo) {
						DeviceShareHelper.getInstance().handleShareInfo(DACaptureActivity.this, deviceShareInfo);
						finish();
					}

					@Override
					public void onCancel() {
						ToastUtil.showRes(R.string.key_scan_fail);
						restartPreviewAfterDelay(1000);
					}
				});
				break;
			default:
				// Default mode returns the text with RESULT_OK and closes the scanner.
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", code);
				resultIntent.putExtras(bundle);
				setResult(RESULT_OK, resultIntent);
				finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
	}

	/**
	 * Both the confirm button and cancelling restart the preview with no delay, so scanning
	 * resumes either way.
	 */
	private void showQrError() {
		CommonDialog dialog = new CommonDialog(this);
		dialog.setTitle(getString(R.string.key_add_device_qr_error));
		dialog.setMessage(getString(R.string.key_add_device_qr_error_prompt));
		dialog.setPositiveButton(getString(R.string.key_confirm), () -> dismissAndRestart(dialog));
		dialog.setOnCancelListener(this::restartPreviewOnCancel);

		dialog.show();
	}

	private void dismissAndRestart(CommonDialog dialog) {
		dialog.dismiss();
		restartPreviewAfterDelay(0);
	}

	private void restartPreviewOnCancel(DialogInterface dialog) {
		restartPreviewAfterDelay(0);
	}

	/**
	 * Passes the scanned info and bind type 1 on, then finishes so that going back does not return
	 * to the scanner.
	 */
	protected void startNextActivity(Class<?> cls, DeviceAddInfo deviceAddInfo) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("device_add_info", deviceAddInfo);
		intent.putExtra("intent_device_bind_type", 1);
		startActivity(intent);

		finish();
	}

	@OnClick({R.id.iv_back, R.id.iv_edit})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_edit:
				Intent intent = new Intent(this, DAManualActivity.class);
				startActivity(intent);
				// The manual entry screen replaces the scanner in the back stack.
				finish();
				break;
		}
	}
}
