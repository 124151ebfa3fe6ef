/*
 * Runs one payment session. onCreate copies the launching intent's extras into static fields and
 * into AldaTiaECPayModel. It rejects the launch through sendOnAldaTiaTradeECPayFinished when
 * ApiKey or AppId is null or empty, or when no Google Play binding is stored. Otherwise it shows a
 * progress dialog and starts a worker thread that first stores the advertising id and then asks
 * NPPAYHttpClient for the payment state. The listener, registered before that thread starts,
 * either toasts the error and finishes, or takes the returned string as the page address, shows an
 * AldaTiaECPayView that loads it, and presets the result returned when the page is closed.
 */
package com.aldatia.niceplayecpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled") public class AldaTiaECPayActivity extends Activity {


	private AldaTiaECPayView mainView;
	/**
	 * Request code callers pass to startActivityForResult and match in onActivityResult; nothing
	 * in this class reads it.
	 */
	public static int ECPayBilling_REQUEST=1111;


	/**
	 * Put in the "code" extra while the payment page is open; the result code in that case is 1,
	 * not this value.
	 */
	private static int ErrorCode_CloseECPay = 2;
	/**
	 * Parameter and Play-binding failures return these values both as the result code and as the
	 * "code" extra, so callers see -10 or -11 in either place.
	 */
	private static int ErrorCode_Params = -10;
	private static int ErrorCode_NotGooglePlayer = -11;


	private static final String OSTYPE = "1";
	public static final String TYPE_SMALL_PAYMENT = "type_small_payment";
	/**
	 * Static, so the address from the last successful request is read inside the UI-thread
	 * runnable.
	 */
	private static String weburl = "";
	private StringBuilder realURLBuilder = new StringBuilder();
	private Map<String, String> params = null;
	/**
	 * These statics are overwritten on each onCreate; an absent extra leaves them null rather than
	 * the empty default.
	 */
	public static String openid = "";
	public static String uid = "";
	public static String serverid = "";
	public static String roleid = "";
	public static String orderid =  "";
	public static String Itemid = "";
	/**
	 * Used as Bundle keys, so results carry the extras "code" and "message".
	 */
	public static String code = "code";
	public static String message = "message";
	public static String OpenIDChannel = "";
	public static String OSVersion = "";

	final String TAG = "NPPAYhttpLog";

	private NPPayProgressDialog payProgressDialog = null;


	// 使用方法 只需要跟平时一样调用startActivityForResult(intent,1111);
	// 意图中需要传入所需的参数,目前需要传入 (String) ApiKey (String) AppID (String) User_ID (String) Serverid (字符串) Roleid



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		Log.i("AldaTiaECPay" , "version: " + AldaTiaECPayModel.version);
		SetUi();

		// getExtras returns null when the intent has no extras, so this activity must be started
		// with a filled intent.
		Bundle bundle = this.getIntent().getExtras();

		//获取传过来的参数
		AldaTiaECPayModel.ApiKey = bundle.getString(AldaTiaKeys.ApiKey.toString());
		AldaTiaECPayModel.AppId = bundle.getString(AldaTiaKeys.AppID.toString());
		uid = bundle.getString(AldaTiaKeys.User_ID_9s.toString());
		serverid = bundle.getString(AldaTiaKeys.Serverid.toString());
		roleid = bundle.getString(AldaTiaKeys.Roleid.toString());
		orderid = bundle.getString(AldaTiaKeys.Orderid.toString());
		Itemid = bundle.getString(AldaTiaKeys.Itemid.toString());

		openid = bundle.getString(AldaTiaKeys.Openid.toString());
		OpenIDChannel = bundle.getString(AldaTiaKeys.OpenIDChannel.toString());

		// The null check comes first so the compareTo calls below cannot throw; each rejection
		// finishes the activity before any network work starts.
		if (AldaTiaECPayModel.ApiKey == null || AldaTiaECPayModel.AppId == null) {
			Log.e("AldaTiaECPay" , "ApiKey or AppId is null");
			sendOnAldaTiaTradeECPayFinished(ErrorCode_Params , "ApiKey or AppId is null");
			return;
		}

		if (AldaTiaECPayModel.ApiKey.compareTo("") == 0 || AldaTiaECPayModel.AppId.compareTo("") == 0) {
			Log.e("AldaTiaECPay" , "ApiKey or AppId is empty");
			sendOnAldaTiaTradeECPayFinished(ErrorCode_Params , "ApiKey or AppId is empty");
			return;
		}




		// An empty value, including a missing preference, means no Google Play binding is
		// recorded, and the launch fails with -11.
		String GooglePlayLogin = getIfGooglePlayLogin(this);
		Log.i("ECPayV3","GooglePlayLogin  " + GooglePlayLogin);
		if (GooglePlayLogin.equals("")){
			sendOnAldaTiaTradeECPayFinished(ErrorCode_NotGooglePlayer , "Google Play Not Logined");
			return;
		}


		// Declared final so the anonymous worker thread below can capture it and use it after
		// onCreate returns.
		final NPPAYHttpClient payHttpclient = new NPPAYHttpClient(this);
		// Shown before the request starts, and dismissed in the listener once a page address
		// arrives.
		ShowProgressbar();
		payHttpclient.setPAYHttpListener(new NPPAYHttpClient.OnPAYHttpListener() {
			@Override
			public void onEvent(int errCode, String result, String jData, int type) {
				// errCode 1 means success; any other code finishes the activity and shows result
				// as the error text.
				if (errCode != 1) {
					ActivityFinish();
					Toast.makeText(AldaTiaECPayActivity.this, result, Toast.LENGTH_LONG).show();
				}
				else {
					// On success, result holds the page address rather than a message.
					weburl = result;
					Log.d(TAG , "ECPay weburl = " + weburl);
					payProgressDialog.dismiss();
					// The view work is posted through runOnUiThread, so it runs on the main thread
					// whichever thread onEvent is called on.
					new Thread(new Runnable() {
						public void run() {
							try {
								AldaTiaECPayActivity.this.runOnUiThread(new Runnable() {
									public void run() {

										mainView = new AldaTiaECPayView(AldaTiaECPayActivity.this);
										mainView.webView.loadUrl(weburl);

										// set close button
										mainView.imageButton.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												ActivityFinish();
											}
										});

										// Replaces the transparent placeholder set by SetUi with
										// the payment page.
										setContentView(mainView);
										Intent mIntent = new Intent();
										// set code & message
										Bundle mBundle = new Bundle();

										mBundle.putInt(code , ErrorCode_CloseECPay);
										mBundle.putString(message, "Close ECPayment");
										Log.d(TAG , "code = " + code + "message = " + message);
										mIntent.putExtras(mBundle);
										// Preset here so any later finish, such as the close
										// button, returns result code 1 with code 2 and "Close
										// ECPayment".
										AldaTiaECPayActivity.this.setResult(1 , mIntent);
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();

				}

			}
		});


		// The advertising id is fetched before payModelState in the same thread, so advertisingid
		// is set before the request is sent; the blocking Play services call also has to stay off
		// the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					advertisingid = getIdThread();
					payHttpclient.payModelState(AldaTiaECPayModel.AppId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();



	}

	/**
	 * Reads "npBindingChannel" from the private "DATA" preferences and returns "" when the key is
	 * absent, so callers can use equals without a null check.
	 */
	public static String getIfGooglePlayLogin(Context mContext){
		SharedPreferences preference = mContext.getSharedPreferences("DATA", Context.MODE_PRIVATE);
		String GooglePlayLogin = preference.getString("npBindingChannel", "");
		if (GooglePlayLogin == null){
			GooglePlayLogin = "";
		}

		return GooglePlayLogin;
	}
	/**
	 * Puts errorCode and _message under the "code" and "message" keys of the launching intent,
	 * returns that intent with errorCode also as the result code, then finishes; for example, a
	 * missing ApiKey gives result code -10 and code -10.
	 */
	private void sendOnAldaTiaTradeECPayFinished(int errorCode , String _message) {
		Intent intent = this.getIntent();
		Bundle mbundle = new Bundle();
		Log.i("ECPayV3","seted code and message " + errorCode + "  " + _message);
		mbundle.putInt(code, errorCode);
		mbundle.putString(message, _message);

		intent.putExtras(mbundle);
		this.setResult(errorCode, intent);
		this.finish();
	}

	private void ActivityFinish(){
		this.finish();
	}



	/**
	 * Sets a full-screen transparent layout, so only the progress dialog is visible until the
	 * payment view replaces it.
	 */
	private void SetUi(){

		RelativeLayout mainView_default = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView_default.setPadding(0, 0, 0, 0);
		mainView_default.setBackgroundColor(Color.TRANSPARENT);
		mainView_default.setLayoutParams(layoutParams);
		setContentView(mainView_default);

	}



	/**
	 * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
	 * IPv6. It returns null if none is found, or if enumeration throws, after logging the
	 * exception.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception ex) {
			Log.e("IP Address", ex.toString());
		}
		return null;
	}



	/**
	 * Toasts a fixed message and finishes without setting a result.
	 */
	private void errorFinish(){
		Toast.makeText(this, "Error ECPay Payment Type", Toast.LENGTH_LONG).show();
		ActivityFinish();
	}

	/**
	 * Filled by the worker thread in onCreate; stays "" until then.
	 */
	public static String advertisingid = "";
	/**
	 * Returns the advertising id, or a fixed marker string when Play services throws IOException,
	 * IllegalStateException or the repairable error, so those failures still yield a text
	 * DeviceID.
	 */
	public String getIdThread() {
		Log.i("NP" , "getIdThread");
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
		} catch (IOException e) {
			return "OldVersionMachine";
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return "UnknownMachine";
		} catch (GooglePlayServicesNotAvailableException e) {


		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
			return "GoogleServiceRepair";

		}

		return 	adInfo.getId();
	}


	/**
	 * Builds the payment address as the base address followed by key=value pairs joined by &. Pair
	 * order follows the Bundle's key set, which need not match insertion order; with OSVersion ""
	 * the pair reads OSVersion=AndroidAPIlevel.
	 */
	@SuppressLint("NewApi") private String getRealURL(){
		Bundle bundle = this.getIntent().getExtras();
		String UID = bundle.getString("uid");
		String ServerID = bundle.getString(AldaTiaKeys.Serverid.toString());
		String RoleID = bundle.getString(AldaTiaKeys.Roleid.toString());
		String OrderID = bundle.getString(AldaTiaKeys.Orderid.toString());
		String openID = bundle.getString(AldaTiaKeys.Openid.toString());

		Bundle params = new Bundle();
		params.putString("AppID" , AldaTiaECPayModel.AppId);
		params.putString("UID" , UID);
		if (RoleID != null) params.putString("RoleID" , RoleID);
		if (ServerID != null) params.putString("ServerID" , ServerID);
		params.putString("DBVersion" , "3");
		params.putString("BillingType", "35");
		params.putString("OSVersion", "AndroidAPIlevel" + OSVersion);
		if (AldaTiaKeys.Openid.toString().compareTo("") != 0 && AldaTiaKeys.Openid.toString().length()!=0) {
			params.putString("OpenID", openID);
			params.putString("OpenIDChannel", "GooglePlay");
		}
		params.putString("DeviceID" , advertisingid);

		if (UID.isEmpty()){
			sendOnAldaTiaTradeECPayFinished(ErrorCode_Params  , "Error Uid");
		}else {
			realURLBuilder.append(AldaTiaECPayModel.ECPaymentURL_tw);
			realURLBuilder.append("?");
		}

		Iterator<String> it = params.keySet().iterator();

		while (it.hasNext()) {
			String key = it.next();
			realURLBuilder.append(key);
			realURLBuilder.append("=");
			realURLBuilder.append(params.getString(key));
			// No & is added after the last pair, giving for example AppID=a&UID=b.
			if (it.hasNext()) {
				realURLBuilder.append("&");
			}
		}

		Log.i("realURL" , "Real URL: " + realURLBuilder.toString());
		return realURLBuilder.toString();

	}



	/**
	 * Creates the dialog once and reuses it; the user cannot cancel it, and any failure to show it
	 * is only logged, so the request still proceeds.
	 */
	private void ShowProgressbar(){
		try {
			if (payProgressDialog == null) {
				payProgressDialog = NPPayProgressDialog.createDialog(AldaTiaECPayActivity.this);
			}

			payProgressDialog.setCancelable(false);
			payProgressDialog.setMessage("確認中，請稍後");
			payProgressDialog.show();

		}catch (Exception e){
			Log.e("AldaTiaGB", "Can't show progress bar \n" + e.toString() );
		}
	}


}
