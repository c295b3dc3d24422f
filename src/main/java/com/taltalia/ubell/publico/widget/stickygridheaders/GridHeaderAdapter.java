/*
 * Adds section headers to a list adapter; the wrapper compares the header ids of neighbouring
 * items only, so a new id starts a new section.
 */
package com.taltalia.ubell.publico.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A grid adapter whose items fall into sections: items with the same header id share one header
 * row, drawn by getHeaderView for the first item of the section.
 */
public interface GridHeaderAdapter extends ListAdapter {

    long getHeaderId(int position);

    /**
     * position is the adapter index of the section's first item.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
