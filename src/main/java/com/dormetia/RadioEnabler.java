/*
 * Runs once on the main thread after MainActivity's delay. It turns Bluetooth on if an adapter
 * exists and is off, turns Wi-Fi on if it reads disabled, then starts DrawerService. When
 * adapter.enable() returns false, run returns early, so neither Wi-Fi nor the service is touched.
 * A device with no adapter goes straight to Wi-Fi.
 */
package com.dormetia;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.dormetia.printer.DrawerService;

class RadioEnabler implements Runnable {

    final MainActivity activity;

    RadioEnabler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // 禁用状态
            if (!adapter.isEnabled()) {
                if (adapter.enable()) {
                    Log.v("SearchBTAndConnectActivity", "Enable BluetoothAdapter");
                } else {
                    return;
                }
            }
        }
        // WiFi
        final WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // Only WIFI_STATE_DISABLED triggers enabling. The enabling, disabling and unknown states
        // are left as they are.
        switch (wifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_DISABLED:
                wifiManager.setWifiEnabled(true);
                break;
        }
        final Intent intent = new Intent(activity, DrawerService.class);
        activity.startService(intent);
    }

}
