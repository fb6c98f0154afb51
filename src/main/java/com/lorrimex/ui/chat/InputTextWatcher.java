/*
 * Swaps the send and camera buttons as the message input changes: any text shows send and hides
 * camera, and empty text does the reverse.
 */
package com.lorrimex.ui.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorrimex.event.TimeRange;

import de.greenrobot.event.EventBus;

class InputTextWatcher implements TextWatcher {
    final ChatFragment fragment;
    InputTextWatcher(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int count = fragment.messageInput.getText().toString().length();

        if (count > 0) {
            fragment.sendButton.setVisibility(View.VISIBLE);
            fragment.cameraButton.setVisibility(View.GONE);
            // Whenever the text length lands on a multiple of five (5, 10, 15…), a TimeRange event
            // is posted on the default EventBus; deleting back down to such a length posts one as
            // well.
            if (count % 5 == 0) {
                EventBus.getDefault().post(new TimeRange(true, 0, 0));
            }
        }
        else {
            fragment.sendButton.setVisibility(View.GONE);
            fragment.cameraButton.setVisibility(View.VISIBLE);
        }
    }
}
