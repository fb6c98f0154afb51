/*
 * Keeps the signed-in user's id, token, phone number and country in static fields loaded from
 * shared preferences when the singleton is built, and each setter writes its value back.
 * getInstance also reads two tip flags from preferences. currentUser caches the user record looked
 * up by id, and setUserId clears that cache so the next call looks it up again.
 */
package com.lorrimex.helper;

import android.content.Context;

import com.lorrimex.db.ADUser;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.ui.activity.BoloApplication;
import com.lorrimex.utility.AppUtils;

/**
 * Singleton class for retrieving user from shared pref.
 * Also store/retrieve stuff that need session time persistence.
 */
public class UserSession {

    private static UserSession instance;
    /**
     * All session values are static, so every construction reloads them from preferences for every
     * holder of the class.
     */
    private static Context context;
    private static Long userId;
    private static String token;
    private static Long phoneNo;
    private static String country;

    /**
     * Filled lazily by currentUser and cleared by setUserId.
     */
    private static ADUser cachedUser;
    public String displayName = null;
    /**
     * These four instance fields are not saved to preferences.
     */
    public String locale = null;

    public boolean ghostModeTipShown = false;
    public boolean messageStatusTipShown = false;

    public UserSession() {
        context = BoloApplication.getInstance();
        // Load the stored session values
        userId = AppUtils.getLongFromSharedPrefs(context, "userId");
        token = AppUtils.getFromSharedPrefs(context, "token");
        phoneNo = AppUtils.getLongFromSharedPrefs(context, "phoneNo");
        country = AppUtils.getFromSharedPrefs(context, "country");
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();

            // Any stored value other than "false" in any case marks the tip as shown: "FALSE"
            // leaves it false, "true" sets it true.
            String strGhostModeTipShown = AppUtils.getFromSharedPrefs(BoloApplication.appContext, "GhostMode1TipHint");
            if (!strGhostModeTipShown.equalsIgnoreCase("false"))
                instance.ghostModeTipShown = true;

            String strMessageStatusTipShown = AppUtils.getFromSharedPrefs(BoloApplication.appContext, "MessageStatusTipHint");
            if (!strMessageStatusTipShown.equalsIgnoreCase("false"))
                instance.messageStatusTipShown = true;
        }
        return instance;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
        cachedUser = null;
        AppUtils.saveLongToSharedPrefs(context, "userId", userId);
    }

    /**
     * Returns an empty string when no user record is found for the id.
     */
    public String getUserName() {
        ADUser user = currentUser();
        return user != null ? user.getName() : "";
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        AppUtils.saveToSharedPrefs(context, "token", token);
    }

    public Long getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(Long phoneNo) {
        this.phoneNo = phoneNo;
        AppUtils.saveLongToSharedPrefs(context, "phoneNo", phoneNo);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
        AppUtils.saveToSharedPrefs(context, "country", country);
    }

    public ADUser currentUser() {
        if (cachedUser == null) {
            // When the lookup returns null, the cache stays empty and the next call looks the user
            // up again.
            cachedUser = UserRepository.getUserForId(context, getUserId());
        }
        return cachedUser;
    }
}
