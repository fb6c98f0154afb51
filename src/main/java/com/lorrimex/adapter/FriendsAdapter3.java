/*
 * List adapter for contacts in a tab chosen by a type string: each row shows an avatar, a name,
 * and either an activity line or a phone number, plus call and chat buttons on the Friends tab.
 * The constructor builds a first-letter index for fast scrolling, and resetSections rebuilds it
 * from the current list. getView styles the buttons only when it inflates a row, but binds
 * per-friend data and click listeners on every call. Call clicks go to CallClickListener, and chat
 * clicks go to ChatClickListener, which reads the friend back through the package-visible friends
 * field.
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
import com.lorrimex.db.ADUser;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.PhoneFormatter;
import com.lorrimex.utility.imagecache.ImageSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FriendsAdapter3 extends BaseAdapter implements SectionIndexer {

    /**
     * Package-visible so OpenChatCallback can reach the host activity through it; that code casts
     * it to HomeTabActivity.
     */
    Context context;
    /**
     * Shared by reference with the caller and read again by ChatClickListener when a click
     * happens.
     */
    List<ADUser> friends;
    private int avatarSize;
    private HashMap<String, Integer> sectionIndexMap;
    private String[] sectionTitles;
    /**
     * Compared case-insensitively with Friends and Users to choose button visibility and the
     * second text line; any other value hides both buttons and the activity line.
     */
    private String tabType;


    public FriendsAdapter3() {
    }

    public FriendsAdapter3(Context con, List<ADUser> friends, String type) {
        this.context = con;
        this.friends = friends;
        this.tabType = type;
        avatarSize = (int) (BoloApplication.getInstance().getResources().getDimension(R.dimen.friends_avatar));

        // Maps each uppercase first letter to the first row with that letter. Rows with an empty
        // name get no section. Jumps cover a whole letter
        // group only when the list is ordered by name.
        sectionIndexMap = new LinkedHashMap<String, Integer>();
        int len = this.friends.size();
        for (int i = 0; i < len; i++) {
            if (this.friends.get(i).getName().isEmpty()) continue;
            String fl = this.friends.get(i).getName().substring(0, 1);
            fl = fl.toUpperCase(Locale.US);

            if (!sectionIndexMap.containsKey(fl)) {
                sectionIndexMap.put(fl, i);
            }
        }
        Set<String> sectionLetters = sectionIndexMap.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        // The titles are sorted while the map keeps list order, so getPositionForSection looks
        // each title up by key.
        Collections.sort(sectionList);

        sectionTitles = new String[sectionList.size()];
        sectionList.toArray(sectionTitles);

    }


    @Override
    public int getCount() {

        return friends.size();
    }

    @Override
    public Object getItem(int pos) {

        return friends.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public int getPositionForSection(int section) {

        // A section past the end falls back to row 0; e.g. titles [A, M] with A->0 and M->5 make
        // section 1 return 5 and section 2 return 0.
        return section > sectionTitles.length - 1 ? 0 : sectionIndexMap
                .get(sectionTitles[section]);
    }

    @Override
    public int getSectionForPosition(int pos) {
        return 0;
    }

    /**
     * Rebuilds the letter index by the constructor's rules from the current friends list; if it is
     * not called after the list changes, section jumps use stale row indices.
     */
    public void resetSections() {
        this.sectionIndexMap.clear();
       int len = this.friends.size();
        for (int i = 0; i < len; i++) {
            if (this.friends.get(i).getName().isEmpty()) continue;
            String fl = this.friends.get(i).getName().substring(0, 1);
            fl = fl.toUpperCase(Locale.US);

            if (!sectionIndexMap.containsKey(fl)) {
                sectionIndexMap.put(fl, i);
            }
        }
        Set<String> sectionLetters = sectionIndexMap.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);

        sectionTitles = new String[sectionList.size()];
        sectionList.toArray(sectionTitles);

    }

    @Override
    public View getView(int pos, View child, ViewGroup list) {
        FriendViewHolder3 holder;

        // Button styling depends only on tabType, which never changes after construction, so it is
        // set once when a row is inflated and carried along when that row is recycled.
        if (child == null) {

            holder = new FriendViewHolder3(this);

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            child = mInflater.inflate(R.layout.item_list_friends, null);
            holder.avatarImage = (ImageView) child.findViewById(R.id.contacts_friends_image);
            holder.boloIcon = (ImageView) child.findViewById(R.id.contacts_bolo_icon);
            holder.nameText = (TextView) child.findViewById(R.id.contacts_friends_name);
            holder.activeText = (TextView) child.findViewById(R.id.contacts_friends_active);
            holder.callButton = (ImageButton) child.findViewById(R.id.contacts_friends_call_button);
            holder.chatButton = (ImageButton) child.findViewById(R.id.contacts_friends_chat_button);

            // Friends tab: both buttons are visible, with the chat and phone icons tinted to the
            // message text color.
            if (this.tabType.equalsIgnoreCase("Friends")) {
                Drawable d = context.getResources().getDrawable(R.drawable.ic_chat_outline);
                int tintColorId = context.getResources().getColor(R.color.text_color_message);
                d = AppUtils.changeIconColor(d, tintColorId);
                holder.chatButton.setImageDrawable(d);
                holder.chatButton.setVisibility(View.VISIBLE);

                d = context.getResources().getDrawable(R.drawable.ic_phone);
                d = AppUtils.changeIconColor(d, tintColorId);
                holder.callButton.setImageDrawable(d);
                holder.callButton.setVisibility(View.VISIBLE);
            } else if (this.tabType.equalsIgnoreCase("Users")) {
                holder.chatButton.setVisibility(View.INVISIBLE);
                holder.callButton.setVisibility(View.INVISIBLE);
            } else {
                holder.chatButton.setVisibility(View.INVISIBLE);
                holder.callButton.setVisibility(View.INVISIBLE);
                holder.activeText.setVisibility(View.GONE);
            }
            child.setTag(holder);
        } else {
            holder = (FriendViewHolder3) child.getTag();
        }


        ADUser friend = friends.get(pos);
        final Long userId = friend.getUserId();
        final String userName = friend.getName();

        // The icon is hidden when the id is 0 or 99999999 and shown for any other id.
        if (userId != 0L && userId != 99999999L) {
            holder.boloIcon.setVisibility(View.VISIBLE);
        } else {
            holder.boloIcon.setVisibility(View.GONE);
        }


        // Friends tab shows the last-active text; every other tab formats the phone number, which
        // must be non-null for toString.
        String active = "";
        if (this.tabType.equalsIgnoreCase("Friends"))
            active = AppUtils.getActiveDateString(friend.getActiveDate());
        else
            active = PhoneFormatter.formattedPhoneNumber(friend.getPhoneNo().toString());

        BoloApplication.getImageLoader().displayImageForUser(userId, holder.avatarImage, ImageSize.ImageSizeRegular);
        holder.nameText.setText(userName);
        holder.activeText.setText(active);
        // Both listeners are replaced on every bind so a recycled row never keeps the previous
        // friend's handlers; the call listener captures the friend, while the chat listener stores
        // only the position.
        holder.callButton.setOnClickListener(new CallClickListener(this, friend));
        holder.chatButton.setOnClickListener(new ChatClickListener(this, pos));
        return (child);

    }

}
