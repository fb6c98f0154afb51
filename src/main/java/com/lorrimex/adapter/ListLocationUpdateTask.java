package com.lorrimex.adapter;

import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.db.Message;
import com.lorrimex.ui.activity.HomeTabActivity;
import com.lorrimex.utility.AppUtils;

/**
 * Resolves the coordinates to a short place name, saves it as the message text and then shows it
 * in the holder's otherLocationName view.
 */
class ListLocationUpdateTask implements Runnable {
    final ChatAdapter adapter;
    final Double latitude;
    final Double longitude;
    final Message message;
    final ChatViewHolder holder;

    ListLocationUpdateTask(ChatAdapter adapter, Double latitude, Double longitude, Message message, ChatViewHolder holder) {
        this.adapter = adapter;
        this.latitude = latitude;
        this.longitude = longitude;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void run() {
        // adapter.context must be a HomeTabActivity, because it is cast to post the view update to
        // the UI thread.
        String address = AppUtils.getShortLocationName(adapter.context, this.latitude, this.longitude);
        this.message.setText(address);
        MessageHelper.insertOrUpdate(adapter.context, this.message);
        ((HomeTabActivity) adapter.context).runOnUiThread(new ListLocationTextSetter(this, address));
    }
}
