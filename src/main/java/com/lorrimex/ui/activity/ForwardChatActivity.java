/*
 * Lets the user pick a chat thread to forward one stored message to. onCreate loads the message
 * named by the MessageId extra and all threads before building the list, since the adapter and the
 * click handler read both fields. Tapping a row forwards the message to the thread at that
 * position through ChatApiManager and closes the screen at once, without waiting for the request
 * callback.
 */
package com.lorrimex.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.adapter.FriendsAdapter;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.Message;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.utility.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ForwardChatActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView threadListView;
    private FriendsAdapter threadAdapter;
    private List<ADThread> threads = new ArrayList<>();
    private Message message;

    // Activity overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the add-member layout, which is why the view ids below carry the add_member
        // prefix.
        setContentView(R.layout.activity_add_member);

        this.loadMessage();
        this.setupToolbar();
        this.loadThreads();
        this.setupList();
        this.setupListeners();
    }

    // AdapterView.OnItemClickListener methods
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            // Contact list
            case R.id.add_member_contact_listview:
                // The forward request is started before the activity closes; its outcome is
                // handled by ForwardCallBack, not here.
                forwardToThread(i);
                this.onBackPressed();
                break;
        }
    }

    // Private methods
    private void loadMessage() {
        // Get message id from intent
        long messageId = getIntent().getLongExtra("MessageId", 0);

        // A missing extra gives id 0; the helper looks the id up as either a message id or a temp
        // id.
        this.message = MessageHelper.getMessageForIdOrTempId(this, messageId);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.add_member_toolbar);
        setSupportActionBar(toolbar);

        TextView titleTextView = (TextView) toolbar.findViewById(R.id.action_bar_title);
        ImageButton closeImageButton = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_left);

        titleTextView.setText("Select Contact");

        // Back image button
        closeImageButton.setImageDrawable(AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_cross), getResources().getColor(R.color.text_color_white)));
        closeImageButton.setContentDescription("Go back");
        closeImageButton.setVisibility(View.VISIBLE);
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Must run before setupList: it replaces the threads field, and the adapter is built on
     * whatever list the field holds at that point.
     */
    private void loadThreads() {
        // Load threads
        this.threads = ThreadHelper.getAllThreads(this);
    }

    private void setupList() {
        // Setup list and its adapter
        threadListView = (ListView) findViewById(R.id.add_member_contact_listview);
        threadAdapter = new FriendsAdapter(this, threads);
        threadListView.setAdapter(threadAdapter);
    }

    private void setupListeners() {
        // Setup list item click listener
        threadListView.setOnItemClickListener(this);
    }

    private void forwardToThread (int position) {
        // The position maps straight into threads because the adapter was built on this same list.
        ADThread adThread = threads.get(position);
        ChatApiManager.getInstance().forwardMessage(message, adThread, new ForwardCallBack(this));
    }
}
