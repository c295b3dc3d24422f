// Stand-in for the MVP library's model interface (written as a.c in the app's files).
package com.qing.mvpart.a;

/**
 * Marker of a model: the data side of a presenter.
 */
public interface c {
}
