/*
 * Orders countries alphabetically by name, ignoring case. For example, "albania" sorts before
 * "Algeria" because 'b' comes before 'g'.
 */
package com.lorrimex.ui.activity;

import java.util.Comparator;

import com.lorrimex.model.CountryInfo;

class CountryNameComparator implements Comparator<CountryInfo> {

    final ChangeNumberActivity activity;

    CountryNameComparator(ChangeNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(CountryInfo c1, CountryInfo c2) {
        return c1.getCountryName().compareToIgnoreCase(c2.getCountryName());
    }
}
