/*
 * Builds the gallery page of the popup: a ViewPager holding two ChatMoreMedia pages, images then
 * videos, with a row of dot indicators below. PageChangeListener forwards each page change to
 * selectIndicator, which swaps the dot images so the dot for the current page is highlighted.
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

public class ChatMoreGallery extends ChatMoreItem {

    /**
     * Must match the number of pages built in bindViews. buildIndicators makes this many dots, and
     * selectIndicator walks them.
     */
    final private int pageCount = 2;
    ChatMorePopup host;
    public View rootView;
    private Context context;
    private ViewPager pager;
    private LinearLayout indicatorLayout;
    private PagerAdapter pagerAdapter;

	public ChatMoreGallery(Context context, ChatMorePopup adapter){

        super(context, adapter);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.host=adapter;
		rootView = inflater.inflate(R.layout.fragment_chat_more_gallery, null);
		this.context = context;
        view = rootView;

        // bindViews runs first because buildIndicators adds dots to the indicatorLayout that
        // bindViews finds.
        bindViews(rootView);
        buildIndicators();
    }

    private void bindViews(View view) {

        indicatorLayout = LinearLayout.class.cast(view.findViewById(R.id.chat_more_gallery_indicator));
        pager = (ViewPager) view.findViewById(R.id.chat_more_gallery_pager);
        // Both pages get the same host, so they share its MediaPlayer.
        List<ChatMoreItem> pageListItems = Arrays.asList(new ChatMoreMedia(context, host, "Image"), new ChatMoreMedia(context, host, "Video"));
        pagerAdapter = new PageListAdapter(pageListItems);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));
    }

    private void buildIndicators() {

        // 5dp in pixels, truncated rather than rounded: at density 1.5 this is 7.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 5.0f);

        for (int i = 0; i < pageCount; i++) {

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.circle);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setAdjustViewBounds(true);
            imageView.setPadding(padding, 0, padding, 0);
            indicatorLayout.addView(imageView);
        }

        selectIndicator(0);
    }

    /**
     * For example, page 1 gives dot 0 the plain circle and dot 1 the selected image. A page of 2
     * or more changes nothing, and a negative page leaves every dot plain.
     */
    void selectIndicator(int page) {

        if (page < pageCount) {

            for (int i = 0; i < pageCount; i++) {

                ImageView child = (ImageView) indicatorLayout.getChildAt(i);
                if (i == page) child.setImageResource(R.drawable.circle_selected_white);
                else child.setImageResource(R.drawable.circle);
            }
        }
    }
}
