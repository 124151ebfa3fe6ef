// Stand-in for Google Play services' advertising id (plain): one random id for the process.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    /**
     * Unlike Google Play services, whose id persists until the user resets it, this stub makes a
     * new id each process.
     */
    private static final String ID = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        return new Info();
    }

    public static final class Info {
        public String getId() {
            return ID;
        }
    }
}
