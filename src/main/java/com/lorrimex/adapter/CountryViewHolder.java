/*
 * Caches a country row's name and dial-code text views so CountryAdapter can rebind recycled rows
 * without lookups.
 */
package com.lorrimex.adapter;

import android.widget.TextView;

class CountryViewHolder {
    final CountryAdapter adapter;
    TextView countryNameText, dialCodeText;

    CountryViewHolder(CountryAdapter adapter) {
        this.adapter = adapter;
    }
}
