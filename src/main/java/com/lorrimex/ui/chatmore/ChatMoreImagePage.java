/*
 * Builds a sticker page for the chat-more popup. The constructor picks one of three fixed packs of
 * eight drawable ids by packName and wraps each in a ResourceItem named by its resource entry
 * name. The items are shown in a four-column RecyclerView through ChatMoreAdapter.
 */
package com.lorrimex.ui.chatmore;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.lorrimex.R;
import com.lorrimex.adapter.ChatMoreAdapter;
import com.lorrimex.model.ResourceItem;

import java.util.ArrayList;

public class ChatMoreImagePage extends ChatMoreItem {

	public View pageView;
	private RecyclerView recyclerView;
	private ChatMoreAdapter adapter;
	private ArrayList<ResourceItem> stickers = new ArrayList<>();

	private Context pageContext;

	private int[] stickerPack1, stickerPack2, stickerPack3;
	private String packName;
	
	ChatMorePopup host;

	public ChatMoreImagePage(Context context, ChatMorePopup host, String packName) {
		super(context, host);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.host = host;
		view = inflater.inflate(R.layout.fragment_chat_more_image, null);
		pageContext = context;
		pageView = view;
		this.packName = packName;
		stickerPack1 = new int[] { R.drawable.s3_1, R.drawable.s3_2, R.drawable.s3_3, R.drawable.s3_4, R.drawable.s3_5,
				R.drawable.s3_6, R.drawable.s3_7, R.drawable.s3_8 };
		stickerPack2 = new int[] { R.drawable.s4_1, R.drawable.s4_2, R.drawable.s4_3, R.drawable.s4_4, R.drawable.s4_5,
				R.drawable.s4_6, R.drawable.s4_7, R.drawable.s4_8 };
		stickerPack3 = new int[] { R.drawable.s5_1, R.drawable.s5_2, R.drawable.s5_3, R.drawable.s5_4, R.drawable.s5_5,
				R.drawable.s5_6, R.drawable.s5_7, R.drawable.s5_8 };
		// Stickers must load before bindViews, because the adapter is created over the stickers
		// list.
		loadStickers();

		bindViews(view);
	}

	private void loadStickers() {
		Resources res = pageContext.getResources();
		
		// packName must match exactly; any other name leaves stickers empty and the grid blank,
		// and a null name throws NullPointerException in the string switch.
		switch (packName) {
		case "StickerPack1":
			for (int resId : stickerPack1) {
				ResourceItem item = new ResourceItem();
				item.setResourceId(resId);
				// The entry name is the drawable's resource name without type or package; for
				// example, the first item of StickerPack1 gets s3_1.
				item.setName(res.getResourceEntryName(resId));
				stickers.add(item);
			}
			break;

		case "StickerPack2":
			for (int resId : stickerPack2) {
				ResourceItem item = new ResourceItem();
				item.setResourceId(resId);
				item.setName(res.getResourceEntryName(resId));
				stickers.add(item);
			}
			break;

		case "StickerPack3":
			for (int resId : stickerPack3) {
				ResourceItem item = new ResourceItem();
				item.setResourceId(resId);
				item.setName(res.getResourceEntryName(resId));
				stickers.add(item);
			}
			break;
		}
	}

	private void bindViews(View view) {

		recyclerView = (RecyclerView) view.findViewById(R.id.fragment_chat_more_image_recyclerview);
		recyclerView.setHasFixedSize(true);
		// With four columns, each pack of eight fills two rows.
		GridLayoutManager lLayout = new GridLayoutManager(pageContext, 4);
		recyclerView.setLayoutManager(lLayout);

		adapter = new ChatMoreAdapter(pageContext, stickers);
		recyclerView.setAdapter(adapter);
	}
}
