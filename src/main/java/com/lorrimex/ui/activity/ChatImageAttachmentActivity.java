/*
 * Shows a chat's image messages in a full-screen pager with a toolbar. onCreate sets the window
 * flags, builds the toolbar, resolves the message ids passed in the intent, and then sets up the
 * pager at the message that was tapped. The toolbar title shows the position as "n of total".
 * showSaveDialog builds a dialog anchored to the bottom of the screen with a save row and a cancel
 * row.
 */
package com.lorrimex.ui.activity;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.db.Message;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.animation.PageTransformer;
import com.lorrimex.utility.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatImageAttachmentActivity extends AppCompatActivity {
    private ViewPager viewpager;
    private int screenWidth, screenHeight;
    /**
     * Holds only the ids that resolved to a message; currentIndex is a position in this list.
     */
    List<Message> listOfMessages = new ArrayList<>();
    int currentIndex;
    Toolbar toolbar;
    TextView imageTitle;
    boolean isShowControllers = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must come before setContentView, so the flags and the feature are
        // set before the layout is inflated.
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_image_attachment);
        setupToolbar();
        loadMessages();
        registerViews();

    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.chat_image_attachment_toolbar);
        setSupportActionBar(toolbar);
        imageTitle = (TextView) toolbar.findViewById(R.id.action_bar_title);
        ImageButton leftIcon = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_left);
        ImageButton rightIcon = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_right);
        int textWhite = getResources().getColor(R.color.text_color_white);
        imageTitle.setTextColor(textWhite);
        // Cleared here; registerViews sets it to the position text.
        imageTitle.setText("");
        Drawable cross = getResources().getDrawable(R.drawable.ic_cross);
        cross = AppUtils.changeIconColor(cross, textWhite);
        leftIcon.setImageDrawable(cross);
        leftIcon.setContentDescription("Go back");
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new ChatImageBackListener(this));

        Drawable info = getResources().getDrawable(R.drawable.ic_info);
        info = AppUtils.changeIconColor(info, textWhite);
        rightIcon.setImageDrawable(info);
        rightIcon.setContentDescription("More option");
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(new ChatImageToolbarListener(this));
    }

    /**
     * "MessageId" is the tapped message (default 0) and "MessagesList" the ordered ids; the list
     * extra must be present. Ids that do not resolve are skipped. For example, ids [5, 7, 9] with
     * 7 missing and 9 tapped give a list of 5 and 9, currentIndex 1 and the title "2 of 2". If the
     * tapped id is not found, currentIndex stays 0.
     */
    private void loadMessages() {
        Long id = getIntent().getLongExtra("MessageId", 0);
        ArrayList<Long> mediaObjectMessageIds = (ArrayList<Long>) getIntent().getSerializableExtra("MessagesList");
        Message message;
        Long msgId;
        int count = mediaObjectMessageIds.size();
        for (int i = 0; i < count; i++) {
            msgId = mediaObjectMessageIds.get(i);
            message = MessageHelper.getMessageForIdOrTempId(this, msgId);
            if (message != null) {
                listOfMessages.add(message);
                // equals compares the boxed values; == would compare Long objects.
                if (id.equals(msgId))
                    currentIndex = listOfMessages.size() - 1;
            }
        }
    }

    public void registerViews() {
        // The position is shown 1-based.
        imageTitle.setText((currentIndex + 1) + " of " + listOfMessages.size());
        viewpager = (ViewPager) findViewById(R.id.chat_image_attachment_viewpager);
        viewpager.setAdapter(new ImagePagerAdapter(this));
        viewpager.setCurrentItem(currentIndex);
        viewpager.setPageTransformer(true, new PageTransformer());
        viewpager.setOnPageChangeListener(new ImagePageChangeListener(this));
        screenWidth = AppUtils.getScreenWidth();
        screenHeight = AppUtils.getScreenHeight();
    }

    /**
     * The second row is hidden, leaving the save action and cancel. The window spans the screen
     * width, sits at the bottom and uses the dialog animation style. Both click listeners receive
     * the dialog.
     */
    final void showSaveDialog() {
        final Dialog dialog = new Dialog(this, R.style.customFullScreenDialogDimTheme);
        dialog.setContentView(R.layout.custom_two_row_dialog);
        Resources resources = getResources();
        int textColor = resources.getColor(R.color.text_color_message);
        final RelativeLayout relativeLayout1 = (RelativeLayout) dialog.findViewById(R.id.layout1);
        ImageView button1Icon = (ImageView) dialog.findViewById(R.id.imageview1);
        Drawable saveIcon = resources.getDrawable(R.drawable.ic_save);
        saveIcon = AppUtils.changeIconColor(saveIcon, textColor);
        button1Icon.setImageDrawable(saveIcon);
        TextView button1Title = (TextView) dialog.findViewById(R.id.textview1);
        button1Title.setText("Save in Gallery");

        RelativeLayout relativeLayout2 = (RelativeLayout) dialog.findViewById(R.id.layout2);
        relativeLayout2.setVisibility(View.GONE);

        final RelativeLayout relativeLayoutCancel = (RelativeLayout) dialog.findViewById(R.id.layoutCancel);
        ImageView cancelIcon = (ImageView) dialog.findViewById(R.id.imageviewCancel);
        Drawable cancel = resources.getDrawable(R.drawable.ic_cross);
        cancel = AppUtils.changeIconColor(cancel, textColor);
        cancelIcon.setImageDrawable(cancel);
        TextView cancelTitle = (TextView) dialog.findViewById(R.id.textviewCancel);
        cancelTitle.setText("Cancel");

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = AppUtils.getScreenWidthMetrics(ChatImageAttachmentActivity.this);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.dialog_fragment_animation;
        window.setAttributes(layoutParams);
        relativeLayout1.setOnClickListener(new SaveImageClickListener(this, dialog));
        relativeLayoutCancel.setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }
}
