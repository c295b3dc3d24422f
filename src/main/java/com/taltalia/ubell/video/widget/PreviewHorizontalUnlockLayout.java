/*
 * A full-screen numeric keypad that builds a password of up to 16 digits, shows it masked or
 * plain, and asks a listener to unlock lock 1 or 2 with it. Child views are looked up and wired in
 * onFinishInflate, so methods that touch views depend on inflation having finished. The typed
 * digits live in one StringBuilder that key presses, delete, clear and the go buttons all share.
 * setMessage, and showUnlockState through it, replaces the display with a status text and empties
 * that buffer. While the state is 1, digit entry and unlock requests are ignored.
 */
package com.taltalia.ubell.video.widget;

import android.content.Context;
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

public class PreviewHorizontalUnlockLayout extends LinearLayout implements View.OnClickListener {
    /**
     * 默认输入密码，横屏时监听密码长度
     */
    private InputFilter[] pwdMaxLen = new InputFilter[]{
            new InputFilter.LengthFilter(16)
    };
    /**
     * Swapped in by setMessage so status texts up to 100 characters fit, where the 16-character
     * password filter would cut them off.
     */
    private InputFilter[] messageMaxLen = new InputFilter[]{
            new InputFilter.LengthFilter(100)
    };
    //密码显示文本
    private TextView passwordText;
    //密码
    private StringBuilder psw = new StringBuilder();
    //密码对外接口控制器
    private ItemClickListener itemClickListener;
    //密码可见 默认密码不可见
    private boolean pswVisible = false;
    /**
     * Digit keys 0 to 9. All of them share this view's onClick, which maps each key's ID to its
     * digit.
     */
    private ImageView key0Image;
    private ImageView key1Image;
    private ImageView key2Image;
    private ImageView key3Image;
    private ImageView key4Image;
    private ImageView key5Image;
    private ImageView key6Image;
    private ImageView key7Image;
    private ImageView key8Image;
    private ImageView key9Image;
    private ImageView showPasswordButton;
    private ImageView clearButton;
    /**
     * Its click listener is replaced by showUnlockOptions, so which lock it requests depends on
     * the most recent call there.
     */
    private ImageView goButton1;
    private ImageView goButton2;
    private Context context;
    /**
     * Only the value 1 changes behaviour: onClick and notifyUnlock return early while it holds.
     * The other values only choose the message in showUnlockState.
     */
    private int unlockState = 0;//0:未开锁    1:开锁中 2:开锁成功    3:开锁失败    4:开锁超时

    private LinearLayout backgroundLayout;

