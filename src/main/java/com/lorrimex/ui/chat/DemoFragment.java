/*
 * Fills a list view with fifty identical placeholder strings through DemoListAdapter, building a
 * new adapter each time the view is created.
 */
package com.lorrimex.ui.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorrimex.R;
import com.lorrimex.adapter.DemoListAdapter;

import java.util.ArrayList;
import java.util.List;

public class DemoFragment extends Fragment {
    private List<String> items = new ArrayList<>();
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_demo, container, false);

        //demo
        items.clear();
        // items is cleared first because the field outlives view recreation; without the clear,
        // each new view would add another fifty entries.
        for (int i = 0; i < 50; i++) {
            items.add("hello");
        }

        listView = (ListView) v.findViewById(R.id.demo_listview);
        DemoListAdapter adapter = new DemoListAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        return v;
    }
}
