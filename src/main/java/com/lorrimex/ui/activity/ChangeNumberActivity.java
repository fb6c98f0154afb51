/*
 * Runs the change-number screen: the user picks a country, enters a new number, receives a
 * verification code by SMS or call, and the number change is requested. onCreate loads the country
 * list from a bundled JSON asset, then binds views and listeners, then restores any verification
 * in progress. That state lives in the "phoneNumberValidation" shared preference as four
 * "##"-separated fields: number, code, lastSentTime and the time it was saved. Verify parses the
 * number with libphonenumber for the selected country, formats it as E.164 and asks ChatApiManager
 * to send a code. The SMS receiver is live only between onResume and onPause, and
 * readSmsCodeFromIntent, endCallAndFillCode and changePhoneNumber2 have no caller in this file.
 */
package com.lorrimex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.lorrimex.adapter.CountryAdapter;
import com.lorrimex.helper.NetworkUtils;
import com.lorrimex.model.CountryInfo;
import com.lorrimex.Networking.ChatApiManager;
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

public class ChangeNumberActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {

    /**
     * Rebuilt for the current countryIso whenever the country changes, because a formatter keeps
     * the digits fed to it so far.
     */
    private AsYouTypeFormatter asYouTypeFormatter;
    private PhoneNumberUtil phoneUtil;
    /**
     * Set by isValidNumber and read by formatPhoneNumberE164, so a successful isValidNumber call
     * must come first.
     */
    private Phonenumber.PhoneNumber parsedNumber;

    private LinearLayout countryLayout;
    private TextView countryCodeTextView, countryDialCodeTextView;
    private ImageButton countryCloseButton;
    private ImageButton registrationCloseButton;
    private LinearLayout countryIncludeLayout;
    ListView countryListView;
    private CountryAdapter countryAdapter;
    private EditText phoneNumberEditText;
    private Button verifyButton;

    int slideDistance = 500;

    /**
     * Built with this activity when the instance is created; it is registered only while the
     * activity is resumed.
     */
    private BroadcastReceiver smsReceiver = new SmsBroadcastReceiver(this);
    private TelephonyManager telephonyManager;
    private CallStateListener phoneStateListener;

    private LinearLayout validationMainLayout;
    LinearLayout validationEditTextLayout;
    TextView validationTitle, validationInfoSubtitle, validationFail;
    private TextView validationChangeNumber, validationPhoneNumber;
    EditText codeEditText1, codeEditText2, codeEditText3, codeEditText4;
    Button callMeButton;
    /**
     * Empty until a code is known; the code boxes are filled from charAt(0) to charAt(3), so those
     * paths need at least four characters.
     */
    String verificationCode = "";

    /**
     * Pixel widths from dimension resources, used as the start and end widths of the button shrink
     * and grow animations.
     */
    private int verifyButtonWidth, buttonSmallWidth;

    Drawable darkGreyBackground, codeFillBackground;

    private CountDownTimer countDownTimer;

    /**
     * Only saved when positive. On restore it is read as a wait length in milliseconds, and the
     * seconds elapsed since saving are subtracted from it.
     */
    long lastSentTime;

    /**
     * Defaults used when the SIM country matches no entry in the country JSON.
     */
    String defaultCountryName = "India";
    String countryIso = "IN", countryDialCode = "+91";
    private String phoneNumber = "";

