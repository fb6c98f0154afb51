/*
 * List adapter for a country picker that shows each CountryInfo's name and dial code and supports
 * fast-scroll jumps by first letter. The constructor builds the letter index once from the given
 * list, so the index reflects the list as it was then. getView recycles rows through a
 * CountryViewHolder kept as the view's tag.
 */
package com.lorrimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.model.CountryInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

public class CountryAdapter extends BaseAdapter implements SectionIndexer {

    //Context
    private Context context;


    //Countries shown in the list
    private ArrayList<CountryInfo> countries;

    /**
     * Maps the uppercase first letter of a country name to the index of the first country starting
     * with it.
     */
    private HashMap<String, Integer> sectionIndexMap;

    /**
     * Section letters in sorted order; this array is what getSections hands to the fast-scroller.
     */
    private String[] sectionTitles;

    public CountryAdapter() {

    }

    public CountryAdapter(Context con, ArrayList<CountryInfo> countries) {
        this.context = con;
        this.countries = countries;
        sectionIndexMap = new LinkedHashMap<String, Integer>();
        int len = this.countries.size();

        for (int i = 0; i < len; i++) {
            // substring(0, 1) throws on an empty name, so every country name must be non-empty
            // here.
            String fl = countries.get(i).getCountryName().substring(0, 1);
            fl = fl.toUpperCase(Locale.US);
            // Only the first row for each letter is kept; e.g. Albania(0), Algeria(1), Bahamas(2)
            // give A->0 and B->2.
            if (!sectionIndexMap.containsKey(fl)) {
                sectionIndexMap.put(fl, i);
            }
        }

        Set<String> sectionLetters = sectionIndexMap.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        // Sorting makes the titles alphabetical even when the list is not.
        Collections.sort(sectionList);
        sectionTitles = new String[sectionList.size()];
        sectionList.toArray(sectionTitles);
    }


    @Override
    public int getCount() {

        return countries.size();
    }

    @Override
    public Object getItem(int pos) {

        return countries.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public int getPositionForSection(int section) {

        // A section past the end falls back to row 0; otherwise the title's first row is looked
        // up, e.g. section 1 of [A, B] returns 2 in the example above.
        return section > sectionTitles.length - 1 ? 0 : sectionIndexMap
                .get(sectionTitles[section]);
    }

    @Override
    public int getSectionForPosition(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View child, ViewGroup list) {
        CountryViewHolder holder;
        // With no recycled view, inflate a row and cache its two text views in a holder tag;
        // recycled rows reuse that holder.
        if (child == null) {

            holder = new CountryViewHolder(this);

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            child = mInflater.inflate(R.layout.item_list_country, null);
            holder.countryNameText = (TextView) child.findViewById(R.id.country_name);
            holder.dialCodeText = (TextView) child.findViewById(R.id.country_dial_code);
            child.setTag(holder);
        } else {
            holder = (CountryViewHolder) child.getTag();
        }

        CountryInfo country = countries.get(pos);

        String name = country.getCountryName();
        String dialCode = country.getCountryDialCode();

        holder.countryNameText.setText(name);
        holder.dialCodeText.setText(dialCode);
        return (child);
    }

}
