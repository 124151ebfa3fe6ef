package com.a.one.jg;

import android.app.Application;

/**
 * The game's Application; appid is the app id the sign-in SDK's customer service is opened with.
 */
public class MyApplication extends Application {
    public static String appid = "YOUR_APP_ID";
}
