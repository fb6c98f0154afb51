/*
 * Shows the stored notifications in a list, newest first, and keeps that list in step with IdCount
 * events from EventBus while the fragment lives. onCreateView loads the list, hands the same list
 * object to AlertsAdapter and wires row taps and multi-select. Every later change edits that
 * shared list in place, calls notifyDataSetChanged and then re-decides whether the empty-text view
 * shows. The unread count is pushed to HomeTabActivity as the badge of tab 3.
 * ThreadListMultiChoiceListener drives deleteSelected.
 */
package com.lorrimex.ui.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.adapter.AlertsAdapter;
import com.lorrimex.dataaccess.NotificationHelper;
import com.lorrimex.db.Notification2;
import com.lorrimex.event.IdCount;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.ui.activity.HomeTabActivity;
import com.lorrimex.utility.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

public class AlertsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView emptyView;
    AlertsAdapter adapter;
    /**
     * The adapter holds this same list object, so it is only cleared and refilled, never replaced.
     * List positions from the ListView index it directly.
     */
    private List<Notification2> notifications = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_alerts, container, false);
        // onCreateView can run again for the same instance while the registration made here lasts
        // until onDestroy, and EventBus throws if an already registered subscriber registers
        // again.
        if(!EventBus.getDefault().isRegistered(this))
        EventBus.getDefault().register(this);
        // Must run before setupListView, which shows the empty view from the loaded list.
        loadNotifications();
        setupListView(v);
        setupListeners();
        return v;
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(parent.getId()) {
            case R.id.alerts_listview:
            Notification2 notification = notifications.get(position);
                // Long.parseLong throws NumberFormatException if the stored phone number is null
                // or holds anything but an optionally signed run of digits.
                AppUtils.showProfile(getActivity(), notification.getUserId(), notification.getUserName(), Long.parseLong(notification.getPhoneNumber()), "bolo_user");
                break;

        }
    }
    /**
     * The count field selects the action: 0 inserts the notification with that id at the top, 1
     * removes it, 2 moves it to the top and 3 marks all as read. Any other count is ignored.
     */
    public void onEvent(IdCount input){
        switch (input.count){
            case 0:
                // The notification is read back from storage by id, so it must already be saved
                // when the event arrives.
                Notification2 notification = NotificationHelper.getNotificationOfId(BoloApplication.appContext,input.id);
                notifications.add(0, notification);
                adapter.notifyDataSetChanged();
                if(notifications.size()==0){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
                // The host activity must be a HomeTabActivity, or this cast throws
                // ClassCastException.
                HomeTabActivity main= (HomeTabActivity) getActivity();
                int unread =NotificationHelper.countOfUnreadNotifications(BoloApplication.appContext);

                // Unlike loadNotifications, this updates the badge even when the unread count is
                // zero.
                main.showTabBadge(3, unread);
                break;
            case 1:
                int size = notifications.size();
                // The loop stops at the first matching id. Removing shifts later items down, so
                // continuing to the precomputed size could read past the end.
                for(int i=0;i < size;i++){
                    if(notifications.get(i).getId().equals(input.id)){
                        notifications.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                if(notifications.size()==0){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
                break;
            case 2:
                int length = notifications.size();
                for(int i=0;i < length;i++){
                    Notification2 notif = notifications.get(i);
                    if(notif.getId().equals(input.id)){
                        // Remove and reinsert moves the item to index 0. For example, ids [a, b,
                        // c] with input.id c become [c, a, b].
                        notifications.remove(i);
                        notifications.add(0,notif);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                if(notifications.size()==0){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
                break;
            case 3:
                markAllAsRead();
                break;
        }
    }

    private void setupListView(View v) {
        listView = (ListView) v.findViewById(R.id.alerts_listview);
        adapter = new AlertsAdapter(getActivity(), notifications);
        listView.setAdapter(adapter);
        emptyView = (TextView) v.findViewById(R.id.alert_empty_view);
        if(notifications.size()==0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
        }


    private void setupListeners() {
        listView.setOnItemClickListener(this);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new ThreadListMultiChoiceListener(this));
    }

    private void loadNotifications() {
        notifications.clear();
        BoloApplication application = BoloApplication.getInstance();
        // The list is refilled in place: the query's own list may be an immutable empty one, and
        // onEvent adds to this list.
        notifications.addAll(NotificationHelper.getSortedNotifications(application));
        int unread = NotificationHelper.countOfUnreadNotifications(application);
        // The badge is only set when there is something unread. A zero count leaves whatever badge
        // is already shown.
        if(unread>0)
            ((HomeTabActivity)getActivity()).showTabBadge(3,unread);
    }
    /**
     * Only storage is changed. The list is not reloaded, so the redraw shows whatever the existing
     * Notification2 objects report.
     */
    public void markAllAsRead(){
        NotificationHelper.markAllAsRead(BoloApplication.appContext);
        adapter.notifyDataSetChanged();
    }
    /**
     * Called from the multi-select action. The adapter's selection map uses list positions as keys
     * and true for rows that are still checked.
     */
    final void deleteSelected(){
        HashMap<Integer,Boolean> selected =adapter.getSelection();
        ArrayList<Notification2> remove = new ArrayList<>();
        // The selected items are gathered before anything is removed, so the positions used as
        // keys still point at the right items.
        for(Integer i:selected.keySet()){
            if(selected.get(i)){
                remove.add(notifications.get(i));
            }
        }
        NotificationHelper.removeNotifications(BoloApplication.appContext,remove);
        for(Notification2 alert:remove){
            // Removal is by object, so the shifting indices after each removal do not matter.
            notifications.remove(alert);
        }
        adapter.notifyDataSetChanged();
        if(notifications.size()==0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }
}
