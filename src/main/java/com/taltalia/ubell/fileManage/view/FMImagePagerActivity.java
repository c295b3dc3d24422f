/*
 * Shows a swipeable pager of images taken from the static AppConfig.fileItems list. The title
 * tracks "current of total", and share, delete and an optional save act on the current image.
 * initView copies and clears the static list, hands it to the presenter, then selects the starting
 * page. initListener keeps position in step with page changes, and every action reads
 * images.get(position). A confirmed single tap swaps between a white layout with the title bar and
 * edit bar shown and a black one with both hidden, while landscape sets the window full screen and
 * portrait clears it.
 */
package com.taltalia.ubell.fileManage.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.qing.mvpart.mvp.BasePresenter;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.ubell.fileManage.adapter.ImagePagerAdapter;
import com.taltalia.ubell.fileManage.contract.ImagePagerContract;
import com.taltalia.ubell.fileManage.model.ImagePagerModel;
import com.taltalia.ubell.fileManage.presenter.ImagePagerPresenterImpl;
import com.taltalia.ubell.publico.base.TitlebarBaseActivity;
import com.taltalia.ubell.publico.config.AppConfig;
import com.taltalia.ubell.publico.entity.FileItem;
import com.taltalia.ubell.publico.util.DeviceUtil;
import com.taltalia.ubell.publico.util.SnackbarUtil;
import com.taltalia.ubell.publico.view.MultiTouchViewPager;
import com.vimar.viewdoor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the image list handed over through AppConfig.fileItems; the title shows
 * "current of total" and a single tap switches between a white background with bars and a black
 * one without.
 */
public class FMImagePagerActivity extends TitlebarBaseActivity implements ImagePagerContract.ImagePagerView {
    /**
     * The activity's own copy of the list; the static source is set to null after copying, so this
     * is the only list the activity keeps.
     */
    private List<FileItem> images = new ArrayList<>();

    @BindView(R.id.vp_main)
    MultiTouchViewPager vpMain;
    @BindView(R.id.ll_edit_info)
    LinearLayout llEditInfo;
    @BindView(R.id.rl_background)
    RelativeLayout rlBackground;
    /**
     * Index of the shown image: it starts from the "position" extra, is replaced by the saved
     * value on recreation, and then follows onPageSelected.
     */
    private int position;
    /**
     * Set to white in initView; only toggleBars changes it after that.
     */
    private BackgroundMode backgroundMode;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public ImagePagerContract.ImagePagerPresenter newPresenter() {
        return new ImagePagerPresenterImpl(new ImagePagerModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The list is taken from AppConfig.fileItems, not from the intent, and the static field is
        // set to null after copying, so each list is used by only one opening; with nothing there
        // the activity finishes before touching the pager.
        Intent intent = getIntent();
        if (AppConfig.fileItems != null) {
            images.clear();
            images.addAll(AppConfig.fileItems);
            AppConfig.fileItems = null;
        } else {
            finish();
            return;
        }
        // Defaults to 0, the first image, when the extra is absent.
        position = intent.getIntExtra("position", 0);
        ((ImagePagerContract.ImagePagerPresenter) getPresenter()).setFiles(images);

        // A saved index wins over the intent extra, so a recreated activity reopens on the page
        // last shown rather than the one it was launched with.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("STATE_POSITION");
        }

        vpMain.setCurrentItem(position);

        // getAdapter() must already return an adapter here, or this line throws. The number is
        // one-based, so index 2 of 5 images reads as 3 and 5.
        String title = getString(R.string.viewpager_indicator, position + 1, vpMain.getAdapter().getCount());
        showTitleWithBack(title);

        backgroundMode = BackgroundMode.white;

        // Both bars are brought in front of the pager so they draw over the image.
        mTitlebar.bringToFront();
        llEditInfo.bringToFront();
    }

