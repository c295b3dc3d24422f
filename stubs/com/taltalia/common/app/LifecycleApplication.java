// Stands in for the maker's SDK application base: tracks the app's activities through
// ActivityLifecycleCallbacks, reports foreground/background and gives static access to the app.
package com.taltalia.common.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class LifecycleApplication extends Application {

    private static LifecycleApplication instance;
    /** Activities created and not yet destroyed. */
    private static int activityCount = 0;
    /** Activities started and not yet stopped: 0 means the app is in the background. */
    private static int startedCount = 0;
    /** Set when the last activity stopped for a configuration change, so its restart is no return. */
    private static boolean changingConfigurations = false;

    public static LifecycleApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static int getActivityCount() {
        return activityCount;
    }

    public static boolean isInBackground() {
        return startedCount == 0;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A new application object is a new process: nothing is alive yet.
        activityCount = 0;
        startedCount = 0;
        changingConfigurations = false;
        registerActivityLifecycleCallbacks(new ActivityCounter());
    }

    /** Called when the first activity starts after the app had none started. */
    protected void onAppForeground(Activity activity) {
    }

    /** Called when the last started activity stops (not for a configuration change). */
    protected void onAppBackground(Activity activity) {
    }

    private class ActivityCounter implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityCount++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            if (startedCount == 1 && !changingConfigurations) {
                onAppForeground(activity);
            }
            changingConfigurations = false;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedCount > 0) {
                startedCount--;
            }
            if (startedCount == 0) {
                changingConfigurations = activity.isChangingConfigurations();
                if (!changingConfigurations) {
                    onAppBackground(activity);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activityCount > 0) {
                activityCount--;
            }
        }
    }
}
