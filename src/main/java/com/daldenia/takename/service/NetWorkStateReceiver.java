/*
 * Turns a connectivity broadcast into one WifiEntity event on the default EventBus. It scans every
 * network that ConnectivityManager lists. It keeps one flag for a connected Wi-Fi network and one
 * for a connected network of any other type. It then picks the action: Wi-Fi first, then data,
 * else no network.
 */
package com.daldenia.takename.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.daldenia.takename.entity.WifiEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * description：网络监听广播
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifiNetWorkOkFlag = false;
        boolean dataNetWorkOkFlag = false;
        // Stays empty when no networks are listed, so the posted event then carries an empty
        // action rather than http_no.
        String action = "";

        Network[] networks = connectivityManager.getAllNetworks();

        for (int i = 0; i < networks.length; i++) {
            Network network = networks[i];

            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            // A network that went away since the listing has no info and is skipped.
            if (networkInfo == null) {
                continue;
            }
            String typeName = networkInfo.getTypeName();
            boolean isWifi = typeName.equalsIgnoreCase("WIFI");

            boolean isConnected = networkInfo.isConnected();
            if (isWifi) {
                // One connected network of a kind is enough for its flag.
                wifiNetWorkOkFlag |= isConnected;
            } else {
                dataNetWorkOkFlag |= isConnected;
            }

            // Recomputed on each pass from the running flags, so the last pass reflects every
            // network. Example: cellular connected, then Wi-Fi connected, gives wifi_ok.
            if (wifiNetWorkOkFlag) {
                action = WifiEntity.wifi_ok;
            } else if (dataNetWorkOkFlag) {
                action = WifiEntity.data_ok;
            } else {
                action = WifiEntity.http_no;
            }

        }

        EventBus.getDefault().post(new WifiEntity(action));
    }
}
