package com.taltalia.ubell.publico.config;

/**
 * Process-wide state of door calls, held in plain static fields like AppConfig.
 */
public class AppState {
    /**
     * Set by PushHelper when it opens the call screen for a push. PushCallActivity reads it once
     * and clears it; without it a push entry closes the call screen and opens the main tab.
     */
    public static boolean isPushCall = false;

    /**
     * Non-null while the call screen is open: true for an indoor call, false for a door call. The
     * call screen sets it back to null when it closes. PushHelper filters a further indoor-call
     * push while it is set.
     */
    public static Boolean currentCall = null;
}
