/*
 * Bridges push messages to the app. It registers the Firebase token with the alarm core, turns
 * incoming alarm messages into either a call screen launch or a system notification, and stores
 * alarm records for upload. handlePush is the entry point for messages: it filters indoor-call
 * messages, then dispatches by event type to startCallActivity or showAlarmNotification. When the
 * app is in the background and background starts are limited, the launch becomes a notification
 * through postNotification. Two static fields are shared across calls: isCalling blocks a second
 * call launch while one is pending, and notificationId gives each notification its own id and
 * PendingIntent request code.
 */
package com.taltalia.ubell.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.taltalia.core.QvAlarmCore;
import com.taltalia.common.util.DelayedRunner;
import com.taltalia.common.util.Logger;
import com.taltalia.p2pv1.R;
import com.taltalia.ubell.main.view.LoadingActivity;
import com.taltalia.ubell.publico.App;
import com.taltalia.ubell.publico.config.AppState;
import com.taltalia.ubell.publico.entity.RecordItem;
import com.taltalia.ubell.publico.entity.eventBus.MessageAppTaskAddEvent;
import com.taltalia.ubell.publico.util.AppConfig;
import com.taltalia.ubell.publico.util.DeviceUtil;
import com.taltalia.ubell.push.entity.AlarmMessageInfo;
import com.taltalia.ubell.push.view.CacheActivity;
import com.taltalia.ubell.push.view.PushCallActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：PushHelper
 */
public class PushHelper {
    /**
     * Set when a call push is accepted for launch and cleared at the end of startCallActivity;
     * while it is true, further call pushes are dropped.
     */
    private static boolean isCalling;
    /**
     * Incremented before each notification, so the first id is 1.
     */
    private static int notificationId = 0;

