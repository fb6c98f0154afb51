/*
 * Turns a list of chat Message objects into ListView rows, choosing a row layout by the message
 * type code and filling it through a bind method for that kind of message. getView inflates a
 * layout and a ChatViewHolder only when no recycled view is passed. It then works out from the
 * neighbouring messages whether the sender repeats and whether the date label is needed, and hands
 * those flags to the bind method. Binding has side effects: unread messages are marked read and
 * saved, auto-delete messages are passed to AutoDeleteManager, and location rows without a place
 * name queue lookup tasks on a five-thread pool. Row selection lives in a position-keyed map that
 * the public selection methods change before asking the list to redraw. The open methods start
 * full-screen activities for image, video and location attachments.
 */
package com.lorrimex.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.customview.ChatMusicLayout;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.helper.AutoDeleteManager;
import com.lorrimex.helper.NetworkUtils;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.ui.activity.ChatImageAttachmentActivity;
import com.lorrimex.ui.activity.ChatLocationAttachmentActivity;
import com.lorrimex.ui.activity.ChatVideoAttachmentActivity;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.imagecache.ImageSize;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Rows come in twelve view types, one per message type code from 0 to 11. Types 1, 4 and 5 share
 * the image layout and types 8 to 11 share the system layout, so a recycled view always carries
 * the holder fields its type needs.
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * Used to inflate layouts, read colours and dimensions, check the network and start the
     * attachment activities.
     */
    Context context;
    /**
     * The caller's list is kept by reference, not copied, so messages added or removed there
     * change what getCount and getView return once notifyDataSetChanged runs. Neighbouring entries
     * decide sender grouping and date labels.
     */
    List<Message> messages;
    
    private LayoutInflater inflater;
    /**
     * Built in the constructor from the app storage path followed by /Profiles/.
     */
    private String profileDir = "";
    /**
     * Maps a row position to a colour for selected rows. getView only checks whether a key is
     * present, so any stored colour gives the same grey background. Keys are positions, so an
     * entry stays with the row index rather than with a message when the list shifts.
     */
    private HashMap<Integer, Integer> selections = new HashMap<Integer, Integer>();

    /**
     * Read once at construction, so the bubble limits derived from it keep that width for the
     * adapter's lifetime.
     */
    private int screenWidth;
    private int iconSize;
    /**
     * maxBubbleWidth is the screen width minus the eighty dimension and maxBubbleHeight is the
     * twofifty dimension, both in pixels. Image bubbles are scaled down to fit these limits, and
     * location previews are loaded at exactly this size.
     */
    private int maxBubbleWidth;
    private int maxBubbleHeight;

    /**
     * Both icons are tinted once with the primary text colour in the constructor and then shared
     * by every row that shows them.
     */
    private Drawable rightArrowDrawable;
    private Drawable ghostDrawable;
    private Resources resources;
    
    /**
     * Fixed pool of five threads that runs the place-name lookups for location messages; at most
     * five run at once and the rest wait in the pool's queue.
     */
    ExecutorService executor;

    /**
     * Leaves every field unset. The two-argument constructor must be used before the adapter
     * serves rows, because every other method reads messages, context or resources.
     */
    public ChatAdapter() {
    	
    }

    /**
     * Reads all sizes and drawables once, so getView does no lookups for them per row. The order
     * matters: resources must be assigned before the dimensions are read, and the bubble width
     * depends on screenWidth being read first.
     */
    public ChatAdapter(Context context, List<Message> objects) {
        this.context = context;
        this.messages = objects;

        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.screenWidth = AppUtils.getScreenWidthPixel();

        this.resources = this.context.getResources();
        this.iconSize = (int) resources.getDimension(R.dimen.thirtytwo);
        this.maxBubbleWidth = (int) (screenWidth - resources.getDimension(R.dimen.eighty));
        this.maxBubbleHeight = (int) resources.getDimension(R.dimen.twofifty);
        this.executor = Executors.newFixedThreadPool(5);
        this.profileDir = AppUtils.getInstance().storagePath + "/Profiles/";

        this.rightArrowDrawable = resources.getDrawable(R.drawable.ic_right_half_arrow);
        int color = resources.getColor(R.color.text_color_primary);
        // The result of changeIconColor replaces the field, so rows receive the tinted drawable;
        // the ghost icon below is tinted the same way with the same colour.
        this.rightArrowDrawable = AppUtils.changeIconColor(rightArrowDrawable, color);

        this.ghostDrawable = resources.getDrawable(R.drawable.ic_ghost);
        this.ghostDrawable = AppUtils.changeIconColor(ghostDrawable, color);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids change when messages are inserted or
        // removed before a row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns. Message types run from 0 to 11, so the
        // recycler has exactly one slot per type code.
        return 12;
    }

    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);

        // A null entry maps to type 0, the text layout.
        if(message == null) 
        	return 0;

        // The type code doubles as the view type, so a convertView passed to getView always comes
        // from a row with the same type and layout.
        return message.getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder;

        // The type is read straight from the message here, so getView needs a non-null message at
        // every position.
        int type = messages.get(position).getType();

        // A new row inflates the layout for its type and caches its child views in a
        // ChatViewHolder stored as the view's tag. Each case fills only the holder fields that its
        // bind method uses.
        if(convertView == null) {
            holder = new ChatViewHolder(this);

            switch (type) {
                case 0:
                    // Inflating with a null parent means the row root gets no layout params from
                    // the list.
                    convertView = inflater.inflate(R.layout.item_list_chat_text, null);

                    holder.otherUserImage = (ImageView) convertView.findViewById(R.id.other_user_image);
                    holder.otherUserName = (TextView) convertView.findViewById(R.id.other_user_name);
                    holder.chatDate = (TextView) convertView.findViewById(R.id.chat_date);
                    holder.otherChatText = (TextView) convertView.findViewById(R.id.other_chat_layout);
                    holder.selfChatText = (TextView) convertView.findViewById(R.id.self_chat_layout);
                    holder.otherGhostIcon = (ImageView) convertView.findViewById(R.id.other_chat_ghost_icon);
                    holder.selfGhostIcon = (ImageView) convertView.findViewById(R.id.self_chat_ghost_icon);

                    //SetImages
                    holder.otherGhostIcon.setImageDrawable(ghostDrawable);
                    holder.selfGhostIcon.setImageDrawable(ghostDrawable);

                    holder.chatTimestamp = (TextView) convertView.findViewById(R.id.chat_timestamp);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.self_chat_status_icon);

                    break;

                case 1:
                case 4:
                case 5:
                    // Types 1, 4 and 5 share this layout, and the video case below fills the same
                    // chat layout and image fields. This shared set of fields is what lets
                    // bindImageMessage serve all four types.
                    convertView = inflater.inflate(R.layout.item_list_chat_image, null);

                    holder.otherUserImage = (ImageView) convertView.findViewById(R.id.other_user_image);
                    holder.otherUserName = (TextView) convertView.findViewById(R.id.other_user_name);
                    holder.chatDate = (TextView) convertView.findViewById(R.id.chat_date);
                    holder.otherChatLayout = (RelativeLayout) convertView.findViewById(R.id.other_chat_layout);
                    holder.otherChatImage = (ImageView) convertView.findViewById(R.id.other_chat_image);

                    holder.selfChatLayout = (RelativeLayout) convertView.findViewById(R.id.self_chat_layout);
                    holder.otherGhostIcon = (ImageView) convertView.findViewById(R.id.other_chat_ghost_icon);
                    holder.selfGhostIcon = (ImageView) convertView.findViewById(R.id.self_chat_ghost_icon);

                    //SetImages
                    holder.otherGhostIcon.setImageDrawable(ghostDrawable);
                    holder.selfGhostIcon.setImageDrawable(ghostDrawable);

                    holder.chatTimestamp = (TextView) convertView.findViewById(R.id.chat_timestamp);

                    holder.selfChatImage = (ImageView) convertView.findViewById(R.id.self_chat_image);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.self_chat_status_icon);

                    break;

                case 3:
                    convertView = inflater.inflate(R.layout.item_list_chat_location, null);

                    holder.otherUserImage = (ImageView) convertView.findViewById(R.id.other_user_image);
                    holder.otherUserName = (TextView) convertView.findViewById(R.id.other_user_name);
                    holder.chatDate = (TextView) convertView.findViewById(R.id.chat_date);
                    holder.otherChatLayout = (RelativeLayout) convertView.findViewById(R.id.other_chat_layout);
                    // The location layout's map preview goes into otherChatImage and
                    // selfChatImage, so the click listeners set in bindLocationMessage attach to
                    // the preview images.
                    holder.otherChatImage = (ImageView) convertView.findViewById(R.id.other_chat_Location_image);
                    holder.otherLocationName = (TextView) convertView.findViewById(R.id.other_chat_location_name);
                    holder.otherLocationArrow = (ImageView) convertView.findViewById(R.id.other_chat_location_arrow);
                    // Both arrow views get the tinted arrow drawable at inflation; binding never
                    // changes them.
                    holder.otherLocationArrow.setImageDrawable(rightArrowDrawable);

                    holder.selfChatLayout = (RelativeLayout) convertView.findViewById(R.id.self_chat_layout);
                    holder.selfChatImage = (ImageView) convertView.findViewById(R.id.self_chat_location_image);
                    holder.selfLocationName = (TextView) convertView.findViewById(R.id.self_chat_location_name);
                    holder.selfLocationArrow = (ImageView) convertView.findViewById(R.id.self_chat_location_arrow);
                    holder.selfLocationArrow.setImageDrawable(rightArrowDrawable);
                    holder.otherGhostIcon = (ImageView) convertView.findViewById(R.id.other_chat_ghost_icon);
                    holder.selfGhostIcon = (ImageView) convertView.findViewById(R.id.self_chat_ghost_icon);

                    //SetImages
                    holder.otherGhostIcon.setImageDrawable(ghostDrawable);
                    holder.selfGhostIcon.setImageDrawable(ghostDrawable);

                    holder.chatTimestamp = (TextView) convertView.findViewById(R.id.chat_timestamp);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.self_chat_status_icon);

                    break;

                case 2:
                    convertView = inflater.inflate(R.layout.item_list_chat_music, null);

                    holder.otherUserImage = (ImageView) convertView.findViewById(R.id.other_user_image);
                    holder.otherUserName = (TextView) convertView.findViewById(R.id.other_user_name);
                    holder.chatDate = (TextView) convertView.findViewById(R.id.chat_date);

                    // Both sides of a music row are ChatMusicLayout views, which bindMusicMessage
                    // fills through setMusicMessage.
                    holder.otherMusicLayout = (ChatMusicLayout) convertView.findViewById(R.id.other_chat_layout);
                    holder.selfMusicLayout = (ChatMusicLayout) convertView.findViewById(R.id.self_chat_layout);
                    holder.otherGhostIcon = (ImageView) convertView.findViewById(R.id.other_chat_ghost_icon);
                    holder.selfGhostIcon = (ImageView) convertView.findViewById(R.id.self_chat_ghost_icon);

                    //SetImages
                    holder.otherGhostIcon.setImageDrawable(ghostDrawable);
                    holder.selfGhostIcon.setImageDrawable(ghostDrawable);

                    holder.chatTimestamp = (TextView) convertView.findViewById(R.id.chat_timestamp);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.self_chat_status_icon);

                    break;

                case 8:
                case 9:
                case 10:
                case 11:
                    // System rows have no avatar, name, ghost or status views. Only the text, date
                    // and timestamp fields are filled here, and bindSystemMessage touches only
                    // these.
                    convertView = inflater.inflate(R.layout.item_list_chat_system, null);

                    holder.systemText = (TextView) convertView.findViewById(R.id.self_chat_layout);
                    holder.chatDate = (TextView) convertView.findViewById(R.id.chat_date);
                    holder.chatTimestamp = (TextView) convertView.findViewById(R.id.chat_timestamp);

                    break;

                case 6:
                    convertView = inflater.inflate(R.layout.item_list_chat_sticker, null);

                    holder.otherUserImage = (ImageView) convertView.findViewById(R.id.other_user_image);
                    holder.otherUserName = (TextView) convertView.findViewById(R.id.other_user_name);
                    holder.chatDate = (TextView) convertView.findViewById(R.id.chat_date);
                    holder.otherChatLayout = (RelativeLayout) convertView.findViewById(R.id.other_chat_layout);
                    // Sticker rows keep the sticker images in their own fields; bindStickerMessage
                    // sizes the surrounding chat layouts.
                    holder.otherSticker = (ImageView) convertView.findViewById(R.id.other_chat_sticker);

                    holder.selfChatLayout = (RelativeLayout) convertView.findViewById(R.id.self_chat_layout);
                    holder.selfSticker = (ImageView) convertView.findViewById(R.id.self_chat_sticker);
                    holder.otherGhostIcon = (ImageView) convertView.findViewById(R.id.other_chat_ghost_icon);
                    holder.selfGhostIcon = (ImageView) convertView.findViewById(R.id.self_chat_ghost_icon);

                    //SetImages
                    holder.otherGhostIcon.setImageDrawable(ghostDrawable);
                    holder.selfGhostIcon.setImageDrawable(ghostDrawable);

                    holder.chatTimestamp = (TextView) convertView.findViewById(R.id.chat_timestamp);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.self_chat_status_icon);

                    break;

                case 7:
                    convertView = inflater.inflate(R.layout.item_list_chat_video, null);

                    holder.otherUserImage = (ImageView) convertView.findViewById(R.id.other_user_image);
                    holder.otherUserName = (TextView) convertView.findViewById(R.id.other_user_name);
                    holder.chatDate = (TextView) convertView.findViewById(R.id.chat_date);
                    holder.otherChatLayout = (RelativeLayout) convertView.findViewById(R.id.other_chat_layout);
                    // Video rows store their thumbnails in otherChatImage and selfChatImage, and
                    // add the two play icons that only type 7 fills.
                    holder.otherChatImage = (ImageView) convertView.findViewById(R.id.other_chat_video);
                    holder.otherVideoPlayIcon = (ImageView) convertView.findViewById(R.id.other_chat_video_play_icon);

                    holder.selfChatLayout = (RelativeLayout) convertView.findViewById(R.id.self_chat_layout);
                    holder.selfChatImage = (ImageView) convertView.findViewById(R.id.self_chat_video);
                    holder.selfVideoPlayIcon = (ImageView) convertView.findViewById(R.id.self_chat_video_play_icon);
                    holder.otherGhostIcon = (ImageView) convertView.findViewById(R.id.other_chat_ghost_icon);
                    holder.selfGhostIcon = (ImageView) convertView.findViewById(R.id.self_chat_ghost_icon);

                    //SetImages
                    holder.otherGhostIcon.setImageDrawable(ghostDrawable);
                    holder.selfGhostIcon.setImageDrawable(ghostDrawable);

                    holder.chatTimestamp = (TextView) convertView.findViewById(R.id.chat_timestamp);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.self_chat_status_icon);

                    break;

                default:
                    // A type outside 0 to 11 gets the text layout, but no holder fields are looked
                    // up for it.
                    convertView = inflater.inflate(R.layout.item_list_chat_text, null);
            }

            // The holder is attached to the view, so a recycled convertView skips the inflation
            // and view lookups above.
            convertView.setTag(holder);

        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        // Set Selected State of Item
        if (selections.get(position) != null) {
            // Any key for this position selects the row, whatever colour is stored under it.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.light_grey_divider));

        } else {
            // The transparent branch is needed because a recycled view may still carry the grey of
            // a previously selected row.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        Message message = messages.get(position);
        // Showing a row counts as reading it. The first bind of an unread message flags it and
        // saves it with update(), so later binds of the same message skip the save.
        if (!message.getRead()) {
            message.setRead(true);
            message.update();
        }
        if (message.getAutoDelete()) {
            // Every bind of an auto-delete message passes it to AutoDeleteManager, including
            // repeat binds while scrolling.
            AutoDeleteManager.getInstance().deleteMessage(message);
        }

        // isConsecutive means the previous message has the same sender, and isNextConsecutive
        // means the next one does. The bind methods hide the name for the first and leave the
        // avatar slot empty for the second. For senders A, A, B, the first A row shows the name
        // without an avatar and the second A row shows the avatar without the name.
        boolean isConsecutive = false;
        boolean isNextConsecutive = false;
        boolean showDate = false;

        //Check if there is a next message and if its consecutive
        if (position + 1 < messages.size()) {
            // The last row has no next message, so isNextConsecutive stays false and its avatar is
            // shown.
            Message nextMessage = messages.get(position + 1);
            // Each message needs a non-null ADUser. Ids are compared with isSameUser, so two users
            // with null ids count as the same sender.
            if (isSameUser(message.getADUser().getUserId(), nextMessage.getADUser().getUserId())) {
                isNextConsecutive = true;

            } else {
                isNextConsecutive = false;
            }
        }

        //Check if we should display the date i.e. if prev message was more than 3 hours back
        final Date date = message.getCreatedAt();
        // The first row has no previous message, so isConsecutive and showDate both stay false:
        // the sender name and the date label are shown.
        if (position - 1 >= 0) {
            Message prevMessage = messages.get(position - 1);
            if (isSameUser(message.getADUser().getUserId(), prevMessage.getADUser().getUserId())) {
                isConsecutive = true;

            } else {
                isConsecutive = false;
            }

            //Show date label if hours > 3
            final Date prevDate = prevMessage.getCreatedAt();
            long timeInSeconds = AppUtils.calculateSecondsBetweenDates(prevDate, date);

            // showDate ends up true only when the gap is 10800 seconds (three hours) or less, and
            // every bind method hides the date label when it is true. A four-hour gap gives 14400,
            // which is more than 10800, so showDate is false and the date is shown. A ten-minute
            // gap gives 600, so the label is hidden.
            if (timeInSeconds > (3 * 60 * 60)) {
                showDate = false;

            } else {
                showDate = true;
            }
        }
        //Set the timestamp
        holder.chatTimestamp.setText(AppUtils.getChatTimestamp(date));

        // Dispatch mirrors the inflation switch. Types 1, 4, 5 and 7 go to bindImageMessage, and
        // types 8 to 11 go to bindSystemMessage, which ignores the grouping flags.
        switch (type) {
            case 0:
                bindTextMessage(message, holder, isConsecutive, isNextConsecutive, showDate);
                break;

            case 1:
                bindImageMessage(message, holder, isConsecutive, isNextConsecutive, showDate);
                break;

            case 2:
            	bindMusicMessage(message, holder, isConsecutive, isNextConsecutive, showDate);
                break;

            case 3:
                bindLocationMessage(message, holder, isConsecutive, isNextConsecutive, showDate);
                break;

            case 4:
                bindImageMessage(message, holder, isConsecutive, isNextConsecutive, showDate);
                break;

            case 6:
                bindStickerMessage(message, holder, isConsecutive, isNextConsecutive, showDate);
                break;

            case 5:
                bindImageMessage(message, holder, isConsecutive, isNextConsecutive, showDate);
                break;

            case 7:
                bindImageMessage(message, holder, isConsecutive, isNextConsecutive, showDate);
                break;

            case 8:
            case 9:
            case 10:
            case 11:
                bindSystemMessage(message, holder, showDate);
                break;
        }

        // System rows never fill otherUserImage, so this check skips them. Other rows get a new
        // avatar listener holding the current position on every bind, which replaces the listener
        // from the row's previous use.
        if(holder.otherUserImage != null) {
        	holder.otherUserImage.setOnClickListener(new ThreadUserClickListener(this, position));
        }
        
        return convertView;
    }

    private static boolean isSameUser(Long userId, Long otherUserId) {
        // Compares ids by value without unboxing: two nulls match, and a single null never
        // matches.
        return userId == null ? otherUserId == null : userId.equals(otherUserId);
    }

    /**
     * Every view is given an explicit visibility on both branches, because the holder may come
     * from a row that showed the opposite side. The current user's id from UserSession must be
     * non-null, since equals is called on it.
     */
    private void bindTextMessage(final Message item, ChatViewHolder holder, boolean isConsecutive, boolean isNextConsecutive, boolean showDate) {
        ADUser user = item.getADUser();

        Long selfId = UserSession.getInstance().getUserId();
        Long otherId = user.getUserId();
        String otherName = user.getName();
        boolean autoDelete = item.getAutoDelete();

        if (selfId.equals(otherId)) {
        	//Self message
        	switch(item.getStatus()) {
        		case 0 :
        			holder.statusIcon.setVisibility(View.INVISIBLE);
        			break;
        			
        		case 1 :
        			holder.statusIcon.setImageResource(R.drawable.ic_check_line);
        			holder.statusIcon.setVisibility(View.VISIBLE);
        			break;
        			
        		case 2 :
        			holder.statusIcon.setImageResource(R.drawable.ic_cross_line);
        			holder.statusIcon.setVisibility(View.VISIBLE);
        			break;
        			
        		case 4 :
        			holder.statusIcon.setImageResource(R.drawable.ic_check_solid);
        			holder.statusIcon.setVisibility(View.VISIBLE);
        			break;
        		
        		default:
        			holder.statusIcon.setVisibility(View.INVISIBLE);
        			break;
        	}
        	// The ghost icon appears only on the sender's side of an auto-delete message, and both
        	// ghosts are hidden otherwise.
        	if (autoDelete) {
                holder.selfGhostIcon.setVisibility(View.VISIBLE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            } else {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            }

            // The current user's own messages hide the avatar and name with GONE, so those views
            // take no space.
            holder.otherUserImage.setVisibility(View.GONE);
            holder.otherUserName.setVisibility(View.GONE);
            holder.selfChatText.setVisibility(View.VISIBLE);
            holder.otherChatText.setVisibility(View.GONE);

            holder.selfChatText.setText(item.getText());

        } else {
            //Other user message
            if (isConsecutive) {
                // The name is shown only on the first message in a run from the same sender.
                holder.otherUserName.setVisibility(View.GONE);

            } else {
                holder.otherUserName.setVisibility(View.VISIBLE);
                holder.otherUserName.setText(otherName);
            }

            if (isNextConsecutive) {
            	// INVISIBLE rather than GONE keeps the avatar's width, so bubbles in a run stay
            	// aligned while only the last one shows the picture.
            	holder.otherUserImage.setVisibility(View.INVISIBLE);

            } else {
            	holder.otherUserImage.setVisibility(View.VISIBLE);
                BoloApplication.getImageLoader().displayImageForUser(otherId, holder.otherUserImage, ImageSize.ImageSizeSmall);
            }

            if (autoDelete) {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            }

            holder.selfChatText.setVisibility(View.GONE);
            holder.otherChatText.setVisibility(View.VISIBLE);
            holder.otherChatText.setText(item.getText());
            // The status icon is used only on the current user's own messages. Other users' rows
            // keep its slot but hide it.
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }
        if (showDate) {
            // True here means the previous message is at most three hours older, so the date label
            // is hidden; otherwise it shows the relative date of this message.
            holder.chatDate.setVisibility(View.GONE);

        } else {
            holder.chatDate.setVisibility(View.VISIBLE);
            holder.chatDate.setText(AppUtils.changeDateRelativeFormat(context, item.getCreatedAt()));
        }
    }

    /**
     * Serves types 1, 4, 5 and 7. It scales the attachment to fit the bubble limits, sizes the
     * visible side's layout to that size, loads the image at that size and sets the click
     * listeners. The attachment width and height are unboxed to int, so both must be set on the
     * message.
     */
    private void bindImageMessage(final Message item, ChatViewHolder holder, boolean isConsecutive, boolean isNextConsecutive, boolean showDate) {
        ADUser user = item.getADUser();

        Long selfId = UserSession.getInstance().getUserId();
        Long otherId = user.getUserId();
        String otherName = user.getName();

        //Image attachment
        int width = item.getAttachmentWidth();
        int height = item.getAttachmentHeight();

        // Height is capped first, keeping the aspect ratio, then width; integer division
        // truncates. With limits of 400 wide and 500 high, a 1200x600 image becomes 1000x500 after
        // the height step and 400x200 after the width step. Images already within both limits keep
        // their size, and smaller images are never scaled up.
        if (height > maxBubbleHeight) {
            width = (width * maxBubbleHeight) / height;
            height = maxBubbleHeight;
        }
        if (width > maxBubbleWidth) {
            height = (height * maxBubbleWidth) / width;
            width = maxBubbleWidth;
        }
        int type = item.getType();
        boolean autoDelete = item.getAutoDelete();

        if (selfId.equals(otherId)) {
            //Self message
            switch(item.getStatus()) {
            
            	case 0 :
            		holder.statusIcon.setVisibility(View.INVISIBLE);
            		break;
            		
            	case 1 :
            		holder.statusIcon.setImageResource(R.drawable.ic_check_line);
            		holder.statusIcon.setVisibility(View.VISIBLE);
            		break;
            	
            	case 2 :
            		holder.statusIcon.setImageResource(R.drawable.ic_cross_line);
            		holder.statusIcon.setVisibility(View.VISIBLE);
            		break;
            		
            	case 4 :
            		holder.statusIcon.setImageResource(R.drawable.ic_check_solid);
            		holder.statusIcon.setVisibility(View.VISIBLE);
            		break;
            		
            	default :
            		holder.statusIcon.setVisibility(View.INVISIBLE);
            		break;
            }
            if (autoDelete) {
                holder.selfGhostIcon.setVisibility(View.VISIBLE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            } else {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            }

            // The layout's existing params object is changed and set back, which makes the view
            // lay out again at the scaled size.
            ViewGroup.LayoutParams params = holder.selfChatLayout.getLayoutParams();
            params.width = width;
            params.height = height;

            holder.otherUserImage.setVisibility(View.GONE);
            holder.otherUserName.setVisibility(View.GONE);

            holder.otherChatLayout.setVisibility(View.GONE);
            holder.selfChatLayout.setVisibility(View.VISIBLE);
            holder.selfChatLayout.setLayoutParams(params);

            holder.selfChatImage.setVisibility(View.VISIBLE);
            if(item.getType() == 5) {}
            	// The image is loaded at the scaled size. Own images pass 0 as the last argument,
            	// while other users' images pass the other_chat_background drawable.
            	BoloApplication.getImageLoader().displayImageForMessage(item, holder.selfChatImage, width / 1, height / 1, context, 0);         
            
            // Only type 7 has play icons. Rows of types 1, 4 and 5 come from the image layout,
            // where those holder fields stay null.
            if(type == 7) {
            	holder.selfVideoPlayIcon.setVisibility(View.VISIBLE);
            }

        } else {
            //Other user message
        	ViewGroup.LayoutParams params = holder.otherChatLayout.getLayoutParams();
            params.width = width;
            params.height = height;

            if (isConsecutive) {
                holder.otherUserName.setVisibility(View.GONE);

            } else {
                holder.otherUserName.setVisibility(View.VISIBLE);
                holder.otherUserName.setText(otherName);
            }
            if (isNextConsecutive) {
            	holder.otherUserImage.setVisibility(View.INVISIBLE);

            } else {
                holder.otherUserImage.setVisibility(View.VISIBLE);
                BoloApplication.getImageLoader().displayImageForUser(otherId, holder.otherUserImage, ImageSize.ImageSizeSmall);
            }

            if (autoDelete) {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            }

            holder.selfChatLayout.setVisibility(View.GONE);
            holder.otherChatLayout.setVisibility(View.VISIBLE);
            holder.otherChatLayout.setLayoutParams(params);
            holder.statusIcon.setVisibility(View.INVISIBLE);

            holder.otherChatImage.setVisibility(View.VISIBLE);
            if(item.getType() == 5) {}
            	BoloApplication.getImageLoader().displayImageForMessage(item, holder.otherChatImage, width / 1, height / 1, context, R.drawable.other_chat_background);

            if(type == 7) {
            	holder.otherVideoPlayIcon.setVisibility(View.VISIBLE);
            }
        }
        if (showDate) {
            holder.chatDate.setVisibility(View.GONE);

        } else {
            holder.chatDate.setVisibility(View.VISIBLE);
            holder.chatDate.setText(AppUtils.changeDateRelativeFormat(context, item.getCreatedAt()));
        }

        //Click listeners for the attachment
        holder.otherChatImage.setOnClickListener(new ThreadItemClickListener(this, item));
        // Both image views get listeners whichever side is visible. Each listener holds the
        // message rather than the position, so a tap opens the message this row was bound to.
        holder.selfChatImage.setOnClickListener(new ThreadItemClickListener(this, item));
        
        if(type == 7) {
        	// Play-icon listeners are set only for type 7, the only holder that has play icon
        	// views.
        	holder.selfVideoPlayIcon.setOnClickListener(new VideoPlayClickListener(this, item));
        	holder.otherVideoPlayIcon.setOnClickListener(new VideoPlayClickListener(this, item));
        }
    }

    /**
     * Music rows pass the message to ChatMusicLayout.setMusicMessage, with true for the current
     * user's own messages and false for others. Sender grouping, status icon, ghost icon and date
     * handling match the text row.
     */
    private void bindMusicMessage(final Message item, ChatViewHolder holder, boolean isConsecutive, boolean isNextConsecutive, boolean showDate) {
        ADUser user = item.getADUser();

        Long selfId = UserSession.getInstance().getUserId();
        Long otherId = user.getUserId();
        String otherName = user.getName();
        boolean autoDelete = item.getAutoDelete();


        if (selfId.equals(otherId)) {
            switch(item.getStatus()) {
            
            	case 0 :
            		holder.statusIcon.setVisibility(View.INVISIBLE);
            		break;
            		
            	case 1 :
            		holder.statusIcon.setImageResource(R.drawable.ic_check_line);
            		holder.statusIcon.setVisibility(View.VISIBLE);
            		break;
            	
            	case 2 :
            		holder.statusIcon.setImageResource(R.drawable.ic_cross_line);
            		holder.statusIcon.setVisibility(View.VISIBLE);
            		break;
            		
            	case 4 :
            		holder.statusIcon.setImageResource(R.drawable.ic_check_solid);
            		holder.statusIcon.setVisibility(View.VISIBLE);
            		break;
            		
            	default :
            		holder.statusIcon.setVisibility(View.INVISIBLE);
            		break;
            }
            if (autoDelete) {
                holder.selfGhostIcon.setVisibility(View.VISIBLE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            } else {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            }

            holder.otherUserImage.setVisibility(View.GONE);
            holder.otherUserName.setVisibility(View.GONE);
            holder.otherMusicLayout.setVisibility(View.GONE);
            holder.selfMusicLayout.setVisibility(View.VISIBLE);
            holder.selfMusicLayout.setMusicMessage(item, true);

        } else {
            if (isConsecutive) {
                holder.otherUserName.setVisibility(View.GONE);

            } else {
                holder.otherUserName.setVisibility(View.VISIBLE);
                holder.otherUserName.setText(otherName);
            }

            if (isNextConsecutive) {
            	holder.otherUserImage.setVisibility(View.INVISIBLE);

            } else {
                holder.otherUserImage.setVisibility(View.VISIBLE);
                BoloApplication.getImageLoader().displayImageForUser(otherId, holder.otherUserImage, ImageSize.ImageSizeSmall);
            }
            if (autoDelete) {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            }

            holder.selfMusicLayout.setVisibility(View.GONE);
            holder.otherMusicLayout.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.INVISIBLE);

            holder.otherMusicLayout.setMusicMessage(item, false);
        }
        if (showDate) {
            holder.chatDate.setVisibility(View.GONE);

        } else {
            holder.chatDate.setVisibility(View.VISIBLE);
            holder.chatDate.setText(AppUtils.changeDateRelativeFormat(context, item.getCreatedAt()));
        }
    }

    /**
     * The map preview is loaded at the full bubble limits rather than at an attachment size. The
     * stored place name is shown, or a lookup task is queued for it.
     */
    private void bindLocationMessage(final Message item, ChatViewHolder holder, boolean isConsecutive, boolean isNextConsecutive, boolean showDate) {
        ADUser user = item.getADUser();

        Long selfId = UserSession.getInstance().getUserId();
        Long otherId = user.getUserId();
        String otherName = user.getName();
        // Latitude and longitude are used here only as arguments to the lookup tasks.
        Double latitude = item.getLatitude();
        Double longitude = item.getLongitude();
        boolean autoDelete = item.getAutoDelete();

        if (selfId.equals(otherId)) {
        	switch(item.getStatus()) {
        	
	        	case 0 :
	        		holder.statusIcon.setVisibility(View.INVISIBLE);
	        		break;
	        		
	        	case 1 :
	        		holder.statusIcon.setImageResource(R.drawable.ic_check_line);
	        		holder.statusIcon.setVisibility(View.VISIBLE);
	        		break;
	        	
	        	case 2 :
	        		holder.statusIcon.setImageResource(R.drawable.ic_cross_line);
	        		holder.statusIcon.setVisibility(View.VISIBLE);
	        		break;
	        		
	        	case 4 :
	        		holder.statusIcon.setImageResource(R.drawable.ic_check_solid);
	        		holder.statusIcon.setVisibility(View.VISIBLE);
	        		break;
	        		
	        	default :
            		holder.statusIcon.setVisibility(View.INVISIBLE);
            		break;
	        }
            if (autoDelete) {
                holder.selfGhostIcon.setVisibility(View.VISIBLE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            } else {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            }

            holder.otherUserImage.setVisibility(View.GONE);
            holder.otherUserName.setVisibility(View.GONE);
            holder.otherChatLayout.setVisibility(View.GONE);
            holder.selfChatLayout.setVisibility(View.VISIBLE);

            holder.selfChatImage.setVisibility(View.VISIBLE);
            BoloApplication.getImageLoader().displayImageForMessage(item, holder.selfChatImage, maxBubbleWidth, maxBubbleHeight, context, 0);

            String text = item.getText();
            // A stored place name is shown directly. Without one, the name is cleared and a lookup
            // task is queued only while online.
            if (text != null && !TextUtils.isEmpty(text)) {
                holder.selfLocationName.setText(text);

            } else {
                holder.selfLocationName.setText("");
                // With no connection, no task is queued, so the name stays empty until the row is
                // bound again while online.
                if (NetworkUtils.isInternetConnected(context)) {
                	// The task gets the adapter, the coordinates, the message and this holder, and
                	// runs on the shared five-thread pool. Each bind of a row without a stored
                	// name submits another task.
                	executor.submit(new HomeLocationUpdateTask(this, latitude, longitude, item, holder));
                }
            }
        } else {
        	//Other user message
            if (isConsecutive) {
                holder.otherUserName.setVisibility(View.GONE);

            } else {
                holder.otherUserName.setVisibility(View.VISIBLE);
                holder.otherUserName.setText(otherName);
            }
            if (isNextConsecutive) {
            	holder.otherUserImage.setVisibility(View.INVISIBLE);

            } else {
                holder.otherUserImage.setVisibility(View.VISIBLE);
                BoloApplication.getImageLoader().displayImageForUser(otherId, holder.otherUserImage, ImageSize.ImageSizeSmall);
            }

            if (autoDelete) {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            }

            holder.selfChatLayout.setVisibility(View.GONE);
            holder.otherChatLayout.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.INVISIBLE);

            holder.otherChatImage.setVisibility(View.VISIBLE);
            BoloApplication.getImageLoader().displayImageForMessage(item, holder.otherChatImage, maxBubbleWidth, maxBubbleHeight, context, 0);

            String text = item.getText();
            if (text != null && !TextUtils.isEmpty(text)) {
                holder.otherLocationName.setText(text);

            } else {
                holder.otherLocationName.setText("");
                if (NetworkUtils.isInternetConnected(context)) {
                	// Other users' rows queue a ListLocationUpdateTask where own rows queue a
                	// HomeLocationUpdateTask, with the same arguments.
                	executor.submit(new ListLocationUpdateTask(this, latitude, longitude, item, holder));
                }
            }

        }
        if (showDate) {
            holder.chatDate.setVisibility(View.GONE);

        } else {
            holder.chatDate.setVisibility(View.VISIBLE);
            holder.chatDate.setText(AppUtils.changeDateRelativeFormat(context, item.getCreatedAt()));
        }

        //Click listeners for the location attachment
        holder.otherChatImage.setOnClickListener(new ThreadClickListener(this, item));
        // The two preview images get different listener classes, ThreadClickListener for the other
        // side and ChatItemClickListener for own messages, each built with the adapter and the
        // message.
        holder.selfChatImage.setOnClickListener(new ChatItemClickListener(this, item));
    }

    /**
     * A sticker is a drawable whose resource name is stored as the message text. Its bubble is
     * sized from the stored attachment size or, when that is missing or zero, from the drawable's
     * own bounds. The size is not capped by the bubble limits.
     */
    private void bindStickerMessage(final Message item, ChatViewHolder holder, boolean isConsecutive, boolean isNextConsecutive, boolean showDate) {
        ADUser user = item.getADUser();

        Long selfId = UserSession.getInstance().getUserId();
        Long otherId = user.getUserId();
        String otherName = user.getName();
        String resName = item.getText();
        // getIdentifier looks up the drawable by name in this app's package and returns 0 when no
        // drawable has that name.
        int resId = context.getResources().getIdentifier(resName , "drawable", context.getPackageName());

        int width = 0;
        int height = 0;

        boolean autoDelete = item.getAutoDelete();

        //Get the stored width and height of the image
        if(item.getAttachmentWidth() != null && item.getAttachmentHeight() != null) {
            width = item.getAttachmentWidth();
            height = item.getAttachmentHeight();
        }

        //If width and height are zero, read them from the drawable resource
        if(width == 0 || height == 0) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without allocating the bitmap, which
            // is all the layout sizing needs.
            bmOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeResource(context.getResources(), resId, bmOptions);
            height = bmOptions.outHeight;
            width = bmOptions.outWidth;
        }

        if (selfId.equals(otherId)) {
            //Self message
        	ViewGroup.LayoutParams params = holder.selfChatLayout.getLayoutParams();
            // Stickers size the chat layout, not the sticker image view, to the width and height
            // found above.
            params.width = width;
            params.height = height;

            holder.selfSticker.setImageResource(resId);
            switch(item.getStatus()) {
            	case 0 :
            		holder.statusIcon.setVisibility(View.INVISIBLE);
            		break;
            		
            	case 1 :
            		holder.statusIcon.setImageResource(R.drawable.ic_check_line);
            		holder.statusIcon.setVisibility(View.VISIBLE);
            		break;
            	
            	case 2 :
            		holder.statusIcon.setImageResource(R.drawable.ic_cross_line);
            		holder.statusIcon.setVisibility(View.VISIBLE);
            		break;
            		
            	case 4 :
            		holder.statusIcon.setImageResource(R.drawable.ic_check_solid);
            		holder.statusIcon.setVisibility(View.VISIBLE);
            		break;
            		
            	default :
            		holder.statusIcon.setVisibility(View.INVISIBLE);
            		break;
            }
            if (autoDelete) {
                holder.selfGhostIcon.setVisibility(View.VISIBLE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            } else {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            }

            holder.otherUserImage.setVisibility(View.GONE);
            holder.otherUserName.setVisibility(View.GONE);
            holder.otherChatLayout.setVisibility(View.GONE);
            holder.selfChatLayout.setVisibility(View.VISIBLE);
            holder.selfChatLayout.setLayoutParams(params);

        } else {
        	ViewGroup.LayoutParams params = holder.otherChatLayout.getLayoutParams();
            params.width = width;
            params.height = height;

            //Other user message
            if (isConsecutive) {
                holder.otherUserName.setVisibility(View.GONE);

            } else {
                holder.otherUserName.setVisibility(View.VISIBLE);
                holder.otherUserName.setText(otherName);
            }

            if (isNextConsecutive) {
            	holder.otherUserImage.setVisibility(View.INVISIBLE);

            } else {
                holder.otherUserImage.setVisibility(View.VISIBLE);
                BoloApplication.getImageLoader().displayImageForUser(otherId, holder.otherUserImage, ImageSize.ImageSizeSmall);
            }

            if (autoDelete) {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selfGhostIcon.setVisibility(View.GONE);
                holder.otherGhostIcon.setVisibility(View.GONE);
            }

            holder.otherSticker.setImageResource(resId);
            holder.otherChatLayout.setVisibility(View.VISIBLE);
            holder.otherSticker.setVisibility(View.VISIBLE);
            holder.otherChatLayout.setLayoutParams(params);

            holder.selfChatLayout.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }
        if (showDate) {
            holder.chatDate.setVisibility(View.GONE);

        } else {
            holder.chatDate.setVisibility(View.VISIBLE);
            holder.chatDate.setText(AppUtils.changeDateRelativeFormat(context, item.getCreatedAt()));
        }
    }

    private void bindSystemMessage(final Message item, ChatViewHolder holder, boolean showDate) {
        // System text colour is set on each bind, because a recycled system row may have held a
        // different system type.
        holder.systemText.setText(item.getText());

        int color;
        // Type 11 is drawn in red, and types 8 to 10 in the secondary text colour.
        if (item.getType() == 11) {
            color = resources.getColor(R.color.red);

        } else {
            color = resources.getColor(R.color.text_color_secondary);
        }

        holder.systemText.setTextColor(color);

        if (showDate) {
            holder.chatDate.setVisibility(View.GONE);

        } else {
            holder.chatDate.setVisibility(View.VISIBLE);
            holder.chatDate.setText(AppUtils.changeDateRelativeFormat(context, item.getCreatedAt()));
        }
    }
    
    /**
     * Collects the ids of every image-type message (1, 4 and 5; video is left out) in list order,
     * then opens ChatImageAttachmentActivity with that list and the tapped message's id. A message
     * is identified by its server id when set and by its temp id otherwise. The MessageId extra
     * follows the same rule, so it matches that message's entry in MessagesList.
     */
    final void openImageAttachment(Message message) {
    	Long messageId = message.getMessageId();
        Long messageTempId = message.getTempId();
        List<Long> messageIds = new ArrayList<Long>();

        for(Message item : messages) {
            int type = item.getType();
            if(type != 1 && type != 4 && type != 5) {
                continue;
            }
            Long messageItemId = item.getMessageId();
            if(messageItemId == null) {
                messageIds.add(item.getTempId());

            } else {
                messageIds.add(messageItemId);
            }
        }

        //Open Image Fullscreen
        Intent intent = new Intent(context, ChatImageAttachmentActivity.class);
        // The cast selects the Serializable overload of putExtra. messageIds was created as an
        // ArrayList, so the cast holds.
        intent.putExtra("MessagesList", (ArrayList<Long>) messageIds);

        if(messageId == null) {
            intent.putExtra("MessageId", messageTempId);

        } else {
            intent.putExtra("MessageId", messageId);
        }
        context.startActivity(intent);
    }
    
    /**
     * Opens ChatVideoAttachmentActivity for one message, passing its server id under MessageId, or
     * its temp id while it has no server id.
     */
    final void openVideoAttachment(Message message) {
    	Long messageId = message.getMessageId();
        Long messageTempId = message.getTempId();

        //Open video attachment
        Intent intent = new Intent(context, ChatVideoAttachmentActivity.class);
        if(messageId == null) {
            intent.putExtra("MessageId", messageTempId);

        } else {
            intent.putExtra("MessageId", messageId);
        }
        context.startActivity(intent);
    }
    
    /**
     * Opens ChatLocationAttachmentActivity using the same server-id-or-temp-id rule as the video
     * attachment.
     */
    final void openLocationAttachment(Message message) {
    	Long messageId = message.getMessageId();
        Long messageTempId = message.getTempId();

        //Open location attachment
        Intent intent = new Intent(context, ChatLocationAttachmentActivity.class);
        if(messageId == null) {
            intent.putExtra("MessageId", messageTempId);

        } else {
            intent.putExtra("MessageId", messageId);
        }
        context.startActivity(intent);
    }
    
    /**
     * Reads the id, name and phone number from the user and passes them, with the given image path
     * and this adapter's context, to AppUtils.showProfile.
     */
    final void showProfile(ADUser user, String imagePath) {
		Long userId = user.getUserId();
		String userName = user.getName();
		Long userPhone = user.getPhoneNo();

		AppUtils.showProfile(context, userId, userName, userPhone, imagePath);
    }
    
    public void setNewSelection(int position, boolean isShowing, int color) {
        // Storing under an existing position overwrites its colour. The redraw then makes getView
        // paint the row grey.
        selections.put(position, color);
        notifyDataSetChanged();
    }

    public void removeSelection(int position) {
    	// The int position is boxed to an Integer key for the map's remove. A position with no
    	// entry leaves the map unchanged, but the list still redraws.
    	selections.remove(position);
    	notifyDataSetChanged();
    }

    public void clearSelection() {
    	// Replaces the map instead of clearing it, so a map obtained earlier from getSelection
    	// keeps its old entries and no longer affects the rows.
    	selections = new HashMap<Integer, Integer>();
    	notifyDataSetChanged();
    }
    
    public HashMap<Integer, Integer> getSelection() {
    	// Returns the live map, so changes a caller makes show on the next redraw but do not
    	// trigger one.
    	return selections;
    }
}
