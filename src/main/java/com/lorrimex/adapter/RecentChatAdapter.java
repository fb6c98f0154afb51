/*
 * Renders chat threads with an avatar, a title, a last-message preview, a date and a message-type
 * icon, plus a grey multi-selection highlight. For each row, getView fetches the thread's users
 * and its last message through MessageHelper and ThreadUserRepository. A named thread uses its own
 * avatar and name. An unnamed thread uses its first user's avatar, and as title either its only
 * user's name or all names comma-joined and fitted by AppUtils.getNewThreadName to the width left
 * beside the date. Read and unread threads differ in font and date colour, and threads with more
 * than one user prefix the preview with the sender's name or "Me".
 */
package com.lorrimex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.imagecache.ImageSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecentChatAdapter extends BaseAdapter {

    private Context context;
    private List<ADThread> chats;

    private HashMap<Integer, Boolean> selectionMap = new HashMap<Integer, Boolean>();
    private int avatarSize;
    private int screenWidth;
    private int spacing;
    private int padding;

    /**
     * Leaves context, the thread list and the size fields unset, so the other methods need the
     * two-argument constructor.
     */
    public RecentChatAdapter() {
    }

    public RecentChatAdapter(Context context, List<ADThread> chats) {
        this.context = context;
        this.chats = chats;
        BoloApplication application = BoloApplication.getInstance();
        // These resource dimensions and the screen width are read once, in pixels, and are used
        // only by computeNameWidth.
        avatarSize = (int) application.getResources().getDimension(R.dimen.sixty);
        screenWidth = AppUtils.getScreenWidthPixel();
        spacing = (int) application.getResources().getDimension(R.dimen.ten);
        padding = (int) application.getResources().getDimension(R.dimen.sixteen);
    }

    @Override
    public int getCount() {
        return chats.size();
    }

    @Override
    public Object getItem(int position) {
        return chats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecentChatViewHolder holder;
        Drawable icon;

        if (convertView == null) {
            holder = new RecentChatViewHolder(this);

            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_list_recent_chat, null);
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));

            holder.avatarImage = (ImageView) convertView.findViewById(R.id.recent_chat_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.recent_chat_name);
            holder.messageText = (TextView) convertView.findViewById(R.id.recent_chat_message);
            holder.dateText = (TextView) convertView.findViewById(R.id.recent_chat_date);
            holder.messageIcon = (ImageView) convertView.findViewById(R.id.recent_chat_message_icon);

            convertView.setTag(holder);
        } else {
            holder = (RecentChatViewHolder) convertView.getTag();
        }

        // A row counts as selected when its position is a key in selectionMap; the Boolean value
        // is not checked.
        if (this.selectionMap.get(position) != null) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.light_grey_divider));
        }
        else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        ADThread thread = chats.get(position);
        String threadName = thread.getName();

        // The user list is queried on every bind and is used for the avatar, the fallback title
        // and the group check further down.
        List<ADUser> threadUsers = ThreadUserRepository.getUsers(context, thread);

        // A thread counts as named when its name is non-null and non-empty; the same test is
        // repeated for the title below.
        if (threadName != null && !TextUtils.isEmpty(threadName) && !threadName.equals("")) {
            BoloApplication.getImageLoader().displayImageForThread(thread, holder.avatarImage, ImageSize.ImageSizeLarge);
        } else {
            // An unnamed thread shows its first user's avatar. With no users, no image load is
            // requested.
            if (threadUsers.size() > 0) {
                Long userId = threadUsers.get(0).getUserId();
                BoloApplication.getImageLoader().displayImageForUser(userId, holder.avatarImage, ImageSize.ImageSizeLarge);
            }
        }

        // No last message: the title falls back from the thread name to the first user's name, and
        // then to "Unknown". The date comes from the thread's last activity, and the preview text
        // and icon are cleared.
        Message message = MessageHelper.getLastMessageInThread(context, thread);
        if (message == null) {
            if (threadName != null && !TextUtils.isEmpty(threadName) && !threadName.equals(""))
                holder.nameText.setText(threadName);
            else {
                if (threadUsers != null && threadUsers.size() > 0)
                    holder.nameText.setText(threadUsers.get(0).getName());
                else
                    holder.nameText.setText("Unknown");
            }
            String dateString = AppUtils.getChatDateString(thread.getLastActivityDate());
            holder.dateText.setText(dateString);
            holder.messageText.setText("");
            holder.messageIcon.setVisibility(View.GONE);
        } else {
            String dateString = AppUtils.getChatDateString(message.getCreatedAt());
            boolean isMessageRead = message.getRead();

            // Read threads get the light font and the secondary date colour; unread threads get
            // the medium font and the primary colour. The typeface is loaded from assets on every
            // bind.
            if(isMessageRead) {
                Typeface textFont = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Light.ttf");
                holder.nameText.setTypeface(textFont);
                holder.messageText.setTypeface(textFont);
                holder.dateText.setTypeface(textFont);
                holder.dateText.setTextColor(context.getResources().getColor(R.color.text_color_secondary));
            }
            else {
                Typeface textFont = Typeface.createFromAsset(context.getAssets(), "font/Roboto-Medium.ttf");
                holder.nameText.setTypeface(textFont);
                holder.messageText.setTypeface(textFont);
                holder.dateText.setTypeface(textFont);
                holder.dateText.setTextColor(context.getResources().getColor(R.color.color_primary));
            }

            if (threadName != null && !TextUtils.isEmpty(threadName) && !threadName.equals("")) {
                holder.nameText.setSingleLine(true);
            }
            else {
                List<String> finalArray = new ArrayList<String>();
                // The users are fetched again with the application context. One user gives that
                // user's name on a single line. Any other count joins all names: users "Ann",
                // "Bo", "Cy" give "Ann, Bo, Cy", and zero users give an empty string.
                List<ADUser> allUsers = ThreadUserRepository.getUsers(BoloApplication.getInstance(), thread);
                if (allUsers.size() == 1) {
                    threadName = allUsers.get(0).getName();
                    holder.nameText.setSingleLine(true);
                } else {
                    for (ADUser user : allUsers) {
                        finalArray.add(user.getName());
                    }
                    String names = TextUtils.join(", ", finalArray);
                    // The pixel width left for the title depends on the date text and the read
                    // state, because unread rows reserve extra space.
                    int maxLineCount = this.computeNameWidth(holder.dateText, dateString, isMessageRead);
                    threadName = AppUtils.getNewThreadName(maxLineCount, holder.nameText, names);
                }
            }

            holder.nameText.setText(threadName);

            // More than one user marks a group thread. The preview then starts with the sender's
            // name, or "Me" when it matches the session user name, as in "Me: hello".
            if (threadUsers.size() > 1) {
                String senderName = message.getADUser().getName();
                if (senderName.equals(UserSession.getInstance().getUserName()))
                    senderName = "Me";
                holder.messageText.setText(senderName + ": " + MessageHelper.getLastMessageText(message));
            } else {
                holder.messageText.setText(MessageHelper.getLastMessageText(message));
            }

            holder.dateText.setText(dateString);

            // A null icon hides the icon view, so a recycled row does not show a stale icon.
            icon = MessageHelper.getLastMessageIcon(message);
            if (icon == null) {
                holder.messageIcon.setVisibility(View.GONE);
            } else {
                holder.messageIcon.setVisibility(View.VISIBLE);
                holder.messageIcon.setImageDrawable(icon);
            }
        }

        return convertView;
    }

    /**
     * Returns the screen width minus the avatar column, the date width and, for unread rows,
     * spacing plus a quarter of padding. Example: screen 1080, padding 48, avatar 180, spacing 30,
     * date 100, unread gives 42 + (144 + 180 + 24) + 100 = 490, leaving 590. A wide date can make
     * the result zero or negative.
     */
    private int computeNameWidth(TextView textView, String dateText, boolean isMessageRead) {
        int readWidth = isMessageRead ? 0 : spacing + (padding / 4);
        int dateWidth = AppUtils.getWidth(textView, dateText);
        int avatarWidth = padding * 3 + avatarSize + padding / 2;
        int maxLineCount = avatarWidth + dateWidth + readWidth;
        maxLineCount = screenWidth - maxLineCount;

        return maxLineCount;
    }

    /**
     * Marks a row as selected and redraws. The isCheck value is stored but not consulted when
     * highlighting.
     */
    public void setNewSelection(int position, boolean isCheck) {
        selectionMap.put(position, isCheck);
        notifyDataSetChanged();
    }

    public void removeSelection(int position) {
        selectionMap.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces the map instead of emptying it, so a map obtained earlier from getSelection keeps
     * its old entries.
     */
    public void clearSelection() {
        selectionMap = new HashMap<Integer, Boolean>();
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getSelection() {
        return selectionMap;
    }
}
