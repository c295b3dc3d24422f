/*
 * Plain enum with two constants and no fields or methods of its own.
 */
package com.taltalia.ubell.publico.entity;

/**
 * Display mode of the album grid and the alarm list: Normal browses, Edit shows check boxes for a
 * selection.
 */
public enum EditMode {
    Normal,
    Edit
}
