/*
 * Shows the sticker packs as pages of a ViewPager whose pages come from StickerPagerAdapter.
 */
package com.lorrimex.ui.chatmore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrimex.R;
import com.lorrimex.adapter.StickerPagerAdapter;

public class StickerFragment extends Fragment {


    private StickerPagerAdapter stickerAdapter;
    public ViewPager stickerPager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_more_sticker, container, false);

        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView){

        // The adapter uses the child fragment manager, so the page fragments are nested in this
        // fragment and managed with it rather than with the activity.
        stickerAdapter = new StickerPagerAdapter(getChildFragmentManager());

        stickerPager = (ViewPager) rootView.findViewById(R.id.chat_more_sticker_pager);
        stickerPager.setAdapter(stickerAdapter);

    }


}
