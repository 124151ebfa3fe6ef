// Stand-in for Google Play billing (plain): answers unpaid, RESULT_CANCELED, and finishes.
package com.aldatia.niceplaygb;

import android.app.Activity;
import android.os.Bundle;

public class AldaTiaGBillingV3 extends Activity {
    public static final int GBilling_REQUEST = 1001;
    public static final String base64EncodedPublicKey = "base64EncodedPublicKey";
    public static final String ItemID = "ItemID";
    public static final String User_ID_9s = "User_ID_9s";
    public static final String Server = "Server";
    public static final String DebugMode = "DebugMode";
    public static final String APPID = "APPID";
    public static final String Role = "Role";
    public static final String Order = "Order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
