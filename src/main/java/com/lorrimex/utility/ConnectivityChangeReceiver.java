package com.lorrimex.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrimex.Networking.SocketManager;
import com.lorrimex.event.FlagValue;
import com.lorrimex.helper.NetworkUtils;
import com.lorrimex.ui.activity.BoloApplication;

import de.greenrobot.event.EventBus;

/**
 * On every network change, posts FlagValue(connected) (HomeTabActivity shows or hides its
 * no-internet banner) and, when the network is back while the app is in use, reconnects the socket.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetworkUtils.isInternetConnected(context);
        EventBus.getDefault().post(new FlagValue(connected));
        if (connected && BoloApplication.getInstance().active) {
            SocketManager.getInstance().start();
        }
    }
}
