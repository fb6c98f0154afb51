/*
 * Finishes a phone number change after the server responds.
 */
package com.lorrimex.ui.activity;

import org.json.JSONObject;

import com.lorrimex.Networking.SocketManager;
import com.lorrimex.Networking.Interfaces.JsonResultCallback;
import com.lorrimex.dataaccess.ThreadHelper;
import com.lorrimex.dataaccess.ThreadUserRepository;
import com.lorrimex.dataaccess.UserRepository;
import com.lorrimex.db.ADThread;
import com.lorrimex.db.ADUser;
import com.lorrimex.event.IdHolder;
import com.lorrimex.helper.UserSession;
import com.lorrimex.utility.AppUtils;

import de.greenrobot.event.EventBus;

/**
 * On success it does the following in order: deletes any local thread found by the new number,
 * stores the number on the current user in the database and in the session, tells friends over the
 * socket, and posts an IdHolder event. It then resets the activity, shows a toast and goes back.
 */
class PhoneChangeCallback implements JsonResultCallback<Boolean, JSONObject> {

    final ChangeNumberActivity activity;
    final Long phoneNo;

    PhoneChangeCallback(ChangeNumberActivity activity, Long phoneNo) {
        this.activity = activity;
        this.phoneNo = phoneNo;
    }

    @Override
    public void success(Boolean aBoolean, JSONObject jsonObject) {
        // The thread is looked up by the new number before the user record changes, and is removed
        // by its temp id.
        ADThread thread = ThreadUserRepository.getThreadWithPhoneNumber(BoloApplication.appContext, phoneNo);
        if (thread != null) {
            ThreadHelper.deleteThreadWithTempId(BoloApplication.appContext, thread.getTempId());
        }
        ADUser user = UserSession.getInstance().currentUser();
        user.setPhoneNo(phoneNo);
        UserRepository.insertOrUpdate(BoloApplication.appContext, user);
        UserSession.getInstance().setPhoneNo(phoneNo);
        SocketManager.getInstance().informFriendsForPhoneNoChange();

        EventBus.getDefault().post(new IdHolder(phoneNo));
        // Both success and failure call changeNumber. Only failure leaves the user on the screen
        // to try again.
        activity.changeNumber();
        AppUtils.showShortToast("Phone number changed");
        activity.onBackPressed();
    }

    @Override
    public void failure(RuntimeException exception) {
        activity.changeNumber();
        AppUtils.showLongToast("Phone number not changed. Please try again.");
    }
}
