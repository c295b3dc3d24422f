/*
 * Sets up the whole process. onCreate sets debug and mode flags and initialises the SDK layer with
 * its logging bridge, the app manager, the DBFlow database, push handling, fonts and the cloud
 * client. It registers itself on the default EventBus so its two subscriber methods receive alarm
 * pushes and task events. One inactivity timer is checked at start, on going to background and on
 * coming to foreground. When the foreground check returns false, the P2P connection is rebuilt and
 * a network-change event is posted after a delay.
 */
package com.taltalia.ubell.publico;

import android.app.Activity;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.taltalia.common.AppSdkManager;
import com.taltalia.common.app.LifecycleApplication;
import com.taltalia.common.init.SdkInitializer;
import com.taltalia.common.util.AppManager;
import com.taltalia.common.util.DelayTimer;
import com.taltalia.common.util.DelayedRunner;
import com.taltalia.common.util.LibraryInit;
import com.taltalia.common.util.Logger;
import com.taltalia.common.util.PermissionHelper;
import com.taltalia.core.QvCore;
import com.taltalia.publico.common.SDKConfig;
import com.taltalia.publico.utils.LogUtil;
import com.taltalia.ubell.main.presenter.AlarmModel;
import com.taltalia.ubell.publico.cloud.CloudClient;
import com.taltalia.ubell.publico.config.AppConfig;
import com.taltalia.ubell.publico.config.DeviceManager;
import com.taltalia.ubell.publico.connect.P2pManager;
import com.taltalia.ubell.publico.db.AppDatabase;
import com.taltalia.ubell.publico.db.DatabaseOpenHelper;
import com.taltalia.ubell.publico.entity.LoginUser;
import com.taltalia.ubell.publico.entity.eventBus.MessageAppTaskAddEvent;
import com.taltalia.ubell.publico.entity.eventBus.MessageNetworkChange;
import com.taltalia.ubell.publico.util.FontUtil;
import com.taltalia.ubell.push.PushHelper;
import com.taltalia.ubell.push.entity.AlarmMessageInfo;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.vimar.viewdoor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class App extends LifecycleApplication {
    /**
     * Shared by onCreate, onAppBackground and onAppForeground, which each call check(); only the
     * foreground path uses its result.
     */
    private DelayTimer inactivityTimer = new DelayTimer(300000L);

    @Override
    public void onCreate() {
        super.onCreate();
        SDKConfig.DEBUG_HTTP = true;
        SDKConfig.DEV_MODE = true;
        // The static flag copied here is the value the cloud client is given in setAdmMode below.
        AppConfig.isAdm = com.taltalia.ubell.publico.util.AppConfig.getInstance().isAdm();
        QvCore.getInstance().setLogShown(true);
        initSdk();
        SDKConfig.isAccountLogin = false;
        AppManager.getInstance().init(this);
        initDatabase();
        DeviceManager.receiveDynamicPassword();
        // Registration lets the @Subscribe methods below receive events; it happens once, since an
        // Application's onCreate runs once per process.
        EventBus.getDefault().register(this);
        PushHelper.initPush(this);

        FontUtil.init(false, this, "fonts/SourceHanSans-Bold.otf");
        CloudClient.getInstance().setAdmMode(AppConfig.isAdm);
        // The version code is passed as the string "10", the same value getBuildInfo reports.
        CloudClient.getInstance().init(this, "cloud-server.example", 1443, 2078, String.valueOf(10));
        inactivityTimer.check();
    }

    private void initDatabase() {
        // Registers AppDatabase with DBFlow, using DatabaseOpenHelper to open it; this must run
        // before any DBFlow query.
        FlowManager.init(FlowConfig.builder(this)
                .addDatabaseConfig(new DatabaseConfig.Builder(AppDatabase.class)
                        .openHelper(DatabaseOpenHelper::new)
                        .build())
                .build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before onCreate, so that classes in secondary dex files
        // can load on older platforms without native multidex.
        MultiDex.install(this);
    }

    /**
     * Delivered on the main thread; the alarm message is handed to PushHelper with this
     * application as context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(AlarmMessageInfo msg){
        Logger.info("onMessageReceive");
        PushHelper.handlePush(msg, this);
    }

    /**
     * Delivered off the main thread; the returned stream is subscribed only to start the
     * alarm-state update, and its result is discarded.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageAppTaskReceive(MessageAppTaskAddEvent msg) {
        Logger.info("onMessageAppTaskReceive");
        AlarmModel.updateAlarmState().subscribe();
    }

    @Override
    protected void onAppForeground(Activity activity) {
        // Acts only while isInBackground reports false, and only when the timer check returns
        // false.
        if (!isInBackground()) {
            if (!inactivityTimer.check()) {
                P2pManager.getInstance().reconnect();
                // The network-change event is posted through DelayedRunner with a delay of 1, not
                // at once after the reconnect call.
                DelayedRunner.runDelayed(1, () -> notifyNetworkChanged());
            }
        }
    }

    private static void notifyNetworkChanged() {
        EventBus.getDefault().post(new MessageNetworkChange(true));
    }

    @Override
    protected void onAppBackground(Activity activity) {
        if (isInBackground()) {
            inactivityTimer.check();
        }
    }

    private void initSdk() {
        LibraryInit.init();
        AppSdkManager.getInstance().setApplicationId("com.vimar.viewdoor");
        // The admin flag is read again from the settings object here, and getBuildInfo is passed
        // as a method reference, so its account and server details are read when it is called, not
        // now.
        SdkInitializer.getInstance().init(com.taltalia.ubell.publico.util.AppConfig.getInstance().isAdm(), App::getBuildInfo);

        // Routes the SDK's LogUtil output into Logger level by level. Variants that take a
        // throwable append throwable.toString() straight onto the message with no separator, and
        // wtf calls map to warn.
        LogUtil.customLogger = new LogUtil.CustomLogger() {
            @Override
            public void d(String tag, String msg) {
                Logger.debug(tag, msg);
            }

            @Override
            public void d(String tag, String msg, Throwable throwable) {
                Logger.debug(tag, msg + throwable.toString());
            }

            @Override
            public void e(String tag, String msg) {
                Logger.error(tag, msg);
            }

            @Override
            public void e(String tag, String msg, Throwable throwable) {
                Logger.error(tag, msg + throwable.toString());
            }

            @Override
            public void i(String tag, String msg) {
                Logger.info(tag, msg);
            }

            @Override
            public void i(String tag, String msg, Throwable throwable) {
                Logger.info(tag, msg + throwable.toString());
            }

            @Override
            public void v(String tag, String msg) {
                Logger.verbose(tag, msg);
            }

            @Override
            public void v(String tag, String msg, Throwable throwable) {
                Logger.verbose(tag, msg + throwable.toString());
            }

            @Override
            public void w(String tag, String msg) {
                Logger.warn(tag, msg);
            }

            @Override
            public void w(String tag, String msg, Throwable throwable) {
                Logger.warn(tag, msg + throwable.toString());
            }

            @Override
            public void w(String tag, Throwable throwable) {
                Logger.warn(tag, throwable.toString());
            }

            @Override
            public void wtf(String tag, String msg) {
                Logger.warn(tag, msg);
            }

            @Override
            public void wtf(String tag, String msg, Throwable throwable) {
                Logger.warn(tag, msg + throwable.toString());
            }

            @Override
            public void wtf(String tag, Throwable throwable) {
                Logger.warn(tag, throwable.toString());
            }
        };

        PermissionHelper.initDialogText(
                R.string.key_permission_title_permission_fail,
                R.string.key_permission_message_permission_fail,
                R.string.key_permission_resume,
                R.string.key_cancel,
                R.string.key_setting
        );

    }

    public static String getBuildInfo() {
        // Formats the same fixed timestamp as the about screen, but with Locale.CHINA and seconds;
        // the result still depends on the device time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.CHINA);
        String buildTimeStr = format.format(new Date(1611131544345L));
        // Builds a multi-line summary; the account, server and push-mode lines are read fresh on
        // each call, so the text follows the current login.
        return new StringBuilder().append("编译时间 ").append(buildTimeStr)
                .append("\n").append("App application id: ").append("com.vimar.viewdoor")
                .append("\n").append("App Version Code: ").append(10)
                .append("\n").append("账号信息 ").append(LoginUser.getInstance().getAccountInfo())
                .append("\n").append("当前连接的服务器 ").append(com.taltalia.ubell.publico.util.AppConfig.getInstance().getApi())
                .append("\n").append("当前的推送模式 ").append(com.taltalia.ubell.publico.util.AppConfig.getInstance().getApm()).toString();
    }
}
