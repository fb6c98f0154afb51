/*
 * List adapter that shows each string of the given list in a single-TextView row, reusing recycled
 * rows through a TextHolder stored as the view's tag. Each row's id is its position.
 */
package com.lorrimex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrimex.R;

import java.util.List;

public class DemoListAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    /**
     * Leaves context and items null; only the two-argument constructor gives a working adapter.
     */
    public DemoListAdapter() {
    }

    public DemoListAdapter(Context con, List<String> items) {
        this.context = con;
        // The list is kept by reference, so later changes to it are read on the next getCount or
        // getView.
        this.items = items;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int pos) {

        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View child, ViewGroup list) {
        TextHolder holder;

        // Inflation and the findViewById lookup happen only for a new row; recycled rows take
        // their holder from the tag.
        if (child == null) {

            holder = new TextHolder(this);

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            child = mInflater.inflate(R.layout.item_demo_list, null);
            holder.textView = (TextView) child.findViewById(R.id.demo_textView);
            child.setTag(holder);
        } else {
            holder = (TextHolder) child.getTag();
        }
        holder.textView.setText(items.get(pos));


        return (child);

    }


}
