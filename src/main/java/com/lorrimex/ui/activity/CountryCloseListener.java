/*
 * Close button of the country picker; it routes through onBackPressed, so no result or country
 * extras are set here.
 */
package com.lorrimex.ui.activity;

import android.view.View;

/**
 * Closes the country picker without a choice.
 */
class CountryCloseListener implements View.OnClickListener {
    final CountryActivity activity;

    CountryCloseListener(CountryActivity countryActivity) {
        this.activity = countryActivity;
    }

    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
