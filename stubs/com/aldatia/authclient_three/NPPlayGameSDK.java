// Stand-in for the sign-in service (plain): its calls are logged under the tag "NPPlayGameSDK";
// the VIP dialog is a plain AlertDialog; the web account login answers from the SharedPreferences
// "DATA".
package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.aldatia.vip_three.NPVIPDialog;

public class NPPlayGameSDK {
    private static final String TAG = "NPPlayGameSDK";
    private static final NPPlayGameSDK instance = new NPPlayGameSDK();

    public interface onWebAccountLoginListener {
        void event(int Code, String Message, Bundle b);
    }

    public static NPPlayGameSDK getInstance() {
        return instance;
    }

    public void refreshToken() {
        Log.i(TAG, "refreshToken");
    }

    public void setToolListInfo(String roleID, String serverID) {
        Log.i(TAG, "setToolListInfo " + roleID + " " + serverID);
    }

    public void showSwitchAndBindDialog() {
        Log.i(TAG, "showSwitchAndBindDialog");
    }

    public void showTransferCustomDialog(String account, String password) {
        Log.i(TAG, "showTransferCustomDialog " + account + " " + password);
    }

    public void showToolList() {
        Log.i(TAG, "showToolList");
    }

    public void showCustomerService(String appid, String roleID, String serverID, int type) {
        Log.i(TAG, "showCustomerService " + appid + " " + roleID + " " + serverID + " " + type);
    }

    public void showVIPDialog(Activity act, int orientation, final NPVIPDialog.OnVIPBindingListener listener) {
        new AlertDialog.Builder(act).setTitle("VIP")
                .setPositiveButton("OK", (dialog, which) -> listener.onEvent(1, "OK"))
                .setNegativeButton("Cancel", (dialog, which) -> listener.onEvent(-1, "Cancel"))
                .show();
    }

    public void getWebAccountLogin(Activity act, onWebAccountLoginListener listener) {
        SharedPreferences data = act.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        if (data.getString("npBindingChannel", "").isEmpty()) {
            listener.event(-11, "Not bound", null);
            return;
        }
        String account = data.getString("Account", "");
        String password = data.getString("PassWord", "");
        if (account.isEmpty() || password.isEmpty()) {
            listener.event(-1, "No account", null);
            return;
        }
        Bundle b = new Bundle();
        b.putString("Account", account);
        b.putString("PassWord", password);
        listener.event(1, "OK", b);
    }
}
