/*
 * Decides the screen orientation of one activity and requests it from the system. The constructor
 * reads the current orientation into portrait and creates the sensor listener. Sensor updates
 * arrive only between enable and disable, and they act only while auto rotation is on and the lock
 * is off. Both paths, the sensor and a direct request, end in setPortrait, which records the new
 * state before requesting a fixed portrait or a sensor landscape orientation.
 */
package com.taltalia.ubell.publico.sensor.rotate;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Turns a video screen between portrait and landscape: on request (setPortrait) and, with auto
 * rotation on, as the phone is turned. While locked, turning the phone changes nothing. The screen
 * hears the change through onConfigurationChanged.
 */
public class OrientationHelper {
    private final Activity activity;
    private final OrientationEventListener listener;
    private boolean autoRotate = false;
    private boolean locked = false;
    private boolean portrait;

    public OrientationHelper(Activity activity) {
        this.activity = activity;
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        this.portrait = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        this.listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                onRotation(degrees);
            }
        };
    }

    /**
     * Degrees within 30 of upright mean portrait, within 30 of either side landscape; angles in
     * between change nothing.
     */
    private void onRotation(int degrees) {
        if (!autoRotate || locked || degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // For example, 350 degrees is within 30 of 0, so portrait, while 90 or 270 give landscape.
        // 45 falls in the gap and keeps the current state, so small shakes near a border do not
        // toggle it.
        if (degrees < 30 || degrees > 330) {
            // Acts only on a real change, so the stream of sensor events does not request the same
            // orientation again and again.
            if (!portrait) {
                setPortrait(true);
            }
        } else if ((degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300)) {
            if (portrait) {
                setPortrait(false);
            }
        }
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
        // Landscape uses the sensor variant, so either landscape side is allowed, while portrait
        // is fixed upright.
        activity.setRequestedOrientation(portrait
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void enable() {
        // On a phone with no usable sensor the listener stays off, and only setPortrait turns the
        // screen.
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void disable() {
        listener.disable();
    }
}
