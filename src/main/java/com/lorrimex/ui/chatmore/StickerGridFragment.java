/*
 * Shows one sticker pack as a four-column grid. The "StickerType" argument picks one of three
 * fixed arrays of drawable ids. loadStickers turns each id into a ResourceItem in stickers, and
 * initViews then hands that list to ChatMoreAdapter, so loading must come first.
 */
package com.lorrimex.ui.chatmore;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrimex.R;
import com.lorrimex.adapter.ChatMoreAdapter;
import com.lorrimex.model.ResourceItem;

import java.util.ArrayList;

public class StickerGridFragment extends Fragment {


    private RecyclerView recyclerView;
    private ChatMoreAdapter adapter;
    private ArrayList<ResourceItem> stickers =  new ArrayList<ResourceItem>();
    /**
     * Each pack lists eight drawable ids, and their order is the order the items are added to
     * stickers.
     */
    private int[] pack1Ids = new int[]{
            R.drawable.s3_1,
            R.drawable.s3_2,
            R.drawable.s3_3,
            R.drawable.s3_4,
            R.drawable.s3_5,
            R.drawable.s3_6,
            R.drawable.s3_7,
            R.drawable.s3_8
    };

    private int[] pack2Ids = new int[]{
            R.drawable.s4_1,
            R.drawable.s4_2,
            R.drawable.s4_3,
            R.drawable.s4_4,
            R.drawable.s4_5,
            R.drawable.s4_6,
            R.drawable.s4_7,
            R.drawable.s4_8
    };

    private int[] pack3Ids = new int[]{
            R.drawable.s5_1,
            R.drawable.s5_2,
            R.drawable.s5_3,
            R.drawable.s5_4,
            R.drawable.s5_5,
            R.drawable.s5_6,
            R.drawable.s5_7,
            R.drawable.s5_8
    };




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_more_image, container, false);


        loadStickers();

        initViews(rootView);

        return rootView;
    }

    /**
     * Needs a "StickerType" argument. A null value makes the string switch throw, and a value
     * other than the three pack names leaves stickers empty.
     */
    private void loadStickers(){
        Resources res = getResources();

        String stickerType = getArguments().getString("StickerType");
        switch (stickerType){
            case "StickerPack1":
                for(int i:pack1Ids){

                    ResourceItem item = new ResourceItem();
                    item.setResourceId(i);
                    // The name is the resource entry name without package or type, for example
                    // "s3_1" for R.drawable.s3_1.
                    item.setName(res.getResourceEntryName(i));
                    stickers.add(item);

                }
                break;

            case "StickerPack2":
                for(int i:pack2Ids){

                    ResourceItem item = new ResourceItem();
                    item.setResourceId(i);
                    item.setName(res.getResourceEntryName(i));
                    stickers.add(item);

                }
                break;

            case "StickerPack3":
                for(int i:pack3Ids){

                    ResourceItem item = new ResourceItem();
                    item.setResourceId(i);
                    item.setName(res.getResourceEntryName(i));
                    stickers.add(item);

                }
                break;
        }
    }

    /**
     * Reuses the image-gallery layout and its RecyclerView id. The grid has four columns, so a
     * pack of eight fills two rows.
     */
    private void initViews(View rootView){

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_chat_more_image_recyclerview);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ChatMoreAdapter(getActivity(),stickers);
        recyclerView.setAdapter(adapter);

    }


}
