/*
 * Shows the registered users as a list of people to call, with a header holding invite and share
 * rows above it. onCreate inflates the header, sets up the toolbar, fills contacts from
 * UserRepository.getUsersOnBolo and only then builds the list, so the adapter is created over an
 * already filled list. Tapping a list row maps it back to a Contact, fetches that user again by id
 * and hands it to CallManager to start a call. The header rows share the app either through
 * WhatsApp, shown only when that app is installed, or through AppUtils.shareApp.
 */
package com.lorrimex.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.adapter.FriendsAdapter2;
import com.lorrimex.call.CallManager;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADUser;
import com.lorrimex.helper.UserSession;
import com.lorrimex.model.Contact;
import com.lorrimex.utility.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CalllistActivity extends AppCompatActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private List<Contact> 			contacts = new ArrayList<Contact>();
	private FriendsAdapter2 		adapter;
	private ListView 				friendsList;
	private RelativeLayout 			whatsappLayout, shareLayout;
	private View 					headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calllist);	
		
		// Inflated before setupListView, which adds it to the list and looks up the invite and
		// share rows inside it.
		headerView = (View) getLayoutInflater().inflate(R.layout.header_list_contacts, null);
		
		setupToolbar();
        loadContacts();
        
		setupListView();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide animation on the way out, after super.onBackPressed has finished the
		// screen.
		overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.invite_whatsapp_layout:
	        	shareViaWhatsApp();
	            break;
	        	
	        case R.id.share_layout:
	        	AppUtils.shareApp(this);
	            break;
        }
	}
	
	 @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         switch (parent.getId()) {
	         // The header occupies row 0, so list positions are shifted by one: tapping the first
	         // contact gives position 1 and reads contacts.get(0).
	         case R.id.calllist_friends_users:
	        	 // position 0 is the list header
	        	 Contact contact = contacts.get(position-1);
	        	 ADUser receiver = UserRepository.getUserForId(this, contact.getUserId());        	
	        	 CallManager.getInstance().makeCallWith(receiver);
	             break;
         }
	 }
    
    private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.calllist_toolbar);
		setSupportActionBar(toolbar);
		  
	    TextView actionBarTitle = (TextView) toolbar.findViewById(R.id.action_bar_title);
		ImageButton backButton = (ImageButton) toolbar.findViewById(R.id.action_bar_icon_left);
			
		actionBarTitle.setText("Make a Call");
		Drawable icon = getResources().getDrawable(R.drawable.ic_cross);
	    // Tints the cross icon white before it is used as the back button.
	    icon = AppUtils.changeIconColor(icon, getResources().getColor(R.color.text_color_white));
		backButton.setImageDrawable(icon);
		
		backButton.setContentDescription("Go back");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new CalllistBackClickListener(this));
    }
    
    private void setupListView() {
        friendsList = (ListView) findViewById(R.id.calllist_friends_users);
        // Passing false for isSelectable keeps the header out of item clicks; its invite and share
        // rows get their own click listeners below. The header is added before setAdapter, which
        // older Android versions require.
        friendsList.addHeaderView(headerView, null, false);
        
		adapter = new FriendsAdapter2(this, contacts);
		friendsList.setAdapter(adapter);
		
		getResources();
		
		whatsappLayout = (RelativeLayout) headerView.findViewById(R.id.invite_whatsapp_layout);
        // The invite row is shown only when a launchable WhatsApp package is found.
        if(whatsappLayout != null) {
        	if(isWhatsAppInstalled()) {
        		whatsappLayout.setVisibility(View.VISIBLE);
        	} else {
        		whatsappLayout.setVisibility(View.GONE);
        	}
		}
        shareLayout = (RelativeLayout) headerView.findViewById(R.id.share_layout);
        
        friendsList.setOnItemClickListener(this);
        whatsappLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);        
    }
    
    private void loadContacts() {
        Contact contact;
        List<ADUser> registeredContacts = UserRepository.getUsersOnBolo(this);
        // Each user becomes a new Contact carrying the same fields and starting unselected; an
        // empty result leaves only the header in the list.
        for (ADUser user : registeredContacts) {
        	contact = new Contact();
        	contact.setUserId(user.getUserId());
        	contact.setPhoneNo(user.getPhoneNo());
        	contact.setName(user.getName());
        	contact.setIsBlocked(user.getIsBlocked());
        	contact.setImageURL(user.getImageURL());
        	contact.setFriend(user.getFriend());
        	contact.setActiveDate(user.getActiveDate());
        	contact.setSelected(false);
        	contacts.add(contact);
        }
    }
    
    private boolean isWhatsAppInstalled() {
        return isPackageInstalled(BoloApplication.appContext, "com.whatsapp");
    }
    
    /**
     * True only when the package has a launch intent and at least one activity resolves for it
     * with MATCH_DEFAULT_ONLY; a missing package gives a null intent and so false.
     */
    public boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        Intent appStarter = pm.getLaunchIntentForPackage(packagename);
        
        if(appStarter != null && pm.queryIntentActivities(appStarter, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            return true;
        }
        return false;
    }
    
	private void shareViaWhatsApp() {
		// Sends plain text through ACTION_SEND limited to the WhatsApp package; if no activity
		// accepts it, a toast and a shake of the invite row report the failure instead of a crash.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setPackage("com.whatsapp");
			// The country code is upper-cased before comparing, so "in" also selects the longer
			// message with its extra closing line.
			if(UserSession.getInstance().getCountry().toUpperCase().equals("IN")){
				intent.putExtra(Intent.EXTRA_TEXT, "bye bye Typing, Let's Bolo.\nSmartest and Most Secure Chat Ever. Free Chat, Phone & Video Calls\nhttps://app.example\nProudly Made in India");
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, "bye bye Typing, Let's Bolo.\nSmartest and Most Secure Chat Ever. Free Chat, Phone & Video Calls\nhttps://app.example");
			}
			intent.setType("text/plain");
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			AppUtils.showShortToast("WhatsApp not installed");
			AppUtils.shakeAnimation(whatsappLayout);
		}
	}
}
