/*
 * Searches contacts on the server as the user types and lists the matches, opening a profile when
 * one is tapped. Each text change restarts a one-second Timer, so performSearch runs only after a
 * second without typing; it shows the progress bar on the UI thread and passes the trimmed query
 * to ChatApiManager. handleSearchResults rebuilds the shared contacts list from the response,
 * sorts it by name and tells the adapter, which was built on that same list, to redraw. Item
 * clicks index into contacts, so list positions follow the sorted order.
 */
package com.lorrimex.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.Networking.ApiCallback;
import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.adapter.FriendsAdapter3;
import com.lorrimex.db.ADUser;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ExploreActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener {
    private ListView contactListView;
    EditText searchEditText;
    ProgressBar progressBar;
    FriendsAdapter3 contactAdapter;
    /**
     * Passed to contactAdapter in setupViews; handleSearchResults only clears and refills it in
     * place and never reassigns it, so the adapter and the click handler work on the same list.
     */
    List<ADUser> contacts = new ArrayList<>();
    // The debounce Timer currently in use, cancelled when the activity is destroyed.
    private Timer searchTimer = new Timer();

    // Activity overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
        setupToolbar();
        setupViews();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending debounce task so no search starts after the activity is gone.
        searchTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide animations apply to the closing
        // transition.
        overridePendingTransition(R.anim.slide_in_top_anim, R.anim.slide_out_bottom_anim);
    }

    // AdapterView.OnItemClickListener methods
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            // Friends list
            case R.id.explore_listview:
                // Position i indexes contacts directly, which holds because the adapter was built
                // on this list and both share its sorted order.
                openProfile(contacts.get(i), "explore_user");
                break;

        }
    }

    // Private methods
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.explore_toolbar);
        setSupportActionBar(toolbar);

        TextView titleTextView = (TextView) toolbar.findViewById(R.id.action_bar_title);
        ImageButton backImageButton = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_left);

        titleTextView.setText("Search friends");

        // Back image button
        backImageButton.setImageDrawable(AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_cross), getResources().getColor(R.color.text_color_white)));
        backImageButton.setContentDescription("Go back");
        backImageButton.setVisibility(View.VISIBLE);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupViews() {
        contactListView = (ListView) findViewById(R.id.explore_listview);
        searchEditText = (EditText) findViewById(R.id.explore_edittext);

        final TextWatcher delayTextWatcher = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, final int count) {
                // Cancelling drops the pending search, and a cancelled Timer cannot schedule
                // again, so a fresh one is made each time. Example: three letters typed 300 ms
                // apart start a single search 1000 ms after the last one.
                searchTimer.cancel();
                searchTimer = new Timer();
                searchTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // Runs on the Timer's background thread, which is why performSearch posts
                        // its progress bar change through runOnUiThread.
                        ExploreActivity.this.performSearch();
                    }
                }, 1000);
            }

            public void afterTextChanged(Editable s) {

            }
        };
        searchEditText.addTextChangedListener(delayTextWatcher);

        progressBar = (ProgressBar) findViewById(R.id.explore_progress_bar);
        contactAdapter = new FriendsAdapter3(this, contacts, "Unknown");
        contactListView.setAdapter(contactAdapter);
    }

    private void setupListeners() {
        contactListView.setOnItemClickListener(this);
        contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // State 1 is SCROLL_STATE_TOUCH_SCROLL, so the keyboard closes when the user
                // starts dragging the list, not on flings or when scrolling stops.
                if (i == 1) {
                    AppUtils.closeKeyboard(ExploreActivity.this, ExploreActivity.this.searchEditText);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    private void openProfile(ADUser contact, String message) {
        AppUtils.showProfile(this, contact.getUserId(), contact.getName(), contact.getPhoneNo(), message);
    }

    void performSearch(){
        // Show progress bar
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        // Get query text
        String query = searchEditText.getText().toString();

        // Trimming means surrounding spaces don't change the query; an empty field still sends an
        // empty query.
        query = query.trim();
        ChatApiManager.getInstance().searchContacts(query, new ApiCallback<JSONObject>() {
            @Override
            public void onCompletion(JSONObject result) {
                ExploreActivity.this.handleSearchResults(result);
            }
        });
    }

    void handleSearchResults(JSONObject result){
        // Hides the progress bar and clears the old matches before parsing, so a response that
        // fails to parse leaves an empty list.
        progressBar.setVisibility(View.GONE);
        contacts.clear();
        Map map = null;
        // The results value is first read as a JSONObject and converted with JsonUtil.toMap; if
        // that throws it is cast to a Map directly, and if both fail map stays null and nothing is
        // added.
        try {
            map = JsonUtil.toMap((JSONObject) result.get("results"));
        }catch (Exception e){
            e.printStackTrace();
            try {
                map = (Map) result.get("results");
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        finally {
            // Runs in finally, so the adapter is refreshed whether or not parsing threw. Each
            // entry maps a user id string to one string of fields joined by the [##] marker.
            if (map != null) for (Object key:map.keySet()) {
                String infoStr =  (String) (map.get(key));
                System.out.println(infoStr);

                ADUser adContact = new ADUser();

                adContact.setUserId(Long.parseLong((String)key));

                // Example: "Ann[##]Lee[##]12345" splits into three parts; the first two become the
                // name "Ann Lee" and the third is parsed as the phone number.
                String [] arrIntoStrs = infoStr.split("\\[##\\]");

                String name="";
                // At most the first two parts are joined with spaces, and the trailing space is
                // trimmed below.
                for (int i=0; i < arrIntoStrs.length && i < 2; i++) {
                    name = name +  arrIntoStrs[i] + " ";
                }
                adContact.setName(name.trim());

                adContact.setPhoneNo(Long.valueOf(arrIntoStrs[2]));

                contacts.add(adContact);

            }
            // Sorted by name so list order and click positions agree; the adapter's sections are
            // then reset before it redraws with the new order.
            Collections.sort(contacts, new Comparator<ADUser>() {
                @Override
                public int compare(ADUser contact, ADUser t1) {
                    return contact.getName().compareTo(t1.getName());
                }
            });
            contactAdapter.resetSections();
            contactAdapter.notifyDataSetChanged();
        }
    }
}
