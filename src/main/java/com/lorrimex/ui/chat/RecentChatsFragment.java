/*
 * Shows the chat thread list on the home screen and keeps it current. Threads are loaded from
 * ThreadHelper into a list shared with RecentChatAdapter and reloaded or reordered in response to
 * EventBus events, and the visible flag decides how fully each ThreadEvent is handled. Tapping a
 * row opens a ChatFragment, a long press starts multi-select deletion through
 * ThreadSelectionCallback, and GPS and network location updates are forwarded to ChatApiManager.
 */
package com.lorrimex.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.R;
import com.lorrimex.db.ADThread;
import com.lorrimex.event.EmptyPayload;
import com.lorrimex.event.MessageEventType;
import com.lorrimex.event.ThreadEvent;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.ui.activity.HomeTabActivity;
import com.lorrimex.utility.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

public class RecentChatsFragment extends Fragment implements LocationListener, AdapterView.OnItemClickListener {
    /**
     * Package-visible so ThreadSelectionCallback can edit selections; it wraps the threads list
     * itself, so any change to that list must be followed by notifyDataSetChanged.
     */
    com.lorrimex.adapter.RecentChatAdapter adapter;
    private List<ADThread> threads = new ArrayList<>();
    private TextView emptyView;
    private ListView listView;
    private View headerView;
    /**
     * True from onCreateView or onResume until onPause or onDestroy; onEvent uses it to choose
     * between full and reduced handling.
     */
    private Boolean visible = false;
    private LocationManager locationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) BoloApplication.appContext.getSystemService(Context.LOCATION_SERVICE);

        // Each provider is subscribed only if the device has it and it is enabled, with a 30 ms
        // minimum interval and a 100 m minimum distance, so this listener may receive updates from
        // both.
        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30, 100, this);
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30, 100, this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        visible = true;
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        headerView = inflater.inflate(R.layout.header_list_recent, null);
        // Order matters here: the header must exist before setupList adds it, and setupList
        // creates the adapter and empty view that getChatThreadList uses.
        setupToolbar(view);
        setupList(view);
        setupListListeners();
        getChatThreadList();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume also makes the app bar visible and fades it to full alpha over 100 ms,
        // because AppBarHideListener can leave it GONE; the fab is shown once more when the fade
        // ends.
        visible = true;
        ((HomeTabActivity) getActivity()).showFab();
        ((HomeTabActivity) getActivity()).hideChatBottomFragment();
        ((HomeTabActivity) getActivity()).getmAppBarLayout().setVisibility(View.VISIBLE);
        ((HomeTabActivity) getActivity()).getmAppBarLayout().animate().alpha(1).setDuration(100).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ((HomeTabActivity) getActivity()).showFab();
            }
        }).start();
        AppUtils.hideKeyboard(getActivity(), listView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a second registration, which EventBus rejects, when onStart runs again
        // after onStop.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        visible = false;
        // Unregistered here rather than in onStop, so events posted while another screen covers
        // this one still reach the hidden branch of onEvent.
        EventBus.getDefault().unregister(this);
        // Stops the GPS and network updates requested in onCreate.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    /**
     * Adapter click listener
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the recent chat list are handled; the switch ignores other adapter
        // views.
        switch (parent.getId())
        {
            case (R.id.recent_chat_listview):
                // BackClickListener2 reads this value to return the home pager to page 0 when
                // leaving the chat.
                HomeTabActivity.pendingPagerItem = 0;
                // Example: tapping the first thread gives position 1, which maps to
                // threads.get(0).
                ADThread thread = threads.get(position - 1); //-1 For header view
                ChatFragment chatFragment = new ChatFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("threadTempId", thread.getTempId());
                chatFragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right_anim, R.anim.slide_out_left_anim, R.anim.slide_in_left_anim, R.anim.slide_out_right_anim);
                // Adding the transaction to the back stack lets popBackStack in BackClickListener2
                // return to this list, which also plays the two slide-back animations.
                transaction.replace(R.id.fragment_container, chatFragment, "ChatFragment").addToBackStack(null).commit();
                break;
        }
    }

    /**
     * Event Listeners
     */
    public void onEvent(EmptyPayload emptyPayload) {
        // An EmptyPayload event reloads the whole list, whether or not the screen is visible.
        getChatThreadList();
    }
    public void onEvent(ThreadEvent event) {
        if (visible)
        {
            // Created or deleted threads change which rows exist, so the list is rebuilt from
            // storage.
            if (event.type == MessageEventType.MessageEventTypeThreadDeleted || event.type == MessageEventType.MessageEventTypeThreadCreated) {
                getChatThreadList();
            }
            else {
                // For other event types, the thread is found by temp id; a received message moves
                // it to the top, and any other match only refreshes the rows.
                ADThread remove = null;
                for (ADThread t : threads) {
                    if (t.getTempId().equals(event.threadId)) {
                        remove = t;
                        break;
                    }
                }
                if (remove != null) {
                    if (event.type == MessageEventType.MessageEventTypeMessageReceived) {
                        threads.remove(remove);
                        threads.add(0, remove); //Push on top
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // An event for a thread that is not in the list triggers a full reload.
                    getChatThreadList();
                }
            }
        }
        else
        {
            // While hidden, only thread deletion and group creation reload the list; all other
            // ThreadEvents are ignored.
            if (event.type == MessageEventType.MessageEventTypeThreadDeleted || event.type == MessageEventType.MessageEventTypeGroupCreated) {
                getChatThreadList();
            }
        }
    }

    /**
     * Setup Methods
     */

    private void setupToolbar(View v) {
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.recent_toolbar);
        // The home toolbar stays the action bar: it holds menu_home, which HomeTabActivity enables,
        // disables and handles there.

        TextView title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        title.setText("Chats");
    }

    private void setupList(View view) {
        listView = (ListView) view.findViewById(R.id.recent_chat_listview);
        // The header is not selectable and shifts every row down by one position, hence the -1 in
        // onItemClick and ThreadSelectionCallback. Before API 19, addHeaderView had to be called
        // before setAdapter.
        listView.addHeaderView(headerView, null, false);
        adapter = new com.lorrimex.adapter.RecentChatAdapter(getActivity(), threads);
        listView.setAdapter(adapter);

        emptyView = (TextView) view.findViewById(R.id.fragment_recent_empty_view);
        Drawable drawable = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_tab_chat), getResources().getColor(R.color.text_color_message));
        drawable.setBounds(0, 0, emptyView.getLineHeight(), emptyView.getLineHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

        SpannableString hint = new SpannableString("Tap  @  to start a new chat");
        // Characters 5 to 6 cover the @ sign, which is drawn as the chat tab icon, scaled to the
        // text's line height.
        hint.setSpan(imageSpan, 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        emptyView.setText(hint);
    }

    private void setupListListeners() {
        listView.setOnItemClickListener(this);
        // Modal multiple-choice mode starts an action mode on long press, which
        // ThreadSelectionCallback handles.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new ThreadSelectionCallback(this));
    }

    public void getChatThreadList() {
        // Clears and refills the same list object, so the adapter built in setupList keeps seeing
        // the current threads.
        threads.clear();
        List<ADThread> list = ThreadHelper.getAllThreads(BoloApplication.getInstance());
        for (ADThread thread : list) {
            // Threads without a temp id are skipped, because row clicks and events identify
            // threads by it.
            if(thread.getTempId() != null){
                System.out.println("new group recent tab: "+thread.getThreadID());
                threads.add(thread);
            }
        }
        System.out.println("chat size: " + threads.size());
        adapter.notifyDataSetChanged();

        if (threads.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    final void deleteSelectedThreads() {
        // The selection map is keyed by header-adjusted index, so keys index threads directly;
        // entries mapped to false are skipped.
        HashMap<Integer, Boolean> values = adapter.getSelection();
        ArrayList<ADThread> selected = new ArrayList<>();
        for (Integer key : values.keySet()) {
            if (values.get(key)) {
                ADThread thread = threads.get(key);
                selected.add(thread);
            }
        }

        // Threads are deleted from storage by temp id; the in-memory list changes only when the
        // posted event causes a reload.
        for (ADThread t : selected) {
            ThreadHelper.deleteThreadWithTempId(getActivity(), t.getTempId());
        }
        // The deleted event is posted through the main handler, so onEvent reloads the list in a
        // later main-thread pass rather than inside this call.
        BoloApplication.mainHandler.post(new ThreadDeletedPoster(this));
    }

    @Override
    public void onLocationChanged(Location location) {
        // Latitude and longitude are stored as strings in the session's displayName and locale
        // fields, and those values are passed to ChatApiManager.setLocation.
        UserSession.getInstance().displayName = String.valueOf(location.getLatitude());
        UserSession.getInstance().locale = String.valueOf(location.getLongitude());

        ChatApiManager.getInstance().setLocation(UserSession.getInstance().displayName, UserSession.getInstance().locale, null);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
