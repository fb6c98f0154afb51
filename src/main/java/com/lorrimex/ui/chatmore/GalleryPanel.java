/*
 * Fragment that hosts a ViewPager of gallery pages from GalleryPagerAdapter. It listens on
 * EventBus for MapHolder events and posts their values again as a MapEntry, the same event type
 * the other panels send.
 */
package com.lorrimex.ui.chatmore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrimex.R;
import com.lorrimex.adapter.GalleryPagerAdapter;
import com.lorrimex.event.MapEntry;
import com.lorrimex.event.MapHolder;

import de.greenrobot.event.EventBus;

public class GalleryPanel extends Fragment {

	private GalleryPagerAdapter adapter;
	public ViewPager pager;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_chat_more_gallery, viewGroup, false);

		bindViews(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The guard stops a second registration when onStart runs again, because unregistering
		// happens only once in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Relays a page's MapHolder as a MapEntry with a null second argument, matching the MapEntry
	 * posts from the audio, draw and text panels.
	 */
	public void onEvent(MapHolder holder) {
		EventBus.getDefault().post(new MapEntry(holder.values, null));
	}

	private void bindViews(View view) {
		// The child fragment manager is used because the pager's pages are fragments nested inside
		// this one.
		adapter = new GalleryPagerAdapter(getChildFragmentManager());
		pager = (ViewPager) view.findViewById(R.id.chat_more_gallery_pager);
		pager.setAdapter(adapter);
	}
}
