package com.melmelor;

import android.app.AlertDialog;
import android.content.Context;

import com.belralor.ImageFocus_Alpha.R;

/**
 * Tells the user the SSID and password that the camera is sent, so the phone can join the same
 * network.
 */
public class MessageDialog {
    private final Context context;

    public MessageDialog(Context context) {
        this.context = context;
    }

    public void show(String ssid, String password) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.str_wifi_configure)
                .setMessage(context.getString(R.string.str_wifi_message, ssid, password))
                .setPositiveButton(R.string.str_btn_ok, null)
                .show();
    }
}
