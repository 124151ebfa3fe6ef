package com.aldatia.niceplayecpay;

import android.webkit.WebChromeClient;

/**
 * The WebChromeClient of AldaTiaECPayView, with WebChromeClient's own behaviour.
 */
public class MyWebChromeClient extends WebChromeClient {
}
