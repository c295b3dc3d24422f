/*
 * Receives FCM messages, turns the data payload into an AlarmMessageInfo and posts it on the
 * default EventBus for subscribers to handle. A message whose required numeric fields are missing
 * or malformed is logged and dropped. New registration tokens are passed to PushHelper together
 * with the FCM push mode.
 */
package com.taltalia.ubell.push.fcm;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltalia.common.util.Logger;
import com.taltalia.ubell.push.PushHelper;
import com.taltalia.ubell.push.entity.AlarmMessageInfo;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Logger.log("Receive message ID: " + remoteMessage.getMessageId());
        if (remoteMessage.getData().size() > 0) {
            Logger.log("Receive data Message data payload: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            Logger.log("Receive Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Stays null if any required field fails to parse, which makes the method return before
        // posting.
        AlarmMessageInfo message = null;
        Map<String, String> map = remoteMessage.getData();
        String sensorChannelText = map.get("SensorChNo");
        // SensorChNo is optional: an absent, empty or non-numeric value keeps -1 and does not drop
        // the message. PushCallActivity adds a channel suffix to the title only when the channel
        // is above 0, so -1 adds none.
        int sensorChannel = -1;
        if (!TextUtils.isEmpty(sensorChannelText)) {
            try {
                sensorChannel = Integer.parseInt(sensorChannelText);
            } catch (Exception e) {
                Logger.log("Integer.parseInt fail: " + sensorChannelText);
            }
        }
        // NotReadCount, AlarmEvent and AlarmState are parsed strictly; a missing key passes null
        // to parseInt, which throws. For example, AlarmEvent "19" with no NotReadCount posts
        // nothing.
        try {
            message = new AlarmMessageInfo(
                    map.get("AlarmId"),
                    map.get("DevUmid"),
                    sensorChannel,
                    map.get("CameraName"),
                    Integer.parseInt(map.get("NotReadCount")),
                    Integer.parseInt(map.get("AlarmEvent")),
                    map.get("AlarmTime"),
                    Integer.parseInt(map.get("AlarmState")),
                    AlarmMessageInfo.PUSH_MODE_FCM);
        } catch (Exception e) {
            Logger.logException(e);
        }
        if (message == null) {
            return;
        }
        // Only a fully parsed message reaches here.
        EventBus.getDefault().post(message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.log("onNewToken: " + token);
        // Registers the new token under the FCM push mode.
        PushHelper.registerPushToken(AlarmMessageInfo.PUSH_MODE_FCM, token);
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
        Logger.log("onSendError: " + msgId);
        Logger.logException(e);
    }
}
