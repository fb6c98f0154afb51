/*
 * Lists either text snippets or audio clips, chosen by the quickyType passed to the constructor
 * ("quicky_text" or "quicky_audio", compared ignoring case). Two separate states are tracked: a
 * multi-selection map that greys selected rows, and a single selectedPosition for the clip that is
 * playing. getView shows a play/stop button only on audio rows and gives each row a
 * QuickyPlayClickListener. That listener and QuickyCompletionListener change selectedPosition and
 * refresh the list. The list is loaded once from the matching manager singleton in the
 * constructor.
 */
package com.lorrimex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.db.Snippet;
import com.lorrimex.db.Suggestion;
import com.lorrimex.helper.QuickyAudioManager;
import com.lorrimex.helper.QuickyTextManager;
import com.lorrimex.utility.AppUtils;

import java.util.HashMap;
import java.util.List;

public class QuickyAdapter extends BaseAdapter {

	/**
	 * A row counts as selected whenever its position is a key in this map. The Boolean value is
	 * never read, so setNewSelection(p, false) still highlights row p.
	 */
	private HashMap<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();
	/**
	 * -1 means no clip is playing. The field is package-visible so the play and completion
	 * listeners can read and reset it.
	 */
	int selectedPosition = -1;

	private Context context;
	private List<Suggestion> textItems;
	/**
	 * Package-visible so QuickyPlayClickListener can read the clip URL for a tapped row.
	 */
	List<Snippet> audioItems;
	private String quickyType;
	
	private Drawable playIcon;
	private Drawable stopIcon;	

	public QuickyAdapter(Context context, String quickyType) {
		this.context = context;
		this.quickyType = quickyType;
		int textColor = context.getResources().getColor(R.color.text_color_message);
		playIcon = context.getResources().getDrawable(R.drawable.ic_play);
		playIcon = AppUtils.changeIconColor(playIcon, textColor);
		stopIcon = context.getResources().getDrawable(R.drawable.ic_stop);
		stopIcon = AppUtils.changeIconColor(stopIcon, textColor);

		// quickyType must be one of these two values, because the count, item and view methods
		// dereference the list that matches it.
		if (quickyType.equalsIgnoreCase("quicky_text")) {
			textItems = QuickyTextManager.getInstance().getQuickiesText();
		}
		else if (quickyType.equalsIgnoreCase("quicky_audio")) {
			audioItems = QuickyAudioManager.getInstance().getQuickiesAudio();
		}

	}

	/**
	 * Records which row is playing. The listeners call this and then notifyDataSetChanged so the
	 * play/stop icons are redrawn.
	 */
	public void setmCurrentPlayingPosition(int mCurrentPlayingPosition) {
		this.selectedPosition = mCurrentPlayingPosition;
	}

	@Override
	public int getCount() {
		// Any type other than "quicky_text" is treated as audio here and in getItem.
		return quickyType.equalsIgnoreCase("quicky_text") ? textItems.size() : audioItems.size();
	}

	@Override
	public Object getItem(int position) {
		return quickyType.equalsIgnoreCase("quicky_text") ? textItems.get(position) : audioItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		QuickyViewHolder holder;
		if (convertView == null) {
			holder = new QuickyViewHolder(this);

			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_list_quicky, null);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));

			holder.playButton = (ImageButton) convertView.findViewById(R.id.quicky_image);
			holder.quickyText = (TextView) convertView.findViewById(R.id.quicky_text);
			convertView.setTag(holder);
		} else {
			holder = (QuickyViewHolder) convertView.getTag();
		}

		// The background is chosen again on every bind, because a recycled view may come from a
		// row with a different selection state.
		if (this.selectionMap.get(position) != null) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.light_grey_divider));
		} 
		else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}

		String text = "";
		if (quickyType.equalsIgnoreCase("quicky_text")) {
			holder.playButton.setVisibility(View.GONE);
			text = textItems.get(position).getText();
		}
		else if (quickyType.equalsIgnoreCase("quicky_audio")) {
			holder.playButton.setVisibility(View.VISIBLE);
			text = audioItems.get(position).getText();
			
			// Only the playing row gets the stop icon. Every other audio row is reset to play,
			// which also clears the stop icon from recycled views.
			if (selectedPosition != -1 && selectedPosition == position) {
				holder.playButton.setImageDrawable(stopIcon);
			}
			else {
				holder.playButton.setImageDrawable(playIcon);
			}
		}
		
		holder.quickyText.setText(text);
		// The listener is captured with this row's position, so a recycled button always acts on
		// the row it is now showing.
		holder.playButton.setOnClickListener(new QuickyPlayClickListener(this, position));

		return convertView;
	}

	/**
	 * Each selection change calls notifyDataSetChanged so the grey backgrounds are repainted at
	 * once.
	 */
	public void setNewSelection(int position, boolean value) {
		selectionMap.put(position, value);
		notifyDataSetChanged();
	}

	public void removeSelection(int position) {
		selectionMap.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the map rather than emptying it, so a map obtained earlier from getSelection keeps
	 * its old entries.
	 */
	public void clearSelection() {
		selectionMap = new HashMap<Integer, Boolean>();
		notifyDataSetChanged();
	}


	/**
	 * Returns the live map, so a caller's edits change which rows are highlighted from the next
	 * redraw.
	 */
	public HashMap<Integer, Boolean> getSelection() {
		return selectionMap;
	}
}
