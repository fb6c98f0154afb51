/*
 * Drives the new private chat screen. onCreateView turns every stored user into a Contact, binds
 * the layout, and wires the contact list, token field, message bar and more popup to the listener
 * classes of this package. Contact taps and token additions go straight to ChatApiManager with one
 * recipient. The send button instead posts a MapEntry on the EventBus, which this same fragment
 * receives and turns into a chat with every token. Chat creation callbacks end in openChatThread,
 * which swaps this screen for a ChatFragment.
 */
package com.lorrimex.ui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.adapter.FriendsAdapter2;
import com.lorrimex.customview.ContactsCompletionView;
import com.lorrimex.customview.CustomViewPager;
import com.lorrimex.customview.tokenautocomplete.TokenClickStyle;
import com.lorrimex.customview.tokenautocomplete.TokenListener;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.event.MapEntry;
import com.lorrimex.event.StringValue;
import com.lorrimex.model.Contact;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.ui.activity.HomeTabActivity;
import com.lorrimex.ui.chatmore.ChatMorePopup;
import com.lorrimex.utility.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Screen for starting a private chat. Tapping a contact row or adding a token starts a one-to-one
 * chat with that user, and ChatThreadOpenListener then replaces this screen. Sending text while
 * tokens exist starts a chat with that text, with the recipients taken from the tokens.
 */
public class NewChatFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TokenListener {
    /**
     * The package-private views, keyboardPopup and messageTextColor are read directly by the
     * listener classes of this package, so bindViews and setupKeyboardPopup must assign them
     * before any listener fires.
     */
    EditText messageEditText;
    private RelativeLayout moreOptionsLayout;
    ImageButton sendButton;
    ImageButton moreButton;
    /**
     * Popup below the message bar; its showing state and its getShowQuickyView flag choose the
     * branch taken in toggleMorePanel.
     */
    ChatMorePopup keyboardPopup;
    ImageButton cameraButton;
    ImageButton audioButton;
    private int primaryColor;
    private int avatarSize;
    int messageTextColor;
    private RelativeLayout parentLayout;
    private ArrayAdapter<Contact> tokenAdapter;
    private FriendsAdapter2 contactsAdapter;
    ContactsCompletionView contactsView;

