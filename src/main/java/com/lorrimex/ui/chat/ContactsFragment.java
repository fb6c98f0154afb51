/*
 * Shows the user's contacts in two tabbed lists: friends loaded from the local user repository,
 * and explore results fetched by a server search. The friends list has a header with invite and
 * share rows and a footer with a blocked contacts row. The explore list has the search field as
 * its header. A search goes from searchContacts2 to ChatApiManager, and SearchCallback hands the
 * reply to showExploreResults, which rebuilds exploreUsers and refreshes its adapter. Friends are
 * reloaded whenever a TextValue event is posted between onStart and onStop. Helper classes in this
 * package read the package-visible searchEditText and progressBar fields directly.
 */
package com.lorrimex.ui.chat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.adapter.FriendsAdapter3;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.event.TextValue;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BlockedContactsActivity;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.JsonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View contactsHeaderView;
    private View contactsFooterView;
    private View searchHeaderView;
    private Button friendsTabButton;
    private Button exploreTabButton;
    private RelativeLayout blockedContactsLayout;
    private RelativeLayout whatsAppLayout;
    private RelativeLayout shareLayout;
    private ListView friendsListView;
    private ListView exploreListView;
    private TextView emptyView;

    private int primaryLightColor;
    private int primaryDarkColor;
    private int messageTextColor;

    /**
     * Both lists are handed to their adapters in initViews. After that they are only cleared and
     * refilled, never reassigned, so each adapter keeps seeing the current contents.
     */
    private List<ADUser> friends;
    private List<ADUser> exploreUsers;
    private FriendsAdapter3 friendsAdapter;
    private FriendsAdapter3 exploreAdapter;
    EditText searchEditText;
    ProgressBar progressBar;

    public ContactsFragment() {
        friends = new ArrayList<>();
        exploreUsers = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_contacts, container, false);
        // Header and footer are inflated without a parent so initViews can attach them to the list
        // views and look up the invite, share, blocked and search views inside them. They must
        // exist before initViews runs.
        searchHeaderView = inflater.inflate(R.layout.header_list_edittext, null);
        contactsHeaderView = inflater.inflate(R.layout.header_list_contacts, null);
        contactsFooterView = inflater.inflate(R.layout.footer_list_blocked_contacts, null);
        // Fills friends before the adapter that wraps it is created, so the first layout already
        // shows the stored users.
        loadFriends();
        initViews(layout);
        setListeners();

        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The guard keeps a restart from registering the same subscriber twice. Because onStop
        // unregisters, TextValue events arrive only while the fragment is started.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so the blocked contacts footer row follows the repository after
        // the user comes back from another screen; an empty list hides it.
        List<ADUser> blockedUsers = UserRepository.getBlockedUsers(getActivity());
        if (blockedUsers.size() > 0) {
            blockedContactsLayout.setVisibility(View.VISIBLE);
        } else {
            blockedContactsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Hides the call and settings items in the shared menu. Both items must be present,
        // because findItem returns null for a missing id.
        MenuItem item = menu.findItem(R.id.action_call);
        item.setVisible(false);

        item = menu.findItem(R.id.action_settings);
        item.setVisible(false);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {

        // All five click listeners registered in setListeners route here by view id; any other id
        // is ignored.
        switch (view.getId()) {

            case R.id.action_bar_friends_button:
                showFriendsTab();
                break;

            case R.id.action_bar_explore_button:
                showExploreTab();
                break;

            case R.id.blocked_contacts_layout:
                openBlockedContacts();
                break;

            case R.id.invite_whatsapp_layout:
                inviteViaWhatsApp();
                break;

            case R.id.share_layout:
                AppUtils.shareApp(getActivity());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // positions are shifted by the list header
        switch (parent.getId()) {

            case R.id.contacts_explore_users:
                // Example: the first user row is position 1 because the header is position 0, so
                // it maps to index 0. The headers and the friends footer were added as
                // non-selectable, so their positions never reach this method. The source tag is
                // passed unchanged to AppUtils.showProfile and tells the two lists apart.
                openProfile(exploreUsers.get(position - 1), "explore_user");
                break;

            case R.id.contacts_friends_users:
                openProfile(friends.get(position - 1), "bolo_user");
                break;
        }
    }

    /**
     * EventBus calls this for each posted TextValue while the fragment is registered. The event's
     * contents are not read; it only triggers a reload from the repository and a refresh of the
     * friends adapter.
     */
    public void onEvent(TextValue textValue) {
        loadFriends();
        friendsAdapter.notifyDataSetChanged();
    }

    private void loadFriends() {
        // Cleared and refilled in place rather than replaced, because friendsAdapter holds this
        // same list object.
        friends.clear();
        List<ADUser> users = UserRepository.getAllUsers(getActivity());
        friends.addAll(users);
        System.out.println("friends size: " + friends.size());
    }

    private void initViews(View view) {

        Resources res = getResources();
        // showFriendsTab and showExploreTab swap the light and dark primary colors between the two
        // tab buttons. The message color tints the search icon.
        primaryLightColor = res.getColor(R.color.color_primary_light);
        primaryDarkColor = res.getColor(R.color.color_primary_dark);
        messageTextColor = res.getColor(R.color.text_color_message);

        friendsListView = (ListView) view.findViewById(R.id.contacts_friends_users);
        // Added as non-selectable, which shifts every data position by one in onItemClick.
        friendsListView.addHeaderView(contactsHeaderView, null, false);
        friendsListView.addFooterView(contactsFooterView, null, false);

        exploreListView = (ListView) view.findViewById(R.id.contacts_explore_users);
        exploreListView.addHeaderView(searchHeaderView, null, false);

        searchEditText = (EditText) searchHeaderView.findViewById(R.id.header_edittext);
        // A SearchTextWatcher holding this fragment is attached to the search field in the explore
        // header.
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        Drawable drawable = res.getDrawable(R.drawable.ic_search);
        drawable = AppUtils.changeIconColor(drawable, messageTextColor);
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        progressBar = (ProgressBar) view.findViewById(R.id.contacts_explore_progress_bar);

        blockedContactsLayout = (RelativeLayout) contactsFooterView.findViewById(R.id.blocked_contacts_layout);
        whatsAppLayout = (RelativeLayout) contactsHeaderView.findViewById(R.id.invite_whatsapp_layout);
        // The invite row appears only when isWhatsAppInstalled finds a launchable activity for the
        // checked package.
        if (isWhatsAppInstalled()) {
            whatsAppLayout.setVisibility(View.VISIBLE);
        } else {
            whatsAppLayout.setVisibility(View.GONE);
        }

        shareLayout = (RelativeLayout) contactsHeaderView.findViewById(R.id.share_layout);

        friendsTabButton = (Button) view.findViewById(R.id.action_bar_friends_button);
        exploreTabButton = (Button) view.findViewById(R.id.action_bar_explore_button);

        // Each adapter wraps the fragment's own list, so the in-place updates in loadFriends and
        // showExploreResults show up after notifyDataSetChanged.
        friendsAdapter = new FriendsAdapter3(getActivity(), friends, "Friends");
        friendsListView.setAdapter(friendsAdapter);

        exploreAdapter = new FriendsAdapter3(getActivity(), exploreUsers, "Unknown");
        exploreListView.setAdapter(exploreAdapter);

        emptyView = (TextView) view.findViewById(R.id.fragment_contacts_empty_view);
    }

    /**
     * Must run after initViews, since every view used here is assigned there.
     */
    private void setListeners() {
        friendsTabButton.setOnClickListener(this);
        exploreTabButton.setOnClickListener(this);
        friendsListView.setOnItemClickListener(this);
        exploreListView.setOnItemClickListener(this);
        blockedContactsLayout.setOnClickListener(this);
        whatsAppLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        exploreListView.setOnScrollListener(new ContactsScrollListener(this));
    }

    private void showFriendsTab() {

        // The selected tab gets the selected background and dark text, and the other tab gets the
        // unselected background and light text; showExploreTab mirrors this.
        friendsTabButton.setBackgroundResource(R.drawable.left_tab_selected);
        friendsTabButton.setTextColor(primaryDarkColor);

        exploreTabButton.setBackgroundResource(R.drawable.right_tab_unselected);
        exploreTabButton.setTextColor(primaryLightColor);

        friendsListView.setVisibility(View.VISIBLE);
        exploreListView.setVisibility(View.GONE);

        // Leaving the explore tab clears the query and hides the keyboard.
        searchEditText.setText("");
        AppUtils.hideKeyboard(getActivity());
    }

    private void showExploreTab() {

        friendsTabButton.setBackgroundResource(R.drawable.left_tab_unselected);
        friendsTabButton.setTextColor(primaryLightColor);

        exploreTabButton.setBackgroundResource(R.drawable.right_tab_selected);
        exploreTabButton.setTextColor(primaryDarkColor);

        friendsListView.setVisibility(View.GONE);
        exploreListView.setVisibility(View.VISIBLE);
    }

    private void openProfile(ADUser contact, String source) {

        Long contactId = contact.getUserId();
        String name = contact.getName();
        Long number = contact.getPhoneNo();

        AppUtils.showProfile(getActivity(), contactId, name, number, source);
    }

    private void openBlockedContacts() {

        Intent intent = new Intent(getActivity(), BlockedContactsActivity.class);
        startActivity(intent);

        // Called right after startActivity so the slide animation applies to the transition just
        // started.
        getActivity().overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
    }

    private boolean isWhatsAppInstalled() {
        return isPackageInstalled(BoloApplication.appContext , "com.whatsapp");
    }

    /**
     * Returns true only when the package has a launch intent and at least one activity resolves
     * for it with MATCH_DEFAULT_ONLY. A package without a launcher activity counts as not
     * installed.
     */
    public boolean isPackageInstalled(Context context , String packageName)
    {
        PackageManager packageManager = context.getPackageManager();

        Intent appIntent = packageManager.getLaunchIntentForPackage(packageName);

        if(appIntent!=null && packageManager.queryIntentActivities(appIntent, packageManager.MATCH_DEFAULT_ONLY).size() > 0)
        {
            return true;
        }else {

            return false;
        }
    }
    private void inviteViaWhatsApp() {

        try{

            Intent wIntent = new Intent();

            wIntent.setAction(Intent.ACTION_SEND);

            // Limited to this one package, so if nothing there handles the send, startActivity
            // throws ActivityNotFoundException instead of showing a chooser.
            wIntent.setPackage("com.whatsapp");

            // The country is upper-cased before the comparison, so "in" also matches and gets one
            // extra closing line in the invite text.
            if(UserSession.getInstance().getCountry().toUpperCase().equals("IN")){

                wIntent.putExtra(Intent.EXTRA_TEXT, "bye bye Typing, Let's Bolo.\nSmartest and Most Secure Chat Ever. Free Chat, Phone & Video Calls\nhttps://messenger.example"+"\nProudly Made in India");
            }else{
                wIntent.putExtra(Intent.EXTRA_TEXT, "bye bye Typing, Let's Bolo.\nSmartest and Most Secure Chat Ever. Free Chat, Phone & Video Calls\nhttps://messenger.example");
            }

            wIntent.setType("text/plain");

            startActivity(wIntent);
        }
        catch(ActivityNotFoundException e)
        {

            // When the send cannot be delivered, the user sees a toast and the invite row shakes.
            AppUtils.showShortToast("WhatsApp not installed");
            AppUtils.shakeAnimation(whatsAppLayout);
        }

    }
    final void searchContacts2() {

        // Progress is shown through runOnUiThread, so this method may be called off the UI thread.
        // SearchCallback hides the progress bar again.
        getActivity().runOnUiThread(new ShowProgressRunnable(this));

        String query = searchEditText.getText().toString().trim();

        // SearchCallback later compares the query in the reply with the field's current trimmed
        // text, so only the latest query's results are shown.
        ChatApiManager.getInstance().searchContacts(query, new SearchCallback(this));

    }


    void showExploreResults(JSONObject jsonObject) {

        exploreUsers.clear();

        Map<String, Object> data = null;
        try {

            try {
                // First tries "results" as a JSON object converted by JsonUtil.toMap. If that
                // throws, the value is cast to a Map directly, and if that fails too, data stays
                // null.
                data = JsonUtil.toMap(jsonObject.getJSONObject("results"));

            } catch(Exception e){

                e.printStackTrace();

                data = (Map) jsonObject.get("results");
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            String name = null;

            // each value is "first[##]last[##]phone"; no results object gives an empty list
            if (data != null) for (Object key : data.keySet()) {
                // Worked example: key "42" with value "A[##]B[##]12345" gives user id 42, name "A
                // B" and phone 12345. "A[##][##]12345" gives name "A" once trailing spaces are
                // trimmed.
                String value = (String) data.get(key);

                System.out.println(value.toString());
                ADUser user = null;

                if (user == null)
                    user = new ADUser();

                user.setUserId(Long.parseLong((String) key));

                // split takes a regular expression, so the brackets are escaped to match the
                // literal separator.
                String values[] = value.split("\\[##\\]");

                name = "";
                // Only the first two parts form the name, each followed by a space; trim removes
                // the last one.
                for(int i=0;i<values.length && i<2;i++){

                    name+=values[i]+" ";
                }

                user.setName(name.trim());
                user.setPhoneNo(Long.valueOf(values[2]));

                exploreUsers.add(user);

            }

            // Runs in the finally block, so the adapter is refreshed even when reading the results
            // object failed and the list was only cleared.
            exploreAdapter.notifyDataSetChanged();
        }

    }
}
