/*
 * Full-screen WebView that shows a page chosen by the integer extra "URLNo". onCreate enables
 * zoom, JavaScript, DOM storage and a wide viewport. The chrome client copies the page title to
 * the window and drives the progress bar, and the web client keeps link clicks inside the view.
 * URLNo 1 loads a bundled asset page, 2, 3, 4 and 6 load remote pages, and 7 to 9 load videos; 0,
 * 5 and any other value leave the view empty.
 */
package com.zenrarex.corpwebcontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class CorpWebControlHelpActivity extends Activity {

	WebView webViewHelp;
	Intent intentLoadurl;
	ProgressBar progressBar;
	/**
	 * Also serves as the getIntExtra fallback; 0 matches no case, so a missing extra leaves the
	 * page blank.
	 */
	int URLNo=0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cwc_help);
		webViewHelp = (WebView) findViewById(R.id.webView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		WebSettings webSettings = webViewHelp.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		// Scale 1 combined with FAR zoom, overview mode and a wide viewport opens pages zoomed out
		// to fit the screen width.
		webViewHelp.setInitialScale(1);
		webSettings.setDefaultZoom(ZoomDensity.FAR);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
	
		webViewHelp.setWebChromeClient(new WebChromeClient() {
			 public void onReceivedTitle(WebView view, String title) {
			  super.onReceivedTitle(view, title);
			  getWindow().setTitle(title); 
			 }
			
			public void onProgressChanged(WebView view, int progress) {
	            
				progressBar.setProgress(progress);
	            // For example, progress 40 shows the bar at 40 and 100 hides it; any later load
	            // below 100 shows it again.
	            if(progress == 100) {
	            	progressBar.setVisibility(View.GONE);
	            }
	            else
	            {
	               progressBar.setVisibility(View.VISIBLE);
	                
	            }
	        }
			});
		
		webViewHelp.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every clicked link is loaded in this same WebView instead of being handed to
				// another app.
				view.loadUrl(url);
				return true; // the URL is loaded above, so the WebView does not load it again
			}
		});
		
		intentLoadurl = getIntent();

		URLNo = intentLoadurl.getIntExtra("URLNo", URLNo);
		
		switch(URLNo){
		
			case 1:
				// The only case served from app assets, so it loads without a network connection.
				webViewHelp.loadUrl("file:///android_asset/corpwebhelp.html");
				break;
			case 2:
				webViewHelp.loadUrl("http://www.vendor.example/features.html");
				break;
			case 3:
				webViewHelp.loadUrl("http://www.vendor.example/price_list.html");
				break;
			case 4:
				webViewHelp.loadUrl("http://www.shop.example/buyonline/custinfo.asp");
				break;
			case 6:
			webViewHelp.loadUrl("http://docs.example/");
			break;
			case 7:
				webViewHelp.loadUrl("https://youtu.be/FasxOJAr3TI");
				break;
			case 8:
				webViewHelp.loadUrl("https://youtu.be/A1qiyTtWN6Y");
				break;
			case 9:
				webViewHelp.loadUrl("https://youtu.be/Bi_E6HRt_Eo");
				break;
		}
	}


}
