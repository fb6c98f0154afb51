/*
 * Hosts a drawing pad in the chat extras popup: an InkView canvas with an eraser, a palette button
 * and a send button. The constructor inflates the layout, binds and tints the buttons, wires the
 * click and touch listeners, then builds one round swatch for each entry in colors. Touching the
 * canvas slides the side panels away and back through DrawTouchListener2. The palette button
 * toggles the swatch row with staggered animations finished by ShowOnStartListener and
 * HideOnEndListener. Sending saves the canvas bitmap as a PNG in the attachments folder and posts
 * a MapEntry of type 5 on the default EventBus.
 */
package com.lorrimex.ui.chatmore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrimex.R;
import com.lorrimex.customview.InkView;
import com.lorrimex.event.MapEntry;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.utility.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ChatMoreDraw extends ChatMoreItem implements View.OnClickListener {

    /**
     * Package-private so PaletteColorListener can set the stroke color on it.
     */
    InkView inkView;
    ImageButton paletteButton;
    LinearLayout colorLayout;
    /**
     * Set true on every canvas touch by DrawTouchListener2 and reset to false by clearDrawing.
     */
    boolean inkActive;
    /**
     * Four ARGB swatch colors. Entry i is the color of the i-th swatch and the value
     * PaletteColorListener applies, and colors[0] tints the palette button at start.
     */
    int colors[];
    ChatMorePopup host;
    Context context;
    public View rootView;
    private LinearLayout drawingLayout;
    private ImageButton clearButton;
    private ImageButton sendButton;
    private LinearLayout leftLayout;

    public ChatMoreDraw(Context context, ChatMorePopup adapter) {

        super(context, adapter);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must be filled before bindViews, which tints the palette icon with colors[0].
        colors = new int[]{0xff003085, 0xfff44336, 0xff4caf50, 0xff000000};
        inkActive = false;
        this.host = adapter;
        rootView = inflater.inflate(R.layout.fragment_chat_more_draw, null);
        this.context = context;
        // Hands the inflated root to the view field inherited from ChatMoreItem.
        view = rootView;

        // Order matters: bindViews reads the context field set above, setListeners needs the
        // buttons that bindViews found, and buildColorSwatches fills the colorLayout that the
        // palette click later toggles.
        bindViews(rootView);
        setListeners();
        buildColorSwatches(rootView);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.chat_more_draw_clear:
                clearDrawing();
                break;
            case R.id.chat_more_draw_palette:
                // A visible row is animated out. Otherwise the row is made visible first, so the
                // swatches have a shown parent when their enter animations start.
                if (colorLayout.getVisibility() == View.VISIBLE) hideColorSwatches();
                else {

                    colorLayout.setVisibility(View.VISIBLE);
                    showColorSwatches();
                }
                break;
            case R.id.chat_more_draw_send:
                sendDrawing();
                break;

        }
    }

    private void bindViews(View view) {

        drawingLayout = (LinearLayout) view.findViewById(R.id.fragment_chat_more_drawing_layout);
        inkView = (InkView) view.findViewById(R.id.fragment_chat_more_drawing);
        leftLayout = (LinearLayout) view.findViewById(R.id.chat_more_draw_left_layout);
        Resources resources = context.getResources();
        int textColor = resources.getColor(R.color.text_color_message);
        int accentColor = resources.getColor(R.color.color_primary);

        clearButton = (ImageButton) view.findViewById(R.id.chat_more_draw_clear);
        Drawable d = AppUtils.changeIconColor(resources.getDrawable(R.drawable.ic_eraser), textColor);
        clearButton.setImageDrawable(d);
        paletteButton = (ImageButton) view.findViewById(R.id.chat_more_draw_palette);
        d = AppUtils.changeIconColor(resources.getDrawable(R.drawable.ic_palette), colors[0]);
        paletteButton.setImageDrawable(d);
        sendButton = (ImageButton) view.findViewById(R.id.chat_more_draw_send);
        d = AppUtils.changeIconColor(resources.getDrawable(R.drawable.ic_send), accentColor);
        sendButton.setImageDrawable(d);
    }

    private void buildColorSwatches(View view) {

        colorLayout = LinearLayout.class.cast(view.findViewById(R.id.chat_more_draw_color_layout));
        // Converts 5dp to pixels, rounded to the nearest pixel: at density 2.0, 5 * 2.0 + 0.5 =
        // 10.5 truncates to 10, and at density 1.5 the result is 8.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 5.0f + 0.5f);
        int size = (int) (context.getResources().getDimension(R.dimen.forty));

        for (int i = 0, colorsLength = colors.length; i < colorsLength; i++) {

            ImageView imageView = new ImageView(context);
            Drawable iconColor = AppUtils.changeIconColor(context.getResources().getDrawable(R.drawable.ic_circle), colors[i]);
            imageView.setImageDrawable(iconColor);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
            imageView.setLayoutParams(layoutParams);
            imageView.setAdjustViewBounds(true);
            imageView.setPadding(padding, 0, padding, 0);
            // Each swatch's listener holds its own index, so a click picks colors[i] from this
            // same array.
            imageView.setOnClickListener(new PaletteColorListener(this, i));
            colorLayout.addView(imageView);
        }
    }

    private void setListeners() {

        clearButton.setOnClickListener(this);
        paletteButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Touches mark the pad as in use and slide the side panels. The listener returns false, so
        // InkView still handles the stroke.
        inkView.setOnTouchListener(new DrawTouchListener2(this));
    }

    private void clearDrawing() {

        inkView.clear();
        inkActive = false;
        // Returns the send button to translationX 0, the same position hideSidePanels animates it
        // to.
        sendButton.animate().translationX(0).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
    }

    final void hideSidePanels() {

        // Widths are read when this runs, so a view that has not been laid out yet gives 0 and
        // does not move.
        sendButton.animate().translationX(0).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
        leftLayout.animate().translationX(-leftLayout.getWidth()).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
    }

    final void showSidePanels() {

        // Moves the send button left by its own width while the left column returns to 0.
        // Visibility is set at the same time, so a hidden panel reappears as it slides in.
        sendButton.animate().translationX(-sendButton.getWidth()).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
        leftLayout.animate().translationX(0).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
        sendButton.setVisibility(View.VISIBLE);
        leftLayout.setVisibility(View.VISIBLE);
    }

    private void sendDrawing() {

        // Width and height are read from this bitmap before it is recycled at the end.
        Bitmap bitmap = inkView.getBitmap();
        AppUtils.getInstance();
        String path = AppUtils.storagePath + "/Attachments/";
        // The file is named from the current time in milliseconds, so sends made in different
        // milliseconds get different paths.
        String fileName = System.currentTimeMillis() + ".png";

        if (FileUtils.copyBitmap(bitmap, path, fileName, true)) {

            // Only a successful save clears the pad and posts the attachment. A failed save leaves
            // the drawing in place.
            clearDrawing();
            Map<String, Object> map = new HashMap<>();
            // Type 5 is the same code that ChatMoreMedia.sendMedia posts for the "Doodle" media
            // type.
            map.put("type", 5);
            map.put("url", path + fileName);
            map.put("width", bitmap.getWidth());
            map.put("height", bitmap.getHeight());
            EventBus.getDefault().post(new MapEntry(map, null));
        }

        // Recycled after either outcome; nothing here reads it afterwards.
        if (bitmap != null) bitmap.recycle();
    }

    private void showColorSwatches() {

        // Swatches appear first to last. With four swatches the start offsets are 0, 50, 100 and
        // 150 ms, each animation runs 100 ms, and ShowOnStartListener shows each swatch as its own
        // animation begins.
        int colorsCount = colorLayout.getChildCount();

        for (int i = 0; i < colorsCount; i++) {

            ImageView child = (ImageView) colorLayout.getChildAt(i);
            Animation zoomEnter = AnimationUtils.loadAnimation(context, R.anim.zoom_out_show);
            zoomEnter.setStartOffset(i * 50);
            zoomEnter.setDuration(100);
            zoomEnter.setAnimationListener(new ShowOnStartListener(this, child));
            child.startAnimation(zoomEnter);
        }
    }

    final void hideColorSwatches() {

        int colorsCount = colorLayout.getChildCount();

        // Hide from the last swatch back to the first; the layout is hidden once the first is gone
        for (int i = colorsCount - 1; i >= 0; i--) {

            ImageView child = (ImageView) colorLayout.getChildAt(i);
            Animation zoomExit = AnimationUtils.loadAnimation(context, R.anim.zoom_in_hide);
            // The offset counts from the end. For four swatches, i = 3 starts at 0 ms and i = 0
            // starts at 150 ms, so index 0 finishes last at 250 ms and HideOnEndListener hides the
            // whole row then.
            zoomExit.setStartOffset(Math.abs(i - (colorsCount - 1)) * 50);
            zoomExit.setDuration(100);
            zoomExit.setAnimationListener(new HideOnEndListener(this, child, i));
            child.startAnimation(zoomExit);
        }
    }
}
