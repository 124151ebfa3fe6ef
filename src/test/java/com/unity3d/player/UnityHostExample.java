/*
 * Runs the flow once, in the order a game would: seed a Google Play player, point the purchase
 * check at a local ECPaymentServer, then start up, log in and buy through NtModuleImpl_U8. The
 * recorded intent is replayed into AldaTiaECPayActivity, the main looper is drained until result
 * code 1, and the checkout URL is printed. A game step, the official-account request and a soft
 * input task follow.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.aldatia.ecpayment.ECPaymentServer;
import com.aldatia.niceplayecpay.AldaTiaECPayActivity;
import com.aldatia.niceplayecpay.AldaTiaECPayView;
import com.aldatia.niceplayecpay.NPPAYHttpClient;
import com.miberel.NtModuleImpl_U8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part: a game activity, a signed-in player, the bridge called as a game would, and a
 * soft input task. Run: mvn -q test -Dtest=UnityHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // Streams every Robolectric log line to stdout, so the Unity and SDK messages show up in
        // the run's output.
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        // Stored Account and PassWord let the later officialAccount request answer Unity instead
        // of toasting a failure.
        game.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit()
                .putString("npBindingChannel", "GooglePlay").putString("npGameUid", "u-9")
                .putString("npLanuage", "1").putString("npOpenID", "gp-1")
                .putString("Account", "player9").putString("PassWord", "secret").commit();
        ECPaymentServer server = new ECPaymentServer();
        server.start();
        NPPAYHttpClient.ECPaymentURL_tw = server.baseUrl() + "/ECPayment/ECPayPurchase?";

        NtModuleImpl_U8 module = new NtModuleImpl_U8();
        module.applicationStartup("app-key");
        module.authLogin("", "");
        module.iapBuyProduct("{'PayType':'PT_ECPay','Mount':30,'ItemName':'Gems','Count':300,'ProductId':'gems-300',"
                + "'ChargePoint':'cp','Order':'order-1','UserID':'u-9','RoleId':'r-1','RoleLevel':5,"
                + "'RoleName':'Hero','serverId':'s-1','serverName':'One','VipLevel':'2'}", "");
        // Robolectric records startActivityForResult without launching anything, so the payment
        // activity is built from the recorded intent.
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        AldaTiaECPayActivity pay = Robolectric.buildActivity(AldaTiaECPayActivity.class, started).setup().get();
        // Waits up to about ten seconds for the check to pass; the loop doesn't assert, so a
        // failed check only shows in what is printed.
        for (int i = 0; i < 1000 && shadowOf(pay).getResultCode() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AldaTiaECPayView view = (AldaTiaECPayView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Checkout page: " + shadowOf(view.webView).getLastLoadedUrl());

        module.authHandleExtraData("{'step':'AuthSuccess','zoneId':'s-1'}");
        module.authSwitchAccount("officialAccount", "");
        new SoftInputTask(new UnityPlayer(), false, "hello", 1).a();
        server.stop();
    }
}
