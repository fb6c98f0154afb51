/*
 * Each chip gets its own listener holding that chip's text, and a tap passes the text to the
 * fragment's sendQuicky.
 */
package com.lorrimex.ui.chatmore;

import android.view.View;

class TextItemClickListener2 implements View.OnClickListener {
    final TextFragment fragment;
    final String text;

    TextItemClickListener2(TextFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        fragment.sendQuicky(text);
    }
}
