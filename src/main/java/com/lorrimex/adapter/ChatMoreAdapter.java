/*
 * Shows a row of tappable icons in a RecyclerView and, on a tap, broadcasts the tapped item's name
 * as a text event on the default EventBus. onCreateViewHolder inflates a row and wraps it in a
 * ChatMoreViewHolder. onBindViewHolder sets the icon from the item's resource id and attaches a
 * ChatMoreClickListener that calls back into sendTextEvent. The item list is kept by reference, so
 * a caller's later changes to it show up in getItemCount and in binding.
 */
package com.lorrimex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrimex.R;
import com.lorrimex.event.MapEntry;
import com.lorrimex.model.ResourceItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatMoreAdapter extends RecyclerView.Adapter<ChatMoreViewHolder> {

    private Context context;
    private ArrayList<ResourceItem> items;

    public ChatMoreAdapter(Context context, ArrayList<ResourceItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ChatMoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_chat_more_sub_fragment, parent, false);
        // Pixel padding is applied to every inflated row before it is reused, so recycled rows
        // keep the same spacing.
        view.setPadding(5, 10, 5, 5);
        return new ChatMoreViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(ChatMoreViewHolder holder, int position) {
        ResourceItem item = this.items.get(position);
        int resourceId = item.getResourceId();
        holder.icon.setImageResource(resourceId);
        // A new listener is created on every bind, so a recycled holder always fires for the item
        // now bound to it, not for an earlier one.
        holder.icon.setOnClickListener(new ChatMoreClickListener(this, item));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Posts a map with key "type" set to 6 and key "text" set to the given text, wrapped in a
     * MapEntry whose second argument is null.
     */
    final void sendTextEvent(String text) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", 6);
        params.put("text", text);
        EventBus.getDefault().post(new MapEntry(params, null));
    }
}
