/*
 * Shows Contact entries in item_list_friends rows, with a holder cached in each row's tag.
 * Selection lives on each Contact through isSelected. getView shows it through avatar opacity,
 * name color and a tinted check icon, and getSelectedContacts reads the same flags to collect
 * phone numbers. Nothing in this class sets that flag.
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
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.model.Contact;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.PhoneFormatter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsAdapter extends BaseAdapter {
    private List<Contact> contacts;
    private Context context;

    private int dimmedColor;
    private int selectedColor;

    public ContactsAdapter(){}
    public ContactsAdapter(Context context, List<Contact> items) {
        this.context = context;
        this.contacts = items;

        // Both colors are resolved once here, so getView does not look them up per row. The dimmed
        // color is used for the names of unselected contacts.
        dimmedColor = this.context.getResources().getColor(R.color.black_50a);
        selectedColor = this.context.getResources().getColor(R.color.black);
    }

    @Override
    public int getCount() { return contacts.size(); }

    @Override
    public Object getItem(int position) { return contacts.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactViewHolder holder;
        // At inflation the check button is made non-clickable and hidden, and it is given the
        // ic_check icon tinted with text_color_message. After that, only its visibility changes.
        if (convertView == null) {
            holder = new ContactViewHolder(this);

            LayoutInflater  inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_friends, null);

            holder.avatar = (ImageView) convertView.findViewById(R.id.contacts_friends_image);
            holder.avatar.setImageResource(R.drawable.avatar1_t);

            holder.name = (TextView) convertView.findViewById(R.id.contacts_friends_name);
            holder.active = (TextView) convertView.findViewById(R.id.contacts_friends_active);
            holder.chatButton = (ImageButton) convertView.findViewById(R.id.contacts_friends_chat_button);
            holder.chatButton.setClickable(false);
            holder.chatButton.setVisibility(View.INVISIBLE);

            Drawable chatIcon = this.context.getResources().getDrawable(R.drawable.ic_check);
            Drawable changedIcon = AppUtils.changeIconColor(chatIcon, context.getResources().getColor(R.color.text_color_message));

            holder.chatButton.setImageDrawable(changedIcon);

            convertView.setTag(holder);
        }
        else { holder = (ContactViewHolder)convertView.getTag(); }

        Contact contact = contacts.get(position);
        String name = contact.getName();
        Long phoneNo = contact.getPhoneNo();
        boolean selected = contact.isSelected();

        holder.name.setText(name);
        // The phone number is a Long and is passed to the formatter as its decimal string.
        holder.active.setText(PhoneFormatter.formattedPhoneNumber(phoneNo.toString()));
        // All three properties are set in both branches, so recycled rows carry no state from
        // earlier positions. A selected contact shows at alpha 1.0 with the check visible, and an
        // unselected one at alpha 0.5 with it hidden.
        if(selected) {
            holder.avatar.setAlpha((float) 1.0);
            holder.name.setTextColor(selectedColor);
            holder.chatButton.setVisibility(View.VISIBLE);
        } else {
            holder.avatar.setAlpha((float) 0.5);
            holder.name.setTextColor(dimmedColor);
            holder.chatButton.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Walks every contact in list order and gathers the phone numbers of the selected ones as
     * strings. The set drops duplicates, so two selected contacts with number 12345 give one
     * entry, and an empty list or no selection gives an empty set.
     */
    public Set<String> getSelectedContacts() {

        Set<String> selectedContacts = new HashSet<>();
        int size = contacts.size();
        for(int i = 0; i < size; i++) {
            Contact contact = contacts.get(i);

            if(contact.isSelected() == true) {
                Long phoneNo = contact.getPhoneNo();
                selectedContacts.add(phoneNo.toString());
            }
        }

        return selectedContacts;
    }
}
