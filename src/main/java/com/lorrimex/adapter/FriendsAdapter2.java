/*
 * Backs a contact list: each row shows an avatar, the name, a last-active string and a check icon
 * that appears only for selected contacts. The adapter also supplies fast-scroll section letters.
 * The constructor builds the letter index once from the list order, so each letter jumps to the
 * first contact with that initial as the list stands at construction. The index is not rebuilt if
 * the list changes later. getView reuses FriendViewHolder2 through the view tag and rewrites every
 * per-contact property on each bind.
 */
package com.lorrimex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.model.Contact;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.imagecache.ImageSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FriendsAdapter2 extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<Contact> friends;
    private int avatarSize;
    private HashMap<String, Integer> sectionIndexMap;
    private String[] sectionTitles;
    private int highlightColor;
    private int textColor;

    /**
     * Leaves context, the list and the section data unset, so the other adapter methods need the
     * two-argument constructor.
     */
    public FriendsAdapter2() {
    }

    public FriendsAdapter2(Context context, List<Contact> friends) {
        this.context = context;
        this.friends = friends;
        BoloApplication application = BoloApplication.getInstance();
        avatarSize = (int) application.getResources().getDimension(R.dimen.friends_avatar);

        // Maps each upper-cased initial to the index of its first contact, keeping insertion
        // order. For example, "Alice", "adam", "Bob" give A→0 and B→2, because Locale.US
        // upper-casing merges 'a' into 'A'. Each name must be non-null and non-empty, or
        // substring(0, 1) throws.
        sectionIndexMap = new LinkedHashMap<String, Integer>();
        for (int i = 0, s = this.friends.size(); i < s; i++) {
            String section = this.friends.get(i).getName().substring(0, 1).toUpperCase(Locale.US);
            if (!sectionIndexMap.containsKey(section))
                sectionIndexMap.put(section, i);
        }

        // Titles are the distinct initials in String natural order, so any digit initials sort
        // before letters. Section indexes passed back by the list view refer to this sorted array.
        Set<String> sectionLetters = sectionIndexMap.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);
        sectionTitles = new String[sectionList.size()];
        sectionList.toArray(sectionTitles);

        // Both colours are resolved once here and reused on every bind for the selected and
        // unselected name text.
        highlightColor = this.context.getResources().getColor(R.color.black_50a);
        textColor = this.context.getResources().getColor(R.color.black);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public int getPositionForSection(int section) {
        // Any section index past the last title maps to position 0. With titles [A, B] built from
        // the example above, section 1 looks up "B" and returns 2.
        return section > sectionTitles.length - 1 ? 0 : sectionIndexMap.get(sectionTitles[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FriendViewHolder2 holder;
        // Inflation path: find each child view once, then store the holder in the view tag so
        // later binds for a recycled view skip findViewById.
        if (convertView == null) {
            holder = new FriendViewHolder2(this);

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_list_friends, null);

            holder.avatarImage = (ImageView) convertView.findViewById(R.id.contacts_friends_image);
            holder.boloIcon = (ImageView) convertView.findViewById(R.id.contacts_bolo_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.contacts_friends_name);
            holder.activeText = (TextView) convertView.findViewById(R.id.contacts_friends_active);
            holder.chatButton = (ImageButton) convertView.findViewById(R.id.contacts_friends_chat_button);
            // The check button is not clickable and starts hidden. It shows a check drawable
            // tinted with the message text colour, and becomes visible only for selected contacts
            // in the bind step below.
            holder.chatButton.setClickable(false);
            holder.chatButton.setVisibility(View.INVISIBLE);
            Drawable icon = context.getResources().getDrawable(R.drawable.ic_check);
            Drawable coloredIcon = AppUtils.changeIconColor(icon, context.getResources().getColor(R.color.text_color_message));
            holder.chatButton.setImageDrawable(coloredIcon);

            convertView.setTag(holder);
        }

		/*
         * Set various properties on the view
		 * such as the image, status and text
		 */
        else
            holder = (FriendViewHolder2) convertView.getTag();

        Contact item = friends.get(position);
        Long avatarId = item.getUserId();
        String nameText = item.getName();
        Date dateText = item.getActiveDate();
        boolean selected = item.isSelected();

        // The icon is shown for any user id other than 0 and 99999999, and hidden otherwise.
        // getUserId must be non-null here, because these comparisons unbox it.
        if (avatarId != 0 && avatarId != 99999999)
            holder.boloIcon.setVisibility(View.VISIBLE);
        else
            holder.boloIcon.setVisibility(View.GONE);
        ImageSize imageSize = ImageSize.ImageSizeRegular;
        BoloApplication.getImageLoader().displayImageForUser(avatarId, holder.avatarImage, imageSize);
        holder.nameText.setText(nameText);
        holder.activeText.setText(AppUtils.getActiveDateString(dateText));
        // Both branches set alpha, text colour and button visibility, so a recycled row never
        // keeps the previous contact's selected look.
        if (selected) {
            holder.avatarImage.setAlpha((float) 0.5);
            holder.nameText.setTextColor(highlightColor);
            holder.chatButton.setVisibility(View.VISIBLE);
        } else {
            holder.avatarImage.setAlpha((float) 1);
            holder.nameText.setTextColor(textColor);
            holder.chatButton.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
