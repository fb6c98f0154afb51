/*
 * Runs when the chat fragment's popup window closes. If the fragment is still attached, it retints
 * each quick-action button with its own icon and resets the more button to the plus icon and the
 * audio button to the mic icon, all tinted with messageTextColor.
 */
package com.lorrimex.ui.chat;

import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.lorrimex.R;
import com.lorrimex.utility.AppUtils;

class MenuDismissListener implements PopupWindow.OnDismissListener {
    final ChatFragment fragment;
    MenuDismissListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        // The isAdded check keeps getResources from being called on a detached fragment.
        if (fragment.isAdded()) {
            int count = fragment.quickyLayout.getChildCount();
            // Each child must be an ImageButton, and quickyIcons needs at least as many entries as
            // quickyLayout has children.
            for (int i = 0; i < count; i++) {
                ImageButton btn = (ImageButton) fragment.quickyLayout.getChildAt(i);
                btn.setImageDrawable(AppUtils.changeIconColor(fragment.getResources().getDrawable(fragment.quickyIcons[i]), fragment.messageTextColor));
            }
            Drawable dmenu = AppUtils.changeIconColor(fragment.getResources().getDrawable(R.drawable.ic_plus_outline), fragment.messageTextColor);
            fragment.applyDrawable(fragment.moreOptionButton, dmenu);
            fragment.animateMoreButton(false);
            Drawable dlabel = AppUtils.changeIconColor(fragment.getResources().getDrawable(R.drawable.ic_mic), fragment.messageTextColor);
            fragment.applyDrawable(fragment.audioButton, dlabel);
        }
    }
}
