/*
 * Watches touches on the drawing canvas, so the draw panel can slide its controls aside while a
 * stroke is drawn and bring them back on release.
 */
package com.lorrimex.ui.chatmore;

import android.view.MotionEvent;
import android.view.View;

class DrawTouchListener2 implements View.OnTouchListener {

    final ChatMoreDraw panel;

    DrawTouchListener2(ChatMoreDraw panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Marks the pad in use on every event, including moves.
        panel.inkActive = true;
        // Slide the side panels away while drawing, bring them back on release
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                panel.hideSidePanels();
                break;
            case MotionEvent.ACTION_UP:
                panel.showSidePanels();
        }
        // Returning false leaves the event to InkView, which draws the stroke.
        return false;
    }
}
