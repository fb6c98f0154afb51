/*
 * Orders countries by name ignoring case; for example "iceland" sorts before "India" because 'c'
 * comes before 'n'.
 */
package com.lorrimex.ui.activity;

import java.util.Comparator;

import com.lorrimex.model.CountryInfo;

class CountryNameComparator2 implements Comparator<CountryInfo> {
    final RegisterationActivity activity;

    CountryNameComparator2(RegisterationActivity registerationActivity) {
        this.activity = registerationActivity;
    }

    public int compare(CountryInfo countryInfo, CountryInfo countryInfo2) {
        return countryInfo.getCountryName().compareToIgnoreCase(countryInfo2.getCountryName());
    }
}
