/*
 * Binds a list of Notification2 records to list rows, one inflated item_list_alerts view per row,
 * reusing views through a ThreadViewHolder stored as the view tag. getView picks the row
 * background from a position-keyed selection map and chooses font weight and subtitle color from
 * the record's read flag. It then loads the sender's avatar by user id and fills the message and
 * date text through NotificationHelper and AppUtils. The selection methods change that map and
 * call notifyDataSetChanged so the list redraws, and getSelection hands out the live map.
 */
package com.lorrimex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.dataaccess.NotificationHelper;
import com.lorrimex.db.Notification2;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.imagecache.ImageSize;

import java.util.HashMap;
import java.util.List;

public class AlertsAdapter extends BaseAdapter {
	private List<Notification2> items;
	private Context context;

	/**
	 * Keys are list positions, and getView only checks whether a key is present, so a stored false
	 * still highlights the row. Positions are not shifted when the items list changes.
	 */
	private HashMap<Integer, Boolean> selectedItems = new HashMap<>();

	private int smallPadding;
	private int mediumPadding;
	private int avatarSize;
	private int screenWidth;

	public AlertsAdapter(){}
	/**
	 * The context must be non-null, since getView inflates views and reads resources through it.
	 * The items list is kept by reference, not copied.
	 */
	public AlertsAdapter(Context context, List<Notification2> items) {
		this.context = context;
		this.items = items;

		avatarSize = (int)BoloApplication.getInstance().getResources().getDimension(R.dimen.sixty);
        screenWidth = AppUtils.getScreenWidthPixel();
        smallPadding = (int)BoloApplication.getInstance().getResources().getDimension(R.dimen.ten);
        mediumPadding = (int)BoloApplication.getInstance().getResources().getDimension(R.dimen.sixteen);
    }

	public int getCount() {return items.size();}

	public Object getItem(int position) {return items.get(position);}

	public long getItemId(int position) {return position;}

	public View getView(int position, View convertView, ViewGroup parent) {
		ThreadViewHolder holder;

		// On first use of a row, the layout is inflated, the three child views are looked up once
		// and the holder is cached in the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ThreadViewHolder(this);

			LayoutInflater  inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_list_alerts, null);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));

			holder.avatar = (ImageView) convertView.findViewById(R.id.alert_user_image);

			holder.titleText = (TextView) convertView.findViewById(R.id.alert_message);
			holder.subtitleText = (TextView) convertView.findViewById(R.id.alert_date);

			convertView.setTag(holder);
		}
		else { holder = (ThreadViewHolder)convertView.getTag();  }

		// Both branches set the background on every bind, so a recycled row never keeps the
		// highlight of the position it showed before.
		if(selectedItems.get(position) != null) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.light_grey_divider));
		}
		else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}

		Notification2 thread = items.get(position);
		String date = AppUtils.getChatDateString(thread.getNotificationDate());

		// Read alerts get the light font with the secondary color, and unread ones the medium font
		// with the primary color. The typeface is loaded from assets again on each bind.
		if(thread.getRead() == true) {
			Typeface tf = Typeface.createFromAsset(this.context.getAssets(), "font/Roboto-Light.ttf");
			holder.titleText.setTypeface(tf);
			holder.subtitleText.setTypeface(tf);
			holder.subtitleText.setTextColor(context.getResources().getColor(R.color.text_color_secondary));
		}
		else {
			Typeface tf = Typeface.createFromAsset(this.context.getAssets(), "font/Roboto-Medium.ttf");
			holder.titleText.setTypeface(tf);
			holder.subtitleText.setTypeface(tf);
			holder.subtitleText.setTextColor(context.getResources().getColor(R.color.color_primary));
		}

		BoloApplication.getImageLoader().displayImageForUser(thread.getUserId(), holder.avatar, ImageSize.ImageSizeLarge);

		holder.titleText.setText(NotificationHelper.getNotificationMessage(thread));
		holder.subtitleText.setText(date);

		return convertView;
    }

    /**
     * Stores the flag for the position and redraws, but the value itself does not change the
     * highlight.
     */
    public void setNewSelection(int position, boolean value) {
        selectedItems.put(position, value);
        notifyDataSetChanged();
    }

    public void removeSelection(int position) {
        selectedItems.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces the map instead of clearing it, so a map obtained earlier from getSelection keeps
     * its old entries.
     */
    public void clearSelection() {
        selectedItems = new HashMap<>();
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy, so changes the caller makes affect the next redraw.
     */
    public HashMap<Integer, Boolean> getSelection()
    {
        return selectedItems;
    }
}
