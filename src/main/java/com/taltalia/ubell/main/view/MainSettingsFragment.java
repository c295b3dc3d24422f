/*
 * Shows the stored settings and changes them one tap at a time. initView finds the widgets and
 * builds the preview-time buttons from a resource array. initListener sends every tap to the
 * presenter, never straight to storage. The presenter reports the resulting values back through
 * the on...Changed methods, and only those methods set the widgets. initData asks for the current
 * values with loadSettings, so the widgets' starting state also comes from those callbacks.
 */
package com.taltalia.ubell.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.main.contract.SettingsContract;
import com.taltalia.ubell.main.presenter.SettingsModel;
import com.taltalia.ubell.main.presenter2.TogglePresenter;
import com.taltalia.ubell.me.view.MeAboutActivity;
import com.taltalia.ubell.publico.base.TitlebarBaseFragment;
import com.vimar.viewdoor.R;

/**
 * The settings tab (the view of SettingsContract.SettingsView): ring and vibration on incoming
 * calls, turning the live view with the phone, what the live view's channel button does, how long
 * the live view plays, and the way to About. Each change is stored at once by TogglePresenter.
 */
public class MainSettingsFragment extends TitlebarBaseFragment implements SettingsContract.SettingsView {
    private CompoundButton swPush;
    private CompoundButton swSound;
    private CompoundButton swLock;
    private RadioGroup rgPlayMode;
    private RadioGroup rgPreviewTime;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public BasePresenter createPresenter() {
        return getPresenter();
    }

    public SettingsContract.SettingsPresenter getPresenter() {
        // A new TogglePresenter is built on every call; the other methods use the attached one
        // through presenter().
        return new TogglePresenter(new SettingsModel(), this);
    }

    private SettingsContract.SettingsPresenter presenter() {
        return (SettingsContract.SettingsPresenter) getAttachedPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initTitlebar(getString(R.string.key_setting), false);
        View root = getView();
        swPush = root.findViewById(R.id.sw_settings_push);
        swSound = root.findViewById(R.id.sw_settings_sound);
        swLock = root.findViewById(R.id.sw_settings_lock);
        rgPlayMode = root.findViewById(R.id.rg_settings_play_mode);
        rgPreviewTime = root.findViewById(R.id.rg_settings_preview_time);
        // One radio button per entry of settings_preview_times. The tag holds the seconds, which
        // onTimeoutChanged finds with findViewWithTag. The generated id is what RadioGroup.check
        // needs.
        for (int seconds : getResources().getIntArray(R.array.settings_preview_times)) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setTag(seconds);
            button.setText(getString(R.string.key_settings_seconds, seconds));
            // Width 0 with weight 1 splits the row evenly among the buttons.
            button.setLayoutParams(new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
            rgPreviewTime.addView(button);
        }
    }

    @Override
    public void initListener() {
        // Each tap goes to the presenter, which stores the flipped value and reports it back.
        swPush.setOnClickListener(v -> presenter().togglePush());
        swSound.setOnClickListener(v -> presenter().toggleSound());
        swLock.setOnClickListener(v -> presenter().toggleLock());
        // The next-channel button sends 0 and the list button sends 1, the values onModeChanged
        // maps back.
        getView().findViewById(R.id.rb_settings_channel_next).setOnClickListener(v -> presenter().setPlayMode(0));
        getView().findViewById(R.id.rb_settings_channel_list).setOnClickListener(v -> presenter().setPlayMode(1));
        for (int i = 0; i < rgPreviewTime.getChildCount(); i++) {
            View button = rgPreviewTime.getChildAt(i);
            // setTag boxed the int, so the tag is read back as an Integer and unboxed for the
            // presenter.
            button.setOnClickListener(v -> presenter().setPreviewTime((Integer) v.getTag()));
        }
        getView().findViewById(R.id.tv_settings_about).setOnClickListener(v ->
                startActivity(new Intent(context, MeAboutActivity.class)));
    }

    @Override
    public void initData() {
        presenter().loadSettings();
    }

    @Override
    public void onPushChanged(boolean isPush) {
        // The switches use click listeners rather than checked-change listeners, so setting the
        // state here doesn't send anything back to the presenter.
        swPush.setChecked(isPush);
    }

    @Override
    public void onSoundChanged(boolean isSound) {
        swSound.setChecked(isSound);
    }

    @Override
    public void onLockChanged(boolean isLock) {
        swLock.setChecked(isLock);
    }

    /**
     * 1 chooses the channel from a list; any other value steps to the next channel.
     */
    @Override
    public void onModeChanged(int mode) {
        rgPlayMode.check(mode == 1 ? R.id.rb_settings_channel_list : R.id.rb_settings_channel_next);
    }

    /**
     * The live view's time in seconds.
     */
    @Override
    public void onTimeoutChanged(int timeout) {
        // The int is boxed to an Integer, and the tags are compared with equals. Example: 30
        // checks the button tagged 30; a value that isn't in the array clears the group, so no
        // button shows as checked.
        View button = rgPreviewTime.findViewWithTag(timeout);
        if (button != null) {
            rgPreviewTime.check(button.getId());
        } else {
            rgPreviewTime.clearCheck();
        }
    }
}
