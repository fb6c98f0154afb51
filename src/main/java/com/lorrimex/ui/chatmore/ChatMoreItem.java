/*
 * Holds a Context, a ChatMorePopup and a public View; the no-argument constructor leaves all three
 * null.
 */
package com.lorrimex.ui.chatmore;

import android.content.Context;
import android.view.View;

public class ChatMoreItem {

    private Context context;
    ChatMorePopup data;
    public View view;

    public ChatMoreItem(Context context,ChatMorePopup data) {

        this.context = context;
        this.data = data;

    }


    public ChatMoreItem() {
    }
}
