/*
 * Provides an on-screen numeric keypad for typing an unlock code of up to 16 digits and sending it
 * for a chosen lock. Key presses build inputBuffer, which is mirrored into pwdText, either masked
 * or in plain text. updateChannelButtons decides whether zero, one or two unlock buttons are shown
 * for a channel, and each button passes its lock number with the code to UnlockListener.onSubmit.
 * setUnlockState shows status text in the same field, and while the state is 1 it blocks typing
 * and submitting. The view fields are looked up in onFinishInflate, so the other methods need that
 * callback to have run.
 */
package com.taltalia.ubell.video.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltalia.ubell.publico.entity.Device;
import com.taltalia.ubell.publico.entity.DeviceChannelsInfo;
import com.vimar.viewdoor.R;

public class PreviewVerticalUnlockLayout extends LinearLayout implements View.OnClickListener {
    private Context context;

    private ImageView key0Image, key1Image,
            key2Image, key3Image, key4Image, key5Image, key6Image,
            key7Image, key8Image, key9Image, showPwdImage, clearPwdImage;

    private TextView unlock1Text, unlock2Text;

    private View middleDivider;

    private ImageView scrollRightImage;
    private TextView pwdText;
    private UnlockListener listener;
    /**
     * The 16-character limit applies while digits are being typed; the 100-character limit lets
     * longer status messages fit.
     */
    private InputFilter[] maxLength16Filters = new InputFilter[]{new InputFilter.LengthFilter(16)};
    private InputFilter[] maxLength100Filters = new InputFilter[]{new InputFilter.LengthFilter(100)};
    /**
     * Holds the digits typed so far and is the source of truth for the code; pwdText only displays
     * it.
     */
    private StringBuilder inputBuffer = new StringBuilder();

    public interface UnlockListener {
        void onSubmit(String password, int lock);

        void onInputCleared();
    }

    private boolean showPassword = false;

    private LinearLayout unlockLayout, unlockInput1Layout, unlockInput2Layout;

