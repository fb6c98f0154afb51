/*
 * Builds the sticker tab of the chat-more popup. It inflates the layout, puts three
 * ChatMoreImagePage packs in a ViewPager through StickerPagerAdapter, and draws a row of dot
 * indicators. StickerPageListener reports each selected page to selectIndicator, which swaps the
 * dot images. The constructor must assign the view and context before bindViews and
 * setupIndicators, which read them.
 */
package com.lorrimex.ui.chatmore;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrimex.R;

import java.util.Arrays;
import java.util.List;

public class StickerPanel extends ChatMoreItem {

    private Context context;
    public View view;
    /**
     * Must match the number of pages built in bindViews, because the dots are created and updated
     * by looping up to this count.
     */
    private final  int PAGE_COUNT = 3;
    private ViewPager pager;
    private LinearLayout indicatorLayout;
    private PagerAdapter stickerAdapter;
    /**
     * Handed to each ChatMoreImagePage, and kept here as well as being passed to the superclass.
     */
    ChatMorePopup listener;

    public StickerPanel(Context context, ChatMorePopup listener) {
        super(context, listener);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        // Inflated with a null parent, so the root's layout_ attributes are not applied until the
        // view is attached.
        view = inflater.inflate(R.layout.fragment_chat_more_sticker, null);
        // The context field must be set before bindViews, which passes it to each page.
        this.context = context;
        // The page view the pager shows is ChatMoreItem's, hidden here by the field above.
        super.view = view;
        bindViews(view);
        setupIndicators();
    }

    private void bindViews(View v) {
        indicatorLayout = (LinearLayout) LinearLayout.class.cast(v.findViewById(R.id.chat_more_sticker_indicator));

        pager = (ViewPager) v.findViewById(R.id.chat_more_sticker_pager);
        List<ChatMoreImagePage> pages = Arrays.asList(
                new ChatMoreImagePage(context, listener, "StickerPack1"),
                new ChatMoreImagePage(context, listener, "StickerPack2"),
                new ChatMoreImagePage(context, listener, "StickerPack3")
        );

        stickerAdapter = new StickerPagerAdapter(pages);
        pager.setAdapter(stickerAdapter);
        pager.setOnPageChangeListener(new StickerPageListener(this));
    }

    private void setupIndicators() {
        // Five dp converted to pixels, for example 10 px at density 2.0, used as padding on each
        // side of every dot.
        int horizontal = (int) (5 * context.getResources().getDisplayMetrics().density);

        for(int i=0; i<PAGE_COUNT; i++) {
            ImageView indicator = new ImageView(context);
            indicator.setImageResource(R.drawable.circle);

            indicator.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            indicator.setAdjustViewBounds(true);
            indicator.setPadding(horizontal, 0, horizontal, 0);

            indicatorLayout.addView(indicator);
        }

        // The pager starts on page 0, so the first dot is highlighted from the start.
        selectIndicator(0);
    }

    void selectIndicator(int position) {
        // Positions at or above PAGE_COUNT change nothing. getChildAt depends on setupIndicators
        // having added exactly PAGE_COUNT dots, in order.
        if(position < PAGE_COUNT) {
            for(int i=0; i<PAGE_COUNT; i++) {
                ImageView indicator = (ImageView) indicatorLayout.getChildAt(i);

                if(i == position) {
                    indicator.setImageResource(R.drawable.circle_selected_white);
                }
                else {
                    indicator.setImageResource(R.drawable.circle);
                }
            }
        }
    }
}
