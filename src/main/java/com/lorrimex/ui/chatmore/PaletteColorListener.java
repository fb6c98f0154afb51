/*
 * Applies the color of one swatch in the draw panel. The canvas takes that color, the palette
 * button is retinted to show it, and the swatch row animates closed.
 */
package com.lorrimex.ui.chatmore;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lorrimex.R;
import com.lorrimex.utility.AppUtils;

class PaletteColorListener implements View.OnClickListener {

    final ChatMoreDraw panel;
    final int index;

    PaletteColorListener(ChatMoreDraw panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void onClick(final View view) {

        // index is this swatch's position from buildColorSwatches, so it selects the color the
        // swatch was drawn with.
        panel.inkView.setColor(panel.colors[index]);
        Drawable iconColor = AppUtils.changeIconColor(panel.context.getResources().getDrawable(R.drawable.ic_palette), panel.colors[index]);
        panel.paletteButton.setImageDrawable(iconColor);
        panel.hideColorSwatches();
    }
}
