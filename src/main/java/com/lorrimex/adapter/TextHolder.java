/*
 * Holds one TextView and a final reference to a DemoListAdapter set at construction.
 */
package com.lorrimex.adapter;

import android.widget.TextView;

class TextHolder {
    TextView textView;
    final DemoListAdapter owner;

    TextHolder(DemoListAdapter owner)
    {
        this.owner = owner;
    }
}
