package com.taltalia.ubell.video.config;

/**
 * Display state shared between the video screens and their popups.
 */
public class DisplayConfig {
    /**
     * Orientation of the current video screen: 1 portrait, 0 landscape. The popups size and place
     * themselves from it.
     */
    public static int mode = 1;
}
