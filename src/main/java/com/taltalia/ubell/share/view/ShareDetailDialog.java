/*
 * Dialog that edits the group name and permission flags of one DeviceShareInfo, offering only what
 * a Device supports. onCreate looks up the views, wires listeners, then fills them from shareInfo.
 * Toggles flip flags directly on that shareInfo instance, and saving writes the name into it and
 * hands the same object to the OnSaveListener. The dialog does not close itself on save;
 * dismissing is left to the listener.
 */
package com.taltalia.ubell.share.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.taltalia.common.util.Logger;
import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceAbility;
import com.taltalia.ubell.publico.entity.DeviceShareInfo;
import com.vimar.viewdoor.R;

public class ShareDetailDialog extends Dialog {

    private Context context;
    private EditText nameEdit;
    private ImageView previewIm;
    private ImageView alarmIm;
    private ImageView unlockIm;
    private ImageView playbackIm;
    private TextView previewTv;
    private TextView alarmTv;
    private TextView unlockTv;
    private TextView playbackTv;
    private Button saveBt;
    private GridLayout backgroundGl;

    /**
     * Set through setClickListener; while null, the save button does nothing, not even storing the
     * typed name.
     */
    private OnSaveListener listener;

    private DeviceShareInfo shareInfo;
    private Device device;

    /**
     * shareInfo is kept by reference and edited in place, so callers should pass an instance they
     * are prepared to see changed.
     */
    public ShareDetailDialog(Context context,
                                  DeviceShareInfo shareInfo, Device device) {
        super(context, R.style.MyDialog);

        this.context = context;
        this.shareInfo = shareInfo;
        this.device = device;
    }

    public void setClickListener(OnSaveListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_detail);
        nameEdit = findViewById(R.id.et_name);
        previewIm = findViewById(R.id.iv_preview);
        alarmIm = findViewById(R.id.iv_alarm);
        unlockIm = findViewById(R.id.iv_unlock);
        playbackIm = findViewById(R.id.iv_playback);
        previewTv = findViewById(R.id.tv_preview);
        alarmTv = findViewById(R.id.tv_alarm);
        unlockTv = findViewById(R.id.tv_unlock);
        playbackTv = findViewById(R.id.tv_playback);
        saveBt = findViewById(R.id.bt_save);
        backgroundGl = findViewById(R.id.gl_background);

        // Listeners come before refreshViews so the text watcher sees the setText of the initial
        // name and sets the save button's color and enabled state from it; in the reverse order
        // the button would keep its layout state until the first edit.
        setupListeners();
        refreshViews();
    }

    private void setupListeners() {
        alarmIm.setOnClickListener(this::onAlarmClicked);   // 报警
        unlockIm.setOnClickListener(this::onUnlockClicked);//开锁
        playbackIm.setOnClickListener(this::onPlaybackClicked); // 回放开关
        saveBt.setOnClickListener(this::onSaveClicked);
        backgroundGl.setOnClickListener(this :: hideKeyboard);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.debug("onTextChanged: " + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The save button is enabled and drawn in colorPrimary only while the name has at
                // least one character; clearing it to length 0 disables it and switches to
                // cut_line.
                int length = s.length();
                Logger.debug("afterTextChanged: " + length);
                saveBt.setBackgroundColor(getContext().getResources().getColor(
                        length > 0 ? R.color.colorPrimary : R.color.cut_line));
                saveBt.setEnabled(length > 0);
            }
        });
    }

    /**
     * Each toggle flips one flag and redraws its icon from the new value, e.g. alarm false becomes
     * true and shows btn_check_small_pre; only alarm, unlock and playback are wired to toggles.
     */
    private void onAlarmClicked(View view) {
        shareInfo.setAlarm(!shareInfo.isAlarm());
        setCheckIcon(alarmIm, shareInfo.isAlarm());
    }

    private void onUnlockClicked(View view) {
        shareInfo.setUnlock(!shareInfo.isUnlock());
        setCheckIcon(unlockIm, shareInfo.isUnlock());
    }

    private void onPlaybackClicked(View view) {
        shareInfo.setPlayback(!shareInfo.isPlayback());
        setCheckIcon(playbackIm, shareInfo.isPlayback());
    }

    private void onSaveClicked(View view) {
        if (listener != null) {
            // The name is read only at save time; the text watcher never copies it into shareInfo.
            shareInfo.setGroupName(nameEdit.getText().toString());
            listener.onSave(shareInfo);
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null and the window may be absent, so both are checked
        // before hiding; flags 0 requests no special behaviour.
        if(im != null && getWindow() != null){
            im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
        }
    }

    private void refreshViews() {
        nameEdit.setText(shareInfo.getGroupName());
        nameEdit.setSelection(nameEdit.getText().toString().length());
        // Each permission row is shown only if the device reports the matching ability bit;
        // otherwise both its icon and label are hidden, so a hidden flag keeps whatever value
        // shareInfo already had. Alarm appears if either Bit10 or Bit25 is set.
        DeviceAbility deviceAbility = device.getDeviceAbility();
        if (deviceAbility.isAbilityBit00()) {
            setCheckIcon(previewIm, shareInfo.isPreview());
        } else {
            previewIm.setVisibility(View.GONE);
            previewTv.setVisibility(View.GONE);
        }
        if (deviceAbility.isAbilityBit10() || deviceAbility.isAbilityBit25()) {
            setCheckIcon(alarmIm, shareInfo.isAlarm());
        } else {
            alarmIm.setVisibility(View.GONE);
            alarmTv.setVisibility(View.GONE);
        }
        if (deviceAbility.isAbilityBit20()) {
            setCheckIcon(unlockIm, shareInfo.isUnlock());
        } else {
            unlockIm.setVisibility(View.GONE);
            unlockTv.setVisibility(View.GONE);
        }
        if (deviceAbility.isAbilityBit12()) {
            setCheckIcon(playbackIm, shareInfo.isPlayback());
        } else {
            playbackIm.setVisibility(View.GONE);
            playbackTv.setVisibility(View.GONE);
        }
    }

    private void setCheckIcon(ImageView iv, boolean isOn) {
        iv.setImageResource(isOn ? R.drawable.btn_check_small_pre : R.drawable.btn_check_small);
    }

    /**
     * Called with the edited shareInfo; the receiver decides whether to dismiss the dialog.
     */
    public interface OnSaveListener {
        void onSave(DeviceShareInfo info);
    }
}
