/*
 * Registers a user by phone number across two screens: a number entry screen with a country
 * picker, and a four-box code screen inside validationLayout. onCreate reads the SIM country,
 * loads and sorts the country list, binds views and listeners, then restores any pending
 * verification saved in shared preferences under phoneNumberValidation as phone##code##resend
 * millis##saved-at millis. Submitting a number validates it with libphonenumber, converts it to
 * E.164 and asks ChatApiManager for an SMS code. The code can then arrive by SMS broadcast, be
 * found in the inbox, or be filled after a requested call. Helper objects built with this activity
 * reach its package-private methods, such as showCodeScreen, startResendCountdown, registerPhone
 * and endCallAndFillCode, from the same package.
 */
package com.lorrimex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.Networking.ChatApiManager;
import com.lorrimex.adapter.CountryAdapter;
import com.lorrimex.helper.NetworkUtils;
import com.lorrimex.model.CountryInfo;
import com.lorrimex.utility.AppUtils;
import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to perform user registration by verifying the phone number and sms
 * code.
 */

@SuppressWarnings({ "deprecation", "unchecked" })
public class RegisterationActivity extends AppCompatActivity implements
		TextWatcher, View.OnClickListener {

	// Result of the last successful parse in isValidNumber; formatNumberE164 reads it, so it must
	// only run after a passing validity check.
	private Phonenumber.PhoneNumber parsedNumber;
	// Holds the number in changing forms: formatted text in applyCountry, the trimmed entry and
	// then the E.164 form in submitPhoneNumber, and the first saved field when onCreate restores
	// state.
	private String phoneNumber = "";
	private PhoneNumberUtil phoneUtil;
	private Button verifyButton;
	private ImageButton closeButton;
	private LinearLayout countryPicker;
	/**
	 * Layout to pick the Country by opening country picker.
	 */
	private LinearLayout countryLayout;
	private LinearLayout validationLayout;
	LinearLayout codeEditLayout;
	private TextView countryCodeText;
	private TextView dialCodeText;
	private EditText phoneEditText;
	EditText code1Edit;
	EditText code2Edit;
	EditText code3Edit;
	EditText code4Edit;
	ListView countryList;
	private int buttonWidth;
	private int buttonHeight;
	Button callMeButton;
	Drawable darkGreyBackground;
	Drawable codeFillBackground;
	TextView validationTitle;
	private TextView changeNumberText;
	TextView subtitleText;
	private TextView phoneNumberText;
	TextView failText;
	// Saved as the third prefs field and read back in onCreate as a wait duration in milliseconds;
	// onPause saves state only when it is above zero.
	long resendTimestamp;
	private TelephonyManager telephonyManager;
	private RegisterPhoneStateListener callStateListener;
	private AsYouTypeFormatter asYouTypeFormatter;
	int animationDuration = 500;
	// Expected code; the SMS path fills the boxes only when it has exactly four characters, and
	// the inbox and call paths read its first four characters.
	String verificationCode = "";
	// Defaults used when no entry in country.json matches the SIM country; loadCountries
	// overwrites all three on a match.
	String countryName = "India";
	String countryIso = "IN";
	String dialCode = "+91";
	ArrayList<CountryInfo> countries = new ArrayList<>();
	private CountryAdapter countryAdapter;
	private BroadcastReceiver smsReceiver;
	private CountDownTimer resendTimer;

	{
		// Created at construction so the same receiver instance is registered in onResume and
		// unregistered in onPause.
		smsReceiver = new SmsReceiver(RegisterationActivity.this);
	};

	/**
	 * Method to check verification code in Inbox. If the code is present in the
	 * Inbox, user can skip waiting for the code.
	 * 
	 * @return true if code is present in Inbox, otherwise false.
	 */

	private boolean isCodeInInbox() {
		boolean isCodeInInbox = false;
		String[] reqCols = new String[] { "body"};
		Uri smsInboxUri = Uri.parse("content://sms/inbox");
		// Only the body column is read from the SMS inbox provider, with no selection or sort
		// order given.
		Cursor query = getContentResolver().query(smsInboxUri, reqCols,
				null, null, null);
		if (query != null && query.getCount() >= 1) {
			int sendCount = 0;
			while (query.moveToNext()) {
				// A match needs the body to contain the code and also, ignoring case, the text
				// bolo.
				if (query.getString(0) != null
						&& query.getString(0)
								.contains(verificationCode)
						&& query.getString(0).toLowerCase().contains("bolo")) {
					isCodeInInbox = true;
					break;
				}
				// Counts non-matching rows; the loop stops after the eleventh, so at most eleven
				// messages are examined.
				sendCount++;
				if (sendCount > 10) {
					break;
				}
			}
		}
		// The cursor is closed whether or not a match was found.
		if (query != null) {
			query.close();
		}
		return isCodeInInbox;
	}

	/**
	 * Method to parse the received SMS contents and extract the verification
	 * code from the SMS.
	 * 
	 * @param incomingIntent
	 *            Intent with the information of newly received SMS.
	 */
	final void processIncomingSms(Intent incomingIntent) {
		final Bundle bundle = incomingIntent.getExtras();
		try {
			if (bundle != null) {
				// The pdus extra holds the raw PDUs of the message; if the extra is missing, the
				// resulting exception lands in the catch below.
				final Object[] pdusObj = (Object[]) bundle.get("pdus");
				SmsMessage[] sms = new SmsMessage[pdusObj.length];

				// The boxes are filled from verificationCode itself, not from the message text, as
				// soon as any part contains it.
				if (verificationCode != null
						&& verificationCode.length() == 4) {
					for (int i = 0, j = sms.length; i < j; i++) {
						sms[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);

						if (sms[i].getMessageBody().contains(verificationCode)) {
							code1Edit.setText(verificationCode.charAt(0) + "");
							code2Edit.setText(verificationCode.charAt(1) + "");
							code3Edit.setText(verificationCode.charAt(2) + "");
							code4Edit.setText(verificationCode.charAt(3) + "");
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a malformed PDU, is printed and the SMS is ignored.
			e.printStackTrace();
		}
	}

	/**
	 * Initialize the Activity and check for verification code in SharedPrefs.
	 * If SharedPrefs has pending verification code, Activity will enable user
	 * to enter the code or resend the code.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registeration);
		// The telephony manager must exist before loadCountries, which reads the SIM country
		// through getCountry, and before setListeners registers the call-state listener.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new RegisterPhoneStateListener(this);
		// Order matters: the countries and the default country must be known before bindViews
		// builds the adapter and formatter, and views must be bound before setListeners uses them.
		loadCountries();
		bindViews();
		setListeners();

		String savedPhoneInfo = AppUtils.getFromSharedPrefs(
				RegisterationActivity.this, "phoneNumberValidation");
		if (savedPhoneInfo != null && !TextUtils.isEmpty(savedPhoneInfo)
				&& !savedPhoneInfo.equals("")) {
			String[] splitPhoneInfo = savedPhoneInfo.split("##");
			// Anything other than exactly four fields is treated as unusable and removed.
			if (splitPhoneInfo != null && splitPhoneInfo.length == 4) {
				phoneNumber = splitPhoneInfo[0];
				verificationCode = splitPhoneInfo[1];
				// If the code already sits in the inbox, the boxes are filled at once and no
				// countdown starts; this assumes the stored code has at least four characters.
				if (isCodeInInbox()) {
					subtitleText.setVisibility(View.INVISIBLE);
					code1Edit.setText(verificationCode.charAt(0) + "");
					code2Edit.setText(verificationCode.charAt(1) + "");
					code3Edit.setText(verificationCode.charAt(2) + "");
					code4Edit.setText(verificationCode.charAt(3) + "");
					showCodeScreen();
				} else {
					long resendValidMillis = Long
							.parseLong(splitPhoneInfo[2]);

					long resendValidSeconds = TimeUnit.MILLISECONDS
							.toSeconds(resendValidMillis);
					long codeSentTimeStamp = Long
							.parseLong(splitPhoneInfo[3]);
					long currentTimeStamp = Calendar.getInstance()
							.getTimeInMillis();

					// Whole seconds elapsed since the state was saved; the remaining wait is the
					// stored duration minus this. Example: 60000 ms saved 20 s ago leaves 40 s, so
					// the countdown gets 40000 ms.
					long difference = TimeUnit.MILLISECONDS
							.toSeconds(currentTimeStamp)
							- TimeUnit.MILLISECONDS
									.toSeconds(codeSentTimeStamp);
					resendValidSeconds = resendValidSeconds - difference;
					resendValidMillis = resendValidSeconds * 1000;
					// More than 120 s since saving drops the pending verification and leaves the
					// number screen showing.
					if (difference > 120) {
						AppUtils
								.removeFromSharedPrefs(
										RegisterationActivity.this,
										"phoneNumberValidation");
					} else {
						if (resendValidSeconds > 0) {
							// Formats the remaining millis as mm:ss: 40000 ms gives 0 minutes and
							// 40 - 0 = 40 seconds, so 00:40; 95000 ms gives 01:35.
							String timer = String
									.format("%02d:%02d",
											TimeUnit.MILLISECONDS
													.toMinutes(resendValidMillis),
											TimeUnit.MILLISECONDS
													.toSeconds(resendValidMillis)
													- TimeUnit.MINUTES
															.toSeconds(TimeUnit.MILLISECONDS
																	.toMinutes(resendValidMillis)));
							subtitleText.setText("You can try again in "
									+ timer);
							startResendCountdown(resendValidMillis);
						} else {
							// The wait is already over, so the countdown text is hidden and the
							// call option is offered instead.
							subtitleText.setVisibility(View.INVISIBLE);
							failText.setVisibility(View.VISIBLE);
							callMeButton.setVisibility(View.VISIBLE);
							animateCallMeIn();
						}
						// showCodeScreen also rewrites the prefs entry with the current time as
						// saved-at and the current resendTimestamp field.
						showCodeScreen();
					}
				}
			} else {
				AppUtils.removeFromSharedPrefs(RegisterationActivity.this,
						"phoneNumberValidation");
			}
		}
	}

	/**
	 * Register the receiver to listen for incoming SMS.
	 */

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with unregisterReceiver in onPause, so incoming SMS codes are caught only between
		// onResume and onPause.
		registerReceiver(smsReceiver, new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(smsReceiver);
		// State is persisted only while the code screen is shown and a resend duration is set, so
		// a restart can resume the countdown.
		if (validationLayout.getVisibility() == View.VISIBLE) {
			if (resendTimestamp > 0) {
				long currentTimeStamp = Calendar.getInstance()
						.getTimeInMillis();
				AppUtils.saveToSharedPrefs(
						RegisterationActivity.this,
						"phoneNumberValidation",
						phoneNumber + "##" + verificationCode + "##"
								+ resendTimestamp + "##" + currentTimeStamp);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the call-state listener registered in setListeners and cancels any countdown still
		// running.
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		if (resendTimer != null) {
			resendTimer.cancel();
			resendTimer = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the picker first; while the code screen is visible the press is swallowed,
		// so leaving it takes changeNumber.
		if (countryPicker.getVisibility() == View.VISIBLE) {
			hideCountryPicker(animationDuration);
		} else if (validationLayout.getVisibility() == View.VISIBLE) {
			return;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.country_layout:
			openCountryPicker();
			break;
		case R.id.country_close_button:
			hideCountryPicker(animationDuration);
			break;
		case R.id.verify_button:
			submitPhoneNumber();
			break;
		case R.id.validation_change_number:
			changeNumber();
			break;
		case R.id.validation_call_me:
			requestCall();
			break;
		}
	}

	/**
	 * Bind the views for the Activity and initialize the variables.
	 */

	private void bindViews() {
		countryLayout = (LinearLayout) findViewById(R.id.country_layout);
		countryCodeText = (TextView) findViewById(R.id.country_code_textview);
		dialCodeText = (TextView) findViewById(R.id.country_dial_code_textview);
		phoneEditText = (EditText) findViewById(R.id.phonenumber_edittext);
		verifyButton = (Button) findViewById(R.id.verify_button);
		countryPicker = (LinearLayout) findViewById(R.id.country_include_layout);
		countryList = (ListView) findViewById(R.id.country_listview);
		closeButton = (ImageButton) findViewById(R.id.country_close_button);
		// The cross icon is tinted medium grey before it is set on the close button.
		Drawable closeDrawable = getResources().getDrawable(
				R.drawable.ic_cross);

		int closeColor = getResources().getColor(R.color.medium_grey);
		closeDrawable = AppUtils.changeIconColor(closeDrawable, closeColor);
		closeButton.setImageDrawable(closeDrawable);
		countryAdapter = new CountryAdapter(RegisterationActivity.this,
				countries);
		countryList.setAdapter(countryAdapter);
		// The formatter is built for countryIso as set by loadCountries, so typing is formatted
		// for the SIM country from the start.
		phoneUtil = PhoneNumberUtil.getInstance();
		asYouTypeFormatter = phoneUtil.getAsYouTypeFormatter(countryIso);
		countryCodeText.setText(countryIso);
		dialCodeText.setText(dialCode);
		validationLayout = (LinearLayout) findViewById(R.id.validation_main_layout);
		codeEditLayout = (LinearLayout) findViewById(R.id.validation_edittext_layout);
		validationTitle = (TextView) findViewById(R.id.validation_title);
		changeNumberText = (TextView) findViewById(R.id.validation_change_number);
		code1Edit = (EditText) findViewById(R.id.validation_code_edittex_1);
		code2Edit = (EditText) findViewById(R.id.validation_code_edittex_2);
		code3Edit = (EditText) findViewById(R.id.validation_code_edittex_3);
		code4Edit = (EditText) findViewById(R.id.validation_code_edittex_4);
		subtitleText = (TextView) findViewById(R.id.validation_info_subtitle);
		phoneNumberText = (TextView) findViewById(R.id.validation_phone_number);
		failText = (TextView) findViewById(R.id.validation_fail);
		callMeButton = (Button) findViewById(R.id.validation_call_me);
		darkGreyBackground = getResources().getDrawable(
				R.drawable.dark_grey_round_background);
		codeFillBackground = getResources().getDrawable(
				R.drawable.code_fill_round_background);
		// Sizes for the loading animations: buttonWidth is the full button width and buttonHeight
		// the side of the collapsed square.
		buttonWidth = (int) (getResources().getDimension(R.dimen.verify_button));
		buttonHeight = (int) (getResources().getDimension(R.dimen.fortyeight));
	}

	/**
	 * Set the event listeners for the Activity and its views.
	 */

	private void setListeners() {
		countryLayout.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		countryList.setOnItemClickListener(new RegisterCountrySelectListener(
				RegisterationActivity.this));
		changeNumberText.setOnClickListener(this);
		callMeButton.setOnClickListener(this);
		// Each code box gets its own watcher object; the fourth box uses RegisterPinTextWatcher.
		code1Edit.addTextChangedListener(new CodeWatcherFirst(RegisterationActivity.this));
		code2Edit.addTextChangedListener(new CodeWatcherSecond(RegisterationActivity.this));
		code3Edit.addTextChangedListener(new CodeWatcherThird(RegisterationActivity.this));
		code4Edit.addTextChangedListener(new RegisterPinTextWatcher(RegisterationActivity.this));
	}

	/**
	 * Method to parse the country information from country.json asset file and
	 * populate the ArrayList of countries.
	 */
	private void loadCountries() {
		String json = null;
		json = loadJsonFromAsset();
		try {
			// Expects an array of objects with name, code and dial_code keys; a malformed entry
			// throws JSONException, which leaves the countries added so far unsorted.
			JSONArray tempJsonArray = new JSONArray(json);
			int n = tempJsonArray.length();
			String country = getCountry();
			for (int i = 0; i < n; ++i) {
				JSONObject value;
				value = tempJsonArray.getJSONObject(i);
				String countryNameJson = value.getString("name");
				String countryCodeJson = value.getString("code");
				String countryDialCodeJson = value.getString("dial_code");
				CountryInfo newCountry = new CountryInfo();
				newCountry.setCountryName(countryNameJson);
				newCountry.setCountryCode(countryCodeJson);
				newCountry.setCountryDialCode(countryDialCodeJson);
				countries.add(newCountry);
				// ISO codes are compared ignoring case; on a match the three default country
				// fields are replaced.
				if (countryCodeJson.equalsIgnoreCase(country)) {
					countryName = countryNameJson;
					countryIso = countryCodeJson;
					dialCode = countryDialCodeJson;
				}
			}
			Collections.sort(countries, new CountryNameComparator2(
					RegisterationActivity.this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to read the content of country.json asset file.
	 */
	public String loadJsonFromAsset() {
		String json = null;
		try {
			InputStream is = getAssets().open("country.json");
			// The buffer is sized from available() and filled by one read, then decoded as UTF-8;
			// an IOException yields null.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Method to get the user's country based on SIM card.
	 * 
	 * @return 2 Letter country code based on SIM card.
	 */

	public String getCountry() {
		return telephonyManager.getSimCountryIso();
	}

	/**
	 * Method to open the country picker.
	 */

	private void openCountryPicker() {
		AppUtils.hideKeyboard(RegisterationActivity.this, countryPicker);
		showCountryPicker();
	}

	/**
	 * Method to apply the selected country information to UI.
	 */

	final void applyCountry() {
		countryCodeText.setText(countryIso);
		dialCodeText.setText(dialCode);
		// A new formatter is needed because AsYouTypeFormatter keeps state for one region. Each
		// character of the current text is fed again, and every inputDigit returns the whole
		// formatted string so far, so phoneNumber ends as the full result; empty text leaves it
		// empty.
		asYouTypeFormatter = phoneUtil.getAsYouTypeFormatter(countryIso);
		String enteredText = phoneEditText.getText().toString();
		phoneNumber = "";
		int n = enteredText.length();
		for (int i = 0; i < n; ++i) {
			char c = enteredText.charAt(i);
			phoneNumber = asYouTypeFormatter.inputDigit(c);
		}
		phoneEditText.setText(phoneNumber);
		phoneEditText.setSelection(phoneNumber.length());
	}

	/**
	 * Method to validate the entered phone number and then send user's number
	 * for verification to the server.
	 */

	private void submitPhoneNumber() {
		// Checks run in order: empty input shakes the field, no connection shakes the button, and
		// an invalid number shakes the field.
		phoneNumber = phoneEditText.getText().toString().trim();
		if (phoneNumber == null || TextUtils.isEmpty(phoneNumber)
				|| phoneNumber.equals("")) {
			AppUtils.shakeAnimation(phoneEditText);
		} else {
			if (!NetworkUtils.isInternetConnected(RegisterationActivity.this)) {
				AppUtils.shakeAnimation(verifyButton);
			} else {
				boolean isValidNumber = isValidNumber(phoneNumber, countryIso);
				if (isValidNumber) {
					showVerifyLoading();
					// Must follow isValidNumber, which set parsedNumber; later steps use the E.164
					// form.
					formatNumberE164();
					AppUtils.hideKeyboard(RegisterationActivity.this,
							verifyButton);
					// Disabled so a second tap cannot send another request; hideVerifyLoading
					// enables it again.
					verifyButton.setEnabled(false);
					requestSmsCode(phoneNumber);
				} else {
					showInvalidNumber();
				}
			}
		}
	}

	/**
	 * Method to validate the phone number, using LibPhoneNumbers library.
	 * 
	 * @return true if the given phone number is valid for the given country.
	 */

	final boolean isValidNumber(String phoneNumber, String iso) {
		boolean isValid = false;
		try {
			// Parses with the selected country as the default region, so a number without an
			// international prefix is read as that country's; any parse error returns false and
			// leaves the previous parsedNumber.
			parsedNumber = phoneUtil.parse(phoneNumber, iso);
		} catch (NumberParseException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
		isValid = phoneUtil.isValidNumber(parsedNumber);
		return isValid;
	}

	/**
	 * Method to format the phone number into E164 format. This format is
	 * used for further operations for that number.
	 */

	private void formatNumberE164() {
		phoneNumber = phoneUtil.format(parsedNumber,
				PhoneNumberUtil.PhoneNumberFormat.E164);
	}

	/**
	 * Method to display feedback to user when the entered number is invalid.
	 */

	private void showInvalidNumber() {
		AppUtils.shakeAnimation(phoneEditText);
	}

	/**
	 * Method to register the phone number with the server.
	 */

	final void registerPhone() {
		if (resendTimer != null) {
			resendTimer.cancel();
			resendTimer = null;
		}
		// Removes +, - and spaces before sending, e.g. +15551234567 becomes 15551234567.
		phoneNumber = phoneNumber.replace("+", "");
		phoneNumber = phoneNumber.replace("-", "");
		phoneNumber = phoneNumber.replace(" ", "");
		validationTitle.setText("Registering...");
		ChatApiManager.getInstance().registerPhoneNo(phoneNumber,
				new RegisterUserCallback(RegisterationActivity.this));
	}

	/**
	 * Method requests verification code for a phone number from the server.
	 * The verification code is received via SMS.
	 * 
	 * @param phoneNumber
	 *            Phone Number for which verification code is requested.
	 */

	private void requestSmsCode(String phoneNumber) {
		// Same stripping as in registerPhone, but only this parameter changes; the field keeps the
		// E.164 form.
		phoneNumber = phoneNumber.replace("+", "");
		phoneNumber = phoneNumber.replace("-", "");
		phoneNumber = phoneNumber.replace(" ", "");
		try {
			ChatApiManager.getInstance().verifyPhoneNoWithSMSV2(phoneNumber,
					new RegisterCodeCallback(RegisterationActivity.this));
		} catch (IOException e) {
			e.printStackTrace();
			// If sending fails, the button returns to its normal state so the user can retry.
			hideVerifyLoading();
		}
	}

	private void showCountryPicker() {
		AppUtils.startAnimation(RegisterationActivity.this,
				R.anim.slide_in_up, countryPicker, true);
	}

	final void hideCountryPicker(long animGap) {
		AppUtils.startAnimation(RegisterationActivity.this,
				R.anim.slide_out_up, countryPicker, false);
	}

	private void showVerifyLoading() {
		countryLayout.setEnabled(false);
		phoneEditText.setEnabled(false);
		// Collapses the button from full width to a square of buttonHeight while the request runs;
		// hideVerifyLoading passes the sizes in reverse to expand it.
		AppUtils.loadAnimation(RegisterationActivity.this, buttonWidth,
				buttonHeight, buttonHeight, buttonHeight, verifyButton,
				"Verify Me", true);
	}

	final void hideVerifyLoading() {
		verifyButton.setEnabled(true);
		countryLayout.setEnabled(true);
		phoneEditText.setEnabled(true);
		AppUtils.loadAnimation(RegisterationActivity.this, buttonHeight,
				buttonHeight, buttonWidth, buttonHeight, verifyButton,
				"Verify Me", false);
	}

	final void goToHome() {
		Intent i = new Intent(RegisterationActivity.this,
				HomeTabActivity.class);
		startActivity(i);
		finish();
	}

	final void endCallAndFillCode() {
		try {
			// Get the hidden getITelephony method of the TelephonyManager
			Method getDefaults = Class.forName(
					telephonyManager.getClass().getName()).getDeclaredMethod(
					"getITelephony");
			getDefaults.setAccessible(true);

			// Get the real ITelephony
			Object telephonyObject1 = getDefaults.invoke(telephonyManager);

			// Get the endCall method from ITelephony
			Class<?> telephonyInterfaceClass = Class.forName(telephonyObject1
					.getClass().getName());
			Method endCall = telephonyInterfaceClass
					.getDeclaredMethod("endCall");
			endCall.setAccessible(true);
			// Invoke endCall of the ITelephony
			endCall.invoke(telephonyObject1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Ending the call and filling the code sit in separate try blocks, so the boxes are still
		// filled when ending the call fails.
		try {
			char verificationDigit1 = verificationCode.charAt(0);
			char verificationDigit2 = verificationCode.charAt(1);
			char verificationDigit3 = verificationCode.charAt(2);
			char verificationDigit4 = verificationCode.charAt(3);

			code1Edit.setText(verificationDigit1 + "");
			code2Edit.setText(verificationDigit2 + "");
			code3Edit.setText(verificationDigit3 + "");
			code4Edit.setText(verificationDigit4 + "");

			// RegisterationResendRunnable is posted to run one second later on the main handler.
			BoloApplication.mainHandler.postDelayed(new RegisterationResendRunnable(this), 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to show the verification code screen. User can start entering
	 * verification code to verify the phone number.
	 */

	final void showCodeScreen() {
		// After the code screen is shown, the prefs entry is rewritten with the current time as
		// saved-at, which onCreate uses to compute the remaining wait.
		validationLayout.setVisibility(View.VISIBLE);
		code1Edit.requestFocus();
		phoneNumberText.setText(phoneNumber);
		AppUtils.showKeyboard(RegisterationActivity.this, code1Edit);
		long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
		AppUtils.saveToSharedPrefs(
				RegisterationActivity.this,
				"phoneNumberValidation",
				phoneNumber
						+ "##"
						+ verificationCode
						+ "##"
						+ resendTimestamp
						+ "##"
						+ currentTimeStamp);
	}

	/**
	 * Method to start countdown for re-requesting verification SMS or re-trying
	 * the voice call.
	 * 
	 * @param millis
	 *            Total time to countdown.
	 */

	final void startResendCountdown(long millis) {
		// Any running timer is cancelled first so only one countdown ticks at a time, at
		// one-second intervals.
		if (resendTimer != null) {
			resendTimer.cancel();
			resendTimer = null;
		}
		subtitleText.setVisibility(View.VISIBLE);
		resendTimer = new RegisterResendCountDownTimer(this, millis, 1000);
		resendTimer.start();
	}

	/**
	 * Method to hide the verification screen and return the user to number
	 * screen.
	 */

	private void changeNumber() {
		// Resets the code screen to its initial visibility and removes the saved state, so a
		// restart opens on the number screen.
		validationLayout.setVisibility(View.GONE);
		subtitleText.setVisibility(View.VISIBLE);
		failText.setVisibility(View.GONE);
		callMeButton.setVisibility(View.GONE);
		AppUtils
				.removeFromSharedPrefs(RegisterationActivity.this,
						"phoneNumberValidation");
	}

	/**
	 * Method to request the server to give user a phone call for giving
	 * verification code.
	 */

	private void requestCall() {

		// Requests a verification call for phoneNumber as it currently stands; an IOException
		// restores the Call Me button.
		if (!NetworkUtils.isInternetConnected(RegisterationActivity.this)) {
			AppUtils.shakeAnimation(callMeButton);
		} else {
			try {
				showCallMeLoading();
				ChatApiManager.getInstance().verifyPhoneNoWithCallV2(
						phoneNumber,
						new RegisterVerifyCallback(RegisterationActivity.this));
			} catch (IOException e) {
				e.printStackTrace();
				hideCallMeLoading();
			}
		}
	}

	private void showCallMeLoading() {
		AppUtils.loadAnimation(RegisterationActivity.this, buttonWidth,
				buttonHeight, buttonHeight, buttonHeight, callMeButton,
				"Call Me", true);
	}

	final void hideCallMeLoading() {
		AppUtils.loadAnimation(RegisterationActivity.this, buttonHeight,
				buttonHeight, buttonWidth, buttonHeight, callMeButton,
				"Call Me", false);
	}

	// The TextWatcher methods required by the interface do nothing here.
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	final void animateCallMeIn() {
		// Plays the zoom-out animation on the Call Me button with RegisterAnimationListener
		// attached.
		Animation zoomOut = AnimationUtils.loadAnimation(
				RegisterationActivity.this, R.anim.zoom_out_show);
		zoomOut.setAnimationListener(new RegisterAnimationListener(this));
		callMeButton.startAnimation(zoomOut);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
