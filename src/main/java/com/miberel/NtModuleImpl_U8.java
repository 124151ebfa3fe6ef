/*
 * Bridges a Unity game to a native SDK for payments, account dialogs, event logging and exit
 * handling, with Unity calling the overridden methods and results going back through
 * UnitySendMessage to the "GameData" object. Purchases come in as JSON, are dispatched by PayType,
 * and launch a billing activity with a Bundle of product, user, server, role and order fields. The
 * static curPrice and curCoin hold the amount and coin count of the latest launched purchase until
 * Reset clears them. The static canMakePay flag starts true, is cleared only by the
 * official-account lookup's -11 result, and is what iapCanMakePayments reports.
 */
package com.miberel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.a.one.jg.MyApplication;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.niceplayecpay.AldaTiaECPayActivity;
import com.aldatia.niceplayecpay.AldaTiaKeys;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.niceplayfivestarrate.NPRateBuilder;
import com.aldatia.niceplaygb.AldaTiaGBillingV3;
import com.aldatia.vip_three.NPVIPDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class NtModuleImpl_U8 extends NtModuleImpl {
    /**
     * Static, so one value is shared by every instance; each pay helper overwrites it with the
     * request's "Mount" just before starting its billing activity.
     */
    public static int curPrice=0;
    /**
     * Holds the request's "Count", written together with curPrice.
     */
    public static int curCoin=0;

    /**
     * Zeroes both purchase values; nothing in this class calls it.
     */
    public static void Reset(){
        curPrice=0;
        curCoin=0;
    }
    protected String mAccessToken = null;

    /**
     * Static and shared across instances; set to false by BindAccount's -11 case and never set
     * back to true here.
     */
    public static boolean canMakePay = true;

    @Override
    public void onRefreshToken() {
        NPPlayGameSDK.getInstance().refreshToken();
    }

    @Override
    public void applicationStartup(String appKey) {
        try {
            JSONObject o=new JSONObject();
            o.put("ChannelCode","9S");
            o.put("ChannelLab","9S");
            UnityPlayer.UnitySendMessage("GameData", "OnNtApplicationLoaded", o.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void authLogined(int gidOfLoginStatus) {

    }


    @Override
    public void authLoginAnonymous(String gidOfLoginStatus, String extra) {

    }

    @Override
    public void authRoleCreated(int resultCode) {

    }

    @Override
    public void authEnterAppBBS() {

    }

    @Override
    public void authEnterPlatform() {
    }

    @Override
    public boolean authIsLogined() {
        return true;
    }

    @Override
    public boolean authIsGuest() {
        return false;
    }

    @Override
    public String authGetNickname() {
        return "";
    }

    @Override
    public void reinitialize() {

    }

    @Override
    public void authLogin(String extra1, String extra2) {
        onRefreshToken();
    }

    @Override
    public boolean iapCanMakePayments() {
        return canMakePay;
    }

    @Override
    public void showExit() {
        Log.i("Unity","exit2");
        AlertDialog.Builder dialog = new AlertDialog.Builder(UnityPlayer.currentActivity);
        //设置对话框的标题
        dialog.setTitle("確定退出遊戲？");
        dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UnityPlayer.currentActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //对话框显示
        dialog.show();
    }

    @Override
    public void iapFinishOrder(String ordersJsonArray) {
    }

    public void showToast(String msg){
        Toast.makeText(UnityPlayer.currentActivity,msg,Toast.LENGTH_LONG).show();
    }
    @Override
    public boolean iapBuyProduct(String productJsonString, String extraInfo) {
        try {
            JSONObject o=new JSONObject(productJsonString);
            String PayType = o.getString("PayType");
            Log.d("Unity", "PayType: " + PayType);
            switch (PayType) {
                case "PT_Google":
                    DoGooglePay(o);
                    break;
                case "PT_ECPay":
                    DoECPay(o);
                    break;
                // An unknown PayType opens no payment screen and returns false.
                default:
                    return false;
            }

        } catch (JSONException e) {
            Log.i("Unity","call pay Error:"+e.getMessage());
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /**
     * Requires all thirteen keys read below; the first one missing throws JSONException, which is
     * logged, so curPrice and curCoin stay unchanged and no activity starts.
     */
    private void DoECPay(JSONObject o){
        Intent i = new Intent(UnityPlayer.currentActivity, AldaTiaECPayActivity.class);
        Bundle b = new Bundle();
        try {
            int Mount = o.getInt("Mount");
            String ItemName = o.getString("ItemName");
            int Count = o.getInt("Count");
            String ProductId = o.getString("ProductId");
            String ChargePoint = o.getString("ChargePoint");
            String Order = o.getString("Order");
            String UserID = o.getString("UserID");
            String RoleId = o.getString("RoleId");
            int RoleLevel = o.getInt("RoleLevel");
            String RoleName = o.getString("RoleName");
            String ServerID = o.getString("serverId");
            String ServerName = o.getString("serverName");
            String VipLevel = o.getString("VipLevel");
            // The purchase values are recorded only after every key has parsed, right before the
            // Bundle is sent.
            curPrice=Mount;
            curCoin=Count;
            b.putString(AldaTiaKeys.AppID.toString(), "YOUR_APP_ID");
            b.putString(AldaTiaKeys.ApiKey.toString(), "YOUR_ECPAY_API_KEY");
            b.putString(AldaTiaKeys.Itemid.toString(), ProductId);//商品ID
            b.putString(AldaTiaKeys.Serverid.toString(), ServerID);
            b.putString(AldaTiaKeys.User_ID_9s.toString(), UserID);
            b.putString(AldaTiaKeys.Roleid.toString(), RoleId);
            b.putString(AldaTiaKeys.Orderid.toString(), Order);
            i.putExtras(b);
            // The same Bundle is attached as the Intent's extras and also passed as the options
            // argument; the result returns to the activity with ECPayBilling_REQUEST as its
            // request code.
            ActivityCompat.startActivityForResult(UnityPlayer.currentActivity, i, AldaTiaECPayActivity.ECPayBilling_REQUEST, b);

        } catch (JSONException e) {
            Log.i("Unity","call pay Error:"+e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Reads product, user, server, order and role ids first, so a missing one aborts before
     * anything is built.
     */
    private void DoGooglePay(JSONObject o) {
        try {
            String ProductId = o.getString("ProductId");
            String UserId = o.getString("UserID");
            String ServerId = o.getString("serverId");
            String Order=o.getString("Order");
            String RoleId=o.getString("RoleId");


            Intent i=new Intent(UnityPlayer.currentActivity, AldaTiaGBillingV3.class);
            Bundle b=new Bundle();
            b.putString(AldaTiaGBillingV3.base64EncodedPublicKey,
                    "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            b.putString(AldaTiaGBillingV3.ItemID,ProductId);
            b.putString(AldaTiaGBillingV3.User_ID_9s,UserId);
            b.putString(AldaTiaGBillingV3.Server,ServerId);
            // Debug mode is always switched on for this billing request.
            b.putBoolean(AldaTiaGBillingV3.DebugMode,true);
            b.putString(AldaTiaGBillingV3.APPID,"YOUR_APP_ID");
            b.putString(AldaTiaGBillingV3.Role,RoleId);
            b.putString(AldaTiaGBillingV3.Order,Order);
            i.putExtras(b);

            // Read after the Bundle is built; if "Mount" or "Count" is missing, the exception
            // skips the launch and curPrice may already hold the new value while curCoin keeps the
            // old one.
            curPrice=o.getInt("Mount");
            curCoin=o.getInt("Count");

            // The result comes back with GBilling_REQUEST as the request code.
            ActivityCompat.startActivityForResult(UnityPlayer.currentActivity, i, AldaTiaGBillingV3.GBilling_REQUEST,b);

        } catch (JSONException e) {
            Log.i("Unity","call pay Error:"+e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean authHandleExtraData(String extraData) {
        try {
            JSONObject o = new JSONObject(extraData);
            String step = o.getString("step");
            String serverID = o.getString("zoneId");
            switch (step) {
                case "EnterGame":
                    String roleID = o.getString("roleId");
                    // Entering the game registers role and server with the SDK and then shows the
                    // VIP dialog.
                    SetToolList(roleID, serverID);
                    return true;
                case "CreateRole":  //创角成功
                    // CreateRole falls through into LevelUp, so its JSON must also carry
                    // "roleLevel"; without it the role-create event is logged but the level event
                    // throws and is only logged.
                    int count = o.getInt("CreateCount");
                    Bundle roleCreateParams = new Bundle();
                    roleCreateParams.putString("Type", "" + count);
                    roleCreateParams.putString("ServerID", serverID);
                    new AldaTiaEvent(UnityPlayer.currentActivity).logEvent("EventRoleCreate", roleCreateParams);
                    //创角后继续上报等级事件
                case "LevelUp":
                    String roleLevel = o.getString("roleLevel");
                    Bundle levelParams = new Bundle();
                    levelParams.putString("Type", "0");
                    // The level is passed as the raw string from the JSON, e.g. "roleLevel":"12"
                    // gives Amount "12".
                    levelParams.putString("Amount", roleLevel);
                    new AldaTiaEvent(UnityPlayer.currentActivity).logEvent("EventGetLevel", levelParams);
                    break;
                case "ExitGame":
                    new AldaTiaEvent(UnityPlayer.currentActivity).logEvent("EventGameQuit");
                    return true;
                case "AuthSuccess":
                    Bundle gameStartParams = new Bundle();
                    gameStartParams.putString("ServerID", serverID);
                    new AldaTiaEvent(UnityPlayer.currentActivity).logEvent("EventGameStart",gameStartParams);
                    return true;
                case "TaskEvent":
                    int state = o.getInt("State");
                    // Keys here are case-sensitive: "State" and "taskID" differ in style from the
                    // other steps' keys; both ints are turned into strings for the Bundle.
                    int taskId = o.getInt("taskID");
                    Bundle missionParams = new Bundle();
                    missionParams.putString("Type", "0");
                    missionParams.putString("Status", "" + state);
                    missionParams.putString("MID", "" + taskId);
                    new AldaTiaEvent(UnityPlayer.currentActivity).logEvent("EventMission",missionParams);
                    return true;
                case "DailyCheck":
                    Bundle dailyCheckParams = new Bundle();
                    dailyCheckParams.putString("Amount", "1");
                    new AldaTiaEvent(UnityPlayer.currentActivity).logEvent("EventDailyCheck",dailyCheckParams);
                    return true;
                case "FistPayEvent":
                    int Price = o.getInt("Price");
                    int FAmount = o.getInt("Amount");
                    Bundle firstPayParams = new Bundle();
                    firstPayParams.putString("Currency", "TWD");
                    firstPayParams.putString("Amount", "" + FAmount);
                    // Price goes to logEvent as a separate int, while Amount travels in the Bundle
                    // as text with a fixed currency of "TWD".
                    new AldaTiaEvent(UnityPlayer.currentActivity).logEvent("EventFirstPay", Price,firstPayParams);
                    return true;
                case "FiveStar":
                    Log.e("Unity","FiveStar:"+o.toString());
                    // Uses "RoleID" with capital letters, unlike the "roleId" read by EnterGame.
                    ShowFiveStarPage(serverID, o.getString("RoleID"));
                    return true;
            }
        } catch (JSONException e) {
            Log.e("Unity","authHandleExtraData:"+e.getMessage());
            e.printStackTrace();
        }

        return true;
    }

    private void ShowService(String roleID, String serverID) {
        NPPlayGameSDK.getInstance().showCustomerService(MyApplication.appid, roleID, serverID, 1);
    }

    private void showToolList() {
        NPPlayGameSDK.getInstance().showToolList();
    }

    private void SetToolList(String roleID, String serverID) {
        // The tool list info is set on the calling thread; only the dialog is posted to the UI
        // thread, since Android views must be created there.
        NPPlayGameSDK.getInstance().setToolListInfo(roleID, serverID);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NPPlayGameSDK.getInstance().showVIPDialog(UnityPlayer.currentActivity, NPVIPDialog.NP_LANDSCAPE_ORIENTATION, new NPVIPDialog.OnVIPBindingListener() {
                    @Override
                    public void onEvent(int Code, String Message) {
                        // Only code 1 is reported to Unity, tagged "VIPDialog" so the game can
                        // tell it apart from the rating dialog's result.
                        if (Code == 1) {
                            UnityPlayer.UnitySendMessage("GameData", "_OnFillInfoResult", "VIPDialog");
                        }
                    }
                });
            }
        });
    }

    private void ShowFiveStarPage(String ServerID, String RoleID) {
        Log.i("Unity", "ShowFiveStarPage:" + ServerID);
        // The rating dialog is built and shown on the UI thread; a code of 1 sends "FiveStar" to
        // the same Unity handler used by the VIP dialog.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new NPRateBuilder(UnityPlayer.currentActivity, NPRateBuilder.LandScape, "YOUR_APP_ID", ServerID, RoleID)
                        .setFiveStarDialogListener(new NPRateBuilder.OnFiveStarDialogListener() {
                            @Override
                            public void onEvent(int Code, int Rate, String Message) {
                                if (Code == 1) {
                                    UnityPlayer.UnitySendMessage("GameData", "_OnFillInfoResult", "FiveStar");
                                }
                            }
                        }).create().show();
            }
        });

    }

    private void BindAccount() {
        // Asks the SDK for the web account login and reports the outcome asynchronously through
        // the listener below.
        NPPlayGameSDK.getInstance().getWebAccountLogin(UnityPlayer.currentActivity, new NPPlayGameSDK.onWebAccountLoginListener() {
            @Override
            public void event(int Code, String Message, Bundle b) {
                switch (Code) {
                    case 1:
                        // Sends account and password joined by "|", e.g. "user1|pw1", to Unity's
                        // "_OnGetOfficialInfo".
                        UnityPlayer.UnitySendMessage("GameData", "_OnGetOfficialInfo", b.getString("Account") + "|" + b.getString("PassWord"));
                        break;
                    case -1:
                        Toast.makeText(UnityPlayer.currentActivity, "獲取失敗", Toast.LENGTH_SHORT).show();
                        break;
                    case -11:
                        Toast.makeText(UnityPlayer.currentActivity, "尚未綁定GOOGLE，請至設定綁定GOOGLE。", Toast.LENGTH_SHORT).show();
                        // After this, iapCanMakePayments returns false for every instance until
                        // the process restarts.
                        canMakePay = false;
                        break;
                    default:
                        Toast.makeText(UnityPlayer.currentActivity, "系統異常：" + Code, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }


    @Override
    public void authSwitchAccount(String actionType, String extraInfo) {
        // actionType is a "|"-separated command whose first part picks the action, e.g.
        // "relateAccount|a|b" gives data[0]="relateAccount", data[1]="a", data[2]="b".
        String[] data = actionType.split("\\|");
        Log.i("Unity", "authSwitchAccount:" + data[0] + "/" + actionType);
        switch (data[0]) {
            // "logout" falls through to the same switch-and-bind dialog as "bindAccount".
            case "logout":
            case "bindAccount":
                NPPlayGameSDK.getInstance().showSwitchAndBindDialog();
                break;
            case "officialAccount":
                BindAccount();
                break;
            case "relateAccount":
                // Needs at least three parts in actionType; fewer throws
                // ArrayIndexOutOfBoundsException, which this method does not catch.
                NPPlayGameSDK.getInstance().showTransferCustomDialog(data[1], data[2]);
                break;
        }
    }
}
