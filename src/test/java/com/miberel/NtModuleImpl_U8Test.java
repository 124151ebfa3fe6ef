/*
 * Drives the channel bridge NtModuleImpl_U8 the way a game would: startup, login, purchases routed
 * by PayType, JSON game steps, account actions and exit. Results are read from Robolectric
 * shadows: logs under the Unity, NPPlayGameSDK and AldaTiaEvent tags, started activities, alert
 * dialogs and toasts. The module keeps static purchase state (curPrice, curCoin, canMakePay) and
 * uses UnityPlayer.currentActivity, so @Before sets all of these again before every test.
 */
package com.miberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import com.aldatia.niceplayecpay.AldaTiaECPayActivity;
import com.aldatia.niceplayecpay.AldaTiaKeys;
import com.aldatia.niceplaygb.AldaTiaGBillingV3;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NtModuleImpl_U8Test {
    /**
     * Single-quoted product JSON whose %s takes the PayType; badProductsStartNothing renames
     * VipLevel or Mount to show that those keys are required.
     */
    private static final String PRODUCT = "{'PayType':'%s','Mount':30,'ItemName':'Gems','Count':300,'ProductId':'item-1',"
            + "'ChargePoint':'cp','Order':'o-1','UserID':'u-9','RoleId':'r-1','RoleLevel':5,'RoleName':'Hero',"
            + "'serverId':'s-1','serverName':'One','VipLevel':'2'}";

    private final NtModuleImpl_U8 module = new NtModuleImpl_U8();
    private Activity game;

    @Before
    public void gameActivity() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The module starts activities and dialogs from this static activity.
        UnityPlayer.currentActivity = game;
        // Reset zeroes curPrice and curCoin; canMakePay is forced true because
        // officialAccountAnswersFromTheWebLogin turns it off.
        NtModuleImpl_U8.Reset();
        NtModuleImpl_U8.canMakePay = true;
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void click(int button) {
        // Presses a button on the newest alert dialog, then drains the main looper so the click's
        // posted work runs.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startupSendsTheChannel() {
        module.applicationStartup("key");
        // Startup sends Unity the channel code and label 9S as JSON.
        assertTrue(logs("Unity").contains("GameData OnNtApplicationLoaded {\"ChannelCode\":\"9S\",\"ChannelLab\":\"9S\"}"));
    }

    @Test
    public void loginRefreshesTheTokenAndReportsItsState() {
        // Login makes exactly one SDK token refresh; afterwards the module reports logged in, not
        // a guest, with an empty nickname.
        module.authLogin("", "");
        assertEquals(List.of("refreshToken"), logs("NPPlayGameSDK"));
        assertTrue(module.authIsLogined());
        assertFalse(module.authIsGuest());
        assertEquals("", module.authGetNickname());
        assertTrue(module.iapCanMakePayments());
    }

    @Test
    public void ecPayProductStartsTheECPayActivity() {
        // PT_ECPay opens AldaTiaECPayActivity with request code 1111, passing ProductId, Order,
        // UserID and MyApplication.appid; Mount and Count are kept as curPrice 30 and curCoin 300.
        module.iapBuyProduct(String.format(PRODUCT, "PT_ECPay"), "");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(AldaTiaECPayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1111, started.requestCode);
        assertEquals("item-1", started.intent.getStringExtra(AldaTiaKeys.Itemid.toString()));
        assertEquals("o-1", started.intent.getStringExtra(AldaTiaKeys.Orderid.toString()));
        assertEquals("u-9", started.intent.getStringExtra(AldaTiaKeys.User_ID_9s.toString()));
        assertEquals("YOUR_APP_ID", started.intent.getStringExtra(AldaTiaKeys.AppID.toString()));
        assertEquals(30, NtModuleImpl_U8.curPrice);
        assertEquals(300, NtModuleImpl_U8.curCoin);
        NtModuleImpl_U8.Reset();
        assertEquals(0, NtModuleImpl_U8.curPrice + NtModuleImpl_U8.curCoin);
    }

    @Test
    public void googleProductStartsGoogleBilling() {
        // PT_Google goes to the Google billing activity with its own request code; RoleId goes out
        // as Role, and Count still sets curCoin.
        module.iapBuyProduct(String.format(PRODUCT, "PT_Google"), "");
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(AldaTiaGBillingV3.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(AldaTiaGBillingV3.GBilling_REQUEST, started.requestCode);
        assertEquals("item-1", started.intent.getStringExtra(AldaTiaGBillingV3.ItemID));
        assertEquals("r-1", started.intent.getStringExtra(AldaTiaGBillingV3.Role));
        assertEquals(300, NtModuleImpl_U8.curCoin);
    }

    @Test
    public void badProductsStartNothing() {
        // Four bad inputs: ECPay without VipLevel, Google without Mount, an unknown PayType and
        // unparsable text; none starts an activity or changes price or coin.
        module.iapBuyProduct(String.format(PRODUCT, "PT_ECPay").replace("'VipLevel'", "'Vip'"), "");
        module.iapBuyProduct(String.format(PRODUCT, "PT_Google").replace("'Mount'", "'Price'"), "");
        module.iapBuyProduct(String.format(PRODUCT, "PT_Other"), "");
        module.iapBuyProduct("not json", "");
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(0, NtModuleImpl_U8.curPrice + NtModuleImpl_U8.curCoin);
    }

    @Test
    public void gameStepsLogTheirEvents() {
        // CreateRole logs two events, the role and its starting level; the final DailyCheck has no
        // zoneId and logs nothing, so eight steps give eight events.
        String[] steps = {
                "{step:CreateRole,zoneId:s1,CreateCount:1,roleLevel:1}", "{step:LevelUp,zoneId:s1,roleLevel:12}",
                "{step:ExitGame,zoneId:s1}", "{step:AuthSuccess,zoneId:s1}", "{step:TaskEvent,zoneId:s1,State:2,taskID:7}",
                "{step:DailyCheck,zoneId:s1}", "{step:FistPayEvent,zoneId:s1,Price:30,Amount:300}", "{step:DailyCheck}"};
        for (String step : steps) {
            module.authHandleExtraData(step);
        }
        // FistPayEvent's Price and Amount become value 30 and Amount 300, with currency TWD.
        assertEquals(List.of("EventRoleCreate ServerID=s1 Type=1", "EventGetLevel Amount=1 Type=0",
                "EventGetLevel Amount=12 Type=0", "EventGameQuit", "EventGameStart ServerID=s1",
                "EventMission MID=7 Status=2 Type=0", "EventDailyCheck Amount=1",
                "EventFirstPay value=30 Amount=300 Currency=TWD"), logs("AldaTiaEvent"));
    }

    @Test
    public void enterGameSetsToolListAndShowsVipDialog() {
        // EnterGame passes roleId and zoneId to the SDK tool list and opens a dialog; only its
        // positive button sends VIPDialog to Unity.
        module.authHandleExtraData("{step:EnterGame,zoneId:s1,roleId:r-1}");
        assertEquals(List.of("setToolListInfo r-1 s1"), logs("NPPlayGameSDK"));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(logs("Unity").contains("GameData _OnFillInfoResult VIPDialog"));

        module.authHandleExtraData("{step:EnterGame,zoneId:s1,roleId:r-1}");
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(logs("Unity").contains("GameData _OnFillInfoResult VIPDialog"));
    }

    @Test
    public void fiveStarRatingReportsToUnity() {
        // FiveStar shows a five-star rating bar, and confirming it reports FiveStar to Unity.
        module.authHandleExtraData("{step:FiveStar,zoneId:s1,RoleID:r-1}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(5, ((RatingBar) shadowOf(dialog).getView()).getNumStars());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(logs("Unity").contains("GameData _OnFillInfoResult FiveStar"));
    }

    @Test
    public void accountActionsReachTheirDialogs() {
        // logout and bindAccount both open the switch-and-bind dialog; relateAccount passes its
        // two |-separated values to the transfer dialog.
        module.authSwitchAccount("logout", "");
        module.authSwitchAccount("bindAccount", "");
        module.authSwitchAccount("relateAccount|a|b", "");
        assertEquals(List.of("showSwitchAndBindDialog", "showSwitchAndBindDialog", "showTransferCustomDialog a b"),
                logs("NPPlayGameSDK"));
    }

    @Test
    public void officialAccountAnswersFromTheWebLogin() {
        // Bound to Google Play but with no Account and PassWord stored, the request toasts a
        // failure.
        game.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().putString("npBindingChannel", "GooglePlay").commit();
        module.authSwitchAccount("officialAccount", "");
        assertEquals("獲取失敗", ShadowToast.getTextOfLatestToast());

        game.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit()
                .putString("Account", "account").putString("PassWord", "password").commit();
        // With both stored, Unity receives account|password and payments stay allowed.
        module.authSwitchAccount("officialAccount", "");
        assertTrue(logs("Unity").contains("GameData _OnGetOfficialInfo account|password"));
        assertTrue(module.iapCanMakePayments());

        game.getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().clear().commit();
        // With no binding stored, it asks the player to bind Google and turns payments off.
        module.authSwitchAccount("officialAccount", "");
        assertEquals("尚未綁定GOOGLE，請至設定綁定GOOGLE。", ShadowToast.getTextOfLatestToast());
        assertFalse(module.iapCanMakePayments());
    }

    @Test
    public void exitAsksAndQuitsOnlyOnConfirm() {
        // Exit asks first: cancelling keeps the game, and confirming finishes it and kills the
        // process.
        module.showExit();
        assertEquals("確定退出遊戲？", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());

        module.showExit();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
