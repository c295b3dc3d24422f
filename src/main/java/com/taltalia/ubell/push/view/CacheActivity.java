/*
 * Chooses the screen for a tapped alarm notification from the AlarmMessageInfo extra and the lock
 * flag, starts it with the alarm and the background flag passed on, and finishes itself.
 */
package com.taltalia.ubell.push.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltalia.common.util.Logger;
import com.taltalia.ubell.main.view.MainTabActivity;
import com.taltalia.ubell.push.PushHelper;
import com.taltalia.ubell.push.entity.AlarmMessageInfo;
import com.taltalia.ubell.video.view.PreviewActivity;

/**
 * Opened by a tap on an alarm notification while the app is running (LoadingActivity takes the
 * tap when it is not). Forwards the push the way the splash does, then closes: a door call goes to
 * the call screen, or, tapped with the screen unlocked, to the live preview with its alarm record
 * saved; an indoor call goes to the call screen, accepted at once when unlocked. Any other alarm
 * opens the main screen.
 */
public class CacheActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any routing, even when the alarm extra is missing.
        PushHelper.cancelAllNotifications(this);

        AlarmMessageInfo info = getIntent().getParcelableExtra(AlarmMessageInfo.NAME);
        // A missing extra counts as locked, as on the splash.
        boolean inLock = getIntent().getBooleanExtra("intent_in_lock", true);
        // The main screen is the default: for a missing extra, for alarm types other than the two
        // calls, and for an indoor call whose state is 1.
        Intent intent = new Intent(this, MainTabActivity.class);
        if (info != null) {
            Logger.info("notification tap: " + info.toString());
            if (info.getAlarmEvent() == AlarmMessageInfo.ALARM_TYPE_CALL) {
                if (!inLock) {
                    // The record is saved only on the unlocked path, where the preview opens
                    // instead of the call screen.
                    PushHelper.saveAlarmMessage(info);
                }
                intent = new Intent(this, inLock ? PushCallActivity.class : PreviewActivity.class);
            } else if (info.getAlarmEvent() == AlarmMessageInfo.ALARM_TYPE_INDOOR_CALL && info.getState() != 1) {
                intent = new Intent(this, PushCallActivity.class);
                if (!inLock) {
                    PushHelper.saveAlarmMessage(info);
                    intent.putExtra("auto_accept_indoor_call", true);
                }
            }
            // Every routed screen, the main one included, gets the background flag (false when
            // absent) and the alarm itself.
            intent.putExtra("intent_in_background", getIntent().getBooleanExtra("intent_in_background", false));
            intent.putExtra(AlarmMessageInfo.NAME, info);
        }
        startActivity(intent);
        // Finishing right after starting keeps this screen out of the back stack.
        finish();
    }
}