    public static void initPush(Context context) {
        Logger.info("InitPush: current mode = " + AppConfig.getInstance().getApm() + "\ncurrent token = " + AppConfig.getInstance().getApt());
        // Any exception from Firebase is logged and swallowed, so startup continues without push
        // registration.
        try {
            // 确保fcm自动初始化的开关开启
            if (!FirebaseMessaging.getInstance().isAutoInitEnabled()) {
                FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            }
            // 获取token并注册
            String token = FirebaseInstanceId.getInstance().getToken();
            // A null or empty token is dropped by registerPushToken, leaving the stored token
            // unchanged.
            registerPushToken(AlarmMessageInfo.PUSH_MODE_FCM, token);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * @param mode 推送类型，1表示fcm推送
     */
    public static void registerPushToken(int mode, String token) {
        Logger.info("PushModeInit: " + mode + " token: " + token);
        String currentApt = AppConfig.getInstance().getApt();

        // The checks run in order: empty token, token already stored, then a mode other than FCM.
        // Any of them returns without touching AppConfig or the core.
        if (TextUtils.isEmpty(token)) {
            Logger.info("token is null");
            return;
        }
        if (token.equals(currentApt)) {
            Logger.info("token equal");
            return;
        }
        if (AlarmMessageInfo.PUSH_MODE_FCM != mode) {
            Logger.info("type deny");
            return;
        }

        // The token is stored before the core is told, so a repeat call with the same token stops
        // at the equality check above.
        AppConfig.getInstance().setApm(mode);
        AppConfig.getInstance().setApt(token);
        // Only the FCM mode gets past the mode check, so this passes true.
        QvAlarmCore.getInstance().setUserFcmPush(mode == AlarmMessageInfo.PUSH_MODE_FCM);
        QvAlarmCore.getInstance().initCid(token);
    }

    public static void handlePush(AlarmMessageInfo alarmMessageInfo, Context context) {
        Logger.info("HandlePush: " + alarmMessageInfo.toString());
        int event = alarmMessageInfo.getAlarmEvent();

        // 如果收到室内机呼叫结果为挂断的指令，直接过滤掉不进行判断处理
        if (event == AlarmMessageInfo.ALARM_TYPE_INDOOR_CALL && alarmMessageInfo.getState() == 1) {
            // State 1 on an indoor-call message is treated as a hang-up and dropped before any
            // other handling.
            Logger.info("is indoor calling hang up ,filter");
            return;
        }

        // 如果收到室内机主动推送的事件(38)，如果已经在通话中，不进入代表门口机来电的分支
        if (event == AlarmMessageInfo.ALARM_TYPE_INDOOR_CALL &&
                (AppState.currentCall != null)) {
            // Without this check, an indoor call arriving while AppState.currentCall is set would
            // be handled as a new door call.
            Logger.info("is indoor calling or ring alerts ,filter");
            return;
        }

        // Event values not listed fall through the switch with no action.
        switch (event) {
            case AlarmMessageInfo.ALARM_TYPE_MOTION: //移动侦测
                showAlarmNotification(context, alarmMessageInfo);
                break;
            case AlarmMessageInfo.ALARM_TYPE_CALL: //来电
            case AlarmMessageInfo.ALARM_TYPE_INDOOR_CALL://室内机来电推送,一样按照来电来呼叫
                // The flag stays true from here until startCallActivity finishes, including the
                // wait before a delayed launch.
                if (isCalling) {
                    Logger.info("process calling...");
                    return;
                } else {
                    isCalling = true;
                }

                // wakeUpScreen returns whether the screen was already on. If the screen was off,
                // it is woken, and the launch is posted with DelayedRunner's delay of 2 instead of
                // running now.
                if (wakeUpScreen()) {
                    startCallActivity(context, alarmMessageInfo);
                } else {
                    Logger.info("call wait");
                    DelayedRunner.postDelayed(2, () -> startCallActivityDelayed(context, alarmMessageInfo));
                }
                break;
            case AlarmMessageInfo.ALARM_TYPE_CALL_RECEIVED://接通通话
            case AlarmMessageInfo.ALARM_TYPE_INDOOR_CALL_RECEIVED://室内机接通
                // An answered call produces a notification only when background starts are limited
                // and the app is in the background; otherwise nothing is shown.
                if (DeviceUtil.isBackgroundStartLimited() && App.isInBackground()) {
                    showAlarmNotification(context, alarmMessageInfo);
                }
                break;
        }
    }

    private static void startCallActivityDelayed(Context context, AlarmMessageInfo alarmMessageInfo) {
        startCallActivity(context, alarmMessageInfo);
    }

    public static void cancelAllNotifications(Context context) {
        Logger.info("CancelAllNotify");
        // Removes all notifications this app has posted; if the manager is unavailable, it only
        // logs.
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager == null) {
            Logger.error("notifyManager is null!");
            return;
        }
        notifyManager.cancelAll();
    }

    /**
     * A null message is ignored. Otherwise a new record is saved with status 0, and App uploads the
     * queued records on MessageAppTaskAddEvent.
     */
    public static void saveAlarmMessage(AlarmMessageInfo alarmMsgInfo) {
        if (alarmMsgInfo == null) {
            return;
        }

        RecordItem item = new RecordItem();
        item.setStatus(0);
        item.setCid(alarmMsgInfo.getCid());
        item.setChannel(alarmMsgInfo.getChannel());
        item.setAlarmId(alarmMsgInfo.getAlarmId());
        // The record is saved before the event is posted, so it is stored by the time any
        // subscriber looks for queued records.
        item.save();
        EventBus.getDefault().post(new MessageAppTaskAddEvent());
    }

    private static void startCallActivity(Context context, AlarmMessageInfo alarmMessageInfo) {
        // Set before either branch, so the call is flagged as push-started even when it ends as a
        // notification.
        AppState.isPushCall = true;
        // PushCallActivity opens directly when the app already has activities; with none,
        // LoadingActivity starts the app first.
        Class activityClass = App.getActivityCount() > 0 ?
                PushCallActivity.class : LoadingActivity.class;

        // When background starts are limited and the app is in the background, a notification
        // stands in for the activity start. That notification is full-screen when the screen is
        // locked.
        if (DeviceUtil.isBackgroundStartLimited() && App.isInBackground()) {
            showAlarmNotification(context, alarmMessageInfo);
        } else {
            final Intent intent = new Intent(context, activityClass);
            intent.putExtra("intent_in_background", App.isInBackground());
            intent.putExtra(AlarmMessageInfo.NAME, alarmMessageInfo);
            // NEW_TASK is needed because the context passed in need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Logger.info("start activity");
            context.startActivity(intent);
        }
        // Clearing the flag here lets the next call push through, whichever branch ran.
        isCalling = false;
    }

    /**
     * 推送通知
     */
    private static void showAlarmNotification(Context context, AlarmMessageInfo alarmMessageInfo) {
        String appName = context.getResources().getString(R.string.app_name);
        String eventTitle;
        // A tap opens CacheActivity when the app has activities; otherwise it opens
        // LoadingActivity.
        Class activityClass = App.getActivityCount() > 0 ?
                CacheActivity.class : LoadingActivity.class;

        boolean isInLock = DeviceUtil.isScreenLocked(), isInBackground = App.isInBackground();
        Logger.info("is back: " + isInBackground + " lock: " + isInLock);
        int event = alarmMessageInfo.getAlarmEvent();
        // A full-screen intent is used only for a door call or an indoor call with state 0, and
        // only when the screen is locked.
        boolean isFullScreen = false;
        switch (event) {
            case AlarmMessageInfo.ALARM_TYPE_MOTION:
                eventTitle = context.getString(com.vimar.viewdoor.R.string.key_alarm_motion);
                break;
            case AlarmMessageInfo.ALARM_TYPE_CALL:
                isFullScreen = isInLock;
                eventTitle = context.getString(com.vimar.viewdoor.R.string.key_call);
                break;
            case AlarmMessageInfo.ALARM_TYPE_CALL_RECEIVED:
                eventTitle = context.getString(com.vimar.viewdoor.R.string.key_call_answered);
                break;
            case AlarmMessageInfo.ALARM_TYPE_INDOOR_CALL:
                if (alarmMessageInfo.getState() == 0) {
                    isFullScreen = isInLock;
                    eventTitle = context.getString(com.vimar.viewdoor.R.string.key_indoor_call);
                } else {//室内机挂断
                    isFullScreen = false;
                    eventTitle = context.getString(com.vimar.viewdoor.R.string.key_indoor_call_hang_up);
                }
                break;
            case AlarmMessageInfo.ALARM_TYPE_INDOOR_CALL_RECEIVED:
                isFullScreen = false;
                eventTitle = context.getString(com.vimar.viewdoor.R.string.key_indoor_call_answered);
                break;
            default:
                // Other events post nothing.
                return;
        }
        // The body reads: camera name, event title, then the alarm time in parentheses.
        String content = alarmMessageInfo.getCameraName() + " " + eventTitle + " (" + alarmMessageInfo.getAlarmTime() + ")";
        final Intent intent = new Intent(context, activityClass);

        intent.putExtra("intent_in_background", isInBackground);
        intent.putExtra("intent_in_lock", isInLock);
        intent.putExtra(AlarmMessageInfo.NAME, alarmMessageInfo);
        // The event title is passed as the ticker, which names the channel, and the app name
        // becomes the notification title. isRing is false, so the default notification sound is
        // used.
        postNotification(context, intent, eventTitle, appName, content, isFullScreen, false);
    }

    private static void postNotification(Context context, Intent intent, String ticker, String title, String content, boolean isFullScreen, boolean isRing) {
        notificationId++;
        int id = notificationId;
        // setFlags replaces any flags already on the intent; CLEAR_TASK clears the app's existing
        // task before the activity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Using the unique id as the request code keeps each PendingIntent separate, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyManager == null) {
            Logger.error("notifyManager is null!");
            return;
        }
        // Each event title gets its own channel; e.g. a title "Call" gives "Call_channel".
        String channelId = ticker + "_channel";

        Uri sound = isRing ? Uri.parse("android.resource://" + context.getPackageName() + "/" + com.vimar.viewdoor.R.raw.call) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On Android 8.0 and later, sound, vibration and lights come from the channel. Once a
        // channel exists, later createNotificationChannel calls do not change those settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, ticker, NotificationManager.IMPORTANCE_HIGH);
            // 设置是否应在锁定屏幕上显示此频道的通知
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.enableVibration(true);
            channel.setSound(sound, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM).build());
            notifyManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(com.vimar.viewdoor.R.drawable.ic_icon_app)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setSound(sound)
                .setContentText(content);

        // A full-screen notification carries the intent only as its full-screen intent, with no
        // content intent.
        if (isFullScreen) {
            //全屏通知
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory("call")
                    .setFullScreenIntent(pendingIntent, true);
        } else {
            builder.setContentIntent(pendingIntent);
        }
        Notification notification = builder.build();
        notifyManager.notify(id, notification);
    }

    private static boolean wakeUpScreen() {
        Logger.info("wakeUpScreen");
        PowerManager powerManager = (PowerManager) App.getInstance().getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager the screen is treated as on, so the call starts at once.
        if (powerManager == null) {
            return true;
        }
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn) {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "call:bright");
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The lock is
            // released at once, and the 8 s timeout bounds how long it could be held.
            wakeLock.acquire(8 * 1000L);
            wakeLock.release();
        }
        // Returns the state before waking, so a screen that was off yields false and the caller
        // delays the launch.
        return isScreenOn;
    }
}
