/*
 * Builds the payment screen as a full-screen transparent RelativeLayout. It holds a WebView with
 * 10-pixel margins and, added after it and so drawn on top, a close button pinned to the top
 * right. A ProgressDialog appears when construction starts and again at each page start, and is
 * dismissed when a page finishes. Link clicks load back into the same WebView. The owning activity
 * loads the first address into webView and attaches the close action to imageButton, which is why
 * both are public.
 */
package com.aldatia.niceplayecpay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

@SuppressLint("SetJavaScriptEnabled")
public class AldaTiaECPayView extends RelativeLayout{
	
	public WebView webView;
	/**
	 * Encoded image data handed to UI_Images.transToBitMap to make the close button's bitmap.
	 */
	private String closeBtnString = "iVBORw0KGgoAAAANSUhEUgAAAB4AAAAeCAYAAAA7MK6iAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMC1jMDYxIDY0LjE0MDk0OSwgMjAxMC8xMi8wNy0xMDo1NzowMSAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNS4xIFdpbmRvd3MiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6OEYxNjY1NUIyMTQ2MTFFNDk4NkNDRjhEMjlGMjg0RTciIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6OEYxNjY1NUMyMTQ2MTFFNDk4NkNDRjhEMjlGMjg0RTciPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDo4RjE2NjU1OTIxNDYxMUU0OTg2Q0NGOEQyOUYyODRFNyIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDo4RjE2NjU1QTIxNDYxMUU0OTg2Q0NGOEQyOUYyODRFNyIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PkH0ao0AAAOtSURBVHjatFdLSFtREB010eAnxp2IaBDBWhBTVKwoaNwkbvxXNyIV12IqSFtd1ApaNWACrkUqbgTFqgtxY3AhdKEkIJamaElURBSN34oafZ15JCF5v0RNBg55eTN3zty5M5ObKAhN1IhaRE15ebnG7XarSktLWcXa2hrIZLKz1dVVG36dR/xAOII5jAqi1yBMjY2NFTqdDqqqqiSNl5aWYHl5GWZmZoj8K8L2HGJTZWWloaenB9LT0+Epsr+/D4ODg7CysmL2BHAWCrEqOTnZ0tvbq9FqtfASsVgsMDAwYDs/P9dyybnEqqSkJAtGq8nOzoZwyPb2NmDWbJeXlwHk/sSqxMRES3d3tyYzMxPCKU6nE4xGo+3q6uqNELGptbXVkJeXB5GQzc1NmJycpDP/4E9MqbU2NDSILqyuroaDgwNYX18X1BcWFkJaWhosLCyI+pidnaXU065tMu9uCwoK4OTkRHBBW1sblJSUsM+YLrZ3/YV62j/oiYkJQT/EgcRf8LEuhoZDRkaGOTU1FW5ubnhob2+HsrIy3+L8/HzY2NiA3d1dVp+VlQWdnZ0+PbWeUqkEHCg8X4+Pj3B9ff0Kq/w7Eb9HYj1OH7i9vQ0A7VSv1/MiLyoqYncdHx8PfX19IJfLA/RUnOSPbLg+Hx4e4OjoyEmprklISKBIeARbW1tQW1vLe0+Ew8PDvmeGYQTXCvkkLuKMwb4148BQUCRc2O12tqBwPvMcxMbGshCS/v5+WFxcBCGfBAxIFYURMGq1WrIVqChGR0cBg5S0wyEBXV1dbA1IicPhgKi4uDgmJSWFTUF0dLSocU5ODoyPj0MSFo4g6cUFW4iUpWByenoKMjrww8ND9oVCoWBBKaQgqGi8wdzf3yPc4MZPISHd8fEx7O3twd3dHVvBQsfj9UcDhAkWIfXp1NQUYC1I2mGbQEtLC6/PxX4WXTSnxQyam5thbGzsSeOxo6MDpqenpUzOqI/1nhsGT941NYHJbGbTxoXL5YJ/OBTkmD6uToe9Tyn/hS0lIj9lnutKhZD2dW4u4DWH9/4CC4kyQUI7UwoUHK2VkHnvfYoRw8iIkdnZ+RuA4uK3Pj09c/W0Rsqnf4bnpAy/DQ0xv+1/WNTV1/P09M6rJ9sgpHPcS53kgo+fPjM4PkX1pCObYH48XIGXuxAWvRQmsUO3RpDUKlVtqgiRW6VmRaTIQyIN95mbnns51ARrNYmW0YTjdkoNb6A/B57ZziVyeXQGsfHLlf8CDAA+qI+vk1lfvwAAAABJRU5ErkJggg==";
	public ImageButton imageButton ;

	public AldaTiaECPayView(Activity context) {
		super(context);

		 // instantiate a ProgressDialog 
		 final ProgressDialog progressDialog = ProgressDialog.show(context, null, "Loading");
		
		//设置整体背景颜色透明度透明
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Transparent, so only the WebView and the button draw anything in this layout.
		this.setBackgroundColor(Color.TRANSPARENT);
		
		webView = new WebView(context);
		LayoutParams webLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webLayoutParams.setMargins(10, 10, 10, 10);
		webView.setLayoutParams(webLayoutParams);
		

		
		webView.getSettings().setJavaScriptEnabled(true);//允许JavaScript执行 
		webView.getSettings().setUseWideViewPort(true);//设置可以访问宽度 
		webView.requestFocus();
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //设置JavaScript是否允许弹窗
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); //设置滚动条

		
		 
		
		// Returning true after loadUrl keeps every navigation inside this WebView. The String
		// overload serves older systems, and the WebResourceRequest overload serves API 24 and
		// later.
		webView.setWebViewClient(new WebViewClient(){  
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView , String url)
			{
				webView.loadUrl(url);
				return true;
			}
			
			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
				webView.loadUrl(request.getUrl().toString());
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The same dialog is shown again at every page start, including addresses reloaded
				// through loadUrl above.
				progressDialog.show();
			}
			
			@Override
	        public void onPageFinished(WebView view, String url) {  
				progressDialog.dismiss();
            }  
			@Override
			public void onReceivedError(WebView view,int errorCode, String description,String failingUrl) {
				// Load errors only show a short toast with the description.
				Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
			}
			 
		});
		
		
		
		
		webView.setWebChromeClient(new MyWebChromeClient());

		
		addView(webView);



		Bitmap bitmap = UI_Images.transToBitMap(closeBtnString);
		WindowManager wm = context.getWindowManager();
		Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
		int countsize = 0;
		int x = 	size.x;
		int y = 	size.y;
		// Uses the shorter screen side, so the button size does not depend on orientation;
		// 1080x1920 gives 1080.
		if (x > y){
			countsize = y;
		}else{
			countsize = x;
		}

		// A zero size is only logged; the button then gets zero width and height.
		if (countsize == 0){
			Log.e("AldatiaECPay" , "get screen size error please report");
		}

		// Integer division, so for example 1080/13 = 83.
		countsize = countsize / 13;

		imageButton = new ImageButton(context);
		imageButton.setImageBitmap(bitmap);
		imageButton.setScaleType(ImageView.ScaleType.FIT_XY);//设置图片拉伸，充满
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams parms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Anchored top-right with a 10-pixel top margin, matching the WebView's margin.
		parms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		parms.topMargin = 10;
		// Height is 1.5 times the width, for example 83*3/2 = 124; these values replace the
		// MATCH_PARENT given above.
		parms.height = countsize * 3 / 2;

		parms.width = countsize;
		Log.d("countsize" , "countsize = " + countsize);
		imageButton.setLayoutParams(parms);

		addView(imageButton);

	}

}
