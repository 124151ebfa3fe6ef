// Small working replacement for the event log: each event, its value and every bundle entry, keys
// in order, go to the Android log under the tag "AldaTiaEvent".
package com.aldatia.niceplayevent;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class AldaTiaEvent {
    private static final String TAG = "AldaTiaEvent";

    public AldaTiaEvent(Context context) {
    }

    public void logEvent(String name) {
        Log.i(TAG, name);
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(name);
        for (String key : new TreeSet<>(params.keySet())) {
            line.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, line.toString());
    }

    public void logEvent(String name, int value, Bundle params) {
        logEvent(name + " value=" + value, params);
    }
}
