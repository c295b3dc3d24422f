/*
 * Shows a device's name, gid, user name and a channel count, and lets the user unlock these fields
 * and save them through DeviceNamePresenter. The title-bar right button acts as a toggle kept in
 * editMode: the first tap unlocks the fields and turns the icon into save, the second builds a
 * DeviceEditInfo from the fields and sends it to the presenter. On success the presenter calls
 * onSaveSuccess, which shows a toast and closes the screen; errors come back through showMessage.
 */
package com.taltalia.ubell.device.manage.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.device.manage.bean.DeviceEditInfo;
import com.taltalia.ubell.device.manage.contract.DeviceNameContract;
import com.taltalia.ubell.device.manage.model.DeviceNameModelImpl;
import com.taltalia.ubell.device.manage.settings.DeviceNamePresenter;
import com.taltalia.ubell.publico.base.TitlebarBaseDeviceActivity;
import com.taltalia.ubell.publico.entity.EditMode;
import com.taltalia.ubell.publico.util.EditTextUtils;
import com.vimar.viewdoor.R;

public class DMDeviceInfoEditActivity extends TitlebarBaseDeviceActivity
        implements DeviceNameContract.DeviceNameView {
  @BindView(R.id.et_device_name)
  EditText etDeviceName;
  @BindView(R.id.et_gid)
  EditText etGid;
  @BindView(R.id.et_user_name)
  EditText etUserName;
  @BindView(R.id.tv_channels_select)
  TextView tvChannelsSelect;
  /**
   * EditMode.Normal keeps the fields locked. EditMode.Edit unlocks them and turns the right
   * button into save.
   */
  private EditMode editMode = EditMode.Normal;

  @Override
  public BasePresenter createPresenter() {
    // saveDeviceInfo casts getPresenter() to the DeviceNamePresenter contract, so the presenter
    // returned here must implement it.
    return createEditPresenter();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_dm_device_info_edit;
  }

  public DeviceNameContract.DeviceNamePresenter createEditPresenter() {
    return new DeviceNamePresenter(new DeviceNameModelImpl(), this);
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    showTitleWithBack(getString(R.string.key_device_detail));
    EditTextUtils.configure(etDeviceName, etGid, etUserName);

    // Starts with the fields locked and the right button showing the edit icon.
    setEditMode(EditMode.Normal);
  }

  @Override
  public void initTitleBar() {
    super.initTitleBar();
    // The click handler is installed once here; setEditMode later swaps only the icon, so the same
    // handler serves both modes.
    setRightButton(R.drawable.main_selector_btn_file_edit, this::onEditButtonClick);
  }

  private void onEditButtonClick(View v) {
    // Unknown devices and devices that are not editable ignore the button, so their fields never
    // unlock.
    if (device == null || !device.hasPassword()) return;

    // The first tap only unlocks the fields; a tap while already in Edit sends the save.
    if (editMode == EditMode.Normal) {
      setEditMode(EditMode.Edit);
    } else {
      saveDeviceInfo();
    }
  }

  @Override
  public void showDeviceInfo() {
    super.showDeviceInfo();
    // The base class may leave device null, in which case the fields stay as they are.
    if (device == null) return;
    etDeviceName.setText(device.getDeviceName());
    etGid.setText(device.getCid());
    etUserName.setText(device.getUsername());
    tvChannelsSelect.setText(String.valueOf(device.getChannelCount() + device.getMaxChannelCount()));
  }

  @Override
  public void onSaveSuccess() {
    showToastById(R.string.key_config_success);
    finish();
  }

  @Override
  public void showMessage(String msg) {
    showToast(msg);
  }

  /**
   * The stored auth code is sent back unchanged, because this screen has no field for it.
   */
  private void saveDeviceInfo() {
    // The two trailing integers are always the fixed constants 1 and 0.
    DeviceEditInfo deviceInfo = new DeviceEditInfo(
            etUserName.getText().toString(),
            etDeviceName.getText().toString(),
            device.getAuthCode(),
            etGid.getText().toString(),
            1, 0
    );
    ((DeviceNameContract.DeviceNamePresenter) getPresenter()).onSaveDeviceInfo(device, deviceInfo);
  }

  /**
   * Keeps editMode, the enabled state of the fields and the right-button icon in step, so callers
   * never change one without the others.
   */
  private void setEditMode(EditMode mode) {
    boolean editEnable = mode == EditMode.Edit;
    editMode = mode;
    etDeviceName.setEnabled(editEnable);
    etUserName.setEnabled(editEnable);
    tvChannelsSelect.setEnabled(editEnable);
    setRightButtonIcon(editEnable
            ? R.drawable.selector_btn_save
            : R.drawable.main_selector_btn_file_edit
    );
  }

}
