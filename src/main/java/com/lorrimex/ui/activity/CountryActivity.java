/*
 * Shows a country picker: a ListView backed by CountryAdapter over the countries list, with the
 * close button and item clicks handled by listener classes built with this activity.
 */
package com.lorrimex.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lorrimex.R;
import com.lorrimex.adapter.CountryAdapter;
import com.lorrimex.model.CountryInfo;

import java.util.ArrayList;

public class CountryActivity extends AppCompatActivity {
    private ListView countryList;
    private ImageButton closeButton;
    /**
     * Handed to the adapter by reference in initViews; it starts empty.
     */
    ArrayList<CountryInfo> countries = new ArrayList<>();
    private CountryAdapter adapter;
    public static int limit = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        initViews();
        setupListeners();
    }

    private void initViews() {
        countryList = (ListView) findViewById(R.id.country_listview);
        closeButton = (ImageButton) findViewById(R.id.country_close_button);
        adapter = new CountryAdapter(this, countries);
        countryList.setAdapter(adapter);
    }

    private void setupListeners() {
        // Both handlers are separate classes that receive this activity.
        closeButton.setOnClickListener(new CountryCloseListener(this));
        countryList.setOnItemClickListener(new CountryItemListener(this));

    }
}