    ArrayList<CountryInfo> countries = new ArrayList<CountryInfo>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registeration);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new CallStateListener(this);
        loadCountries();
        bindViews();
        setListeners();
        // The saved value is "number##code##lastSentTime##savedAtMillis"; anything that does not
        // split into exactly four parts is deleted.
        String phoneNumberDetails = AppUtils.getFromSharedPrefs(this,
                "phoneNumberValidation");
        if (phoneNumberDetails != null && !TextUtils.isEmpty(phoneNumberDetails)
                && !phoneNumberDetails.equals("")) {
            String detailsArr[] = phoneNumberDetails.split("##");
            if (detailsArr != null && detailsArr.length == 4) {
                phoneNumber = (String) detailsArr[0];
                verificationCode = (String) detailsArr[1];
                // If the code SMS is already in the inbox, the four boxes are filled at once and
                // no countdown runs. For example, code "4821" gives the boxes 4, 8, 2 and 1.
                if (hasVerificationSms()) {
                    validationInfoSubtitle.setVisibility(View.INVISIBLE);
                    codeEditText1.setText("" + verificationCode.charAt(0));
                    codeEditText2.setText("" + verificationCode.charAt(1));
                    codeEditText3.setText("" + verificationCode.charAt(2));
                    codeEditText4.setText("" + verificationCode.charAt(3));
                    showCodeEntry();
                } else {
                    // Worked example: a stored wait of 60000 gives 60 s; if the state was saved 30
                    // s ago, elapsed is 30 and 30 s (30000 ms) remain, shown as "00:30".
                    long lastSentTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(detailsArr[2]));
                    long lastSavedTimeInMills = Long.parseLong(detailsArr[3]);

                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    long currentTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(currentTime);
                    long savedTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(lastSavedTimeInMills);
                    long elapsedSeconds = currentTimeInSeconds - savedTimeInSeconds;
                    long differenceInSeconds = lastSentTimeInSeconds - elapsedSeconds;
                    long differenceInMilliSeconds = differenceInSeconds * 1000;
                    // State older than 120 seconds is dropped and the code panel stays hidden, so
                    // the user starts again from number entry.
                    if (elapsedSeconds > 120) {
                        // Saved validation state is too old
                        AppUtils.removeFromSharedPrefs(this,
                                "phoneNumberValidation");
                    } else {
                        if (differenceInSeconds > 0) {
                            // Whole minutes, then the leftover seconds. For example, 95000 ms
                            // gives 1 minute and 95 - 60 = 35 seconds, shown as "01:35".
                            validationInfoSubtitle.setText("You can try again in " + String.format("%02d:%02d",
                                    TimeUnit.MILLISECONDS.toMinutes(differenceInMilliSeconds),
                                    TimeUnit.MILLISECONDS.toSeconds(differenceInMilliSeconds) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(differenceInMilliSeconds))));
                            startCountdown(differenceInMilliSeconds);
                        } else {
                            //Timer finished, change to Call Me mode
                            validationInfoSubtitle.setVisibility(View.INVISIBLE);
                            validationFail.setVisibility(View.VISIBLE);
                            callMeButton.setVisibility(View.VISIBLE);
                            animateCallMeButton();
                        }
                        // showCodeEntry also rewrites the preference, with the current time as the
                        // new save time.
                        showCodeEntry();
                    }
                }
            } else {
                AppUtils.removeFromSharedPrefs(this, "phoneNumberValidation");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause; each resume needs a matching pause before the
        // receiver is registered again.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(smsReceiver);
        // Saves only while the code panel is visible and a send time is set. The save time lets
        // onCreate work out how long the screen was away.
        if (validationMainLayout.getVisibility() == View.VISIBLE && lastSentTime > 0) {
            long lastSavedTimeInMills = Calendar.getInstance().getTimeInMillis();
            String details = phoneNumber + "##" + verificationCode + "##" + lastSentTime + "##" + lastSavedTimeInMills;
            AppUtils.saveToSharedPrefs(this, "phoneNumberValidation", details);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the call-state callbacks that setListeners started.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Queries the SMS inbox provider for message bodies. Returns true when a body contains both
     * verificationCode and "bolo", compared in lower case. A null cursor or an empty inbox returns
     * false.
     */
    private boolean hasVerificationSms() {
        boolean hasVerificationMsg = false;
        String[] projection = new String[]{"body"};
        Uri inboxUri = Uri.parse("content://sms/inbox");
        ContentResolver resolver = getContentResolver();
        Cursor c = resolver.query(inboxUri, projection, null, null, null);

        if (c != null && c.getCount() >= 1) {
            // Check up to eleven inbox messages for the code
            int count = 0;
            while (c.moveToNext()) {
                if (c.getString(0) != null && c.getString(0).contains(verificationCode) && c.getString(0).toLowerCase().contains("bolo")) {
                    hasVerificationMsg = true;
                    break;
                }
                if (++count > 10) break;
            }
        }
        // The cursor is closed on both the found and not-found paths before returning.
        if (c != null) {
            c.close();
        }
        return hasVerificationMsg;
    }

    /**
     * Builds an SmsMessage from each PDU in the broadcast extras. When a body contains the
     * expected code, the boxes are filled from verificationCode itself, not from text in the
     * message. Messages after the first match are not parsed. Any exception, including a missing
     * "pdus" extra, is caught and only printed.
     */
    final void readSmsCodeFromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;
        try {
            if (bundle != null) {
                // Retrieve the SMS Messages received
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];

                int count = msgs.length;
                // Only a four-digit code can be filled in
                if (verificationCode != null && verificationCode.length() == 4) {
                    // Fetch the text message
                    for (int i = 0; i < count; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        String code = msgs[i].getMessageBody();
                        if (code.contains(verificationCode)) {
                            codeEditText1.setText("" + verificationCode.charAt(0));
                            codeEditText2.setText("" + verificationCode.charAt(1));
                            codeEditText3.setText("" + verificationCode.charAt(2));
                            codeEditText4.setText("" + verificationCode.charAt(3));
                            break;
                        }
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        boolean activitySafeToUpdate = false;
        // isDestroyed exists only from API 17, so older versions check isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17) {
            activitySafeToUpdate = !isFinishing() && !isDestroyed();
        } else {
            activitySafeToUpdate = !isFinishing();
        }
        if (activitySafeToUpdate) {
            // Back first closes an open country list instead of leaving the screen.
            if (countryIncludeLayout.getVisibility() == View.VISIBLE) {
                hideCountryList(slideDistance);
            } else {
                super.onBackPressed();
                // Swaps the default exit transition for the slide animations.
                overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.country_close_button:
                hideCountryList(slideDistance);
                break;
            case R.id.registration_close_button:
                onBackPressed();
                break;

            case R.id.country_layout:
                openCountrySelector();
                break;
            case R.id.verify_button:
                // Rejects input contained in the stored number's digits. For example, stored
                // 919876543210 and typed "9876543210" gives a shake and a toast. Empty input is
                // also contained in any string, so it gets the toast here and never reaches
                // onVerifyClicked.
                Long currentPhoneNumber = AppUtils.getLongFromSharedPrefs(BoloApplication.appContext, "phoneNo");
                String newPhoneNumber = phoneNumberEditText.getText().toString().trim();
                if (String.valueOf(currentPhoneNumber).contains(newPhoneNumber)) {
                    AppUtils.shakeAnimation(phoneNumberEditText);
                    AppUtils.showShortToast("Please enter new phone number");
                } else {
                    onVerifyClicked();
                }
                break;
            case R.id.validation_change_number:
                changeNumber();
                break;
            case R.id.validation_call_me:
                onCallMeClicked();
                break;

        }
    }

    private void bindViews() {
        registrationCloseButton = (ImageButton) findViewById(R.id.registration_close_button);
        registrationCloseButton.setVisibility(View.VISIBLE);
        countryLayout = (LinearLayout) findViewById(R.id.country_layout);
        countryCodeTextView = (TextView) findViewById(R.id.country_code_textview);
        countryDialCodeTextView = (TextView) findViewById(R.id.country_dial_code_textview);
        phoneNumberEditText = (EditText) findViewById(R.id.phonenumber_edittext);
        verifyButton = (Button) findViewById(R.id.verify_button);
        countryIncludeLayout = (LinearLayout) findViewById(R.id.country_include_layout);
        countryListView = (ListView) findViewById(R.id.country_listview);
        countryCloseButton = (ImageButton) findViewById(R.id.country_close_button);
        // The same tinted drawable instance is set on both close buttons.
        Drawable closeIcon = getResources().getDrawable(R.drawable.ic_cross);
        int colorMediumGrey = getResources().getColor(R.color.medium_grey);
        closeIcon = AppUtils.changeIconColor(closeIcon, colorMediumGrey);
        countryCloseButton.setImageDrawable(closeIcon);
        registrationCloseButton.setImageDrawable(closeIcon);
        countryAdapter = new CountryAdapter(this, countries);
        countryListView.setAdapter(countryAdapter);

        phoneUtil = PhoneNumberUtil.getInstance();
        // onCreate runs loadCountries before this, so countryIso already reflects the SIM country
        // when the formatter is made.
        asYouTypeFormatter = phoneUtil.getAsYouTypeFormatter(countryIso);

        countryCodeTextView.setText(countryIso);
        countryDialCodeTextView.setText(countryDialCode);

        validationMainLayout = (LinearLayout) findViewById(R.id.validation_main_layout);
        validationEditTextLayout = (LinearLayout) findViewById(R.id.validation_edittext_layout);
        validationTitle = (TextView) findViewById(R.id.validation_title);
        validationChangeNumber = (TextView) findViewById(R.id.validation_change_number);
        codeEditText1 = (EditText) findViewById(R.id.validation_code_edittex_1);
        codeEditText2 = (EditText) findViewById(R.id.validation_code_edittex_2);
        codeEditText3 = (EditText) findViewById(R.id.validation_code_edittex_3);
        codeEditText4 = (EditText) findViewById(R.id.validation_code_edittex_4);
        validationInfoSubtitle = (TextView) findViewById(R.id.validation_info_subtitle);
        validationPhoneNumber = (TextView) findViewById(R.id.validation_phone_number);
        validationFail = (TextView) findViewById(R.id.validation_fail);
        callMeButton = (Button) findViewById(R.id.validation_call_me);
        darkGreyBackground = getResources().getDrawable(R.drawable.dark_grey_round_background);
        codeFillBackground = getResources().getDrawable(R.drawable.code_fill_round_background);
        // getDimension returns pixels as a float; the cast drops the fraction.
        verifyButtonWidth = (int) getResources().getDimension(R.dimen.verify_button);
        buttonSmallWidth = (int) getResources().getDimension(R.dimen.fortyeight);
    }

    private void setListeners() {

        registrationCloseButton.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        countryCloseButton.setOnClickListener(this);
        // Call-state listening starts here and is stopped in onDestroy.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        countryListView.setOnItemClickListener(new CountryItemClickListener(this));
        validationChangeNumber.setOnClickListener(this);
        callMeButton.setOnClickListener(this);
        // Each code box has its own watcher object, and the fourth box uses PinTextWatcher.
        codeEditText1.addTextChangedListener(new FirstPinTextWatcher(this));
        codeEditText2.addTextChangedListener(new SecondPinTextWatcher(this));
        codeEditText3.addTextChangedListener(new ThirdPinTextWatcher(this));
        codeEditText4.addTextChangedListener(new PinTextWatcher(this));
    }

    /**
     * Parses country.json as an array of objects with "name", "code" and "dial_code". An entry
     * whose code matches the SIM country ignoring case becomes the default. Sorting runs only
     * after the whole loop, so a JSONException partway through leaves the entries added so far,
     * unsorted.
     */
    private void loadCountries() {
        String strCountries = loadJsonFromAsset();
        try {
            JSONArray jsonArray = new JSONArray(strCountries);
            int count = jsonArray.length();
            String countryName, code, countryDialCd;
            JSONObject jsonObject;
            CountryInfo countryInfo;
            // If this is null or matches no code, equalsIgnoreCase is false for every entry and
            // the India defaults stay.
            String defaultCountryCode = getCountry();
            for (int i = 0; i < count; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                countryName = jsonObject.getString("name");
                code = jsonObject.getString("code");
                countryDialCd = jsonObject.getString("dial_code");

                countryInfo = new CountryInfo();
                countryInfo.setCountryName(countryName);
                countryInfo.setCountryCode(code);
                countryInfo.setCountryDialCode(countryDialCd);
                countries.add(countryInfo);

                if (code.equalsIgnoreCase(defaultCountryCode)) {
                    defaultCountryName = countryName;
                    countryIso = code;
                    countryDialCode = countryDialCd;
                }
            }
            Collections.sort(countries, new CountryNameComparator(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the buffer from available(), fills it with one read call and decodes it as UTF-8.
     * Returns null on IOException.
     */
    public String loadJsonFromAsset() {
        String json = null;
        try {

            InputStream is = getAssets().open("country.json");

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

    public String getCountry() {
        String countryCode = null;
        // telephonyManager is assigned in onCreate before loadCountries calls this.
        countryCode = telephonyManager.getSimCountryIso();
        return countryCode;
    }

    private void openCountrySelector() {
        AppUtils.hideKeyboard(this, countryIncludeLayout);
        showCountryList();
    }

    /**
     * Reapplies formatting after a country change: the display labels are updated, a fresh
     * formatter is made and every character already typed is replayed through it. The cursor is
     * then moved to the end. Empty text leaves phoneNumber empty.
     */
    final void updatePhoneFormat() {
        countryCodeTextView.setText(countryIso);
        countryDialCodeTextView.setText(countryDialCode);
        asYouTypeFormatter = phoneUtil.getAsYouTypeFormatter(countryIso);
        String phoneNumText = phoneNumberEditText.getText().toString();
        phoneNumber = "";
        int length = phoneNumText.length();
        for (int i = 0; i < length; i++) {
            // inputDigit returns the whole formatted text so far, so only the last return value is
            // kept.
            phoneNumber = asYouTypeFormatter.inputDigit(phoneNumText.charAt(i));
        }
        phoneNumberEditText.setText(phoneNumber);
        phoneNumberEditText.setSelection(phoneNumber.length());
    }

    /**
     * Checks run in order: empty input shakes the field, no network shakes the button, an invalid
     * number shakes the field. Otherwise the button shows loading, the number is turned into
     * E.164, the keyboard is hidden and the code is requested. For example, if "98765 43210" for
     * IN is accepted, it becomes "+919876543210".
     */
    private void onVerifyClicked() {
        phoneNumber = phoneNumberEditText.getText().toString().trim();
        if (phoneNumber == null || TextUtils.isEmpty(phoneNumber) || phoneNumber.equals("")) {
            AppUtils.shakeAnimation(phoneNumberEditText);
        } else if (!NetworkUtils.isInternetConnected(this)) {
            AppUtils.shakeAnimation(verifyButton);
        } else {
            Boolean validNo = isValidNumber(phoneNumber, countryIso);
            if (validNo) {
                showVerifyLoading();
                formatPhoneNumberE164();
                AppUtils.hideKeyboard(this, verifyButton);
                verifyButton.setEnabled(false);
                sendVerificationCode(phoneNumber);
            } else {
                shakeInput();
            }
        }
    }

    /**
     * No-op; this activity is never added as a text watcher in this file.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The region is used for numbers given without a leading "+". A parse failure returns false
     * and leaves parsedNumber as it was from the previous call.
     */
    final boolean isValidNumber(String phoneNumber, String countryISO) {
        boolean validPhone = false;
        try {
            parsedNumber = phoneUtil.parse(phoneNumber, countryISO);
        } catch (NumberParseException exception) {
            return false;
        } catch (Exception e) {
            return false;
        }
        validPhone = phoneUtil.isValidNumber(parsedNumber);
        return validPhone;
    }

    private void formatPhoneNumberE164() {
        phoneNumber = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    private void shakeInput() {
        AppUtils.shakeAnimation(phoneNumberEditText);
    }

    /**
     * Strips "+", "-" and spaces and parses the rest as a long, so "+91 98765-43210" becomes
     * 919876543210. Any other non-digit character makes parseLong throw NumberFormatException,
     * which is not caught here. The change request is sent only when the result differs from the
     * stored number.
     */
    final void changePhoneNumber2() {
        phoneNumber = phoneNumber.replace("+", "").replace("-", "").replace(" ", "");
        Long newPhoneNo = Long.parseLong(phoneNumber);
        Long mycontactNumber = AppUtils.getLongFromSharedPrefs(BoloApplication.appContext,
                "phoneNo");

        if (!newPhoneNo.equals(mycontactNumber)) {
            ChatApiManager.getInstance().changePhoneNumber(newPhoneNo, mycontactNumber, new PhoneChangeCallback(this, newPhoneNo));
        }
    }

    private void sendVerificationCode(String phone) {
        // This local shadows the field, which keeps its leading "+". Only the value sent to the
        // server is stripped, for example to "919876543210".
        String phoneNumber = phone.replace("+", "").replace("-", "").replace(" ", "");
        try {
            ChatApiManager.getInstance().verifyPhoneNoWithSMSV2(phoneNumber, new PinRequestCallback(this));
        } catch (IOException e) {
            e.printStackTrace();
            // The request failed to start, so the button and inputs are restored.
            hideVerifyLoading();
        }
    }

    private void showCountryList() {
        AppUtils.startAnimation(this, R.anim.slide_in_up, countryIncludeLayout, true);
    }

    final void hideCountryList(long delay) {
        // The boolean passed to AppUtils.startAnimation is true in showCountryList and false when
        // hiding.
        AppUtils.startAnimation(this, R.anim.slide_out_up, countryIncludeLayout, false);
    }

    /**
     * Disables the country picker and the number field so neither can change while the request is
     * pending. The button animates from full width to the small width.
     */
    private void showVerifyLoading() {
        countryLayout.setEnabled(false);
        phoneNumberEditText.setEnabled(false);
        String btnText = "Verify Me";
        AppUtils.loadAnimation(this, verifyButtonWidth, buttonSmallWidth, buttonSmallWidth, buttonSmallWidth, verifyButton, btnText, true);
    }

    final void hideVerifyLoading() {
        verifyButton.setEnabled(true);
        countryLayout.setEnabled(true);
        phoneNumberEditText.setEnabled(true);
        String btnText = "Verify Me";
        // Same arguments as showVerifyLoading but with the widths reversed, growing the button
        // back to full width.
        AppUtils.loadAnimation(this, buttonSmallWidth, buttonSmallWidth, verifyButtonWidth, buttonSmallWidth, verifyButton, btnText, false);
    }

    final void endCallAndFillCode() {
        try {
            Class<?> telephonyClass;
            Class<?> telephonyStubClass;
            Method telephonyCall;

            // Ends the verification call through the hidden ITelephony interface
            telephonyClass = Class.forName(telephonyManager.getClass().getName());
            telephonyCall = telephonyClass.getDeclaredMethod("getITelephony");
            telephonyCall.setAccessible(true);
            Object telephonyService = telephonyCall.invoke(telephonyManager);

            telephonyStubClass = Class.forName(telephonyService.getClass().getName());
            Method endCallMethod = telephonyStubClass.getDeclaredMethod("endCall");
            endCallMethod.setAccessible(true);
            endCallMethod.invoke(telephonyService);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try block, so the code boxes are still filled when ending the call through
        // reflection fails.
        try {

            char one = verificationCode.charAt(0);
            char two = verificationCode.charAt(1);
            char three = verificationCode.charAt(2);
            char four = verificationCode.charAt(3);

            codeEditText1.setText("" + one);
            codeEditText2.setText("" + two);
            codeEditText3.setText("" + three);
            codeEditText4.setText("" + four);
            Handler handler = BoloApplication.mainHandler;
            // FillCodeRunnable runs on the application main handler one second after the boxes are
            // filled.
            handler.postDelayed(new FillCodeRunnable(this), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the code panel, focuses the first box and shows the number. It then saves state in the
     * same format onPause uses, with the current time as the save time.
     */
    final void showCodeEntry() {
        validationMainLayout.setVisibility(View.VISIBLE);
        codeEditText1.requestFocus();
        validationPhoneNumber.setText(phoneNumber);
        AppUtils.showKeyboard(this, codeEditText1);
        long currentTimeInMills = Calendar.getInstance().getTimeInMillis();
        String details = phoneNumber + "##" + verificationCode + "##" + lastSentTime + "##" + currentTimeInMills;
        AppUtils.saveToSharedPrefs(this, "phoneNumberValidation", details);
    }

    final void startCountdown(long millisInFuture) {
        // Cancels any running timer first, so only one countdown ticks at a time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        validationInfoSubtitle.setVisibility(View.VISIBLE);
        // Ticks once per second for the given number of milliseconds.
        countDownTimer = new ResendCountDownTimer(this, millisInFuture, 1000);
        countDownTimer.start();
    }

    /**
     * Returns to number entry and resets the panel's views to their starting visibility. Deleting
     * the saved state stops the next launch from restoring this verification.
     */
    final void changeNumber() {
        validationMainLayout.setVisibility(View.GONE);
        validationInfoSubtitle.setVisibility(View.VISIBLE);
        validationFail.setVisibility(View.GONE);
        callMeButton.setVisibility(View.GONE);
        AppUtils.removeFromSharedPrefs(this, "phoneNumberValidation");
    }

    private void onCallMeClicked() {
        if (!NetworkUtils.isInternetConnected(this)) {
            AppUtils.shakeAnimation(callMeButton);
        } else {
            try {
                showCallLoading();
                // Uses the phoneNumber field as it stands, with any "+", unlike the SMS path,
                // which strips it.
                ChatApiManager.getInstance().verifyPhoneNoWithCallV2(phoneNumber, new CallMeCallback(this));
            } catch (IOException e) {
                e.printStackTrace();
                hideCallLoading();
            }
        }
    }

    /**
     * Same shrink animation as the verify button, applied to the call button; unlike verify, the
     * button is not disabled here.
     */
    private void showCallLoading() {
        String btnText = "Call Me";
        AppUtils.loadAnimation(this, verifyButtonWidth, buttonSmallWidth, buttonSmallWidth, buttonSmallWidth, callMeButton, btnText, true);
    }

    final void hideCallLoading() {
        String btnText = "Call Me";
        AppUtils.loadAnimation(this, buttonSmallWidth, buttonSmallWidth, verifyButtonWidth, buttonSmallWidth, callMeButton, btnText, false);
    }

    final void animateCallMeButton() {
        Animation zoomOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out_show);
        // ChangeNumberAnimationListener receives the zoom animation's callbacks.
        zoomOut.setAnimationListener(new ChangeNumberAnimationListener(this));
        callMeButton.startAnimation(zoomOut);
    }
}
