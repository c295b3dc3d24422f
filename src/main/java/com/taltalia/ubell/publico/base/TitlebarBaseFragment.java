/*
 * Gives tab fragments a shared title bar: the subclass calls initTitlebar once its view is bound,
 * which sets the title, colours and left button, and may later change the title or the right
 * button. mTitlebar is filled by the Butter Knife binding, so every method here needs the view
 * bound first and fails on a null field before that.
 */
package com.taltalia.ubell.publico.base;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.qing.mvpart.base.QvFragment;
import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.ubell.publico.util.FontUtil;
import com.vimar.viewdoor.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * Base for the main screen's tabs: a fragment whose layout has a CommonTitleBar with id
 * publico_titlebar, with the title helpers of TitlebarBaseActivity.
 */
public abstract class TitlebarBaseFragment extends QvFragment<BasePresenter> {

    @BindView(R.id.publico_titlebar)
    public CommonTitleBar mTitlebar;

    /**
     * A tab has no back button unless asked for; back finishes the hosting activity.
     */
    protected void initTitlebar(String title, boolean showBack) {
        setTitleText(title);
        // getResources needs the fragment attached to a context, so this runs only while the
        // fragment is attached.
        mTitlebar.setBackgroundColor(getResources().getColor(R.color.appTitleColor));
        mTitlebar.getCenterTextView().setTextColor(getResources().getColor(R.color.titleText));
        if (showBack) {
            mTitlebar.getLeftImageButton().setImageResource(R.drawable.publico_selector_btn_back);
            mTitlebar.setListener((view, action, viewContent) -> {
                // getActivity is null once the fragment is detached, so a late click then does
                // nothing.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON && getActivity() != null) {
                    getActivity().finish();
                }
            });
        } else {
            // INVISIBLE, not GONE, so the button still takes its space in the layout.
            mTitlebar.getLeftImageButton().setVisibility(View.INVISIBLE);
        }
    }

    public void setTitleText(String text) {
        TextView centerTextView = mTitlebar.getCenterTextView();
        centerTextView.setVisibility(View.VISIBLE);
        centerTextView.setText(text);
        FontUtil.applyFont(centerTextView);
    }

    public void setRightButton(int resId, View.OnClickListener listener) {
        ImageButton rightImageButton = mTitlebar.getRightImageButton();
        // A title bar without a right image button is left unchanged, with no error.
        if (rightImageButton == null) return;
        rightImageButton.setImageResource(resId);
        rightImageButton.setOnClickListener(listener);
    }

    /**
     * Changes only the icon; any listener set earlier by setRightButton stays.
     */
    public void setRightButtonIcon(int resId) {
        ImageButton rightImageButton = mTitlebar.getRightImageButton();
        if (rightImageButton == null) return;
        rightImageButton.setImageResource(resId);
    }
}
