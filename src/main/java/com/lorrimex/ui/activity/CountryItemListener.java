/*
 * Item-click handler of the country picker; the tapped position indexes the activity's countries
 * list, so the adapter must show that list in the same order.
 */
package com.lorrimex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lorrimex.model.CountryInfo;

/**
 * Returns the tapped country (name, code, dial_code, as in country.json) to the caller and closes.
 */
class CountryItemListener implements AdapterView.OnItemClickListener {
    final CountryActivity activity;

    CountryItemListener(CountryActivity countryActivity) {
        this.activity = countryActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CountryInfo countryInfo = this.activity.countries.get(position);
        Intent result = new Intent();
        result.putExtra("name", countryInfo.getCountryName());
        result.putExtra("code", countryInfo.getCountryCode());
        result.putExtra("dial_code", countryInfo.getCountryDialCode());
        // RESULT_OK with the three extras lets the calling screen read the chosen country in
        // onActivityResult; finishing right after delivers it.
        this.activity.setResult(Activity.RESULT_OK, result);
        this.activity.finish();
    }
}
