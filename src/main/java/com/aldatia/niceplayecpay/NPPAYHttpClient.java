/*
 * Builds a purchase-check request URL from static fields of AldaTiaECPayActivity and from
 * LocalData, fetches it with an HTTP GET on a new thread, and reports the outcome to one
 * registered listener. payModelState assembles the query and starts the thread. httpGET reads the
 * body and posts a Bundle with keys Status, PAYValue and PAYType to httpGetHandler. The handler
 * reports any non-success state as code 2000 and hands success bodies to processPAYBackData, which
 * parses the JSON "code" and "Result". setPAYHttpListener must be called before a request
 * finishes, because each reporting path calls the listener without a null check.
 */
package com.aldatia.niceplayecpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;

public class NPPAYHttpClient {

    final String TAG = "NPPAYhttpLog";

    private OnPAYHttpListener onPAYHttpListener;

    /**
     * errCode is the server's "code", 2000 for a failed request, or -1002 when the body cannot be
     * parsed. strData is the "Result" text or a fixed label. jData is the raw body or an error
     * description. Type is the command's int value.
     */
    public interface OnPAYHttpListener {
        public void onEvent(int errCode, String strData, String jData,
                            int Type);
    }

    public void setPAYHttpListener(OnPAYHttpListener onHttpListener) {
        onPAYHttpListener = onHttpListener;
    }

    private NPPayProgressDialog payProgressDialog = null;

    private Map<String, String> params = null;

    private NPECPayCommandType commandType;

    /**
     * Network outcomes travel through the Bundle as plain ints, so value() and valueOf(int)
     * convert in each direction. valueOf(int) returns null for any int other than 1 to 3, and it
     * sits beside the enum's built-in valueOf(String).
     */
    enum PAYNetWorkState {
        GetSuccess(1), GetError(2), GetException(3);

        private int intValue;

        private PAYNetWorkState(int value) {
            intValue = value;
        }

        public int value() {
            return intValue;
        }

        public static PAYNetWorkState valueOf(int type) {
            switch (type) {
                case 1:
                    return GetSuccess;
                case 2:
                    return GetError;
                case 3:
                    return GetException;
                default:
                    return null;
            }
        }
    }

    private Activity mAct;
    private Activity act;
    public static String uid = "", OpenIDChannel = "", serverid = "", roleid = "", orderid = "", Itemid = "",
            openid = "", switcher;
    /**
     * Shared by every instance. It is set true when the worker thread starts and cleared in
     * httpGET's finally block, so it reads true only while a request is in flight.
     */
    public static boolean isNetWorking = false;

    /**
     * The activity is the Context for the connectivity check and for every LocalData lookup in
     * payModelState.
     */
    public NPPAYHttpClient(Activity act) {
        this.act = act;

        Log.i(TAG, "deviceIdTask.execute()");
    }

