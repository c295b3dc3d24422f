/*
 * Carries the three filter strings shared by the alarm page query and delete-all.
 */
package com.taltalia.ubell.main.bean;

/**
 * The filters of the alarm query and of deleting all alarms, in the order the alarm service takes
 * them: devices, alarm events, day. Empty selects all, which is what the messages tab shows.
 */
public class AlarmQueryParams {
    /**
     * Each filter starts empty and only getters are declared, so every instance hands out empty
     * filters.
     */
    private String deviceFilter = "";
    private String eventFilter = "";
    private String dayFilter = "";

    public String getDeviceFilter() {
        return deviceFilter;
    }

    public String getEventFilter() {
        return eventFilter;
    }

    public String getDayFilter() {
        return dayFilter;
    }
}
