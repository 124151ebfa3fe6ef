/*
 * Checks the helpers used around payment: NPUtil's resource lookups by name, its hashing, locale
 * and package facts, and its content-URI path resolution. It also covers NPPAYHttpClient's
 * connectivity test and the activity's local address and Google Play binding. Each test works on a
 * plain Robolectric activity and registers a fake media provider or shadow network state wherever
 * a helper queries the system.
 */
package com.aldatia.niceplayecpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.a.one.jg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void resourcesAreFoundByName() {
        // Names resolve against the app's own resources; a name missing for that type, such as
        // iap_progress_round as an anim, returns 0 instead of throwing.
        assertEquals(R.layout.custom_progressdialog, NPUtil.getIDFromLayout(act, "custom_progressdialog"));
        assertEquals(R.id.loadingImageView, NPUtil.getIDFromID(act, "loadingImageView"));
        assertEquals(R.drawable.iap_progress_round, NPUtil.getIDFromDrawable(act, "iap_progress_round"));
        assertEquals(0, NPUtil.getIDFromAnim(act, "iap_progress_round"));
        assertEquals(act.getString(R.string.app_name), NPUtil.getStringFromXml(act, "app_name"));
        // The string lookup, by contrast, throws NotFoundException for an unknown name.
        assertThrows(Resources.NotFoundException.class, () -> NPUtil.getStringFromXml(act, "no_such_string"));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void appAndDeviceFacts() {
        // MD5 returns lowercase hex; "abc" gives the standard MD5 test vector.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NPUtil.MD5("abc"));
        assertEquals("zh_TW", NPUtil.getCurrentLocale(act));
        assertEquals("com.a.one.jg", NPUtil.getPackgetName(act));
        // Existence is tested by fully qualified class name on the classpath.
        assertTrue(NPUtil.CheckClassExist("com.aldatia.niceplayecpay.NPUtil"));
        assertFalse(NPUtil.CheckClassExist("com.aldatia.niceplayecpay.NoSuchClass"));
        // getOSVersion reports the SDK level this run emulates, 35 here.
        assertEquals(35, NPUtil.getOSVersion());
        assertEquals("1", NPUtil.getAppVersion(act));
    }

    @Test
    public void realPathOfAnImageDocument() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                // A null args means a by-id URI whose last segment must be 42; otherwise only the
                // external images URI with first argument 42 matches. Every other query gets an
                // empty cursor with the requested columns.
                if (args == null ? uri.getLastPathSegment().equals("42") : uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && args[0].equals("42")) {
                    cursor.addRow(new Object[] {"/sdcard/DCIM/42.jpg"});
                }
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // Registers the media documents authority as a documents provider, so DocumentsContract
        // accepts the built URI as a document URI.
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = "com.android.providers.media.documents";
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        // Document id image:42 splits into type image and id 42, which the provider finds;
        // image:43 finds no row, so the result is null.
        assertEquals("/sdcard/DCIM/42.jpg", NPUtil.getRealPathFromUri(act, DocumentsContract.buildDocumentUri(documents.providerInfo.authority, "image:42")));
        assertEquals(null, NPUtil.getRealPathFromUri(act, DocumentsContract.buildDocumentUri(documents.providerInfo.authority, "image:43")));
        Uri media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A plain media URI is looked up directly by its id, again with 42 found and 43 null.
        assertEquals("/sdcard/DCIM/42.jpg", NPUtil.getRealPathFromUri(act, ContentUris.withAppendedId(media, 42)));
        assertEquals(null, NPUtil.getRealPathFromUri(act, ContentUris.withAppendedId(media, 43)));
    }

    @Test
    public void internetIsWifiOrElseMobile() {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NPPAYHttpClient client = new NPPAYHttpClient(act);
        // Wifi down and mobile connected still counts as internet; either connected network is
        // enough.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
        assertTrue(client.isInternetAvailable());
        // With both down the client reports no internet; wifi alone then restores it.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        assertFalse(client.isInternetAvailable());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        assertTrue(client.isInternetAvailable());
    }

    private static NetworkInfo network(int type, boolean connected) {
        // Builds a NetworkInfo of the given type whose detailed and simple states both follow
        // connected, with subtype 0 and marked available.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void localAddressIsNotLoopback() throws Exception {
        // A null address passes; a scoped IPv6 suffix after % is stripped before parsing.
        String ip = new AldaTiaECPayActivity().getLocalIpAddress();
        assertTrue(ip, ip == null || !InetAddress.getByName(ip.replaceFirst("%.*", "")).isLoopbackAddress());
    }

    @Test
    public void googlePlayLoginIsTheStoredBindingChannel() {
        // Returns the stored npBindingChannel as is, or "" when it is unset.
        assertEquals("", AldaTiaECPayActivity.getIfGooglePlayLogin(act));
        act.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().putString("npBindingChannel", "GooglePlay").commit();
        assertEquals("GooglePlay", AldaTiaECPayActivity.getIfGooglePlayLogin(act));
    }
}