    /**
     * Checks Wi-Fi first, then mobile, and counts "connecting" as available. Other network types
     * are never queried, so a device on Ethernet alone gets false. The app needs
     * ACCESS_NETWORK_STATE for these calls.
     */
    @SuppressLint("MissingPermission")
    public boolean isInternetAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) act
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
            return true;

        }
        NetworkInfo mobileInfo = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return mobileInfo != null && mobileInfo.isConnectedOrConnecting();

    }

    private String getPackgetName(Context cx) {
        return cx.getApplicationContext().getPackageName();

    }

    private int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }


    /**
     * Only ECPayCheck is handled; any other Type returns without a callback. For example, the body
     * {"code":1,"Result":"OK"} gives onEvent(1, "OK", body, Type). Malformed JSON, or a missing
     * "code" or "Result" key, throws and is reported as -1002 "DataParseError".
     */
    private void processPAYBackData(int Type, String jData) {
        String strData = "";
        int code = 0;
        try {
            Log.i("NPNetWork","qa");
            if (Type == NPECPayCommandType.ECPayCheck.getIntValue()) {
                JSONObject jsonData = new JSONObject(jData);
                code = jsonData.getInt("code");
                strData = jsonData.getString("Result");

                Log.d(TAG, "code 11 = " + code);
                Log.d(TAG, "data 11 = " + strData);
                onPAYHttpListener.onEvent(code, strData, jData, Type);
                return;
            }

        } catch (Exception e) {
            Log.i(TAG, "Exception(-1002) : " + e);
            onPAYHttpListener.onEvent(-1002, "DataParseError", "", Type);
        }

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this client. The
     * listener is therefore called on that thread, not on the network thread, so the client must
     * be created on a thread that has a Looper.
     */
    Handler httpGetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int status = msg.getData().getInt("Status");
            int Type = msg.getData().getInt("PAYType");

            // Anything other than GetSuccess is reported as 2000 with the message text as jData.
            if (status != PAYNetWorkState.GetSuccess.value()) {
                Log.d(TAG, "code = " + status);
                onPAYHttpListener.onEvent(2000, "連線回傳",
                        msg.getData().getString("PAYValue"), Type);
                return;
            }
            String res = msg.getData().getString("PAYValue");
            Log.i(TAG, "payCmdstr = " + res);
            Log.d(TAG, "code = " + status);
            try {

                processPAYBackData(Type, res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the worker thread started by payModelState. Each of the three outcomes (HTTP 200,
     * any other status, any exception) posts exactly one message carrying the command's int value,
     * so the handler always gets a reply.
     */
    private void httpGET(NPECPayCommandType Type, String url) {
        Log.i(TAG, Type + " httpGET start");
        HttpURLConnection CliConn = null;
        try {
            URL requestUrl = new URL(url);
            CliConn = (HttpURLConnection) requestUrl.openConnection();
            CliConn.setReadTimeout(10 * 1000);
            CliConn.setConnectTimeout(10 * 1000);
            // The connection is made here. A DNS failure, a refused connection or a 10-second
            // timeout throws into the catch block and becomes a GetException message.
            int resCode = CliConn.getResponseCode();

            if (resCode == HttpURLConnection.HTTP_OK) {
                if (payProgressDialog != null && payProgressDialog.isShowing()) {
                    payProgressDialog.dismiss();
                }
                InputStream inStream = CliConn.getInputStream();
                BufferedReader streamReader = new BufferedReader(
                        new InputStreamReader(inStream));
                StringBuffer inputBuffer = new StringBuffer();
                String line;
                // readLine strips line terminators, so a multi-line body is joined into one
                // string. JSON still parses after this, because newlines there are only
                // whitespace.
                while ((line = streamReader.readLine()) != null) {
                    inputBuffer.append(line);
                }
                streamReader.close();
                inStream.close();

                isNetWorking = false;

                String response = inputBuffer.toString();
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("Status", PAYNetWorkState.GetSuccess.value());
                data.putString("PAYValue", response);
                data.putInt("PAYType", Type.getIntValue());
                msg.setData(data);
                httpGetHandler.sendMessage(msg);

                Log.d(TAG, "msg = " + msg.toString());

            } else {
                if (payProgressDialog != null && payProgressDialog.isShowing()) {
                    payProgressDialog.dismiss();
                }
                Log.i(TAG, "getResponseCode != HttpsURLConnection.HTTP_OK ");
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("Status", PAYNetWorkState.GetError.value());
                // The response code is already cached by the earlier call. A 500 reply, for
                // example, produces "Get Error : 500".
                data.putString("PAYValue", "Get Error : "
                        + CliConn.getResponseCode());
                data.putInt("PAYType", Type.getIntValue());
                msg.setData(data);
                httpGetHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "Exception : " + e.toString());

            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("Status", PAYNetWorkState.GetException.value());
            data.putString("PAYValue", "Get Exception : " + e.toString());
            data.putInt("PAYType", Type.getIntValue());
            msg.setData(data);
            httpGetHandler.sendMessage(msg);

        } finally {
            if (CliConn != null) {
                CliConn.disconnect();
            }
            // Clears the flag on every path, including the exception path, so a failed request
            // cannot leave it stuck at true.
            isNetWorking = false;
            Log.i(TAG, Type + " httpGET end");
        }
    }

    /**
     * The URL ends with "?", so the first parameter (AppID) is appended without a leading "&".
     */
    public static String ECPaymentURL_tw = "https://api.payment.example/ECPayment/ECPayPurchase?";

    /**
     * Builds the full query string synchronously on the caller's thread, then performs only the
     * network call in the background. Every value is appended as it stands, with no URL encoding.
     */
    public void payModelState(final String type) {

        final StringBuilder api = new StringBuilder();

        api.append(ECPaymentURL_tw);
        api.append("AppID=").append(AldaTiaECPayModel.AppId);
        api.append("&UID=");
        // A null or empty uid from the activity falls back to the uid stored in LocalData.
        if (AldaTiaECPayActivity.uid != null
                && AldaTiaECPayActivity.uid.compareTo("") != 0) {

            api.append(AldaTiaECPayActivity.uid);

        } else {


            api.append(LocalData.getNPGameUid(act, true));
        }

        // GameRole, GameServer and GameOrder are left out only when null; an empty string still
        // adds a parameter with no value.
        if (AldaTiaECPayActivity.roleid != null) {
            api.append("&GameRole=").append(AldaTiaECPayActivity.roleid);
        }

        if (AldaTiaECPayActivity.serverid != null) {
            api.append("&GameServer=").append(AldaTiaECPayActivity.serverid);
        }
        if (AldaTiaECPayActivity.orderid != null) {
            api.append("&GameOrder=").append(AldaTiaECPayActivity.orderid);
        }
        api.append("&DBVersion=").append("3");
        api.append("&BillingType=").append("35");
        api.append("&Language=");

        String Language = "";
        // The stored language must be a numeric string, or parseInt throws before any thread
        // starts. Values 0 to 4 map to codes; any other number leaves "&Language=" with no value.
        switch (Integer.parseInt(LocalData.getNPLanuage(act, true))) {

            case 0:
                Language = "en-US";
                break;

            case 1:
                Language = "zh-TW";
                break;


            case 2:
                Language = "zh-CN";
                break;

            case 3:
                Language = "KR";

                break;


            case 4:
                Language = "JP";
                break;

        }

        api.append(Language);
        // StringBuilder appends a null String as the text "null", so a missing item id or
        // advertising id is sent as that literal.
        api.append("&ItemID=").append(AldaTiaECPayActivity.Itemid);
        api.append("&OSVersion=").append(NPUtil.getOSVersion());
        // The Google Play open id wins when it is non-empty. Otherwise the FB id is used when
        // non-empty. When both are empty, no OpenID or OpenIDChannel parameter is sent.
        if (LocalData.getOpenID(act, false).compareTo("") == 0
                || LocalData.getOpenID(act, false).length() == 0) {

            if (LocalData.getFBOpenID(act, false).compareTo("") != 0
                    && LocalData.getFBOpenID(act, false).length() != 0) {

                api.append("&OpenID=").append(
                        LocalData.getFBOpenID(act, true));
                api.append("&OpenIDChannel=").append("FB");
            }

        } else {
            api.append("&OpenID=").append(
                    LocalData.getOpenID(act, true));
            api.append("&OpenIDChannel=").append("GooglePlay");
        }
        api.append("&DeviceID=").append(AldaTiaECPayActivity.advertisingid);

        Log.d(TAG, "get url = " + api.toString());

        // The builder is final so the Runnable can capture it. Its text is fixed before the thread
        // starts.
        Runnable httpRun = new Runnable() {

            @Override
            public void run() {

                isNetWorking = true;
                httpGET(NPECPayCommandType.ECPayCheck,
                        api.toString());

            }
        };

        new Thread(httpRun).start();

    }


    // md5
    private static String MD5(String md5) {
        // Each char is cast to a byte, which keeps only its low 8 bits, so characters above U+00FF
        // do not hash as their UTF-8 bytes. The result is always 32 lowercase hex digits, or "" if
        // MD5 is unavailable.
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        char[] charArray = md5.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++)
            byteArray[i] = (byte) charArray[i];

        byte[] md5Bytes = md.digest(byteArray);

        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = md5Bytes[i] & 0xff;
            // Integer.toHexString(10) gives "a", so values below 16 need a leading zero to become
            // "0a" and keep two digits per byte.
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }


}
