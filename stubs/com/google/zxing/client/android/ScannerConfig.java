// Stand-in for the vendor zxing module's ScannerConfig (com.google.zxing.client.android.ScannerConfig).
package com.google.zxing.client.android;

/**
 * Feedback of the scanner when it reads a code.
 */
public class ScannerConfig {
    /** Vibrate on a read code. */
    public static boolean IS_VIBRATE = false;
    /** Beep on a read code. */
    public static boolean IS_PLAY_BEEP = false;
}
