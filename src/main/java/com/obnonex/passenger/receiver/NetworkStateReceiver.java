/*
 * Registers a single receiver for connectivity broadcasts and, whenever a broadcast finds the
 * device connected, asks MqttManager to reconnect.
 */
package com.obnonex.passenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dorvivia.library.util.network.NetworkUtils;
import com.obnonex.passenger.mqtt.MqttManager;

/**
 * 网络状态监听：网络恢复时让mqtt重新连上
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Static, so register does nothing while one receiver is held, and unregister removes that
     * one.
     */
    private static NetworkStateReceiver receiver;

    public static void register(Context context) {
        if (receiver == null) {
            receiver = new NetworkStateReceiver();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void unregister(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Connectivity broadcasts also arrive when the network is lost; only a connected state
        // calls reconnect, which does nothing when MqttManager has no topics or is already
        // connected or connecting.
        if (NetworkUtils.isConnected(context)) {
            MqttManager.getInstance().reconnect();
        }
    }
}
