/*
 * Stand-in for the camera's Wi-Fi library (com.melmelor.toupview.TpLib), which talks to the
 * camera device and is not served by a package registry. It keeps what it is sent, so a run can
 * read it back, and reports the networks that the setting names.
 *
 * Setting (system property):
 *   tplib.wifi  the networks the camera sees, separated by commas (default: none)
 */
package com.melmelor.toupview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class TpLib {
    private static TpLib instance;

    private Handler wifiListHandler;
    private String sentSSID;
    private String sentPassword;
    private final Map<Integer, Integer> sentParams = new HashMap<>();

    public static synchronized TpLib getInstance() {
        if (instance == null)
            instance = new TpLib();
        return instance;
    }

    public void setWifiListHandler(Handler handler) {
        wifiListHandler = handler;
    }

    /** Sends the list handler the networks, each ending in "\n" as the camera sends them. */
    public void GetWifiList() {
        if (wifiListHandler == null)
            return;
        String setting = System.getProperty("tplib.wifi", "");
        String[] networks = setting.isEmpty() ? new String[0] : setting.split(",");
        for (int i = 0; i < networks.length; i++)
            networks[i] = networks[i] + "\n";
        Message msg = wifiListHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putStringArray("data", networks);
        msg.setData(data);
        msg.sendToTarget();
    }

    public void PutWiFi(String ssid, String password) {
        sentSSID = ssid;
        sentPassword = password;
    }

    public void SetParamValueByID(int id, int value) {
        sentParams.put(id, value);
    }

    public String getSentSSID() {
        return sentSSID;
    }

    public String getSentPassword() {
        return sentPassword;
    }

    /** The value last sent for the parameter id, or null. */
    public Integer getSentParam(int id) {
        return sentParams.get(id);
    }
}
