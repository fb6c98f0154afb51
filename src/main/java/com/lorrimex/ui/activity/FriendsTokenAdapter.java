/*
 * Supplies rows and filtering for the token-style friend picker on the new-group screen. getView
 * inflates a friend row once, stores its views in a FriendViewHolder set as the row's tag, and
 * refills them from the Contact at each position. keepObject decides which contacts stay as
 * suggestions: it drops those already chosen in the activity's completionView and keeps names that
 * start with the typed mask.
 */
package com.lorrimex.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.customview.tokenautocomplete.TokenAdapter;
import com.lorrimex.model.Contact;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.imagecache.ImageSize;

import java.util.Date;
import java.util.List;

class FriendsTokenAdapter extends TokenAdapter<Contact> {
    final NewGroupActivity activity;

    FriendsTokenAdapter(NewGroupActivity activity, Context context, int resource, List<Contact> objects) {
        super(context, resource, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new FriendViewHolder(this);
            LayoutInflater vi = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.item_list_friends, null);

            holder.avatar = (ImageView) convertView.findViewById(R.id.contacts_friends_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.contacts_friends_name);
            holder.activeView = (TextView) convertView.findViewById(R.id.contacts_friends_active);

            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        Contact contact = getItem(position);


        Long userId = contact.getUserId();
        String name = contact.getName();
        Date activeDate = contact.getActiveDate();

        // The avatar is loaded through the application's shared image loader, keyed by user id, at
        // the regular size.
        BoloApplication.getImageLoader().displayImageForUser(userId, holder.avatar, ImageSize.ImageSizeRegular);
        holder.nameView.setText(name);
        holder.activeView.setText(AppUtils.getActiveDateString(activeDate));


        return convertView;
    }

    @Override
    protected boolean keepObject(Contact obj, String mask) {
        // Contacts already present as tokens are excluded first, compared with equals, so a friend
        // cannot be suggested twice.
        List<Contact> selectedObjects = activity.completionView.getObjects();
        for (int i = 0; i < selectedObjects.size(); i++) {
            if (obj.equals(selectedObjects.get(i)))
                return false;
        }
        // Both sides are lower-cased so the prefix test ignores case: mask "Jo" keeps "john" and
        // "Joanna" but not "Mary Jo". An empty mask keeps every unselected contact, because any
        // string starts with the empty string. The mask and each name must be non-null.
        mask = mask.toLowerCase();
        return obj.getName().toLowerCase().startsWith(mask);
    }
}
