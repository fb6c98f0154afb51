/*
 * Item click handler for the country picker. It hides the keyboard, copies the chosen country's
 * name, ISO code and dial code into the activity, applies them and closes the picker using the
 * activity's animation duration.
 */
package com.lorrimex.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorrimex.utility.AppUtils;
import com.lorrimex.model.CountryInfo;

class RegisterCountrySelectListener implements AdapterView.OnItemClickListener {
    final RegisterationActivity activity;

    RegisterCountrySelectListener(RegisterationActivity registerationActivity) {
        this.activity = registerationActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AppUtils.hideKeyboard(this.activity, this.activity.countryList);
        // The clicked position indexes activity.countries directly, so that list must be in the
        // same order as the rows shown.
        CountryInfo countryInfo = (CountryInfo) this.activity.countries.get(position);
        this.activity.countryName = countryInfo.getCountryName();
        this.activity.countryIso = countryInfo.getCountryCode();
        this.activity.dialCode = countryInfo.getCountryDialCode();
        this.activity.applyCountry();
        this.activity.hideCountryPicker(this.activity.animationDuration);
    }
}
