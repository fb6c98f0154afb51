/*
 * Shows ADThread groups as item_grid_groups cells and supports fast scrolling by first letter
 * through SectionIndexer. The constructor builds the letter index once from the thread names.
 * getView colors each cell from the position-keyed selection map, loads the thread image, and
 * takes the date from the last message, or from the last activity date when there is no message.
 * An unnamed thread shows Unknown unless it has a message; then it shows its only user's name or a
 * trimmed comma list of all user names. The selection methods update the map and redraw.
 */
package com.lorrimex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.imagecache.ImageSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GroupsAdapter extends BaseAdapter implements SectionIndexer {
    private List<ADThread> items;
    private Context        context;

    /**
     * Holds the positions selected in the grid. getView only tests whether a key is present, so
     * the stored Boolean value has no effect on the display.
     */
    private HashMap<Integer, Boolean> selectedItems = new HashMap<>();

    private int spacing;
    private int thumbSize;

    private int screenWidth;
    private String[] sections;
    /**
     * Maps each uppercase first letter to the position of the first item that starts with it.
     * Because sections is sorted separately, this map's insertion order only matters for lookups.
     */
    private HashMap<String, Integer> sectionIndexMap;

    public GroupsAdapter(){}
    public GroupsAdapter(Context context, List<ADThread> items) {
        this.context = context;
        this.items = items;

        this.thumbSize = (int)BoloApplication.getInstance().getResources().getDimension(R.dimen.sixty);
        this.screenWidth = AppUtils.getScreenWidthPixel();
        this.spacing = (int)BoloApplication.getInstance().getResources().getDimension(R.dimen.four);

        // For example, the names "bob", "Alice" and "Beth" map B to 0 and A to 1, sections become
        // {"A", "B"}, and section 0 scrolls to position 1. Null or empty names are skipped, and
        // the index is not rebuilt if the list changes later.
        sectionIndexMap = new LinkedHashMap<>();
        int size = items.size();
        for(int i = 0; i < size; i++) {
            String name = items.get(i).getName();
            if (name == null || name.isEmpty()) {
                continue;
            }
            // Locale.US keeps the uppercasing independent of the device locale, so a leading i
            // always becomes I.
            String prefix = name.substring(0, 1).toUpperCase(Locale.US);

            if (!sectionIndexMap.containsKey(prefix)) {
                sectionIndexMap.put(prefix, i);
            }
        }

        Set<String> sectionLetters = sectionIndexMap.keySet();
        ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
        Collections.sort(sectionList);

        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // An index past the last section returns position 0 instead of failing.
        if (sectionIndex > sections.length - 1){
            return 0;
        }

        return sectionIndexMap.get(sections[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder(this);

            LayoutInflater  inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grid_groups, null);

            holder.avatar = (ImageView) convertView.findViewById(R.id.group_imageview);
            holder.name = (TextView) convertView.findViewById(R.id.group_name);
            holder.date = (TextView) convertView.findViewById(R.id.group_date);

            convertView.setTag(holder);
        }
        else { holder = (GroupViewHolder)convertView.getTag();  }

        // Both branches reset the background on every bind so recycled cells lose an old
        // highlight: selected cells turn grey and all others get the bordered drawable.
        if(selectedItems.get(position) != null) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.light_grey_divider));
        }
        else {
            convertView.setBackgroundResource(R.drawable.white_mid_grey_border);
        }

        ADThread thread = items.get(position);

        // Set Name
        String name = thread.getName();
        // Unnamed threads first show Unknown, and the message branch below may replace that with a
        // derived name.
        if(name == null || TextUtils.isEmpty(name) || name.equals(""))
        {
            holder.name.setText("Unknown");
        }

        // Display Image
        BoloApplication.getImageLoader().displayImageForThread(thread, holder.avatar, ImageSize.ImageSizeLarge);

        Message message = MessageHelper.getLastMessageInThread(this.context, thread);

        // If the direct last-message lookup returns nothing, the full message list is loaded and
        // its final element is used instead. An empty list leaves message null.
        if(message == null) {

            List<Message> messages = MessageHelper.getAllMessagesInThread(this.context, thread);
            if (messages.size() > 0) // This is a thread with messages, show last message in list
            {
                message = messages.get(messages.size() - 1);
            }
        }

        // With no message at all, a real name replaces the text, otherwise Unknown stays, and the
        // date comes from the thread's last activity.
        if (message == null)
        {
            if(!TextUtils.isEmpty(name)) {
                holder.name.setText(name);
            }

            String sDate = AppUtils.getChatDateString(thread.getLastActivityDate());
            holder.date.setText(sDate);
        }
        else
        {
            String sDate = AppUtils.getChatDateString(message.getCreatedAt());

            // With a message but no thread name, a single member's name is used. Several names are
            // joined with commas and passed to getNewThreadName together with the width from
            // getGridOffset and the name view.
            if(name == null || TextUtils.isEmpty(name) || name.equals("")) {
                List<String> arrayList = new ArrayList<>();

                BoloApplication application = BoloApplication.getInstance();
                List<ADUser> allUsers = ThreadUserRepository.getUsers(application, thread);

                if(allUsers.size() == 1) {
                    name = allUsers.get(0).getName();

                    holder.name.setSingleLine(true);
                }
                else {
                    for (ADUser user1 : allUsers) {
                        arrayList.add(user1.getName());
                    }
                    String allNames = TextUtils.join(", ", arrayList);

                    name = AppUtils.getNewThreadName(getGridOffset(), holder.name, allNames);
                }
            }
            else {
                holder.name.setSingleLine(true);
            }

            holder.name.setText(name);
            holder.date.setText(sDate);
        }

        return convertView;
    }

    /**
     * For example, a 1080 pixel screen with spacing 8 gives 540 minus 104, which is 436 pixels.
     */
    private int getGridOffset() {
        // Half the screen width minus a margin of 13 spacing units
        int offset = spacing * 13;
        int offsetWidth = (screenWidth / 2) - offset;

        return offsetWidth;
    }

    /**
     * Records the position and redraws. A stored false still counts as selected in getView.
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
     * A new map is assigned, so a map returned earlier by getSelection is detached from the
     * adapter.
     */
    public void clearSelection() {
        selectedItems = new HashMap<>();
        notifyDataSetChanged();
    }

    /**
     * Returns the live map itself, so callers holding it see later put and remove calls.
     */
    public HashMap<Integer, Boolean> getSelection()
    {
        return selectedItems;
    }
}
