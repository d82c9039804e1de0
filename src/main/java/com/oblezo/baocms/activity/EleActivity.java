/*
 * Shows one shop page built from the "shop_id" extra in a script-enabled WebView with a jsObj
 * bridge, with no cookie handling. onCreate reads the id, and showWebView sets the agent, cache,
 * clients, key handling and settings, then loads /mobile/ele/shop/shop_id/<id>.html. The share
 * button rebuilds that same URL. Page script can open CommonFirstActivity or close this screen
 * through HtmlcallJava.
 */
package com.oblezo.baocms.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.baocms.R;
import com.oblezo.baocms.utils.Utils;
import com.oblezo.baocms.widget.MyWebView;
import com.oblezo.baocms.widget.ProgressHUD;

public class EleActivity extends Activity implements View.OnClickListener{
	private static final String baocmsurlString = "https://shop.example";
	private WebView mWebView = null;
	ImageView mBackIv;
	ImageView mShareIv;
	TextView mTitleTv;
	String web_title;
	String web_content;
	String shop_id;

	JavaScriptInterface myJavaScriptInterface;

	/**
	 * True only for https URLs whose host equals the site host, case ignored; null or hostless
	 * URLs give false.
	 */
	private static boolean isSiteUrl(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(baocmsurlString).getHost()) && "https".equalsIgnoreCase(Uri.parse(url).getScheme());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_first);
		mBackIv = (ImageView)findViewById(R.id.web_back);
		mShareIv = (ImageView)findViewById(R.id.web_share);
		mTitleTv = (TextView)findViewById(R.id.web_name);
		mWebView = (MyWebView)findViewById(R.id.first_web);
		ProgressHUD.showLoadingMessage(this, "正在加载...", false);
		myJavaScriptInterface = new JavaScriptInterface(this);
		Intent i = getIntent();
		shop_id = i.getExtras().getString("shop_id");
		showWebView();

		mBackIv.setOnClickListener(this);
		mShareIv.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled") private void showWebView() {
		try {
			mWebView.requestFocus();

			String ua = mWebView.getSettings().getUserAgentString();

			// The marker is appended to the default agent, so pages can see it in the agent
			// string.
			mWebView.getSettings().setUserAgentString(ua + "BaoCmsAppAndroid");  
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.setWebChromeClient(new WebChromeClient() { //load web progressbar

				// Drives the activity window title and progress, not mTitleTv. Each update sets
				// "Loading...", and at 80 or more switches to "JsAndroid Test", so a new load
				// below 80 sets it back.
				public void onProgressChanged(WebView view, int progress) {
					EleActivity.this.setTitle("Loading...");
					EleActivity.this.setProgress(progress);
					if (progress >= 80) {
						EleActivity.this.setTitle("JsAndroid Test");
					}
				}

				@Override
				public void onReceivedTitle(WebView view, String title) { //load web title
					super.onReceivedTitle(view, title);
					mTitleTv.setText(title);
					web_title = title;
				}

			});
			mWebView.setWebViewClient(new WebViewClient() {


				// Always true, so the WebView never follows a link itself: tel: links dial, site
				// URLs load here, and other URLs go to an external app if one exists.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 判断点击的是否是拨号链接
					if (url.startsWith("tel:")) {

						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:"
										+ url.substring(
												4, url.length())));

						startActivity(intent);
					} else if (isSiteUrl(url)) {
						view.loadUrl(url);
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
					return true;
				}

				public void onPageFinished(WebView view, String url) {
					Utils.delay(1000);
					super.onPageFinished(view, url);
				}

			});
			mWebView.setOnKeyListener(new View.OnKeyListener() { // webview can go back

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Back goes through WebView history first; with none, false leaves it to the
					// activity.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
							&& mWebView.canGoBack()) {
						mWebView.goBack(); // goBack()表示返回WebView的上一页面

						return true;
					}
					return false;
				}
			});
			// Script is enabled and the bridge added before the loadUrl below, so the first page
			// can already call jsObj.
			WebSettings webSettings = mWebView.getSettings();  
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDefaultTextEncodingName("utf-8") ;
			mWebView.addJavascriptInterface(myJavaScriptInterface, "jsObj");
			mWebView.loadUrl(baocmsurlString+"/mobile/ele/shop/shop_id/"+shop_id+".html");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private class JavaScriptInterface {

		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void HtmlcallJava(final String url, String url1) {
			// The text "undefined" means an omitted argument. A real url opens CommonFirstActivity
			// with it as the "url" extra, and a real url1 finishes this screen.
			if (!url.equals("undefined")) {
				Intent i = new Intent();
				i.setClass(EleActivity.this, CommonFirstActivity.class);
				i.putExtra("url", url);
				EleActivity.this.startActivity(i);
			}

			if (!url1.equals("undefined")) {
				EleActivity.this.finish();
			}
		}

		@JavascriptInterface
		public void getContent(String content) {
			// Kept for the share button; null until the page calls it.
			web_content = content;
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_back:
			EleActivity.this.finish();
			break;
		case R.id.web_share:
			Intent i = new Intent();
			i.setClass(EleActivity.this, ShareActivity.class);
			i.putExtra("title", web_title);
			i.putExtra("content", web_content);
			i.putExtra("url", baocmsurlString+"/mobile/ele/shop/shop_id/"+shop_id+".html");
			EleActivity.this.startActivity(i);
			break;
		default:
			break;
		}
	}
}
