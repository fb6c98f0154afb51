/*
 * Shows feature tips as a non-cancelable AlertDialog built from the dialog_tipview layout. showTip
 * matches the tip code against AdTipType values to choose title, description, image and a
 * positive-button listener; each listener receives this object, and the shown listeners read its
 * context. The context must be an Activity, since it is cast for the layout inflater and for the
 * invite transition.
 */
package com.lorrimex.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.ui.activity.InviteActivity;

public class TipDialog {

	Context context;
	int tipMargin;

	public TipDialog(Context context) {
		this.context = context;
		// Converts 20dp to pixels; at density 2.0 this is 40.
		this.tipMargin = (int) (20 * this.context.getResources().getDisplayMetrics().density);
	}

	public void showTip(int tip) {
		AlertDialog.Builder tipViewDialogBuilder = new AlertDialog.Builder(context,
				R.style.CustomAlertDialog);
		View tipView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.dialog_tipview, null);

		TextView titleLbl = (TextView) tipView.findViewById(R.id.tipview_title);
		TextView descriptionLbl = (TextView) tipView.findViewById(R.id.tipview_subtitle);
		ImageView image = (ImageView) tipView.findViewById(R.id.tipview_image);
		titleLbl.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"font/Roboto-Medium.ttf"));

		tipViewDialogBuilder.setView(tipView);

		// With setCancelable(false), back presses and outside touches do not close the dialog; the
		// shown button listeners dismiss it themselves.
		tipViewDialogBuilder.setCancelable(false);

		// Each branch compares against an AdTipType value; a code matching none leaves the
		// layout's default texts and image and adds no button.
		if (tip == AdTipType.ADTipTypeAutoStart.getValue()) {
			titleLbl.setText("Never miss any Notification");
			descriptionLbl.setText("Turn ON Auto-Start for Chatly in Privacy -> AutoStart");
			image.setImageResource(R.drawable.autostarttip);

			tipViewDialogBuilder.setPositiveButton("OK",
					new AutoStartTipClickListener(this));
		} else if (tip == AdTipType.ADTipTypeGhostChat.getValue()) {
			titleLbl.setText("Ghost Chat");
			descriptionLbl
					.setText("Message will be deleted from everywhere after 10 seconds, "
							+ "like it was never exist");
			image.setImageResource(R.drawable.ghosttip);
			tipViewDialogBuilder.setPositiveButton("OK",
					new GhostTipClickListener(this));
			// One second after building, TipImageAnimator is posted to the application's main
			// handler with this dialog and the ghost image.
			BoloApplication.mainHandler.postDelayed(new TipImageAnimator(this, image), 1000);

		} else if (tip == AdTipType.ADTipTypeLocation.getValue()) {
			titleLbl.setText("Shake anytime");
			descriptionLbl.setText("Share your location by simply shaking the phone");
			image.setImageResource(R.drawable.shaketip);

			tipViewDialogBuilder.setPositiveButton("OK",
					new ShakeTipClickListener(this));
		} else if (tip == AdTipType.ADTipTypeTimestamp.getValue()) {
			titleLbl.setText("Message Time");
			descriptionLbl.setText("Swipe messages on the left to see their time");
			// Reuses the auto-start image.
			image.setImageResource(R.drawable.autostarttip);
			tipViewDialogBuilder.setPositiveButton("OK",
					new TimestampTipClickListener(this));
		} else if (tip == AdTipType.ADTipInvite.getValue()) {
			titleLbl.setText("Connect with Friends and Family");
			descriptionLbl.setText("Let's invite your friends on Chatly");
			image.setImageResource(R.drawable.connecttip);
			tipViewDialogBuilder.setPositiveButton("Invite Now",
					new InviteTipClickListener(this));
		} else if (tip == AdTipType.ADTipTypeExplore.getValue()) {
			titleLbl.setText("Search Friends and Family");
			descriptionLbl.setText("Let's search your friends on Chatly");
			image.setImageResource(R.drawable.connecttip);
			tipViewDialogBuilder.setPositiveButton("OK",
					new ExploreTipClickListener(this));
		} else if (tip == AdTipType.ADTipTypeMessageStatus.getValue()) {
			titleLbl.setText("Message Status");
			descriptionLbl.setText("Find out when message was sent and read");
			image.setImageResource(R.drawable.messagestatustip);

			tipViewDialogBuilder.setPositiveButton("OK",
					new MessageStatusTipClickListener(this));
		}

		// create alert dialog
		AlertDialog alertDialog = tipViewDialogBuilder.create();
		// Set on the window attributes before show so entering and leaving use the location dialog
		// animation.
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_fragment_location_animation;
		// TipDialogShowListener receives this object when the dialog appears.
		alertDialog.setOnShowListener(new TipDialogShowListener(this));
		alertDialog.show();
	}

	/*
	 * calling this method for : open invite page
	 */
	final void openInvite() {
		// Starts the invite screen; calling overridePendingTransition right after startActivity
		// swaps in the slide-in-bottom and slide-out-top animations for that transition.
		Intent intent = new Intent(context, InviteActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
	}

}
