/*
 * Lists ADThread conversations as rows of the item_list_friends layout, reusing views through a
 * FriendViewHolder tag. For each row it loads the thread's users from ThreadUserRepository: a
 * single user gets that user's avatar, and otherwise the thread's own image is shown. A thread
 * without a name is labelled with the name of its only user, or with every user's name joined by
 * commas.
 */
package com.lorrimex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.imagecache.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {
    private List<ADThread> items;
    private Context        context;

    private int avatarSize;

    public FriendsAdapter(){}
    public FriendsAdapter(Context context, List<ADThread> items) {
        this.context = context;
        this.items = items;

        this.avatarSize = (int)BoloApplication.getInstance().getResources().getDimension(R.dimen.friends_avatar);
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FriendViewHolder holder;
        // At inflation the secondary text line is removed from the layout with GONE and the name
        // is limited to one line, so each row shows only an avatar and a name.
        if (convertView == null) {
            holder = new FriendViewHolder(this);

            LayoutInflater  inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_friends, null);

            holder.avatar = (ImageView) convertView.findViewById(R.id.contacts_friends_image);
            holder.name = (TextView) convertView.findViewById(R.id.contacts_friends_name);
            holder.name.setSingleLine(true);

            holder.active = (TextView) convertView.findViewById(R.id.contacts_friends_active);
            holder.active.setVisibility(View.GONE);

            convertView.setTag(holder);
        }
        else { holder = (FriendViewHolder)convertView.getTag(); }

        ADThread thread = items.get(position);
        thread.getTempId();
        String name = thread.getName();
        List<ADUser> users = ThreadUserRepository.getUsers(this.context, thread);
        // Exactly one user selects the per-user image, while zero users or several users fall back
        // to the thread image.
        if (users.size() == 1) {
            Long userId = users.get(0).getUserId();
            BoloApplication.getImageLoader().displayImageForUser(userId, holder.avatar, ImageSize.ImageSizeRegular);
        }
        else {
            BoloApplication.getImageLoader().displayImageForThread(thread, holder.avatar, ImageSize.ImageSizeRegular);
        }

        // The fallback name for one user is that user's name. Otherwise names are joined in the
        // order returned: users Ann and Ben give "Ann, Ben", and a thread with no users gives an
        // empty string.
        if(name == null || TextUtils.isEmpty(name) || name.equals("")) {
            List<String> arrayList = new ArrayList<>();

            BoloApplication application = BoloApplication.getInstance();
            List<ADUser> allUsers = ThreadUserRepository.getUsers(application, thread);

            if(allUsers.size() == 1) {
                name = allUsers.get(0).getName();

                holder.name.setSingleLine(true);
            }
            else {
                for (ADUser user : allUsers) {
                    arrayList.add(user.getName());
                }

                name = TextUtils.join(", ", arrayList);
            }
        }

        holder.name.setText(name);

        return convertView;
    }
}
