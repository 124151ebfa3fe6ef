// Stand-in for the Unity engine's player (plain): only the members this project calls. What the
// engine would get is written to the Android log under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }

    /** A task the engine runs on its own thread. */
    abstract class d {
        d(byte unused) {
        }

        public abstract void a();
    }

    void j() {
        Log.i("Unity", "soft input cancelled");
    }

    void nativeSetInputString(String input) {
        Log.i("Unity", "nativeSetInputString " + input);
    }

    void nativeSoftInputClosed() {
        Log.i("Unity", "nativeSoftInputClosed");
    }
}
