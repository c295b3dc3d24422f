// Stands in for the maker's SDK precondition check.
package com.taltalia.core.util;

public final class Preconditions {

    private Preconditions() {
    }

    /** The reference itself; a null one throws NullPointerException with the message. */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
