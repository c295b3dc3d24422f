/*
 * Reads the installed app's version name from the package manager, formats a fixed timestamp as a
 * date string, and hands both to the about view. The view must get setVersionName before
 * showVersion, because showVersion joins the stored name with the date.
 */
package com.taltalia.ubell.me.presenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qing.mvpart.mvp.MvpView;
import com.taltalia.common.util.Logger;
import com.taltalia.ubell.me.contract.AboutContract;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AboutPresenterImpl extends MvpView<AboutContract.AboutModel, AboutContract.AboutView> implements AboutContract.AboutPresenter {

    public AboutPresenterImpl(AboutContract.AboutModel model, AboutContract.AboutView view) {
        super(model, view);
    }

    @Override
    public void loadVersionInfo() {
        PackageManager manager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException if the package is not found; that and
            // any other failure fall to the catch below, which only logs, so the view gets neither
            // call.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            // Fixed build timestamp
            Date date = new Date(1611131544345L);
            // Locale.ENGLISH keeps the digits Latin under any device locale. The date is fixed, so
            // the output changes only with the device's time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            String dateStr = simpleDateFormat.format(date);
            getView().setVersionName(version);
            getView().showVersion(dateStr);
        } catch (Exception e) {
            Logger.printException(e);
        }
    }
}