    /**
     * Only the attribute constructor exists, so this view is created through layout inflation. The
     * children inflated here are in place by the time onFinishInflate looks them up.
     */
    public PreviewHorizontalUnlockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cust_keyboard_full_screen, this, true);
    }

    /**
     * Switches the text view to message mode and discards the typed digits. The next digit key
     * switches the filter back to the password one and re-enables the show-password button.
     */
    public void setMessage(String message) {
        passwordText.setFilters(messageMaxLen);
        showPasswordButton.setClickable(false);
        passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        passwordText.setText(message);
        psw.delete(0, psw.length());
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Counts how many of indices 1 to 8 report isChannelUnlocked for the channel, and shows zero,
     * one or two go buttons to match. Call this only after inflation, because it uses the go
     * button fields.
     */
    public void showUnlockOptions(int channel, Device device) {
        DeviceChannelsInfo deviceChannelsInfo = device.getDeviceChannelsInfo();
        int satisfyCount = 0;
        for (int i = 1; i <= 8; i++) {
            if (deviceChannelsInfo.isChannelUnlocked(channel, i))
                satisfyCount++;
        }
        switch (satisfyCount) {
            case 0:
                goButton1.setVisibility(View.INVISIBLE);
                goButton2.setVisibility(View.INVISIBLE);
                break;
            case 1:
                goButton1.setVisibility(View.VISIBLE);
                goButton2.setVisibility(View.INVISIBLE);
                // With exactly one match, index 2 decides. If index 2 matched, the single button
                // shows the go-2 image and requests lock 2; otherwise it shows go-1 and requests
                // lock 1. For example, if only index 5 matches, the count is 1 and index 2 is
                // false, so the button asks for lock 1.
                boolean useGoButton1 = !deviceChannelsInfo.isChannelUnlocked(channel, 2);

                if (useGoButton1) {
                    goButton1.setImageResource(R.drawable.selector_bt_go_1_full_screen);
                } else {
                    goButton1.setImageResource(R.drawable.selector_bt_go_2_full_screen);
                }
                goButton1.setOnClickListener(v -> onGoButtonClicked(useGoButton1, v));

                break;
            default:
                // With two or more matches, goButton1 is reset to image 1 and lock 1, undoing any
                // earlier single-match setup. goButton2 keeps the lock-2 listener set in
                // setListener.
                goButton1.setVisibility(View.VISIBLE);
                goButton2.setVisibility(View.VISIBLE);
                goButton1.setImageResource(R.drawable.selector_bt_go_1_full_screen);
                goButton1.setOnClickListener(this::onGoSingleClicked);
                break;
        }
    }

    private void onGoButtonClicked(boolean useGoButton1, View v) {
        notifyUnlock(useGoButton1 ? 1 : 2);
    }

    private void onGoSingleClicked(View v) {
        notifyUnlock(1);
    }

    /**
     * 控件总init入口
     */
    @Override
    protected void onFinishInflate() {
        // Order matters: setListener uses the fields that findControlByID fills in.
        super.onFinishInflate();
        findControlByID();
        setListener();
        initLocalControl();

    }

    /**
     * 通过id找到控件
     */
    private void findControlByID() {
        key0Image = findViewById(R.id.key0_full);
        key1Image = findViewById(R.id.key1_full);
        key2Image = findViewById(R.id.key2_full);
        key3Image = findViewById(R.id.key3_full);
        key4Image = findViewById(R.id.key4_full);
        key5Image = findViewById(R.id.key5_full);
        key6Image = findViewById(R.id.key6_full);
        key7Image = findViewById(R.id.key7_full);
        key8Image = findViewById(R.id.key8_full);
        key9Image = findViewById(R.id.key9_full);
        showPasswordButton = findViewById(R.id.iv_show_pwd_full);
        clearButton = findViewById(R.id.iv_clear_full);
        goButton1 = findViewById(R.id.bt_go_1_full);
        goButton2 = findViewById(R.id.bt_go_2_full);
        passwordText = findViewById(R.id.tv_show_pwd_full);
        backgroundLayout = findViewById(R.id.ll_background);
    }

    /**
     * 设置控件监听
     */
    private void setListener() {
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
        // The background uses the digit handler. Its ID matches no case, so a tap on it only
        // notifies onKeyClicked, restores password mode and redraws the text.
        backgroundLayout.setOnClickListener(this);
        showPasswordButton.setOnClickListener((v) -> toggleShowPassword(v));
        clearButton.setOnClickListener((v) -> deleteLastDigit(v));
        clearButton.setOnLongClickListener((v) -> clearInput(v));
        goButton1.setOnClickListener((v) -> onGoFirstClicked(v));
        goButton2.setOnClickListener((v) -> onGoSecondClicked(v));
    }

    /**
     * 本地初始化控件
     */
    private void initLocalControl() {

    }


    /**
     * 显示_隐藏密码
     */
    private void toggleShowPassword(View v) {
        // Changes only how the text is drawn; the buffer stays the same. refreshPasswordView
        // applies the same choice after every key press.
        pswVisible = !pswVisible;
        if (pswVisible) {
            passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPasswordButton.setImageResource(R.drawable.btn_show_password_pre);
        } else {
            passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPasswordButton.setImageResource(R.drawable.btn_show_password);
        }
    }

    /**
     * 删除后面一位密码
     */
    private void deleteLastDigit(View v) {
        if (psw.length() > 0) {
            psw.delete(psw.length() - 1, psw.length());
            passwordText.setText(psw);
        }
    }

    /**
     * 清空所有密码
     */
    private boolean clearInput(View v) {
        psw.delete(0, psw.length());
        passwordText.setText(psw);
        return false;
    }

    private void onGoFirstClicked(View view) {
        notifyUnlock(1);
    }

    private void onGoSecondClicked(View view) {
        notifyUnlock(2);
    }


    /**
     * 数字按键点击
     */
    @Override
    public void onClick(View v) {
        // The listener hears every key and background tap, even while unlocking or when the buffer
        // is full, because this call comes before the guards below.
        if (itemClickListener != null) itemClickListener.onKeyClicked(v);

        if (unlockState == 1) return;

        // Caps the buffer at 16 digits. For example, with 16 digits typed, a 17th press is ignored
        // rather than appended.
        if (psw.length() >= 16) return;

        // Restores password mode after setMessage switched the view to message mode.
        passwordText.setFilters(pwdMaxLen);
        showPasswordButton.setClickable(true);
        switch (v.getId()) {
            case R.id.key0_full:
                psw.append(0);
                break;
            case R.id.key1_full:
                psw.append(1);
                break;
            case R.id.key2_full:
                psw.append(2);
                break;
            case R.id.key3_full:
                psw.append(3);
                break;
            case R.id.key4_full:
                psw.append(4);
                break;
            case R.id.key5_full:
                psw.append(5);
                break;
            case R.id.key6_full:
                psw.append(6);
                break;
            case R.id.key7_full:
                psw.append(7);
                break;
            case R.id.key8_full:
                psw.append(8);
                break;
            case R.id.key9_full:
                psw.append(9);
                break;
        }

        // Redraws from the buffer, which also replaces any status text that setMessage put there.
        refreshPasswordView();
    }

    private void refreshPasswordView() {
        if (pswVisible) {
            passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordText.setText(psw);
    }

    private void notifyUnlock(int lock) {
        // Ignored while an unlock is in progress. Otherwise the buffer is sent as it stands,
        // possibly empty, and is not cleared here; it is emptied only when a status message
        // arrives through setMessage.
        if (unlockState == 1) return;
        final String pwd = psw.toString();
        if (itemClickListener != null) {
            itemClickListener.onUnlockRequested(pwd, lock);
        }
    }

    /**
     * 发送开锁开锁成功后显示对应的UI
     */
    public void showUnlockState(int unlockState) {
        // The state is stored first, so the state-1 guards apply at once. Every call reaches
        // setMessage, so the typed password is wiped on each state update. Values outside 1 to 4
        // pick no string resource.
        this.unlockState = unlockState;
        String msg = "";
        switch (unlockState) {
            case 1:
                msg = context.getString(R.string.key_unlocking);
                break;
            case 2:
                msg = context.getString(R.string.key_unlock_success);
                break;
            case 3:
                msg = context.getString(R.string.key_unlock_fail);
                break;
            case 4:
                msg = context.getString(R.string.key_unlock_timeout);
                break;
        }
        setMessage(msg);
    }

    /**
     * 密码对外接口
     */
    public interface ItemClickListener {
        /**
         * Called for every digit or background tap, before the unlocking and length checks drop
         * any input.
         */
        void onKeyClicked(View v);

        /**
         * lock is 1 or 2, set by whichever go button was pressed.
         */
        void onUnlockRequested(String password, int lock);
    }
}