    /**
     * Every stored user as a Contact, in repository order. Positions in contactListView index
     * straight into this list, because FriendsAdapter2 wraps it.
     */
    private List<Contact> contacts = new ArrayList<Contact>();
    ListView contactListView;
    /**
     * Only ever removed from in the code here; deselectContact takes a removed token out of it.
     */
    private List<Contact> selectedContacts = new ArrayList<Contact>();
    /**
     * Holds the same Contact objects as contacts and feeds the token suggestions, so a Contact's
     * selected flag is shared by both lists.
     */
    private List<Contact> tokenCandidates = new ArrayList<Contact>();
    /**
     * Contacts currently shown as tokens, in the order they were added. onEvent(MapEntry) sends to
     * all of them, and when the list is empty nothing is sent.
     */
    private List<Contact> tokens = new ArrayList<Contact>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_chat, container, false);

        setupToolbar(rootView);
        loadContacts();

        // Contacts are loaded before setupAdapters hands these lists to both adapters. bindViews
        // runs before the popup and listener setup because those use parentLayout and the bound
        // buttons.
        bindViews(rootView);
        setupKeyboardPopup();
        setupAdapters();
        // Once the views are wired, the activity's app bar fades out over 100 ms and
        // HideAppBarListener sets it GONE. Pager swiping is turned off and the floating button
        // hidden, so only this screen's toolbar stays.
        setupListeners();

        ((HomeTabActivity) getActivity()).getmAppBarLayout().animate().alpha(0)
                .setDuration(100).setListener(new HideAppBarListener(this)).start();
        ((CustomViewPager) ((HomeTabActivity) getActivity()).viewPager).setPagingEnabled(false);
        ((HomeTabActivity) getActivity()).hideFab();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops a later onStart from registering a second time, which
        // greenrobot EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Stays registered while stopped (until onDestroyView), so events posted while another
        // screen covers this one (camera media, quicky changes) still arrive.
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The views the events update go here, so the registration ends with them.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboardPopup.removeGlobalListener();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only these two items are hidden; every other menu item keeps its visibility.
        menu.findItem(R.id.action_call).setVisible(false);
        menu.findItem(R.id.action_settings).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_send_image:
                // The text is trimmed, so "  hi " is sent as "hi". The field is cleared before
                // posting, and an empty field still posts a message with empty text.
                String msg = messageEditText.getText().toString().trim();
                messageEditText.setText("");
                sendTextMessage(msg);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()) {
            case R.id.new_chat_contact_listview:
                // The position maps straight into contacts. The contact's phone number then looks
                // up the ADUser for a one-to-one chat.
                Contact contact = contacts.get(position);
                startPrivateChat2(UserRepository.getUserForPhoneNo(BoloApplication.appContext, contact.getPhoneNo()));

                break;
        }
    }

   public void onEvent(MapEntry event) {
        // Receives the MapEntry that sendTextMessage posts, as well as one from any other poster.
        // With no tokens it only shakes the token field and sends nothing.
        if (tokens.size() == 0) {
            AppUtils.shakeAnimation(contactsView);
        } else {
            // This local list shadows the contacts field. Each token becomes an ADUser found by
            // phone number, and token order is kept.
            List<ADUser> contacts = new LinkedList<ADUser>();
            for (Contact select : tokens) {
                contacts.add(UserRepository.getUserForPhoneNo(BoloApplication.appContext,select.getPhoneNo()));
            }

            // event.values travels with the request, whereas startPrivateChat2 passes null. Once
            // the thread exists, ChatThreadReturnListener opens it; PrivateChatLogListener only
            // prints the outcome.
            ChatApiManager.getInstance().startPrivateChat(contacts, event.values, new PrivateChatLogListener(this), new ChatThreadReturnListener(this));
        }
    }

    public void onEvent(StringValue event) {
        // Any StringValue event refreshes the popup, whatever its content.
        keyboardPopup.refresh();
    }

    @Override
    public void onTokenAdded(Object token) {
        Contact contact = (Contact) token;
        // The new token is recorded and at once starts a one-to-one chat with that contact alone,
        // just as tapping its row does. tokens keeps it for the MapEntry path.
        tokens.add(contact);

        startPrivateChat2(UserRepository.getUserForPhoneNo(BoloApplication.appContext,contact.getPhoneNo()));
    }

    @Override
    public void onTokenRemoved(Object token) {
        // The contact is deselected before it leaves tokens, and Contact.equals decides which
        // entry remove drops. Removing the last token hides the more options bar.
        deselectContact(token);
        tokens.remove((Contact) token);

        if (tokens.size() == 0)
            moreOptionsLayout.setVisibility(View.GONE);
    }

    private void deselectContact(Object token) {
        selectedContacts.remove(token);

        // indexOf uses Contact.equals. A contact not found gives -1, which updateContactItem
        // cannot map to a row, and the exception that follows is caught there.
        int index = contacts.indexOf(token);
        ((Contact) token).setSelected(false);
        updateContactItem(index, false);
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.new_chat_toolbar);
        ((HomeTabActivity) getActivity()).setSupportActionBar(toolbar);

        TextView title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        ImageButton buttonLeft = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_left);

        title.setText("Start Private Chat");
        // The cross icon is tinted white. Its clicks reach the activity's back handling through
        // BackClickListener.
        buttonLeft.setImageDrawable(AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_cross),
                getResources().getColor(R.color.text_color_white)));
        buttonLeft.setContentDescription("Go back");
        buttonLeft.setVisibility(View.VISIBLE);
        buttonLeft.setOnClickListener(new BackClickListener(this));

    }

    private void loadContacts() {
        List<ADUser> users;
        users = UserRepository.getAllUsers(getActivity());

        // Each user is copied field by field into a new Contact with selected set to false, and
        // the same object is added to both contacts and tokenCandidates.
        for (ADUser user : users) {
            Contact contact = new Contact();
            contact.setUserId(user.getUserId());
            contact.setPhoneNo(user.getPhoneNo());
            contact.setName(user.getName());
            contact.setIsBlocked(user.getIsBlocked());
            contact.setImageURL(user.getImageURL());
            contact.setFriend(user.getFriend());
            contact.setActiveDate(user.getActiveDate());
            contact.setSelected(false);
            contacts.add(contact);
            tokenCandidates.add(contact);
        }
    }

    private void bindViews(View view) {
        parentLayout = (RelativeLayout) view.findViewById(R.id.new_chat_parent_layout);
        contactsView = (ContactsCompletionView) view.findViewById(R.id.new_chat_contacts_completion_view);
        // The fragment receives token adds and removes, the same contact cannot become a token
        // twice, and tapping a token selects or deselects it.
        contactsView.setTokenListener(this);
        contactsView.allowDuplicates(false);
        contactsView.setTokenClickStyle(TokenClickStyle.SelectDeselect);

        contactListView = (ListView) view.findViewById(R.id.new_chat_contact_listview);

        // primaryColor marks the active button and messageTextColor the idle ones, in
        // toggleMorePanel and PopupDismissListener alike.
        primaryColor = getResources().getColor(R.color.color_primary);
        messageTextColor = getResources().getColor(R.color.text_color_message);

        messageEditText = (EditText) view.findViewById(R.id.chat_edittext);
        moreOptionsLayout = (RelativeLayout) view.findViewById(R.id.chat_more_top_layout);

        moreButton = (ImageButton) view.findViewById(R.id.chat_more_option_image);
        // Each bar icon is tinted through AppUtils.changeIconColor: more, camera and mic take the
        // idle message color, and send takes the primary color.
        Drawable moreDrawable = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_plus_outline), messageTextColor);
        moreButton.setImageDrawable(moreDrawable);

        cameraButton = (ImageButton) view.findViewById(R.id.chat_camera_image);
        Drawable cameraDrawable = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_camera), messageTextColor);
        cameraButton.setImageDrawable(cameraDrawable);

        audioButton = (ImageButton) view.findViewById(R.id.chat_audio_image);
        Drawable audioDrawable = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_mic), messageTextColor);
        audioButton.setImageDrawable(audioDrawable);

        sendButton = (ImageButton) view.findViewById(R.id.chat_send_image);
        Drawable sendDrawable = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_send), primaryColor);
        sendButton.setImageDrawable(sendDrawable);

        avatarSize = (int) getResources().getDimension(R.dimen.friends_avatar);
    }

    private void setupKeyboardPopup() {
        // The popup is anchored to the root layout. Its dismiss listener restores both button
        // icons and the more button's rotation, and its keyboard listener dismisses it when the
        // keyboard closes.
        keyboardPopup = new ChatMorePopup(parentLayout, getActivity());
        keyboardPopup.setSizeForSoftKeyboard();
        keyboardPopup.setOnDismissListener(new PopupDismissListener(this));
        keyboardPopup.setOnSoftKeyboardOpenCloseListener(new KeyboardStateListener(this));
    }

    /**
     * Used by toggleMorePanel and PopupDismissListener to swap a button's icon.
     */
    void setButtonIcon(ImageView button, Drawable drawable) {
        button.setImageDrawable(drawable);
    }

    private void setupAdapters() {
        // Both adapters wrap lists holding the same Contact objects; the suggestion adapter
        // filters tokenCandidates against the current tokens through keepObject.
        contactsAdapter = new FriendsAdapter2(getActivity(), contacts);
        contactListView.setAdapter(contactsAdapter);

        tokenAdapter = new ContactsSuggestionAdapter(this, getActivity(), R.layout.item_list_friends, tokenCandidates);
        contactsView.setAdapter(tokenAdapter);
    }

    private void setupListeners() {
        // Send goes to onClick and row taps go to onItemClick. The more and audio buttons both
        // lead to toggleMorePanel, differing only in the flag they pass.
        sendButton.setOnClickListener(this);
        contactListView.setOnItemClickListener(this);
        contactListView.setOnScrollListener(new ContactsScrollListener2(this));
        messageEditText.setOnTouchListener(new EditTextTouchListener(this));
        messageEditText.addTextChangedListener(new NewChatTextWatcher(this));
        moreButton.setOnClickListener(new AttachClickListener(this));
        audioButton.setOnClickListener(new AudioClickListener(this));
    }

    /**
     * Opens, switches or closes the popup for the more and audio buttons. getShowQuickyView
     * records which button acted last, with true meaning the more button.
     */
    void toggleMorePanel(boolean attachClicked) {
        Drawable attachDrawable;
        Drawable audioDrawable;
        ImageButton toggleButton;
        ImageButton backButton;
        // attachClicked is true for the more button and false for audio. attachDrawable is the
        // pressed button's own icon and audioDrawable the other button's icon, so toggleButton is
        // the pressed button and backButton the other one.
        if (attachClicked) {
            attachDrawable = getResources().getDrawable(R.drawable.ic_plus_outline);
            audioDrawable = getResources().getDrawable(R.drawable.ic_mic);
            toggleButton = moreButton;
            backButton = audioButton;
        } else {
            attachDrawable = getResources().getDrawable(R.drawable.ic_mic);
            audioDrawable = getResources().getDrawable(R.drawable.ic_plus_outline);
            toggleButton = audioButton;
            backButton = moreButton;
        }

        // When the popup is closed and the keyboard is already up, the popup shows at once.
        // Otherwise the message field takes focus, showAtBottomPending queues the popup and the
        // keyboard is requested.
        if (!keyboardPopup.isShowing()) {
            if (keyboardPopup.isKeyBoardOpen()) {
                keyboardPopup.showAtBottom();
                setButtonIcon(toggleButton, AppUtils.changeIconColor(attachDrawable, primaryColor));
            } else {
                messageEditText.setFocusableInTouchMode(true);
                messageEditText.requestFocus();
                keyboardPopup.showAtBottomPending();
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.showSoftInput(messageEditText, InputMethodManager.SHOW_IMPLICIT);
                setButtonIcon(toggleButton, AppUtils.changeIconColor(attachDrawable, primaryColor));
            }

            // Opening from the more button also turns it to 315 degrees; the audio button is never
            // rotated.
            if (attachClicked)
                rotateMoreButton(true);
        } else if (keyboardPopup.getShowQuickyView()) {
            // Popup last opened by the more button: pressing more again dims it, dismisses the
            // popup and turns it back. Pressing audio keeps the popup, lights audio, turns the
            // more button back and resets its icon.
            if (attachClicked) {
                setButtonIcon(toggleButton, AppUtils.changeIconColor(attachDrawable, messageTextColor));
                // dismiss also fires PopupDismissListener, which resets both icons and the more
                // button's rotation again.
                keyboardPopup.dismiss();
                rotateMoreButton(false);
            } else {
                setButtonIcon(toggleButton, AppUtils.changeIconColor(attachDrawable, primaryColor));
                rotateMoreButton(false);
                setButtonIcon(backButton, AppUtils.changeIconColor(audioDrawable, messageTextColor));
            }
        } else if(!keyboardPopup.getShowQuickyView()) {
            // Popup last opened by audio: pressing audio again dims it and dismisses the popup.
            // Pressing more keeps the popup, lights more, dims audio and turns more to 315
            // degrees.
            if (!attachClicked) {
                setButtonIcon(toggleButton,AppUtils.changeIconColor(attachDrawable, messageTextColor));
                keyboardPopup.dismiss();
            } else {
                setButtonIcon(toggleButton, AppUtils.changeIconColor(attachDrawable, primaryColor));
                setButtonIcon(backButton, AppUtils.changeIconColor(audioDrawable, messageTextColor));
                rotateMoreButton(true);
            }
        }

        // The flag is stored on every path, even after a dismiss. While the popup is closed the
        // next press takes the first branch, which never reads it.
        keyboardPopup.setShowQuickyView(attachClicked);
    }

    void rotateMoreButton(boolean rotateLeft) {
        // Rotations are absolute, so repeated calls with the same flag leave the button at 315 or
        // 0 degrees. Each takes 300 ms, decelerating when turning and accelerating when returning.
        if (rotateLeft) {
            moreButton.animate()
                    .rotation((float) 315)
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(300)
                    .start();
        } else {
            moreButton.animate()
                    .rotation((float) 0)
                    .setInterpolator(new AccelerateInterpolator())
                    .setDuration(300)
                    .start();
        }
    }

    private void updateContactItem(int index, boolean isSelected) {
        try {
            // An adapter position becomes an index among the visible children: position 12 with
            // first visible position 10 is child 2. An off-screen row or an index of -1 yields no
            // child, and the exception is caught and printed, so nothing changes.
            View item = contactListView.getChildAt(index - contactListView.getFirstVisiblePosition());
            ImageView avatarView = (ImageView) item.findViewById(R.id.contacts_friends_image);
            AppUtils.pulseAnimation(getActivity(), avatarView);
            ImageButton overlayButton = (ImageButton) item.findViewById(R.id.contacts_friends_chat_button);
            TextView titleView = (TextView) item.findViewById(R.id.contacts_friends_name);
            int selectedTextColor = getResources().getColor(R.color.text_color_secondary);
            int textColor = getResources().getColor(R.color.text_color_primary);

            // Selecting dims the avatar to half opacity, animates the overlay chat button in and
            // uses the secondary text color; deselecting reverses all three. Only the row's
            // current on-screen view is touched.
            if (isSelected) {
                avatarView.setAlpha(0.5f);
                AppUtils.startAnimation(getActivity(), R.anim.zoom_out_show, overlayButton, true);
                titleView.setTextColor(selectedTextColor);
            } else {
                avatarView.setAlpha(1f);
                AppUtils.startAnimation(getActivity(), R.anim.zoom_in_hide, overlayButton, false);
                titleView.setTextColor(textColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     void openChatThread(ADThread thread) {
        Fragment existingFragment = getActivity().getSupportFragmentManager().findFragmentByTag("NewChatFragment");
        // The thread is opened only while this screen, tagged "NewChatFragment", is still visible;
        // a thread that arrives later is left unopened.
        if (existingFragment != null && existingFragment.isVisible()) {
            // The top back stack entry is popped before ChatFragment replaces the container on a
            // new back stack entry, receiving the thread's temp id under "threadTempId".
            getActivity().getSupportFragmentManager().popBackStack();

            ChatFragment fragment = new ChatFragment();
            Bundle args = new Bundle();
            args.putLong("threadTempId", thread.getTempId());
            fragment.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, "ChatFragment")
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void startPrivateChat2(ADUser user) {
        List<ADUser> recepients = new ArrayList<ADUser>();
        recepients.add(user);
        // A one-recipient list with null values starts a chat with no first message.
        // PrivateChatStartListener ignores the API result, and ChatThreadOpenListener opens the
        // thread.
        ChatApiManager.getInstance().startPrivateChat(recepients, null, new PrivateChatStartListener(this), new ChatThreadOpenListener(this));

    }

    private void sendTextMessage(String text) {
        Map<String, Object> msgValues = new HashMap<String, Object>();
        // The map goes out on the default EventBus. This fragment's onEvent(MapEntry) picks it up
        // while registered and, based on the tokens, either starts a chat or shakes the field.
        msgValues.put("type", 0);
        msgValues.put("text", text);
        EventBus.getDefault().post(new MapEntry(msgValues, null));
    }
}
