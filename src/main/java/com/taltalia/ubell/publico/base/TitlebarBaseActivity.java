/*
 * Adds a CommonTitleBar, bound by ButterKnife from publico_titlebar, on top of BaseActivity. It
 * gives subclasses helpers for the centre title, the bar colour, the left back or icon button,
 * right-side views and a jump back to MainTabActivity. mTitlebar is filled by the generated
 * binding, and most helpers dereference it without a null check, so they must run after binding. A
 * colour argument of -1 or 0 means the default title colour.
 */
package com.taltalia.ubell.publico.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.publico.util.FontUtil;
import com.taltalia.ubell.publico.util.SnackbarUtil;
import com.vimar.viewdoor.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public abstract class TitlebarBaseActivity<P extends BasePresenter> extends
        BaseActivity<P> {

    /**
     * This is public so TitlebarBaseActivity_ViewBinding can assign it.
     */
    @BindView(R.id.publico_titlebar)
    public CommonTitleBar mTitlebar;

    protected void showTitleWithBack(String middleText) {
        // Passing -1 makes setTitleBarColor fall back to appTitleColor.
        showTitleBar(middleText, -1, true);
    }

    protected void showTitleOptionalBack(String middleText, boolean isShowBack) {
        showTitleBar(middleText, -1, isShowBack);
    }

    protected void showTitleBar(String middleText, int color, boolean isShowBack) {
        setCenterTitle(middleText);
        setTitleBarColor(color);
        if (isShowBack) {
            mTitlebar.getLeftImageButton().setImageResource(R.drawable.publico_selector_btn_back);
            // setListener replaces the bar's single listener. Only the left-button action finishes
            // the screen, and other actions are ignored.
            mTitlebar.setListener((view, action, viewContent) -> {
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the bar.
            mTitlebar.getLeftImageButton().setVisibility(View.INVISIBLE);
        }
    }

    protected void showTitleWithListener(String middleText, int resId, View.OnClickListener listener) {
        showTitleWithIconAndListener(middleText, -1, resId, listener);
    }

    protected void showTitleWithIconAndListener(String middleText, int color, int resId, View.OnClickListener listener) {
        setCenterTitle(middleText);
        setTitleBarColor(color);
        ImageButton leftImageButton = mTitlebar.getLeftImageButton();
        // Unlike showTitleBar, this sets the click listener directly on the button and leaves its
        // visibility unchanged, so a button hidden earlier stays hidden.
        leftImageButton.setImageResource(resId);
        leftImageButton.setOnClickListener(listener);
    }

    public void setCenterTitle(String text) {
        // A null or empty title leaves the current text and its visibility untouched.
        if (TextUtils.isEmpty(text)) return;
        TextView centerTextView = mTitlebar.getCenterTextView();
        centerTextView.setVisibility(View.VISIBLE);
        centerTextView.setText(text);
        FontUtil.applyFont(centerTextView);
    }

    public void setTitleBarColor(int color) {
        // Any positive value is taken as a colour resource id. For example, -1 from
        // showTitleWithBack picks appTitleColor.
        if (color > 0) {
            mTitlebar.setBackgroundColor(getResources().getColor(color));
        } else {
            mTitlebar.setBackgroundColor(getResources().getColor(R.color.appTitleColor));
        }
        // The title text colour is always reset to titleText, whatever background was chosen.
        mTitlebar.getCenterTextView().setTextColor(getResources().getColor(R.color.titleText));
    }

    public void setRightButton(int resId, View.OnClickListener listener) {
        ImageButton rightImageButton = mTitlebar.getRightImageButton();
        if (rightImageButton == null) return;
        rightImageButton.setImageResource(resId);
        rightImageButton.setOnClickListener(listener);
    }

    public void setRightButtonIcon(int resId) {
        ImageButton rightImageButton = mTitlebar.getRightImageButton();
        if (rightImageButton == null) return;
        rightImageButton.setImageResource(resId);
    }

    public void setCancelToMainTab() {
        // This turns the right button into a cancel icon that opens the main tab and finishes this
        // screen.
        setRightButton(R.drawable.publico_selector_btn_cancel, this::returnToMainTab);
    }

    private void returnToMainTab(View view) {
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
    }

    public void setRightView(View view) {
        mTitlebar.setRightView(view);
    }

    public void setRightButtonsVisible(boolean visible) {
        // This tolerates being called before binding or after unbind, unlike the other helpers.
        if (mTitlebar == null) return;
        if (mTitlebar.getRightTextView() != null) {
            mTitlebar.getRightTextView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (mTitlebar.getRightImageButton() != null) {
            mTitlebar.getRightImageButton().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (mTitlebar.getRightCustomView() != null) {
            mTitlebar.getRightCustomView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void goToMainTab() {
        startActivity(new Intent(this, MainTabActivity.class));
        // Finishing removes this screen, so back from the main tab does not return to it.
        finish();
    }

    protected void showTitleSnackbar(int resId) {
        // The snackbar is anchored to the title bar rather than to the content.
        SnackbarUtil.showSnackbar(mTitlebar, getString(resId));
    }

    protected void showTitleSnackbar(String text) {
        SnackbarUtil.showSnackbar(mTitlebar, text);
    }
}