    public PreviewVerticalUnlockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cust_keyboard, this, true);
    }

    /**
     * Switches the field to message mode: it allows longer text, disables the show-password toggle
     * and shows the message unmasked. It also empties the buffer, so a status message throws away
     * any partial code. The next key press in onClick restores the digit settings.
     */
    public void setMessage(String message) {
        pwdText.setFilters(maxLength100Filters);
        showPwdImage.setClickable(false);
        pwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        pwdText.setText(message);
        inputBuffer.delete(0, inputBuffer.length());
    }

    public void setItemClickListener(UnlockListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the unlock row and both input rows when the device's switch flag is set. It then
     * counts how many of the lock indices 1 to 8 report unlocked for the channel.
     */
    public void updateChannelButtons(int channel, Device device) {
        int count = 0;
        DeviceChannelsInfo channelsInfo = device.getDeviceChannelsInfo();
        boolean isDeviceSwitchFlag30 = device.isDeviceSwitchFlag30();
        unlockLayout.setVisibility(isDeviceSwitchFlag30 ? GONE : VISIBLE);
        unlockInput1Layout.setVisibility(isDeviceSwitchFlag30 ? GONE : VISIBLE);
        unlockInput2Layout.setVisibility(isDeviceSwitchFlag30 ? GONE : VISIBLE);
        for (int i = 1; i <= 8; i++) {
            if (channelsInfo.isChannelUnlocked(channel, i))
                count++;
        }
        // A count of 0 makes both buttons and the divider INVISIBLE, so they keep their space in
        // the layout.
        switch (count) {
            case 0:// 没有任何所
                unlock1Text.setVisibility(INVISIBLE);
                unlock2Text.setVisibility(INVISIBLE);
                middleDivider.setVisibility(INVISIBLE);
                break;
           // With only one lock, the first button is reused. It takes lock 2 and its icon if lock
           // 2 is the one reported, and lock 1 otherwise.
           case 1: {// 只有一个锁
                unlock1Text.setVisibility(VISIBLE);
               unlock2Text.setVisibility(GONE);
               middleDivider.setVisibility(GONE);
               boolean isLockState2 = channelsInfo.isChannelUnlocked(channel, 2);
               setUnlockButton(unlock1Text, isLockState2 ? 2 : 1, isLockState2 ? R.drawable.selector_btn_unlock2 : R.drawable.selector_btn_unlock1);
               break;
           }
           // Two or more locks always show buttons for locks 1 and 2, whichever indices were
           // counted; setUnlockButton makes both buttons visible.
           default:// 两个锁
               middleDivider.setVisibility(VISIBLE);
               setUnlockButton(unlock1Text, 1, R.drawable.selector_btn_unlock1);
               setUnlockButton(unlock2Text, 2, R.drawable.selector_btn_unlock2);
               break;
        }
    }

    /**
     * Sets the icon as the top drawable at its minimum size and binds the click to this lock
     * number. Calling it again replaces the earlier listener.
     */
    private void setUnlockButton(TextView textView, final int lock, int iconId) {
        textView.setVisibility(VISIBLE);
        Drawable drawable = getResources().getDrawable(iconId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setOnClickListener(v -> onUnlockButtonClick(lock, v));
    }

    private void onUnlockButtonClick(int lock, View v) {
        submitUnlock(lock);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        key0Image = findViewById(R.id.iv_key0);
        key1Image = findViewById(R.id.iv_key1);
        key2Image = findViewById(R.id.iv_key2);
        key3Image = findViewById(R.id.iv_key3);
        key4Image = findViewById(R.id.iv_key4);
        key5Image = findViewById(R.id.iv_key5);
        key6Image = findViewById(R.id.iv_key6);
        key7Image = findViewById(R.id.iv_key7);
        key8Image = findViewById(R.id.iv_key8);
        key9Image = findViewById(R.id.iv_key9);
        showPwdImage = findViewById(R.id.iv_show_pwd);
        clearPwdImage = findViewById(R.id.iv_clear_pwd);
        unlock1Text = findViewById(R.id.tv_unlock1);
        unlock2Text = findViewById(R.id.tv_unlock2);
        middleDivider = findViewById(R.id.v_middle);
        scrollRightImage = findViewById(R.id.iv_scroll_to_right);
        pwdText = findViewById(R.id.tv_show_pwd);
        unlockLayout = findViewById(R.id.ll_unlock);
        unlockInput1Layout = findViewById(R.id.ll_unlock_input1);
        unlockInput2Layout = findViewById(R.id.ll_unlock_input2);
    }

    private void initEvent() {
        key0Image.setOnClickListener(this);
        key1Image.setOnClickListener(this);
        key2Image.setOnClickListener(this);
        key3Image.setOnClickListener(this);
        key4Image.setOnClickListener(this);
        key5Image.setOnClickListener(this);
        key6Image.setOnClickListener(this);
        key7Image.setOnClickListener(this);
        key8Image.setOnClickListener(this);
        key9Image.setOnClickListener(this);
        showPwdImage.setOnClickListener(v -> onShowPwdClick(v));
        clearPwdImage.setOnClickListener(v -> onDeleteClick(v));
        clearPwdImage.setOnLongClickListener(v -> onClearLongClick(v));
        scrollRightImage.setOnClickListener(v -> onScrollRightClick(v));
    }

    private void onShowPwdClick(View v) {
        // 判断state 是否显示 选择图片切换。
        showPassword = !showPassword;
        if (showPassword) {
            pwdText.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance());
            showPwdImage.setImageResource(R.drawable.btn_show_password_pre);
        } else {
            pwdText.setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
            showPwdImage.setImageResource(R.drawable.btn_show_password);
        }
    }

    private void onDeleteClick(View v) {
        if (inputBuffer.length() > 0) {
            // Removes only the last digit; an empty buffer is left as it is.
            inputBuffer.delete(inputBuffer.length() - 1, inputBuffer.length());
            pwdText.setText(inputBuffer);
        }
    }

    private boolean onClearLongClick(View v) {
        inputBuffer.delete(0, inputBuffer.length());
        pwdText.setText(inputBuffer);
        // Returning false does not consume the long press, so the release can still arrive as a
        // click; onDeleteClick then finds the buffer empty and does nothing.
        return false;
    }

    private void onScrollRightClick(View v) {
        resetInput();
    }

    @Override
    public void onClick(View v) {
        // Key presses are ignored while state 1 is in effect, and also once 16 digits have been
        // entered.
        if (unlockState == 1)
            return;//正在开锁
        if (inputBuffer.length() >= 16)
            return;
        // Typing returns the field to digit mode after setMessage: the 16-character limit comes
        // back and the show-password toggle is active again.
        pwdText.setFilters(maxLength16Filters);
        showPwdImage.setClickable(true);
        // Each digit key appends its own digit; any other view id appends nothing but still
        // refreshes the display.
        switch (v.getId()) {
            case R.id.iv_key0:
                inputBuffer.append(0);
                break;
            case R.id.iv_key1:
                inputBuffer.append(1);
                break;
            case R.id.iv_key2:
                inputBuffer.append(2);
                break;
            case R.id.iv_key3:
                inputBuffer.append(3);
                break;
            case R.id.iv_key4:
                inputBuffer.append(4);
                break;
            case R.id.iv_key5:
                inputBuffer.append(5);
                break;
            case R.id.iv_key6:
                inputBuffer.append(6);
                break;
            case R.id.iv_key7:
                inputBuffer.append(7);
                break;
            case R.id.iv_key8:
                inputBuffer.append(8);
                break;
            case R.id.iv_key9:
                inputBuffer.append(9);
                break;
        }
        refreshPasswordView();
    }

    /**
     * The transformation is reapplied on every refresh because setMessage forces plain text, and
     * typing has to return to the user's chosen masking.
     */
    private void refreshPasswordView() {
        if (showPassword)
            pwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        else
            pwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdText.setText(inputBuffer);
    }

    /**
     * The current buffer is submitted as it is, even when empty; validation is left to the
     * listener. Submits are ignored while state 1 is in effect.
     */
    private void submitUnlock(int lock) {
        if (unlockState == 1)
            return;//正在开锁
        String password = inputBuffer.toString();
        if (listener != null) {
            listener.onSubmit(password, lock);
        }
    }

    /**
     * Clears the digits and the display, re-enables the show-password toggle and tells the
     * listener the input was cleared.
     */
    private void resetInput() {
        inputBuffer.delete(0, inputBuffer.length());
        pwdText.setText("");
        showPwdImage.setClickable(true);
        if (listener != null) {
            listener.onInputCleared();
        }
    }

    /**
     * 0 means idle, 1 unlocking, 2 success, 3 failed and 4 timed out; only state 1 blocks input.
     */
    private int unlockState = 0;
    /**
     * The state stays in effect until this is called again. Any value other than 1 to 4 shows an
     * empty message. Each call goes through setMessage, so it also clears the typed code.
     */
    public void setUnlockState(int state){
        unlockState = state;
        String message = "";
        switch (state) {
            case 1:
                message = context.getString(R.string.key_unlocking);
                break;
            case 2:
                message = context.getString(R.string.key_unlock_success);
                break;
            case 3:
                message = context.getString(R.string.key_unlock_fail);
                break;
            case 4:
                message = context.getString(R.string.key_unlock_timeout);
                break;
        }
        setMessage(message);
    }

    private void initData() {
    }
}
