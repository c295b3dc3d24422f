// Stand-in for DBFlow's FlowCursor (com.raizlabs.android.dbflow.structure.database.FlowCursor).
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor read by column name: a missing column or a NULL value gives the default (null for
 * strings, 0 for numbers unless given).
 */
public class FlowCursor extends CursorWrapper {

    private FlowCursor(Cursor cursor) {
        super(cursor);
    }

    public static FlowCursor from(Cursor cursor) {
        return cursor instanceof FlowCursor ? (FlowCursor) cursor : new FlowCursor(cursor);
    }

    private boolean hasValue(int index) {
        return index != -1 && !isNull(index);
    }

    public String getStringOrDefault(String columnName) {
        return getStringOrDefault(columnName, null);
    }

    public String getStringOrDefault(String columnName, String defValue) {
        int index = getColumnIndex(columnName);
        return hasValue(index) ? getString(index) : defValue;
    }

    public int getIntOrDefault(String columnName) {
        return getIntOrDefault(columnName, 0);
    }

    public int getIntOrDefault(String columnName, int defValue) {
        int index = getColumnIndex(columnName);
        return hasValue(index) ? getInt(index) : defValue;
    }

    public long getLongOrDefault(String columnName) {
        return getLongOrDefault(columnName, 0L);
    }

    public long getLongOrDefault(String columnName, long defValue) {
        int index = getColumnIndex(columnName);
        return hasValue(index) ? getLong(index) : defValue;
    }

    /**
     * Unlike DBFlow's FlowCursor, the double and boolean reads here have no overload that takes a
     * default and no index-based variants, so a missing column or a NULL always gives 0.0 or
     * false.
     */
    public double getDoubleOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return hasValue(index) ? getDouble(index) : 0.0;
    }

    public boolean getBooleanOrDefault(String columnName) {
        int index = getColumnIndex(columnName);
        return hasValue(index) && getInt(index) == 1;
    }
}
