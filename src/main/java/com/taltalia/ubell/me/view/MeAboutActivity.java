/*
 * Shows the about screen: it creates its presenter with itself as the view, asks it to load
 * version info in initData, and displays the result as "name (date)". Clicks on four views go
 * through one handler, which either opens the privacy policy in a browser or drives a hidden tap
 * counter that opens a test screen.
 */
package com.taltalia.ubell.me.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.Logger;
import com.taltalia.ubell.me.contract.AboutContract;
import com.taltalia.ubell.me.model.AboutModel;
import com.taltalia.ubell.me.presenter.AboutPresenterImpl;
import com.taltalia.ubell.publico.base.TitlebarBaseActivity;
import com.taltalia.ubell.test.view.TestInfoActivity;
import com.vimar.viewdoor.R;

public class MeAboutActivity extends TitlebarBaseActivity implements AboutContract.AboutView {

    @BindView(R.id.tv_version_about)
    TextView tvVersionAbout;

    /**
     * Tap counter for the hidden gesture; it starts at 0 for each new activity instance and is
     * changed only in onClick.
     */
    private int clickCount;
    private String versionName;

    @Override
    public BasePresenter createPresenter() {
        return createAboutPresenter();
    }

    /**
     * The activity is passed as the view side. getPresenter returns this same object, hence the
     * cast in initData.
     */
    public AboutContract.AboutPresenter createAboutPresenter() {
        return new AboutPresenterImpl(new AboutModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        showTitleWithBack(getString(R.string.key_about));
    }

    @Override
    public void initData() {
        ((AboutContract.AboutPresenter) getPresenter()).loadVersionInfo();
    }

    @Override
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public void showVersion(String version) {
        // versionName was stored by setVersionName; if showVersion ran first, the text would read
        // "null (...)".
        version = versionName + " (" + version + ")";
        tvVersionAbout.setText(version);
    }

    // Hidden gesture: tapping the icon and version in a fixed pattern, then the app name, opens the test screen
    @OnClick({R.id.tv_version_about, R.id.iv_icon, R.id.tv_app_name, R.id.bt_privacy_policy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_version_about: {
                // Multiplying leaves a count of 0 at 0, so the icon must be tapped first. Example:
                // icon, icon, version, version gives 0 to -1 to -2 to -6 to -18, which the
                // app-name tap then matches.
                clickCount *= 3;
                break;
            }
            case R.id.iv_icon: {
                clickCount--;
                break;
            }
            case R.id.tv_app_name: {
                if (clickCount == -18) {
                    openActivity(TestInfoActivity.class);
                }
                // The count is reset after every app-name tap, matched or not, so a wrong sequence
                // must start over.
                clickCount = 0;
                break;
            }
            case R.id.bt_privacy_policy:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://203.0.113.10/privacy/privacy_policy.html"));
                // startActivity throws ActivityNotFoundException when no app handles the link; it
                // is caught and logged. This branch leaves clickCount unchanged.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Logger.printException(e);
                }
                break;

            default: {
                clickCount = 0;
                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_me_about;
    }
}
