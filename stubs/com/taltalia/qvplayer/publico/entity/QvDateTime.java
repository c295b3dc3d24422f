// Stand-in for the player's point in time (qvplayer.publico.entity.QvDateTime): milliseconds since the epoch, readable from "yyyy-MM-dd HH:mm:ss".
package com.taltalia.qvplayer.publico.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class QvDateTime implements Serializable {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private final long millis;

    public QvDateTime(long millis) {
        this.millis = millis;
    }

    /** Text in "yyyy-MM-dd HH:mm:ss" (local time); text that does not parse gives 0. */
    public QvDateTime(String text) {
        long value = 0;
        if (text != null) {
            try {
                value = new SimpleDateFormat(PATTERN, Locale.ENGLISH).parse(text.trim()).getTime();
            } catch (ParseException e) {
                value = 0;
            }
        }
        this.millis = value;
    }

    /** Milliseconds since the epoch. */
    public long parseTime() {
        return millis;
    }

    @Override
    public String toString() {
        return new SimpleDateFormat(PATTERN, Locale.ENGLISH).format(millis);
    }
}
