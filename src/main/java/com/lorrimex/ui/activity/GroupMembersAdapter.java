/*
 * Adapter for the member grid on the group info screen, filled from activity.users by position.
 * Position 0 is drawn as the add cell whatever user is stored there, so index 0 must hold a
 * placeholder entry whose name serves as the label.
 */
package com.lorrimex.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.db.ADUser;
import com.lorrimex.helper.UserSession;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.imagecache.ImageSize;

/**
 * Member grid of the group info screen over activity.users. Cell 0 is "Add", which opens
 * AddMemberActivity for the thread; the other cells open the member's profile.
 */
class GroupMembersAdapter extends RecyclerView.Adapter<GroupMembersAdapter.MemberHolder> {
    final ChatInfoGroupActivity activity;

    GroupMembersAdapter(ChatInfoGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_grid_member, parent, false);
        // Half of memberPadding goes above and half below each cell, so neighbouring rows end up
        // the full padding apart, e.g. 16 px gives 8 on top and 8 below.
        view.setPadding(0, activity.memberPadding / 2, 0, activity.memberPadding / 2);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        final ADUser user = activity.users.get(position);
        holder.name.setText(user.getName());
        if (position == 0) {
            // The add cell shows the add-account icon tinted with the message text colour instead
            // of a loaded avatar.
            holder.image.setImageDrawable(AppUtils.changeIconColor(activity.getResources().getDrawable(R.drawable.ic_add_account),
                    activity.getResources().getColor(R.color.text_color_message)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AddMemberActivity.class);
                    // The add-member screen finds the thread by the temp id passed as
                    // "threadTempId".
                    intent.putExtra("threadTempId", activity.thread.getTempId());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
                }
            });
        } else {
            // Other cells load the member's avatar by user id at regular size through the
            // application's shared image loader.
            BoloApplication.getImageLoader().displayImageForUser(user.getUserId(), holder.image, ImageSize.ImageSizeRegular);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matching the session's user id opens the "self_user" profile mode for your
                    // own cell and "bolo_user" for everyone else; equals compares the boxed ids by
                    // value.
                    if (user.getUserId().equals(UserSession.getInstance().getUserId()))
                        activity.openProfile(user, "self_user");
                    else
                        activity.openProfile(user, "bolo_user");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return activity.users.size();
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        MemberHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.group_member_image);
            name = (TextView) view.findViewById(R.id.group_member_name);
        }
    }
}