    @Override
    public void initListener() {
        super.initListener();
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                // Uses the same one-based indicator as initView; swiping from index 0 to 1 of 4
                // images shows 2 and 4.
                String title = getString(R.string.viewpager_indicator, page + 1, vpMain.getAdapter().getCount());
                showTitleWithBack(title);
                position = page;
            }
        });

        // onSingleTapConfirmed fires only once a double tap is ruled out, so a double tap does not
        // flip the bars twice.
        GestureDetector singleTapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                toggleBars();
                return true;
            }
        });
        vpMain.setGestureDetector(singleTapDetector);
        // The save button is added only if DeviceUtil.isSaveEnabled() is true at setup; it is not
        // checked again later.
        if (DeviceUtil.isSaveEnabled()) setRightButton(R.drawable.selector_btn_save, this::saveCurrentFile);
    }

    private void saveCurrentFile(View view) {
        // The save runs from onGranted, so it happens only after runWithPermission reports the
        // permission as granted. It uses position as it stands at that moment.
        PermissionHelper.runWithPermission(this, new PermissionHelper.DelayedActionTask(this) {
            @Override
            public void onGranted() {
                ((ImagePagerContract.ImagePagerPresenter) getPresenter()).saveFile(images.get(position));
            }
        });
    }

    @Override
    public void setPagerAdapter(ImagePagerAdapter imagePagerAdapter) {
        vpMain.setAdapter(imagePagerAdapter);
    }

    @Override
    public void onDeleteFinished() {
        // The caller gets RESULT_FIRST_USER, not RESULT_OK, as its sign that an image was deleted,
        // and the pager closes instead of removing the page.
        setResult(RESULT_FIRST_USER);
        finish();
    }

    @Override
    public void showSaveResult(boolean isSuccess) {
        // Picks the success or failure text from the flag; the snackbar is anchored to the title
        // bar.
        String msg = getString(isSuccess? R.string.key_save : R.string.key_save_fail);
        SnackbarUtil.showSnackbarWithColors(mTitlebar, msg, R.color.colorPrimary, R.color.white, -1);
    }

    @OnClick({R.id.iv_file_share, R.id.iv_file_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_file_share:
                ((ImagePagerContract.ImagePagerPresenter) getPresenter()).shareFile(images.get(position));
                break;
            case R.id.iv_file_delete:
                // Deleting needs a confirming tap on the dialog's delete button.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.key_confirm_to_delete))
                        .setPositiveButton(getString(R.string.key_delete), (dialog, which) -> {deleteImage(dialog, which);})
                        .setNegativeButton(getString(R.string.key_cancel), FMImagePagerActivity::onCancel)
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing; the dialog closes on its own when a button is tapped.
     */
    private static void onCancel(DialogInterface dialog, int which) {}

    private void deleteImage(DialogInterface dialog, int which) {
        PermissionHelper.runWithPermission(this, new PermissionHelper.DelayedActionTask(this) {
            @Override
            public void onGranted() {
                ((ImagePagerContract.ImagePagerPresenter) getPresenter()).deleteFile(images.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the full-screen rule for the orientation the activity resumes in, since
        // onConfigurationChanged only covers later changes.
        updateFullscreen(getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFullscreen(newConfig.orientation);
    }

    /**
     * Any orientation value other than landscape or portrait leaves the full-screen flag as it
     * was.
     */
    public void updateFullscreen(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fm_image_pager;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the pager's current item under the key that initView reads back.
        outState.putInt("STATE_POSITION", vpMain.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * The two branches mirror each other. Black mode hides the edit bar and title bar and darkens
     * the status bar; white mode restores them with the primary colour. immersionBar is touched
     * only when it is non-null.
     */
    public void toggleBars() {
        if (backgroundMode == BackgroundMode.white) {
            backgroundMode = BackgroundMode.black;
            rlBackground.setBackgroundColor(Color.BLACK);
            llEditInfo.setVisibility(View.GONE);
            mTitlebar.setVisibility(View.GONE);
            if (immersionBar != null) immersionBar.statusBarColor(R.color.icon_black).init();
        } else if (backgroundMode == BackgroundMode.black) {
            backgroundMode = BackgroundMode.white;
            rlBackground.setBackgroundColor(Color.WHITE);
            llEditInfo.setVisibility(View.VISIBLE);
            mTitlebar.setVisibility(View.VISIBLE);
            if (immersionBar != null) immersionBar.statusBarColor(R.color.colorPrimary).init();
        }
    }

    /**
     * Background state of the pager: white shows the bars, black hides them.
     */
    public enum BackgroundMode {
        white,
        black
    }
}
