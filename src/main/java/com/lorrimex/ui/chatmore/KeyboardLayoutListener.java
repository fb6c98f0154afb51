/*
 * Detects the soft keyboard on each global layout pass by comparing the screen height with the
 * window's visible frame. It then resizes the popup to match the keyboard, reports open/close to
 * the popup's listener, and performs any pending show.
 */
package com.lorrimex.ui.chatmore;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	private final ChatMorePopup popup;

	KeyboardLayoutListener(ChatMorePopup thisPopup)
	{
		this.popup = thisPopup;
	}

	@Override
	public void onGlobalLayout()
	{
		Rect rect = new Rect();
		this.popup.anchorView.getWindowVisibleDisplayFrame(rect);
		int screenHeight = this.popup.getScreenHeight();
		// Example: screen 1920, visible frame 1080 and status bar 72 give 1920 - 1080 - 72 = 768,
		// which is over 100, so the keyboard counts as open at 768 px.
		int heightDifference = screenHeight - (rect.bottom - rect.top);
		int resourceId = this.popup.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			heightDifference -= this.popup.context.getResources().getDimensionPixelSize(resourceId);
		}

		if (heightDifference > 100)
		{
			this.popup.keyboardHeight = heightDifference;
			this.popup.setSize(ViewGroup.LayoutParams.MATCH_PARENT, this.popup.keyboardHeight);
			// onKeyboardOpen fires only on a closed-to-open change, while onKeyboardClose below
			// fires on every layout pass that measures 100 or less.
			if (!this.popup.keyboardOpen)
			{
				if (this.popup.listener != null)
				{
					this.popup.listener.onKeyboardOpen(this.popup.keyboardHeight);
				}
			}
			this.popup.keyboardOpen = true;

			// show quicky
			if (this.popup.pendingShowAtBottom)
			{
				this.popup.showAtBottom();
				this.popup.pendingShowAtBottom = false;
			}
		}
		else
		{
			this.popup.keyboardOpen = false;

			if (this.popup.listener != null)
			{
				this.popup.listener.onKeyboardClose();
			}
		}

	}
}
