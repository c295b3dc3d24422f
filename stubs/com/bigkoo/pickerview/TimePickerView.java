// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.TimePickerView).
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * A date/time picker that hands on to Android's DatePickerDialog and TimePickerDialog. The type
 * array (year, month, day, hour, minute, second) picks the dialogs: a date dialog when any of the
 * first three is on, then a time dialog when hour or minute is on. The chosen moment goes to the
 * listener (with no view). Labels, the cyclic wheels and the centred label belong to the wheels
 * this stand-in does not draw: Android's dialogs show their own.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
        this.type = builder.type;
        if (builder.date != null) {
            date.setTimeInMillis(builder.date.getTimeInMillis());
        }
    }

    /** The moment the dialogs open on. */
    public void setDate(Calendar calendar) {
        if (calendar != null) {
            date.setTimeInMillis(calendar.getTimeInMillis());
        }
    }

    public void show() {
        final Calendar picked = (Calendar) date.clone();
        if (type[0] || type[1] || type[2]) {
            DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
                picked.set(Calendar.YEAR, year);
                picked.set(Calendar.MONTH, month);
                picked.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                pickTimeOrFinish(picked);
            }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        } else {
            pickTimeOrFinish(picked);
        }
    }

    private void pickTimeOrFinish(final Calendar picked) {
        if (type[3] || type[4]) {
            TimePickerDialog dialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
                picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                // Seconds are never picked here, even when type[5] is on, unlike the library's
                // seconds wheel. The result keeps the seconds of the starting date.
                picked.set(Calendar.MINUTE, minute);
                finish(picked);
            }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true);
            dialog.show();
        } else {
            finish(picked);
        }
    }

    private void finish(Calendar picked) {
        date.setTimeInMillis(picked.getTimeInMillis());
        if (listener != null) {
            listener.onTimeSelect(picked.getTime(), null);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /**
         * All six flags default to on here, so without setType both dialogs open. The library's
         * default shows only year, month and day.
         */
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
