/*
 * Shows group chat threads in a grid and opens a ChatFragment for a tapped group. getGroupList
 * refills the shared groups list from ThreadHelper, and that list is also held by GroupsAdapter.
 * ThreadEvent and EmptyPayload events from EventBus trigger either a full reload or a cheaper
 * reorder, depending on the isVisible flag kept by the lifecycle callbacks.
 * GroupsMultiChoiceListener handles multi-select deletion through deleteSelectedGroups. The reload
 * after a deletion arrives later as a thread-deleted event posted by ThreadDeletedRunnable.
 */
package com.lorrimex.ui.chat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.adapter.GroupsAdapter;
import com.lorrimex.customview.CustomGridView;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.db.ADThread;
import com.lorrimex.event.EmptyPayload;
import com.lorrimex.event.ThreadEvent;
import com.lorrimex.event.MessageEventType;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.ui.activity.HomeTabActivity;
import com.lorrimex.utility.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

public class GroupsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    private CustomGridView gridView;
    private TextView emptyView;
    GroupsAdapter adapter;
    private List<ADThread> groups = new ArrayList<>();
    /**
     * This is true from onCreateView or onResume until onPause or onDestroy. It decides which
     * branch of onEvent(ThreadEvent) runs.
     */
    private Boolean isVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isVisible = true;
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_groups, container, false);
        setupToolbar(v);
        setupGrid(v);
        setupListeners();
        getGroupList();
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from the first onStart until onDestroy, so events posted while another screen
        // covers this one (a group created there) still reach the hidden branch of onEvent.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        isVisible = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(parent.getId()) {
            case R.id.fragment_groups_grid_view:
                HomeTabActivity.pendingPagerItem=1;

                // Grid positions are two ahead of list indexes, so position 2 opens groups.get(0).
                // GroupsMultiChoiceListener uses the same offset.
                ADThread group = groups.get(position-2);
                    ChatFragment fragment = new ChatFragment();
                Bundle bundle = new Bundle();
                // The chat screen receives the thread only through its temp id, stored under
                // "threadTempId".
                bundle.putLong("threadTempId", group.getTempId());
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right_anim, R.anim.slide_out_left_anim,
                        R.anim.slide_in_left_anim, R.anim.slide_out_right_anim);
                // The transaction is added to the back stack, so Back pops the chat and brings
                // this grid back. The last two animations play on that pop.
                transaction.replace(R.id.fragment_container, fragment,"ChatFragment").addToBackStack(null).commit();
                break;

        }
    }
    /**
     * Any EmptyPayload event forces a full reload from storage.
     */
    public void onEvent(EmptyPayload input) {
        getGroupList();
    }
    /**
     * While visible, creation and deletion events reload everything. Other events look up the
     * thread by temp id, and an unknown id also falls back to a full reload. While hidden, only
     * ThreadDeleted and GroupCreated events reload, and all other events are ignored.
     */
    public void onEvent(ThreadEvent event){

        if(isVisible){
            if(event.type==MessageEventType.MessageEventTypeThreadDeleted||
                    event.type==MessageEventType.MessageEventTypeThreadCreated) {
                getGroupList();
                return;
            }
            ADThread thread=null;
            for(ADThread threaded:groups){
                if(threaded.getTempId().equals(event.threadId)) {
                    thread = threaded;
                    break;
                }
            }
            if(thread!=null){
                // Only a received message moves the group to the front. Any other event for a
                // known thread just redraws the rows.
                if(event.type==MessageEventType.MessageEventTypeMessageReceived){
                    groups.remove(thread);
                    groups.add(0,thread);
                }
                adapter.notifyDataSetChanged();
            }else{
                getGroupList();
            }
        }else if(event.type==MessageEventType.MessageEventTypeThreadDeleted||
                event.type==MessageEventType.MessageEventTypeGroupCreated){
                getGroupList();
        }
     }
    private void setupToolbar(View v) {
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.groups_toolbar);
        // The home toolbar stays the action bar: it holds menu_home, which HomeTabActivity enables,
        // disables and handles there.
        ((TextView)toolbar.findViewById(R.id.action_bar_title)).setText("Groups");
    }
    private void setupGrid(View v) {
        gridView = (CustomGridView) v.findViewById(R.id.fragment_groups_grid_view);
        // An extra view is added as the grid header, with a minimum height from R.dimen.zero.
        View header= new View(getActivity());
        header.setMinimumHeight((int)getResources().getDimension(R.dimen.zero));
        gridView.addHeaderView(header);
        adapter=new GroupsAdapter(getActivity(),groups);
        gridView.setAdapter(adapter);
        emptyView = (TextView) v.findViewById(R.id.fragment_groups_empty_view);
        Drawable newGroup=getResources().getDrawable(R.drawable.ic_new_group);
        newGroup=AppUtils.changeIconColor(newGroup, getResources().getColor(R.color.text_color_message));
        // The icon is sized to one text line, so it sits inside the sentence like a character.
        newGroup.setBounds(0,0,emptyView.getLineHeight(),emptyView.getLineHeight());
        ImageSpan imageSpan= new ImageSpan(newGroup, ImageSpan.ALIGN_BOTTOM);
        SpannableString len01=new SpannableString("Tap  @  to create new group");
        // Span indexes 5 to 6 cover the single '@' in "Tap  @  to create new group" (T=0, a=1,
        // p=2, two spaces at 3 and 4, @ at 5). The icon is drawn in its place.
        len01.setSpan(imageSpan, 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        emptyView.setText(len01);
    }

    private void setupListeners() {
        gridView.setOnItemClickListener(this);
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new GroupsMultiChoiceListener(this));
    }

    /**
     * The list is refilled in place because the adapter holds this same object. An empty query
     * result shows the empty-text view.
     */
    public void getGroupList() {
        groups.clear();
        List<ADThread> threads = ThreadHelper.getAllGroupThreads(BoloApplication.getInstance());
        for (ADThread thread : threads) {
            System.out.println("new group group tab: " + thread.getThreadID());
            groups.add(thread);
        }
        System.out.println("group size: " + groups.size());
        adapter.notifyDataSetChanged();
        if (threads.size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    /**
     * The selection keys are already list indexes, because the listener subtracted 2 from each
     * position. Each selected thread is deleted from storage by temp id. The in-memory list is
     * left as it is until the queued thread-deleted event reaches onEvent, where both branches
     * reload on that type.
     */
    final void deleteSelectedGroups(){
        HashMap<Integer,Boolean> selected =adapter.getSelection();
        ArrayList<ADThread> remove = new ArrayList<>();
        for(Integer i:selected.keySet()){
            if(selected.get(i)){
                remove.add(groups.get(i));
            }
        }
        for(ADThread thread:remove) {
            ThreadHelper.deleteThreadWithTempId(getActivity(), thread.getTempId());
        }
        // Queued on BoloApplication.mainHandler rather than posted inline.
        BoloApplication.mainHandler.post(new ThreadDeletedRunnable(this));
            }

}
