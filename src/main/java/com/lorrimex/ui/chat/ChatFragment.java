/*
 * Shows one chat thread as a support-library fragment and keeps it in sync with storage, the
 * network and other screens. onCreateView reads the threadTempId argument, builds the toolbar and
 * list views, wires the listeners and starts a background load into the synchronized messages list
 * that ChatAdapter also reads. Incoming EventBus events drive almost everything else: new or
 * changed messages, upload progress, typing, thread changes, deletions and send requests. Outgoing
 * text is posted as a MapEntry event that this same fragment receives and passes to
 * ChatApiManager, and an IdTriple acknowledgement later completes the progress bar. Delayed work
 * runs on BoloApplication.mainHandler and is removed in onPause or onDestroy. Switching threads
 * rewrites the arguments of the fragment tagged "ChatFragment" and detaches and reattaches it,
 * which runs onCreateView again.
 */
package com.lorrimex.ui.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.adapter.ChatAdapter;
import com.lorrimex.animation.ProgressAnimation;
import com.lorrimex.customview.AdTipType;
import com.lorrimex.customview.CustomViewPager;
import com.lorrimex.customview.TipDialog;
import com.lorrimex.customview.TypingIndicatorDrawable;
import com.lorrimex.dataaccess.MessageHelper;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.db.Message;
import com.lorrimex.dialog.LocationDialog;
import com.lorrimex.event.EntryState;
import com.lorrimex.event.IdSet;
import com.lorrimex.event.IdTriple;
import com.lorrimex.event.LabelValue;
import com.lorrimex.event.MapEntry;
import com.lorrimex.event.MessageEventType;
import com.lorrimex.event.NoOpEvent;
import com.lorrimex.event.ShakeDetector;
import com.lorrimex.event.ShakeListener;
import com.lorrimex.event.StringValue;
import com.lorrimex.event.ThreadEvent;
import com.lorrimex.event.TimeRange;
import com.lorrimex.event.TimedRatio;
import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.Networking.SocketManager;
import com.lorrimex.helper.AudioPlayer;
import com.lorrimex.helper.AutoDeleteManager;
import com.lorrimex.helper.FileUtils;
import com.lorrimex.helper.NetworkUtils;
import com.lorrimex.helper.QuickyTextManager;
import com.lorrimex.helper.UserSession;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.ui.activity.CameraActivity;
import com.lorrimex.ui.activity.ChatInfoGroupActivity;
import com.lorrimex.ui.activity.ChatInfoSingleActivity;
import com.lorrimex.ui.activity.ForwardChatActivity;
import com.lorrimex.ui.activity.HomeTabActivity;
import com.lorrimex.ui.chatmore.ChatMorePopup;
import com.lorrimex.utility.AppUtils;
import com.lorrimex.utility.imagecache.ImageSize;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatFragment extends Fragment implements View.OnClickListener, ShakeListener {

    /**
     * Looked up in initArguments from the threadTempId argument. Most event handlers compare the
     * ids they carry against this thread's temp id.
     */
    ADThread thread;
    /**
     * Members of the open thread, or an empty LinkedList when the thread or its ids are null. For
     * an unnamed thread the first member supplies the toolbar image, the active date and the
     * title.
     */
    List<ADUser> threadUsers;
    ChatAdapter messageAdapter;
    /**
     * The same list instance is handed to ChatAdapter in bindViews, so every change here must be
     * followed by notifyDataSetChanged. The synchronizedList wrapper locks single calls only;
     * loops over it, as in onEvent(IdSet), are not covered by that lock.
     */
    List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
    /**
     * Panel hosted above the soft keyboard area that holds the quicky views. Its global layout
     * listener is removed in onDestroyView.
     */
    ChatMorePopup keyboardPopup;

    EditText messageInput;
    /**
     * At most one tip is pending at a time. Every schedule method checks that this is null,
     * showAutoStartTip clears it, and onPause cancels it.
     */
    Runnable tipRunnable = null;
    private ImageButton actionBarLeftButton, actionBarCallButton, actionBarInfoButton, ghostButton;
    private RelativeLayout actionBarMiddleLayout;
    private ProgressBar actionBarProgress;
    private ImageView actionBarImage;
    private TextView actionBarName, actionBarDate;
    private String threadTitle, activeDateText;
    /**
     * unitSize is the "four" dimension in pixels and feeds getTitleMaxWidth. The colors mark three
     * states: primaryColor for active, messageTextColor for idle, blackColor for ghost mode on.
     */
    private int screenWidth, unitSize, iconSizeLarge, iconSizeSmall, avatarSize, primaryColor, blackColor;
    int messageTextColor;

    /**
     * Read by showNewMessageCount. An incoming message from another user bumps the new-message
     * counter only while this is false.
     */
    boolean atBottom = true;
    /**
     * True while footerView is attached to the list as its typing footer. showTypingIndicator
     * checks it before adding the footer, so the footer is never added twice.
     */
    boolean typingFooterShown = false;

    ImageButton sendButton, cameraButton, audioButton, moreOptionButton;
    private ImageButton textQuickyButton, audioQuickyButton, galleryQuickyButton,
            stickerQuickyButton, doodleQuickyButton, recordQuickyButton;


    private View headerView;
    View footerView;
    TextView loadMoreText;
    private TypingIndicatorDrawable typingDrawable;
    private ImageView typingUserImage, otherThreadImage;
    private TextView otherThreadName, otherThreadMessage, newMessageText;
    private RelativeLayout otherThreadLayout, rootLayout;
    RelativeLayout progressLayout;
    private ADThread otherThread;
    LinearLayout newMessageLayout, quickyLayout;
    ListView messageList;
    /**
     * Number of messages from others that arrived while the list was scrolled away from the
     * bottom, shown in newMessageLayout.
     */
    int newMessageCount = 0;
    public boolean active = false;


    // Quicky stuff
    int[] quickyIcons = {R.drawable.ic_text, R.drawable.ic_music, R.drawable.ic_gallery, R.drawable.ic_sticker, R.drawable.ic_mic, R.drawable.ic_brush};
    // external camera request code

    private int cameraRequestCode = 5;
    private Vibrator vibrator;
    private SensorManager sensorManager;
    private ShakeDetector shakeDetector;
    /**
     * Both are created in onCreateView and removed from the main handler in onDestroy, so a
     * delayed hide cannot run after the fragment is gone.
     */
    private Runnable typingHideRunnable = null, otherThreadHideRunnable = null;
    TextView progressText;
    ProgressBar progressBar;
    /**
     * At most one progress animation runs at a time. Each starter cancels and clears the previous
     * one first, so two animations never fight over progressBar.
     */
    ProgressAnimation progressAnimation = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called and can hide the host activity's call and
        // settings items while this chat is shown.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        // Header and footer are inflated without a parent because bindViews adds them to the list
        // as its header and typing footer.
        headerView = inflater.inflate(R.layout.header_list_chat, null);
        footerView = inflater.inflate(R.layout.footer_list_chat_typing, null);
        // The order matters. initArguments must set thread and threadUsers before setupActionBar
        // calls refreshActionBar. bindViews must set rootLayout before setupKeyboardPopup anchors
        // the popup to it. setupListeners needs the views that bindViews found.
        initArguments();
        setupActionBar(view);
        bindViews(view);
        setupKeyboardPopup();
        setupListeners();
        // switchToThread reattaches this same instance, which runs onCreateView again. Clearing
        // the list here stops messages of the previous thread from mixing with the new one.
        messages.clear();
        // Starts hidden; the synchronous path of loadMessages shows it only when older messages
        // remain.
        loadMoreText.setVisibility(View.GONE);
        ((CustomViewPager) ((HomeTabActivity) getActivity()).viewPager).setPagingEnabled(false);
        ((HomeTabActivity) getActivity()).goToTab(0);
        ((HomeTabActivity) getActivity()).getmAppBarLayout().animate().alpha(0).setDuration(100).setListener(new AppBarHideListener(this)).start();
        ((HomeTabActivity) getActivity()).hideFab();
        // refreshAll is true, so this only starts a ChatLoader on a new Thread with includeHeavy
        // and forceBottom set, and returns at once.
        loadMessages(true, true, true);
        // Created here, after the views exist. A reattach replaces them with fresh instances bound
        // to the new views.
        typingHideRunnable = new RemoveFooterRunnable(this);
        otherThreadHideRunnable = new OtherThreadHideTask(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // greenrobot EventBus throws when the same subscriber registers twice. The check matters
        // because unregistering happens in onDestroyView, not in onStop, so the fragment is
        // usually still registered when onStart runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeTabActivity) getActivity()).removeFab();
        // Shake detection enabled
        sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        // A pending tip is cancelled here so it cannot open a dialog over whatever screen covers
        // the chat.
        if (tipRunnable != null) {
            BoloApplication.mainHandler.removeCallbacks(tipRunnable);
            tipRunnable = null;
        }
        super.onPause();
        AppUtils.hideKeyboard(getActivity(), messageInput);
        // Shake detection disabled
        sensorManager.unregisterListener(shakeDetector);
        // Stops and frees any audio played from a message, so playback does not go on after the
        // chat leaves the foreground.
        AudioPlayer.getInstance().release();
    }

    @Override
    public void onStop() {
        // Stays registered while stopped (until onDestroyView), so events posted while another
        // screen covers the chat (camera media, quicky and thread changes) still arrive.
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The views the events update go here, so the registration ends with them.
        EventBus.getDefault().unregister(this);
        // The popup's layout listener is removed while the view is still in the window; a
        // detached view's observer would not hold it.
        keyboardPopup.removeGlobalListener();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending hide runnables would otherwise run later against views of a destroyed fragment.
        if (typingHideRunnable != null) {
            BoloApplication.mainHandler.removeCallbacks(typingHideRunnable);
            typingHideRunnable = null;
        }
        if (otherThreadHideRunnable != null) {
            BoloApplication.mainHandler.removeCallbacks(otherThreadHideRunnable);
            otherThreadHideRunnable = null;
        }
        if (progressAnimation != null) {
            progressAnimation.cancel();
            progressAnimation = null;
        }
        keyboardPopup.removeGlobalListener();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both ids must exist in the menu the activity inflates; findItem returns null for a
        // missing id.
        MenuItem callItem = menu.findItem(R.id.action_call);
        callItem.setVisible(false);
        MenuItem settingsItem = menu.findItem(R.id.action_settings);
        settingsItem.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every view registered with this in setupListeners, and the view id
        // picks the action.
        switch (v.getId()) {
            case R.id.chat_other_thread_layout:
                // The auto-hide runnable is removed because the banner is already being hidden by
                // the click.
                hideOtherThreadBanner();
                if (otherThreadHideRunnable != null) {
                    BoloApplication.mainHandler.removeCallbacks(otherThreadHideRunnable);
                    otherThreadHideRunnable = null;
                }
                switchToThread(otherThread);
                break;
            case R.id.chat_new_message_layout:
                // Position 0 is the header view, so messages.size() is the row of the last
                // message. For example, with 10 messages, rows 1 to 10 hold them and position 10
                // is the last.
                messageList.smoothScrollToPosition(messages.size());
                newMessageLayout.setVisibility(View.GONE);
                break;
            case R.id.chat_send_image:
                // The input is cleared before sending, so the field is empty again even while the
                // send runs.
                String newText = messageInput.getText().toString().trim();
                messageInput.setText("");
                sendText(newText);
                break;
            case R.id.chat_ghost_image:
                // Flips the shared AutoDeleteManager flag. The icon then follows the same rule as
                // bindViews: black when ghost mode is on, the message text color when it is off.
                boolean enabled = AutoDeleteManager.getInstance().enabled;
                Drawable ghostIcon = getResources().getDrawable(R.drawable.ic_ghost);
                if (enabled) {
                    AutoDeleteManager.getInstance().enabled = false;
                    ghostIcon = AppUtils.changeIconColor(ghostIcon, messageTextColor);
                } else {
                    AutoDeleteManager.getInstance().enabled = true;
                    ghostIcon = AppUtils.changeIconColor(ghostIcon, blackColor);
                }

                ghostButton.setImageDrawable(ghostIcon);
                AppUtils.swingAnimation(ghostButton);
                // Show Ghost Mode Tip
                scheduleGhostTip();
                break;
            case R.id.chat_camera_image:
                openCamera();
                break;
            case R.id.chat_more_text_quicky:
                // Each quicky button first recolors the button row, then opens the panel page for
                // the same index.
                highlightQuickyButton(0);
                showQuickyPanel(0);
                break;
            case R.id.chat_more_audio_quicky:
                highlightQuickyButton(1);
                showQuickyPanel(1);
                break;
            case R.id.chat_more_gallery_quicky:
                highlightQuickyButton(2);
                showQuickyPanel(2);
                break;
            case R.id.chat_more_sticker_quicky:
                highlightQuickyButton(3);
                showQuickyPanel(3);
                break;
            case R.id.chat_more_record_quicky:
                highlightQuickyButton(4);
                showQuickyPanel(4);
                break;
            case R.id.chat_more_doodle_quicky:
                highlightQuickyButton(5);
                showQuickyPanel(5);
                break;
            case R.id.chat_load_more_messages:
                // Takes the synchronous path of loadMessages. It reloads the current count plus 20
                // older messages without jumping to the bottom.
                loadMessages(false, true, false);
                break;
        }
    }

    public void onEvent(final EntryState entryState) {
        // greenrobot onEvent methods run on the thread that posted the event. Anything off the
        // main thread is handed to MessageAddTask on the main handler, because the code below
        // touches views.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // An unread entry is a newly arrived message. Any other entry is an existing message
            // whose status changed, and only its visible row is redrawn.
            if (entryState.unread) {
                handleNewMessage(entryState.entry);
                // Only messages of this thread from other users are marked. The status check means a
                // repeated event for an already marked message does not send another read mark.
                if (thread.getTempId().equals(entryState.entry.getThreadTempId())
                        && !entryState.entry.getADUser().getUserId().equals(UserSession.getInstance().getUserId())) {
                    // Status 4 is the value that updateMessageStatuses shows as the solid check.
                    // The message is saved with it before the thread-wide read mark is sent.
                    if (entryState.entry.getStatus() != 4) {
                        entryState.entry.setStatus(4);
                        MessageHelper.insertOrUpdate(BoloApplication.appContext, entryState.entry);
                        // Mark this thread as read
                        SocketManager.getInstance().markThreadAsRead(thread);
                    }
                }
            } else {
                refreshMessageView(entryState.entry);
            }
        } else {
            BoloApplication.mainHandler.post(new MessageAddTask(this, entryState));
        }
    }

    public void onEvent(TimedRatio progressEntry) {
        // For updating upload progress
        long threadTempId = progressEntry.endTime;
        if (thread == null) {
            // do nothing
        } else if (thread.getTempId().equals(threadTempId)) {
            // The cast truncates the fraction. For example, a ratio of 0.425 gives 42.5, which
            // becomes 42.
            final int percent = (int) (progressEntry.ratio * 100.0);
            // The event can arrive on a background thread, so the bar is updated through
            // runOnUiThread.
            getActivity().runOnUiThread(new UploadProgressTask(this, percent));
        }
    }

    public void setProgressValue(final float progress) {
        // Shows the progress strip and animates the bar from its current value to progress over
        // 300 ms. Any running animation is cancelled first so the new one starts cleanly.
        progressLayout.setVisibility(View.VISIBLE);
        progressText.setText("Sending...");
        if (progressAnimation != null) {
            progressAnimation.cancel();
            progressAnimation = null;
            progressBar.clearAnimation();
        }
        progressAnimation = new ProgressAnimation(progressBar, (int) progress, 300);
        progressBar.startAnimation(progressAnimation);
    }

    @SuppressWarnings("unused")
    public void onEvent(final MapEntry messageEntry) {
        // Send message event
        Message entry = messageEntry.entry;
        if (entry == null) {
            // The map must hold an Integer under "type". Unboxing a missing value throws.
            final int type = (Integer) messageEntry.values.get("type");
            // Text, type 0, starts the bar at 30, and any other type starts it at 1. For example,
            // sendText posts type 0, so the bar jumps to 30 before the request goes out.
            if (type == 0) {
                setProgressValue(30);
            } else {
                setProgressValue(1);
            }

            ChatApiManager.getInstance().sendMessage(messageEntry.values,thread,new SendMapCallback(this));

        } else {
            final int type = entry.getType();
            if (type == 0) {
                setProgressValue(30);
            } else {
                setProgressValue(1);
            }
            // An existing Message is sent through a separate overload with its own callback,
            // SendMessageCallback.
            ChatApiManager.getInstance().sendMessage(entry,thread,new SendMessageCallback(this));
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(final TimeRange timeRange) {
        // Typing indicator event
        if (timeRange.enabled) {
            SocketManager.getInstance().sendTypingEvent(thread);
        } else {
            long typingUserId = timeRange.startTime;
            long threadTempId = timeRange.endTime;
            if (thread.getThreadID().equals(threadTempId)) {
                showTypingIndicator(typingUserId);
                // Handle typing indicator dismissal
                if (typingHideRunnable != null) {
                    // Removing the pending hide before posting it again restarts the 8-second
                    // window on every typing event, so the footer stays up while typing continues.
                    BoloApplication.mainHandler.removeCallbacks(typingHideRunnable);
                }
                // Remove typing view after 8 seconds
                BoloApplication.mainHandler.postDelayed(typingHideRunnable, 8000);
                // The list scrolls 90 px only when the last message is already visible. Position 0
                // is the header, so with 10 messages the check is getLastVisiblePosition() >= 9.
                // scrollListBy needs API 19.
                if (Build.VERSION.SDK_INT >= 19 && messageList.getLastVisiblePosition() >= messages.size() - 1) {
                    messageList.scrollListBy(90);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(LabelValue labelValue) {
        // Any LabelValue refreshes the toolbar; the event's contents are not checked.
        refreshActionBar();
    }

    @SuppressWarnings("unused")
    public void onEvent(final ThreadEvent threadEvent) {
        // Only events for the open thread count. A name or group image change redraws the toolbar,
        // and a read event updates the status icons of the visible rows whose temp ids are in
        // members.
        if (thread != null && thread.getTempId().equals(threadEvent.threadId)) {
            if (threadEvent.type == MessageEventType.MessageEventTypeThreadNameChanged || threadEvent.type == MessageEventType.MessageEventTypeGroupImageChanged) {
                refreshActionBar();
            } else if (threadEvent.type == MessageEventType.MessageEventTypeMessageRead) {
                // Handle message read event
                if (threadEvent.members != null) {
                    updateMessageStatuses(threadEvent.members);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(NoOpEvent noopEvent) {
        // Reloads from storage through the synchronous path, keeping the current count plus 20
        // older messages.
        loadMessages(false, true, false);
    }

    @SuppressWarnings("unused")
    public void onEvent(IdSet idSet) {
        // Matches are collected first and removed afterwards, because removing while the for-each
        // loop walks messages would throw ConcurrentModificationException.
        Set<Message> deleteMessages = new HashSet<>();

        for (Long deleteId : idSet.ids) {
            // deleteId is matched against the tempId
            for (Message message : messages) {
                // The == test also matches when both ids are null; equals then compares the boxed
                // values.
                if (message.getTempId() == deleteId || (deleteId != null && deleteId.equals(message.getTempId()))) {
                    deleteMessages.add(message);
                }
            }
        }

        // The adapter is notified only when something was actually removed.
        if (deleteMessages.size() > 0) {
            messages.removeAll(deleteMessages);
            messageAdapter.notifyDataSetChanged();
        }
    }

    public void onEvent(IdTriple triple) {
        // IdTriple's third field carries the thread temp id here. A matching event finishes the
        // upload: the bar animates to 100 over 400 ms.
        if (triple.third.equals(thread.getTempId())) {
            if (progressAnimation != null) {
                progressAnimation.cancel();
                progressAnimation = null;
                progressBar.clearAnimation();
            }

            progressAnimation = new ProgressAnimation(progressBar, 100, 400);
            progressBar.startAnimation(progressAnimation);
            // The read-receipt task runs at 400 ms, when the bar animation ends, and the reset
            // task runs at 1000 ms.
            BoloApplication.mainHandler.postDelayed(new ReadReceiptTask(this, triple), 400);
            BoloApplication.mainHandler.postDelayed(new ProgressResetTask(this), 1000);
            // Show Tips check
            scheduleTipCheck();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(StringValue stringValue) {
        // Any StringValue event makes the popup reload its content.
        keyboardPopup.refresh();
    }

    @Override
    public void onShake() {
        // Shake start
        if (!BoloApplication.enabledFlag) {
            BoloApplication.enabledFlag = true;
            vibrator.vibrate(100);
            showLocationDialog();
        }
    }

    private void initArguments() {
        // Init arguments, get thread, fetch users in thread
        long threadTempId = getArguments().getLong("threadTempId", 0);
        thread = ThreadHelper.getThreadForTempId(getActivity(), threadTempId);

        Resources resources = getResources();
        // Sizes are read in pixels once and reused by getTitleMaxWidth.
        screenWidth = AppUtils.getScreenWidthPixel();
        unitSize = (int) resources.getDimension(R.dimen.four);
        iconSizeLarge = (int) resources.getDimension(R.dimen.thirtytwo);
        iconSizeSmall = (int) resources.getDimension(R.dimen.twentyfour);
        avatarSize = (int) resources.getDimension(R.dimen.fortyeight);

        // A thread that is not yet stored, with a null id or temp id, gets an empty member list
        // instead of a repository query.
        if (thread == null || thread.getId() == null || thread.getTempId() == null) {
            threadUsers = new LinkedList<>();
        } else {
            threadUsers = ThreadUserRepository.getUsers(getActivity(), thread);
        }
    }

    private void setupActionBar(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.chat_toolbar);
        ((HomeTabActivity) getActivity()).setSupportActionBar(toolbar);

        actionBarMiddleLayout = (RelativeLayout) toolbar.findViewById(R.id.chat_action_bar_middle_layout);
        actionBarImage = (ImageView) toolbar.findViewById(R.id.chat_action_bar_image);
        actionBarName = (TextView) toolbar.findViewById(R.id.chat_action_bar_name);
        actionBarDate = (TextView) toolbar.findViewById(R.id.chat_action_bar_date);
        actionBarProgress = (ProgressBar) toolbar.findViewById(R.id.chat_action_bar_progress_bar);
        actionBarLeftButton = (ImageButton) toolbar.findViewById(R.id.chat_action_bar_icon_left);
        actionBarInfoButton = (ImageButton) toolbar.findViewById(R.id.chat_action_bar_icon_right);
        actionBarCallButton = (ImageButton) toolbar.findViewById(R.id.chat_action_bar_icon_call);

        // Fills the name, date and image before the button icons are tinted below.
        refreshActionBar();

        Drawable leftIcon = getResources().getDrawable(R.drawable.ic_arrow_left);
        Drawable infoIcon = getResources().getDrawable(R.drawable.ic_info);
        Drawable phoneIcon = getResources().getDrawable(R.drawable.ic_phone);
        int whiteColor = getResources().getColor(R.color.text_color_white);
        leftIcon = AppUtils.changeIconColor(leftIcon, whiteColor);
        infoIcon = AppUtils.changeIconColor(infoIcon, whiteColor);
        phoneIcon = AppUtils.changeIconColor(phoneIcon, whiteColor);

        actionBarLeftButton.setImageDrawable(leftIcon);
        actionBarLeftButton.setVisibility(View.VISIBLE);
        actionBarLeftButton.setOnClickListener(new BackClickListener2(this));

        // false only for an unnamed thread with exactly one other user, which shows the call
        // button. Every other case shows the info button. The same value goes to the info button
        // and the title area listeners.
        final boolean widgetState;
        // thread must be non-null here; this line calls getName on it without a check.
        String groupName = thread.getName();
        if (groupName == null || TextUtils.isEmpty(groupName)) {
            // Single user thread
            if (threadUsers.size() == 1) {
                actionBarCallButton.setVisibility(View.VISIBLE);
                actionBarInfoButton.setVisibility(View.GONE);
                widgetState = false;
            } else {
                actionBarCallButton.setVisibility(View.GONE);
                actionBarInfoButton.setVisibility(View.VISIBLE);
                widgetState = true;
            }
        } else {
            // Group chat thread
            actionBarCallButton.setVisibility(View.GONE);
            actionBarInfoButton.setVisibility(View.VISIBLE);
            widgetState = true;
        }
        actionBarInfoButton.setImageDrawable(infoIcon);
        actionBarInfoButton.setOnClickListener(new WidgetToggleClickListener(this, widgetState));

        actionBarCallButton.setImageDrawable(phoneIcon);
        actionBarCallButton.setOnClickListener(new CallClickListener(this));

        actionBarMiddleLayout.setOnClickListener(new PanelToggleClickListener(this, widgetState));
    }

    private void refreshActionBar() {
        if (thread != null) {
            String currentName = thread.getName();
            boolean showSingleLine = false;
            // An unnamed thread takes its image and active date from its first member. With no
            // members the method returns early and leaves the current title and date as they are.
            if (currentName == null || TextUtils.isEmpty(currentName) || currentName.equals("")) {
                // get the first user in this thread
                if (threadUsers.size() == 0) {
                    return;
                }
                ADUser user = threadUsers.get(0);
                Long userId = user.getUserId();
                BoloApplication.getImageLoader().displayImageForUser(userId, actionBarImage, ImageSize.ImageSizeSmall);
                Date activeDate = user.getActiveDate();
                // User ids at or above 9999999 get the current time as their active date instead
                // of the stored one.
                if (userId >= 9999999) {
                    activeDate = new Date();
                }
                activeDateText = AppUtils.getActiveDateString(activeDate);
                actionBarDate.setVisibility(View.VISIBLE);
            } else {
                // Already have a name for this thread
                BoloApplication.getImageLoader().displayImageForThread(thread, actionBarImage, ImageSize.ImageSizeSmall);
            }
            threadTitle = thread.getName();
            // Title rules. A single member uses that user's name on one line. Several members are
            // joined with ", " and then fitted to getTitleMaxWidth by AppUtils.getNewThreadName. A
            // named thread keeps its name on one line.
            if (threadTitle == null || TextUtils.isEmpty(threadTitle) || threadTitle.equals("")) {
                // No thread name, so we are making one
                if (threadUsers.size() == 0) {
                    return;
                } else if (threadUsers.size() == 1) {
                    threadTitle = threadUsers.get(0).getName();
                    showSingleLine = true;
                } else {
                    List<String> userNames = new ArrayList<>();
                    for (ADUser user : threadUsers) {
                        userNames.add(user.getName());
                    }
                    threadTitle = TextUtils.join(", ", userNames);
                    threadTitle = AppUtils.getNewThreadName(getTitleMaxWidth(), actionBarName, threadTitle);
                }
            } else {
                // Manually entered thread name
                showSingleLine = true;
            }
            // The single-line flag is only ever turned on here; a multi-member title keeps
            // whatever line setting the view already has.
            if (showSingleLine) {
                actionBarName.setSingleLine(true);
            }
            actionBarName.setText(threadTitle);
            // For a named thread activeDateText keeps whatever an earlier call set, null on the
            // first call, and actionBarDate's visibility is not changed here.
            actionBarDate.setText(activeDateText);
        }
    }

    private void bindViews(View view) {
        rootLayout = (RelativeLayout) view.findViewById(R.id.chat_parent_layout);

        messageList = (ListView) view.findViewById(R.id.chat_listview);
        // Before API 19, header and footer views had to be added before setAdapter. That lets the
        // list wrap its adapter so the typing footer can be added again later.
        messageList.addHeaderView(headerView);
        // The footer is added and then removed a few lines down: it starts hidden, and
        // showTypingIndicator adds it back when someone types.
        messageList.addFooterView(footerView);
        if (Build.VERSION.SDK_INT < 19) {
            // Older devices rely on the transcript mode to follow new rows when already at the
            // bottom. On API 19 and up the code scrolls by hand with scrollListBy.
            messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        }

        loadMoreText = (TextView) headerView.findViewById(R.id.chat_load_more_messages);

        typingUserImage = (ImageView) footerView.findViewById(R.id.footer_chat_typing_other_user_image);
        // The typing drawable is sized and started once. It keeps animating while the footer is
        // detached, so it is already running whenever the footer reappears.
        typingDrawable = new TypingIndicatorDrawable();
        typingDrawable.setSize(3.0f);
        typingDrawable.start();

        ((ImageView) footerView.findViewById(R.id.footer_chat_typing_image)).setBackgroundDrawable(typingDrawable);
        messageList.removeFooterView(footerView);

        otherThreadLayout = (RelativeLayout) view.findViewById(R.id.chat_other_thread_layout);
        otherThreadImage = (ImageView) view.findViewById(R.id.chat_other_thread_image);
        otherThreadName = (TextView) view.findViewById(R.id.chat_other_thread_name);
        otherThreadMessage = (TextView) view.findViewById(R.id.chat_other_thread_message);

        newMessageLayout = (LinearLayout) view.findViewById(R.id.chat_new_message_layout);
        newMessageText = (TextView) view.findViewById(R.id.chat_new_message_text);

        progressLayout = (RelativeLayout) view.findViewById(R.id.chat_progress_layout);
        progressText = (TextView) view.findViewById(R.id.chat_progress_text);
        progressBar = (ProgressBar) view.findViewById(R.id.chat_progress_bar);


        primaryColor = getResources().getColor(R.color.color_primary);
        messageTextColor = getResources().getColor(R.color.text_color_message);
        blackColor = getResources().getColor(R.color.black);
        messageInput = (EditText) view.findViewById(R.id.chat_edittext);

        // Chat panel
        moreOptionButton = (ImageButton) view.findViewById(R.id.chat_more_option_image);
        Drawable plusIcon = getResources().getDrawable(R.drawable.ic_plus_outline);
        plusIcon = AppUtils.changeIconColor(plusIcon, messageTextColor);
        moreOptionButton.setImageDrawable(plusIcon);

        ghostButton = (ImageButton) view.findViewById(R.id.chat_ghost_image);
        Drawable ghostIcon = getResources().getDrawable(R.drawable.ic_ghost);
        if (AutoDeleteManager.getInstance().enabled) {
            ghostIcon = AppUtils.changeIconColor(ghostIcon, blackColor);
        } else {
            ghostIcon = AppUtils.changeIconColor(ghostIcon, messageTextColor);
        }
        ghostButton.setImageDrawable(ghostIcon);

        cameraButton = (ImageButton) view.findViewById(R.id.chat_camera_image);
        Drawable cameraIcon = getResources().getDrawable(R.drawable.ic_camera);
        cameraIcon = AppUtils.changeIconColor(cameraIcon, messageTextColor);
        cameraButton.setImageDrawable(cameraIcon);

        audioButton = (ImageButton) view.findViewById(R.id.chat_audio_image);
        Drawable micIcon = getResources().getDrawable(R.drawable.ic_mic);
        micIcon = AppUtils.changeIconColor(micIcon, messageTextColor);
        audioButton.setImageDrawable(micIcon);

        sendButton = (ImageButton) view.findViewById(R.id.chat_send_image);
        Drawable sendIcon = getResources().getDrawable(R.drawable.ic_send);
        sendIcon = AppUtils.changeIconColor(sendIcon, primaryColor);
        sendButton.setImageDrawable(sendIcon);

        // The adapter reads the same messages list the fragment edits.
        messageAdapter = new ChatAdapter(getActivity(), messages);
        messageList.setAdapter(messageAdapter);

        // Used in onResume and onPause to register and unregister the shake detector.
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Quicky UI
        quickyLayout = (LinearLayout) view.findViewById(R.id.chat_more_quicky_layout);
        textQuickyButton = (ImageButton) view.findViewById(R.id.chat_more_text_quicky);
        audioQuickyButton = (ImageButton) view.findViewById(R.id.chat_more_audio_quicky);
        galleryQuickyButton = (ImageButton) view.findViewById(R.id.chat_more_gallery_quicky);
        stickerQuickyButton = (ImageButton) view.findViewById(R.id.chat_more_sticker_quicky);
        doodleQuickyButton = (ImageButton) view.findViewById(R.id.chat_more_doodle_quicky);
        recordQuickyButton = (ImageButton) view.findViewById(R.id.chat_more_record_quicky);

        // Every child of quickyLayout must be an ImageButton, and there can be at most six of
        // them, the length of quickyIcons.
        int childCount = quickyLayout.getChildCount();
        for (int x = 0; x < childCount; x++) {
            ImageButton button = (ImageButton) quickyLayout.getChildAt(x);
            Drawable icon = getResources().getDrawable(quickyIcons[x]);
            icon = AppUtils.changeIconColor(icon, messageTextColor);
            button.setImageDrawable(icon);
        }
    }

    private void setupKeyboardPopup() {
        // The popup is anchored to rootLayout. Its dismiss and keyboard open/close listeners call
        // back into this fragment.
        keyboardPopup = new ChatMorePopup(rootLayout, getActivity());
        keyboardPopup.setSizeForSoftKeyboard();
        keyboardPopup.setOnDismissListener(new MenuDismissListener(this));
        keyboardPopup.setOnSoftKeyboardOpenCloseListener(new ChatKeyboardStateListener(this));
    }

    private void setupListeners() {
        // Set a listener for clicking the send button

        sendButton.setOnClickListener(this);
        ghostButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        loadMoreText.setOnClickListener(this);
        otherThreadLayout.setOnClickListener(this);
        newMessageLayout.setOnClickListener(this);

        textQuickyButton.setOnClickListener(this);
        audioQuickyButton.setOnClickListener(this);
        galleryQuickyButton.setOnClickListener(this);
        stickerQuickyButton.setOnClickListener(this);
        doodleQuickyButton.setOnClickListener(this);
        recordQuickyButton.setOnClickListener(this);

        // The scroll listener, input touch listener, text watcher and the plus and mic buttons use
        // small helper classes that hold this fragment.
        messageList.setOnScrollListener(new MessageScrollListener(this));
        messageInput.setOnTouchListener(new ListTouchListener(this));
        messageInput.addTextChangedListener(new InputTextWatcher(this));
        moreOptionButton.setOnClickListener(new ShowPanelClickListener(this));
        audioButton.setOnClickListener(new HidePanelClickListener(this));

        // Created here, before onResume registers it with the sensor manager.
        shakeDetector = new ShakeDetector();
        shakeDetector.setOnShakeListener(this);
        // Enables long-press multi-selection on the message list.
        setupMultiChoice();
    }

    void toggleQuickyPanel(boolean show) {

        // show is the plus-button side and false is the mic-button side, judging by which button
        // each branch tints as active. Closed popup: it opens, either at once if the keyboard is
        // up, or after focusing the input and asking for the keyboard. Quicky view open: the plus
        // button closes it, while the mic button swaps the highlight. Popup open without the
        // quicky view: the mic button closes it, while the plus button switches to quicky.
        Drawable activeIcon, otherIcon;
        ImageButton activeButton, otherButton;
        if (show) {
            activeIcon = getResources().getDrawable(R.drawable.ic_plus_outline);
            otherIcon = getResources().getDrawable(R.drawable.ic_mic);
            activeButton = moreOptionButton;
            otherButton = audioButton;
        } else {
            activeIcon = getResources().getDrawable(R.drawable.ic_mic);
            otherIcon = getResources().getDrawable(R.drawable.ic_plus_outline);
            activeButton = audioButton;
            otherButton = moreOptionButton;
        }
        if (!keyboardPopup.isShowing()) {
            // Keyboard popup is NOT shown
            if (keyboardPopup.isKeyBoardOpen()) {
                keyboardPopup.showAtBottom();
                applyDrawable(activeButton, AppUtils.changeIconColor(activeIcon, primaryColor));
            } else {
                // show the keyboard
                // Make sure FocusableInTouchMode is set true
                messageInput.setFocusableInTouchMode(true);
                // request focus on the input, or we won't be able to show the Keyboard
                messageInput.requestFocus();
                keyboardPopup.showAtBottomPending();
                final InputMethodManager inputMethod = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                inputMethod.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
                applyDrawable(activeButton, AppUtils.changeIconColor(activeIcon, primaryColor));
            }
            // Only the plus side rotates its icon when the popup first opens.
            if (show) {
                animateMoreButton(true);
            }
        } else {
            if (keyboardPopup.getShowQuickyView()) {
                // Quicky panel is active
                if (show) {
                    applyDrawable(activeButton, AppUtils.changeIconColor(activeIcon, messageTextColor));
                    keyboardPopup.dismiss();
                    animateMoreButton(false);
                } else {
                    applyDrawable(activeButton, AppUtils.changeIconColor(activeIcon, primaryColor));
                    animateMoreButton(false);
                    applyDrawable(otherButton, AppUtils.changeIconColor(otherIcon, messageTextColor));
                }
            } else {
                // Quicky panel is not active
                if (!show) {
                    applyDrawable(activeButton, AppUtils.changeIconColor(activeIcon, messageTextColor));
                    keyboardPopup.dismiss();
                } else {
                    applyDrawable(activeButton, AppUtils.changeIconColor(activeIcon, primaryColor));
                    applyDrawable(otherButton, AppUtils.changeIconColor(otherIcon, messageTextColor));
                    animateMoreButton(true);
                }
            }
        }
        // Records in the popup whether the quicky view is the active mode, whatever branch ran
        // above.
        keyboardPopup.setShowQuickyView(show);
    }

    final void applyDrawable(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    private void highlightQuickyButton(int selectedIndex) {
        // Resets every quicky icon to the idle color, then tints only the selected one.
        // selectedIndex must be below the child count.
        int count = quickyLayout.getChildCount();
        for (int x = 0; x < count; x++) {
            ImageButton button = (ImageButton) quickyLayout.getChildAt(x);
            Drawable icon = getResources().getDrawable(quickyIcons[x]);
            button.setImageDrawable(AppUtils.changeIconColor(icon, messageTextColor));
        }
        ImageButton button = (ImageButton) quickyLayout.getChildAt(selectedIndex);
        Drawable icon = getResources().getDrawable(quickyIcons[selectedIndex]);
        button.setImageDrawable(AppUtils.changeIconColor(icon, primaryColor));
    }

    private void showQuickyPanel(int selectedIndex) {
        // Opens the popup the same way as toggleQuickyPanel, but without changing any button
        // icons, then switches it to the page for selectedIndex.
        if (!keyboardPopup.isShowing()) {
            // Keyboard popup is NOT shown
            if (keyboardPopup.isKeyBoardOpen()) {
                keyboardPopup.showAtBottom();
            } else {
                // show the keyboard
                // Make sure FocusableInTouchMode is set true
                messageInput.setFocusableInTouchMode(true);
                // request focus on the input, or we won't be able to show the Keyboard
                messageInput.requestFocus();
                keyboardPopup.showAtBottomPending();
                final InputMethodManager inputMethod = (InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                inputMethod.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        keyboardPopup.showQuickyView(selectedIndex);
    }

    void animateMoreButton(boolean isRotated) {
        // Turns the plus icon 45 degrees over 200 ms, decelerating when opening and accelerating
        // when closing back to 0.
        if (isRotated) {
            moreOptionButton.animate().rotation(45 /* 45 degrees */).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
        } else {
            moreOptionButton.animate().rotation(0).setInterpolator(new AccelerateInterpolator()).setDuration(200).start();
        }
    }

    private void setupMultiChoice() {
        // MULTIPLE_MODAL starts an action mode on long press. ChatActionModeCallback drives it,
        // using the selection codes from getSelectionAction.
        messageList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        messageList.setMultiChoiceModeListener(new ChatActionModeCallback(this));
    }

    final int getSelectionAction() {
        // Returns a code for the action mode. 1 means zero or several rows are selected. 8 means
        // the one selected message has status 2, the status updateMessageStatuses shows with a
        // cross. Otherwise the code follows the selected type: 0 gives 2, 1 or 5 gives 3, 2 gives
        // 4, 7 gives 5, 3 gives 6, 6 gives 7, and any other type gives 0.
        int actionStatus = 0;
        HashMap<Integer, Integer> selection = messageAdapter.getSelection();
        if (selection.size() != 1) {
            // Not exactly one item selected
            actionStatus = 1;
        } else {
            // Single selection
            List<Integer> types = new ArrayList<>();
            for (int key : selection.keySet()) {
                // Selection keys are used directly as indexes into messages, and the map values
                // are the message types.
                Message entry = messages.get(key);
                if (entry != null && entry.getStatus() == 2) {
                    actionStatus = 8;
                    return actionStatus;
                }
                int mode = selection.get(key);
                if (!types.contains(mode)) {
                    types.add(mode);
                }
            }
            // With one selection, types holds a single value. For example, one selected text
            // message yields types [0] and code 2.
            if (types.contains(0)) {
                // Text selected
                actionStatus = 2;
            } else if (types.contains(1) || types.contains(5)) {
                // Image selected
                actionStatus = 3;
            } else if (types.contains(2)) {
                // Audio selected
                actionStatus = 4;
            } else if (types.contains(7)) {
                // Video selected
                actionStatus = 5;
            } else if (types.contains(3)) {
                actionStatus = 6;
            } else if (types.contains(6)) {
                actionStatus = 7;
            }
        }
        return actionStatus;
    }

    private int getTitleMaxWidth() {
        // For example, a 720 px screen with a unitSize of 8 px gives 720 - 336 = 384 px for the
        // title.
        return screenWidth - (42 * unitSize);
    }

    private void loadMessages(boolean forceBottom, boolean includeHeavy, boolean refreshAll) {
        // Load most recent X messages, plus a small number of messages into the past
        if (refreshAll) {
            // The full refresh runs on a new background Thread through ChatLoader and returns at
            // once; the code below is the synchronous path.
            new Thread(new ChatLoader(this, includeHeavy, forceBottom)).start();
            return;
        }
        // The stored messages are queried on the calling thread.
        List<Message> allMessages = MessageHelper.getAllMessagesInThread(getActivity(), thread);
        final int messageCount = allMessages.size();
        // Keeps the messages already shown plus 20 older ones. For example, with 100 stored and 20
        // shown, startIndex is 60 and 40 entries load. With 30 stored and 20 shown, -10 is clamped
        // to 0 and all 30 load.
        int startIndex = messageCount - messages.size() - 20;
        if (startIndex < 0) {
            startIndex = 0;
        }
        // Load messages
        final List<Message> newEntries = allMessages.subList(startIndex, messageCount);

        // The load-more header shows only when more than 20 messages are stored and older ones are
        // still left out.
        if (messageCount > 20) {
            if (startIndex > 0) {
                loadMoreText.setVisibility(View.VISIBLE);
            } else {
                loadMoreText.setVisibility(View.GONE);
            }
        } else {
            loadMoreText.setVisibility(View.GONE);
        }
        // Every caller of this path passes includeHeavy as true, so the list is rebuilt from the
        // loaded tail. Without the clear, addAll would prepend entries that are already present.
        if (includeHeavy) {
            messages.clear();
        }
        messages.addAll(0, newEntries);
        messageAdapter.notifyDataSetChanged();
        if (forceBottom) {
            // Position 0 is the header, so messages.size() is the row of the last message.
            messageList.setSelection(messages.size());
        }
    }

    private void handleNewMessage(Message newEntry) {
        // Check thread ID of new entry
        ADThread targetThread = newEntry.getADThread();
        // A message without a linked thread is matched through its thread temp id.
        if (targetThread == null) {
            targetThread = ThreadHelper.getThreadForTempId(getActivity(), newEntry.getThreadTempId().longValue());
        }
        // The boxed ids are compared as long values, so equal ids match even when they are
        // different Long objects.
        if (targetThread.getTempId().longValue() == thread.getTempId().longValue()) {
            // contains relies on Message.equals to ignore a repeated event for a message that is
            // already listed.
            if (!messages.contains(newEntry)) {
                messages.add(newEntry);
                messageAdapter.notifyDataSetChanged();

                ADUser newMessageUser = newEntry.getADUser();
                long userId = UserSession.getInstance().getUserId();
                if (newMessageUser.getUserId().equals(userId)) {
                    // Own message added
                    if (typingFooterShown) {
                        if (Build.VERSION.SDK_INT >= 19) {
                            messageList.setSelection(messages.size());
                            messageList.scrollListBy(90);
                        } else {
                            messageList.smoothScrollToPosition(messages.size());
                        }
                    } else {
                        messageList.smoothScrollToPosition(messages.size());
                    }
                } else {
                    // Other user's message added
                    if (footerView.getVisibility() == View.VISIBLE) {
                        typingFooterShown = false;
                        messageList.removeFooterView(footerView);
                    }

                    // Follows new messages only when the last message is already visible, so
                    // reading older messages is not interrupted.
                    if (messageList.getLastVisiblePosition() >= messages.size() - 1) {
                        messageList.smoothScrollToPosition(messages.size());
                    }
                    showNewMessageCount();
                }
            }
        } else {
            // If message not from current user
            ADUser newMessageUser = newEntry.getADUser();
            long userId = UserSession.getInstance().getUserId();
            if (!newMessageUser.getUserId().equals(userId)) {
                updateOtherThreadBanner(newEntry);
            }
        }
    }

    private void refreshMessageView(Message newEntry) {
        // Read receipt or failed status
        int firstPosition = messageList.getFirstVisiblePosition();
        int lastPosition = messageList.getLastVisiblePosition();

        for (int x = firstPosition; x <= lastPosition; x++) {
            // The header and footer rows have no data item, so getItemAtPosition returns null for
            // them and they are skipped.
            if (messageList.getItemAtPosition(x) != null) {
                Long tempId = ((Message) messageList.getItemAtPosition(x)).getTempId();
                // The == test covers two null ids; equals covers equal boxed values.
                if (newEntry.getTempId() == tempId || newEntry.getTempId().equals(tempId)) {
                    View childAt = messageList.getChildAt(x - firstPosition);
                    messageList.getAdapter().getView(x, childAt, messageList);
                    break;
                }
            }
        }
    }


    void updateMessageStatuses(Set<Long> ids) {
        // Updates the icons of the visible rows whose temp id is in ids. The icon follows the
        // status already stored on each Message: 4 solid check, 1 line check, 2 cross, anything
        // else hidden. Rows from other users always hide it.
        int firstPosition = messageList.getFirstVisiblePosition();
        int lastPosition = messageList.getLastVisiblePosition();
        for (int x = firstPosition; x <= lastPosition; x++) {
            if (messageList.getItemAtPosition(x) != null) {
                Message messageAtPos = (Message) messageList.getItemAtPosition(x);
                if (ids.contains(messageAtPos.getTempId())) {
                    View childAt = messageList.getChildAt(x - firstPosition);
                    ImageView statusIcon = (ImageView) childAt.findViewById(R.id.self_chat_status_icon);
                    // A row without a status icon returns from the method, ending the loop for all
                    // remaining rows.
                    if (statusIcon == null) {
                        return;
                    }
                    if (UserSession.getInstance().getUserId().equals(messageAtPos.getADUser().getUserId())) {
                        // Its a self message
                        switch (messageAtPos.getStatus()) {
                            case 4:
                                statusIcon.setImageResource(R.drawable.ic_check_solid);
                                statusIcon.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                statusIcon.setImageResource(R.drawable.ic_check_line);
                                statusIcon.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                statusIcon.setImageResource(R.drawable.ic_cross_line);
                                statusIcon.setVisibility(View.VISIBLE);
                                break;
                            case 0:
                                statusIcon.setVisibility(View.INVISIBLE);
                                break;
                            default:
                                statusIcon.setVisibility(View.INVISIBLE);
                                break;
                        }
                    } else {
                        statusIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private void showTypingIndicator(long userId) {
        // Does nothing when the footer is already showing, so repeated typing events do not reload
        // the avatar or add the footer again.
        if (!typingFooterShown) {
            typingFooterShown = true;
            BoloApplication.getImageLoader().displayImageForUser(userId, typingUserImage, ImageSize.ImageSizeSmall);
            messageList.addFooterView(footerView);
        }
    }

    private void showLocationDialog() {
        LocationDialog locationDialog = LocationDialog.newInstance();
        // The dialog is shown first, and then asked to connect.
        locationDialog.show(getActivity().getSupportFragmentManager(), "LocationDialog");
        locationDialog.connectGoogleAPI();
    }

    private void updateOtherThreadBanner(Message newEntry) {
        otherThread = ThreadHelper.getThreadForTempId(getActivity(), newEntry.getThreadTempId());
        List<String> userNames = new ArrayList<>();
        // This local threadUsers belongs to the other thread and shadows the field, so the open
        // thread's member list is left untouched.
        List<ADUser> threadUsers = ThreadUserRepository.getUsers(getActivity(), otherThread);
        String threadName;
        if (threadUsers.size() == 1) {
            Long otherId = threadUsers.get(0).getUserId();
            BoloApplication.getImageLoader().displayImageForUser(otherId, otherThreadImage, ImageSize.ImageSizeRegular);
        } else {
            BoloApplication.getImageLoader().displayImageForThread(otherThread, otherThreadImage, ImageSize.ImageSizeRegular);
        }
        // Setup threadName
        threadName = otherThread.getName();
        String encodedString;
        // Naming follows the same rules as refreshActionBar: a single member's name, or joined
        // names fitted to getTitleMaxWidth for the banner's name view. A named thread keeps its
        // own name.
        if (threadName == null || TextUtils.isEmpty(threadName) || threadName.equals("")) {
            // No thread name
            if (threadUsers.size() == 1) {
                // Single thread
                threadName = threadUsers.get(0).getName();
            } else {
                for (ADUser user : threadUsers) {
                    userNames.add(user.getName());
                }
                encodedString = TextUtils.join(", ", userNames);
                threadName = AppUtils.getNewThreadName(getTitleMaxWidth(), otherThreadName, encodedString);
            }
        }
        otherThreadName.setText(threadName);
        otherThreadMessage.setText(MessageHelper.getLastMessageText(newEntry));
        showOtherThreadBanner();
    }

    private void showNewMessageCount() {
        // Counts only while the user is scrolled away from the bottom. For example, a third unseen
        // message shows "3 new message".
        if (!atBottom) {
            newMessageCount++;
            newMessageText.setText(newMessageCount + " new message");
            newMessageLayout.setVisibility(View.VISIBLE);
        }
    }

    final void deleteSelectedMessages() {
        // Selection positions at or past the list size are skipped, so only real messages are
        // collected. They are deleted from storage and then from the list.
        Set<Integer> selectionSet = messageAdapter.getSelection().keySet();
        List<Message> deleteEntries = new ArrayList<>();
        int maxCount = messages.size();
        for (int position : selectionSet) {
            if (position < maxCount) {
                deleteEntries.add(messages.get(position));
            }
        }
        MessageHelper.deleteMessages(getActivity(), deleteEntries);
        messages.removeAll(deleteEntries);

        messageAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("ConstantConditions")
    final void copySelectedMessage() {
        // The loop keeps the last key of the selection set, which is the single selected row when
        // the action mode allows only one. An empty selection leaves copyEntry null.
        Message copyEntry = null;
        Set<Integer> selectionSet = messageAdapter.getSelection().keySet();
        for (int position : selectionSet) {
            copyEntry = messages.get(position);
        }
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("BoloMessenger Text", copyEntry.getText());
        clipboard.setPrimaryClip(clip);
    }

    @SuppressWarnings("ConstantConditions")
    final void forwardSelectedMessage() {
        Set<Integer> selectionSet = messageAdapter.getSelection().keySet();
        Message forwardEntry = null;
        for (int position : selectionSet) {
            forwardEntry = messages.get(position);
        }
        // The server message id is preferred. A message that has none yet is forwarded by its temp
        // id, under the same "MessageId" extra.
        Long forwardId = forwardEntry.getMessageId();
        if (forwardId == null) {
            forwardId = forwardEntry.getTempId();
        }
        Intent forwardIntent = new Intent(getActivity(), ForwardChatActivity.class);
        forwardIntent.putExtra("MessageId", forwardId);
        startActivity(forwardIntent);
    }

    @SuppressWarnings("ConstantConditions")
    final void addSelectedToQuicky() {
        Set<Integer> selectionSet = messageAdapter.getSelection().keySet();
        Message quickyEntry = null;
        for (int position : selectionSet) {
            quickyEntry = messages.get(position);
        }
        // Only text messages, type 0, become quickies; other types do nothing.
        switch (quickyEntry.getType()) {
            case 0:
                QuickyTextManager.getInstance().addNewTextQuicky(quickyEntry.getText());
                break;
        }
    }

    final void downloadSelectedMedia() {
        Message downloadEntry = null;
        Set<Integer> selectionSet = messageAdapter.getSelection().keySet();
        for (int position : selectionSet) {
            downloadEntry = messages.get(position);
        }
        // The folder suffix follows the message type, and unknown types fall back to "Image".
        String suffix = "Image";
        switch (downloadEntry.getType()) {
            case 1:
                suffix = "Image";
                break;
            case 2:
                suffix = "Music";
                break;
            case 5:
                suffix = "Doodle";
                break;
            case 7:
                suffix = "Video";
                break;
        }
        String url = downloadEntry.getUrl();
        String path = AppUtils.getAppPublicPath(suffix);
        // The file name is the part of the url after its last "/". For example,
        // ".../media/pic.jpg" gives "pic.jpg".
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        // path and fileName are joined with no separator, so the path from getAppPublicPath must
        // end with one. After a successful copy the media scanner indexes the file so other apps
        // can see it.
        if (FileUtils.copyFile(url, path, fileName)) {
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{path + fileName}, null, null);
        }
    }

    final void resendSelectedMessage() {
        Message resendMessage = null;
        Set<Integer> selectionSet = messageAdapter.getSelection().keySet();
        for (int position : selectionSet) {
            resendMessage = messages.get(position);
        }
        if (resendMessage != null) {
            // Without a connection nothing is queued and the selected message stays as it is.
            if (NetworkUtils.isInternetConnected(getActivity())) {
                BoloApplication.mainHandler.post(new MessagePostTask(this, resendMessage));
            }
        }
    }

    private void showOtherThreadBanner() {
        // The hide timer is posted only when the banner was hidden, so a burst of messages does
        // not stack several 5-second timers.
        if (otherThreadLayout.getVisibility() == View.GONE) {
            BoloApplication.mainHandler.postDelayed(otherThreadHideRunnable, 5000);
            otherThreadLayout.setVisibility(View.VISIBLE);
        }
    }

    final void hideOtherThreadBanner() {
        otherThreadLayout.setVisibility(View.GONE);
    }

    final void showAutoStartTip() {
        TipDialog tipDialog = new TipDialog(getActivity());
        tipDialog.showTip(AdTipType.ADTipTypeAutoStart.getValue());
        // Clears the pending-tip slot so that a later tip can be scheduled.
        tipRunnable = null;
    }

    private void scheduleGhostTip() {
        boolean isTipShown = UserSession.getInstance().ghostModeTipShown;
        // Schedules only when no tip is already pending and the ghostModeTipShown flag is true.
        if (tipRunnable == null && isTipShown) {
            tipRunnable = new GhostChatTipTask(this);
            // Check after 1 seconds
            BoloApplication.mainHandler.postDelayed(tipRunnable, 1000);
        }
    }

    private void scheduleTipCheck() {
        boolean isTipShown = UserSession.getInstance().messageStatusTipShown;
        if (tipRunnable == null && isTipShown) {
            tipRunnable = new MessageStatusTipTask(this);
            BoloApplication.mainHandler.postDelayed(tipRunnable, 1000);
        }
    }

    final void scheduleLocationTip() {
        String isTipShown = AppUtils.getFromSharedPrefs(getActivity(), "LocationTipHint");
        // Any stored value other than "false", compared without case, lets the location tip be
        // scheduled.
        if (tipRunnable == null && !isTipShown.equalsIgnoreCase("false")) {
            tipRunnable = new LocationTipTask(this);
            // Check after 4 seconds
            BoloApplication.mainHandler.postDelayed(tipRunnable, 4000);
        }
    }

    final void openSingleChatInfo() {
        Intent infoIntent = new Intent(getActivity(), ChatInfoSingleActivity.class);
        // Passes the thread temp id under the same key this fragment reads in initArguments.
        infoIntent.putExtra("threadTempId", thread.getTempId());
        startActivity(infoIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_top_anim, R.anim.slide_out_bottom_anim);
    }

    final void openGroupChatInfo() {
        Intent infoIntent = new Intent(getActivity(), ChatInfoGroupActivity.class);
        infoIntent.putExtra("threadTempId", thread.getTempId());
        startActivity(infoIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_top_anim, R.anim.slide_out_bottom_anim);
    }

    private void openCamera() {
        Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
        // Request code 5 comes back to this fragment's onActivityResult, because the fragment's
        // own startActivityForResult was used.
        startActivityForResult(cameraIntent, cameraRequestCode);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
    }

    private void switchToThread(ADThread threadEntity) {
        // The popup is dismissed first, because the detach below tears down the views it is
        // anchored to.
        if (keyboardPopup.isShowing()) {
            keyboardPopup.dismiss();
        }
        Fragment chatFragment = getActivity().getSupportFragmentManager().findFragmentByTag("ChatFragment");

        // An added fragment cannot take a new argument Bundle through setArguments, so the
        // existing Bundle is changed in place.
        Bundle arguments = chatFragment.getArguments();
        // Point the existing arguments at the new thread
        arguments.putLong("threadTempId", threadEntity.getTempId());

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Detaching and attaching in one transaction destroys and rebuilds the view. onCreateView
        // then runs again and initArguments reads the new threadTempId. commit runs
        // asynchronously.
        fragmentTransaction.detach(chatFragment);
        fragmentTransaction.attach(chatFragment);
        fragmentTransaction.commit();
    }

    private void sendText(String text) {
        Map<String, Object> values = new HashMap<>();
        // Type 0 with a null entry sends onEvent(MapEntry) down the values-map path. greenrobot
        // delivers it synchronously on this same thread.
        values.put("type", 0);
        values.put("text", text);
        EventBus.getDefault().post(new MapEntry(values, null));
    }

    final void enableActionBarButtons() {
        actionBarLeftButton.setEnabled(true);
        actionBarCallButton.setEnabled(true);
        actionBarInfoButton.setEnabled(true);
        actionBarMiddleLayout.setEnabled(true);
    }

    final void disableActionBarButtons() {
        // Turns off all four toolbar controls together; enableActionBarButtons turns the same four
        // back on.
        actionBarLeftButton.setEnabled(false);
        actionBarCallButton.setEnabled(false);
        actionBarInfoButton.setEnabled(false);
        actionBarMiddleLayout.setEnabled(false);
    }
}
