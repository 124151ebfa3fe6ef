/*
 * Drives the checkout activity end to end under Robolectric. Each test seeds the player's
 * SharedPreferences "DATA", points NPPAYHttpClient's static purchase URL at a local
 * ECPaymentServer, and starts the activity with purchase extras. It then checks the result code,
 * the result intent, the toasts and the loaded page. The check answers off the main thread, so
 * waitFor drains the main looper and sleeps until a condition holds. The URL and
 * AldaTiaECPayActivity.uid are static, so each test sets what it needs before it starts a client.
 */
package com.aldatia.niceplayecpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.one.jg.R;
import com.aldatia.ecpayment.ECPaymentServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AldaTiaECPayActivityTest {
    private final ECPaymentServer server = new ECPaymentServer();
    /**
     * A plain activity whose context supplies the SharedPreferences the code under test reads and
     * serves as the parent that starts the client.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void signedInPlayerAndServer() throws Exception {
        server.start();
        // Sends the purchase check to the local server; every URL the tests set ends in ? ahead of
        // the parameters the client adds.
        NPPAYHttpClient.ECPaymentURL_tw = server.baseUrl() + "/ECPayment/ECPayPurchase?";
        // Seeds a player bound to Google Play, with a stored uid, language 1 and an Open ID;
        // missingKeysOrBindingAreRefused empties this to reach the -11 refusal.
        store("npBindingChannel", "GooglePlay", "npGameUid", "u-stored", "npLanuage", "1", "npOpenID", "gp-1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void store(String... keyValues) {
        // clear() comes first, so each call replaces the stored keys rather than merging with
        // them; store() with no arguments leaves the file empty.
        android.content.SharedPreferences.Editor editor = game.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().clear();
        // Takes alternating key and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        // commit() writes synchronously, so the activity or client created next sees the values.
        editor.commit();
    }

    /** The extras as NtModuleImpl_U8.DoECPay puts them. */
    private Intent purchase(String appId, String itemId) {
        // ApiKey is key-1 and Serverid, User_ID_9s, Roleid and Orderid are s-1, u-9, r-1 and o-1;
        // the checkout URL asserted later is built from o-1, the item id and u-9.
        return new Intent(game, AldaTiaECPayActivity.class)
                .putExtra(AldaTiaKeys.AppID.toString(), appId).putExtra(AldaTiaKeys.ApiKey.toString(), "key-1")
                .putExtra(AldaTiaKeys.Itemid.toString(), itemId).putExtra(AldaTiaKeys.Serverid.toString(), "s-1")
                .putExtra(AldaTiaKeys.User_ID_9s.toString(), "u-9").putExtra(AldaTiaKeys.Roleid.toString(), "r-1")
                .putExtra(AldaTiaKeys.Orderid.toString(), "o-1");
    }

    private static AldaTiaECPayActivity start(Intent intent) {
        // setup() runs create, start, resume and visible, so whatever the activity starts in those
        // steps is already under way on return.
        return Robolectric.buildActivity(AldaTiaECPayActivity.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, before the final assert fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Runs main-thread work posted by the background request, such as the listener
            // callback; without idle() Robolectric's paused looper never delivers it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void purchaseOpensTheCheckoutPage() throws Exception {
        AldaTiaECPayActivity act = start(purchase("app-1", "item-1"));
        // The progress dialog is already shown, with its message, while the check is still
        // running.
        NPPayProgressDialog progress = (NPPayProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("確認中，請稍後", ((TextView) progress.findViewById(R.id.id_tv_loadingmsg)).getText().toString());

        // Result code 1 arrives once the server accepts the check; the result intent then holds
        // code 2 and "Close ECPayment" while the page stays open.
        waitFor(() -> shadowOf(act).getResultCode() == 1);
        AldaTiaECPayView view = (AldaTiaECPayView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        // The checkout URL sits on the purchase URL's host and carries GameOrder o-1, ItemID
        // item-1 and UID u-9 from the extras.
        assertEquals(server.baseUrl() + "/ECPayment/Checkout?GameOrder=o-1&ItemID=item-1&UID=u-9",
                shadowOf(view.webView).getLastLoadedUrl());
        assertEquals(2, shadowOf(act).getResultIntent().getIntExtra("code", 0));
        assertEquals("Close ECPayment", shadowOf(act).getResultIntent().getStringExtra("message"));
        assertNotNull(view.imageButton.getDrawable());
        assertFalse(act.isFinishing());

        // Only the close button finishes the activity; before the click isFinishing is false.
        view.imageButton.performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void missingKeysOrBindingAreRefused() {
        // A missing ApiKey and an empty AppID both give -10 and finish at once, with different
        // messages for null and empty.
        Intent noKey = purchase("app-1", "item-1");
        noKey.removeExtra(AldaTiaKeys.ApiKey.toString());
        AldaTiaECPayActivity act = start(noKey);
        assertEquals(-10, shadowOf(act).getResultCode());
        assertEquals("ApiKey or AppId is null", shadowOf(act).getResultIntent().getStringExtra("message"));
        assertTrue(act.isFinishing());

        act = start(purchase("", "item-1"));
        assertEquals(-10, shadowOf(act).getResultCode());
        assertEquals("ApiKey or AppId is empty", shadowOf(act).getResultIntent().getStringExtra("message"));

        // With both keys present but no npBindingChannel stored, the activity refuses with -11.
        store();
        act = start(purchase("app-1", "item-1"));
        assertEquals(-11, shadowOf(act).getResultCode());
        assertEquals("Google Play Not Logined", shadowOf(act).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void refusedOrFailedChecksToastAndFinish() throws Exception {
        // An empty Itemid ends, after the asynchronous check, in the toast "ItemID is missing"
        // with RESULT_CANCELED.
        AldaTiaECPayActivity act = start(purchase("app-1", ""));
        waitFor(act::isFinishing);
        assertEquals("ItemID is missing", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());

        // A path the server doesn't serve gives the same connection toast that the client reports
        // with code 2000 in aRequestThatCannotBeMadeReports2000WithItsException.
        NPPAYHttpClient.ECPaymentURL_tw = server.baseUrl() + "/NoSuchPage?";
        act = start(purchase("app-1", "item-1"));
        waitFor(act::isFinishing);
        assertEquals("連線回傳", ShadowToast.getTextOfLatestToast());

        // A one-off server on a free port answers every path with 200 and a non-JSON body, so the
        // response fails to parse.
        HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notJson.createContext("/", exchange -> {
            // The length 8 matches the 8 bytes of "not json".
            exchange.sendResponseHeaders(200, 8);
            exchange.getResponseBody().write("not json".getBytes());
            exchange.close();
        });
        notJson.start();
        try {
            NPPAYHttpClient.ECPaymentURL_tw = "http://127.0.0.1:" + notJson.getAddress().getPort() + "/?";
            act = start(purchase("app-1", "item-1"));
            waitFor(act::isFinishing);
            assertEquals("DataParseError", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally, so a failed assert doesn't leave the port bound.
            notJson.stop(0);
        }
    }

    @Test
    public void aRequestThatCannotBeMadeReports2000WithItsException() throws Exception {
        // The scheme isn't http, so building the URL throws MalformedURLException before any
        // connection is tried.
        NPPAYHttpClient.ECPaymentURL_tw = "nothttp://nowhere?";
        // The lambda can only capture effectively final locals, so it records into array slots.
        String[] seen = new String[2];
        NPPAYHttpClient client = new NPPAYHttpClient(game);
        client.setPAYHttpListener((code, data, jData, type) -> {
            seen[0] = code + " " + data;
            seen[1] = jData;
        });
        // The request runs off the main thread, hence the wait for the listener.
        client.payModelState("app-1");
        waitFor(() -> seen[0] != null);
        assertEquals("2000 連線回傳", seen[0]);
        assertTrue(seen[1].startsWith("Get Exception : java.net.MalformedURLException"));
    }

    /**
     * Makes one request and returns the last "get url = " line logged under NPPAYhttpLog, or null
     * if there is none; the log is read as soon as payModelState returns.
     */
    private String requestUrl() {
        NPPAYHttpClient client = new NPPAYHttpClient(game);
        client.setPAYHttpListener((code, data, jData, type) -> { });
        client.payModelState("app-1");
        String url = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NPPAYhttpLog")) {
            url = item.msg.startsWith("get url = ") ? item.msg : url;
        }
        return url;
    }

    @Test
    public void requestTakesUidLanguageAndOpenIdFromTheirSources() {
        // A non-empty static uid takes precedence over npGameUid; language 1 gives zh-TW, and the
        // stored npOpenID goes out with channel GooglePlay.
        AldaTiaECPayActivity.uid = "u-9";
        String url = requestUrl();
        assertTrue(url, url.contains("&UID=u-9&") && url.contains("&Language=zh-TW&"));
        assertTrue(url, url.contains("&OpenID=gp-1&OpenIDChannel=GooglePlay&"));

        // With uid empty, the stored npGameUid u-stored is used and language 4 gives JP; with only
        // npFBOpenID stored, that id goes out with channel FB.
        AldaTiaECPayActivity.uid = "";
        store("npGameUid", "u-stored", "npLanuage", "4", "npFBOpenID", "fb-1");
        url = requestUrl();
        assertTrue(url, url.contains("&UID=u-stored&") && url.contains("&Language=JP&"));
        assertTrue(url, url.contains("&OpenID=fb-1&OpenIDChannel=FB&"));

        // With neither Open ID stored, both OpenID parameters are dropped; language 0 gives en-US.
        store("npGameUid", "u-stored", "npLanuage", "0");
        url = requestUrl();
        assertTrue(url, url.contains("&Language=en-US&") && !url.contains("OpenID"));
    }
}
