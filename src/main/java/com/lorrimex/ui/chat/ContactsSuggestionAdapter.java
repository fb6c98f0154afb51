/*
 * Drop-down adapter for the token field of NewChatFragment. It renders each Contact as a
 * friends-list row and leaves out people who are already tokens. getView reuses rows through a
 * ContactViewHolder kept in the view tag. keepObject, the filtering hook of FilteredArrayAdapter,
 * decides which candidates match the typed text.
 */
package com.lorrimex.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.customview.tokenautocomplete.FilteredArrayAdapter;
import com.lorrimex.model.Contact;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.imagecache.ImageSize;

import java.util.Date;
import java.util.List;

class ContactsSuggestionAdapter extends FilteredArrayAdapter<Contact> {
    final NewChatFragment owner;

    ContactsSuggestionAdapter(NewChatFragment chatFragment, Context context, int resourceId, List<Contact> objects) {
        super(context, resourceId, objects);
        owner = chatFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder cell;
        // A new row is inflated, its views are looked up once and cached in the tag; a recycled
        // row reads them back, so findViewById runs only on inflation.
        if (convertView == null) {
            cell = new ContactViewHolder(this);
            convertView = ((LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_list_friends, null);
            cell.avatarView = (ImageView) convertView.findViewById(R.id.contacts_friends_image);
            cell.nameView = (TextView) convertView.findViewById(R.id.contacts_friends_name);
            cell.activeView = (TextView) convertView.findViewById(R.id.contacts_friends_active);
            convertView.setTag(cell);
        } else {
            cell = (ContactViewHolder) convertView.getTag();
        }

        // Every bind sets avatar, name and active text again, so a recycled row shows nothing from
        // the contact it held before.
        Contact contact = getItem(position);
        Long userId = contact.getUserId();
        String name = contact.getName();
        Date activeDate = contact.getActiveDate();
        BoloApplication.getImageLoader().displayImageForUser(userId, cell.avatarView, ImageSize.ImageSizeRegular);
        cell.nameView.setText(name);
        cell.activeView.setText(AppUtils.getActiveDateString(activeDate));
        return convertView;
    }

    @Override
    protected boolean keepObject(Contact obj, String mask) {
        // Contacts that are already tokens are rejected first, compared with Contact.equals, so
        // the drop-down does not offer someone who is already chosen.
        List<Contact> toks = owner.contactsView.getObjects();
        for (int index = 0; index < toks.size(); index++) {
            if (obj.equals(toks.get(index)))
                return false;
        }
        // Case-insensitive prefix match on the whole name: mask "jo" keeps "John Smith" but not
        // "Mary Jones", because only the start of the name is compared.
        mask = mask.toLowerCase();
        return obj.getName().toLowerCase().startsWith(mask);
    }
}
