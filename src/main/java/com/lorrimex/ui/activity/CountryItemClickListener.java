/*
 * Applies a tapped country from the change-number screen's list. It copies that country's name,
 * ISO code and dial code into the activity, refreshes the phone format, then slides the list away.
 */
package com.lorrimex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorrimex.model.CountryInfo;
import com.lorrimex.utility.AppUtils;

class CountryItemClickListener implements AdapterView.OnItemClickListener {

    final ChangeNumberActivity activity;

    CountryItemClickListener(ChangeNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        AppUtils.hideKeyboard(activity, activity.countryListView);
        // The tapped position is used as an index into activity.countries, so the list's rows must
        // be in the same order as that list.
        CountryInfo country = (CountryInfo) activity.countries.get(position);
        activity.defaultCountryName = country.getCountryName();
        activity.countryIso = country.getCountryCode();
        activity.countryDialCode = country.getCountryDialCode();
        // All three country fields are replaced before updatePhoneFormat and hideCountryList run.
        activity.updatePhoneFormat();
        activity.hideCountryList(activity.slideDistance);
    }
}
