/*
 * Shows one page of the site in a WebView, built from a fixed https base and the "url" path the
 * caller passes. The page gets cookies from the stored account before the first load and again on
 * resume when Global.SHOPCART_REFRESH is set. Taps on links are routed by kind: tel: links go to
 * the dialer, links to the site stay in this WebView, and anything else goes to another app. Page
 * scripts reach the screen through jsObj to open pages, close it, pass share text or ask for
 * login. The share button hands the title and content the page reported to ShareActivity.
 */
package com.oblezo.baocms.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import com.oblezo.baocms.model.UserInfos;
import com.oblezo.baocms.utils.Global;
import com.oblezo.baocms.utils.Utils;
import com.oblezo.baocms.widget.MyWebView;
import com.oblezo.baocms.widget.ProgressHUD;

/**
 * The generic site page: extra "url" is a site path, loaded with the stored account's cookie.
 */
public class CommonFirstActivity extends Activity implements View.OnClickListener{
	private static final String baocmsurlString = "https://shop.example";
	private MyWebView mWebView = null;
	ImageView mBackIv;
	ImageView mShareIv;
	TextView mTitleTv;
	String web_title;
	String web_content;
	String url;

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
		// Shown before the load starts; onPageFinished closes it one second after a page finishes.
		ProgressHUD.showLoadingMessage(this, "正在加载...", false);
		// getExtras() is null when the intent carries no extras, so callers must always pass
		// "url".
		url = getIntent().getExtras().getString("url");

		showWebView();

		mBackIv.setOnClickListener(this);
		mShareIv.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled") private void showWebView() {
		mWebView.requestFocus();

		WebSettings webSettings = mWebView.getSettings();
		// The marker is appended with no separating space.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + "BaoCmsAppAndroid");
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		mWebView.setOnKeyListener(new View.OnKeyListener() { // webview can go back
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on ACTION_DOWN, so one press goes back one page. With no history it
				// returns false and the Activity handles back itself, closing the screen.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
					mWebView.goBack();
					return true;
				}
				return false;
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			// Returns true in every branch, so the WebView never follows a link by itself; site
			// links are loaded here through loadUrl. A link no installed app can open is logged
			// and the current page stays.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 判断点击的是否是拨号链接
				if (url.startsWith("tel:")) {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + url.substring(4))));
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
				// Runs on every finished page, so the dialog closes one second after the first
				// page that completes.
				Utils.delay(1000);
				super.onPageFinished(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onReceivedTitle(WebView view, String title) { //load web title
				super.onReceivedTitle(view, title);
				mTitleTv.setText(title);
				// Kept as the share subject.
				web_title = title;
			}
		});
		// Page scripts call the JavaScriptInterface methods as jsObj.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "jsObj");

		// Cookies have to be in CookieManager before loadUrl, or the first request goes out
		// without them.
		synCookies();
		mWebView.loadUrl(baocmsurlString+url);
	}

	/** The account's cookie, or the location cookie when the account has none. */
	private void synCookies() {
		// With a stored account but no cookie in it, the location cookie is used. With no stored
		// account, loadAccount gives a null cookie; if Global.Cookie is null as well, every
		// WebView cookie is removed first. Utils.synCookies then writes nothing for a null cookie.
		String cookie = UserInfos.getInstance().loadAccount().cookie;
		if (UserInfos.getInstance().isExist() && cookie == null) {
			cookie = Global.Dingwei_Cookie;
		} else if (!UserInfos.getInstance().isExist() && Global.Cookie == null) {
			Utils.removeCookies(this);
		}
		Utils.synCookies(this, baocmsurlString+url, cookie);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before reloading, so only the first page screen to resume after a change resyncs
		// and reloads.
		if (Global.SHOPCART_REFRESH) {
			Global.SHOPCART_REFRESH = false;
			synCookies();
			mWebView.loadUrl(baocmsurlString+url);
		}
	}

	private class JavaScriptInterface {

		@JavascriptInterface
		public void HtmlcallJava(final String url, String url1) {
			// Each argument acts unless it is the text "undefined": the first opens a new page
			// screen on that path, the second closes this one. ("/a.html", "1") opens /a.html and
			// then finishes this screen.
			if (!url.equals("undefined")) {
				Intent i = new Intent();
				i.setClass(CommonFirstActivity.this, CommonFirstActivity.class);
				i.putExtra("url", url);
				CommonFirstActivity.this.startActivity(i);
			}

			if (!url1.equals("undefined")) {
				CommonFirstActivity.this.finish();
			}
		}

		@JavascriptInterface
		public void getContent(String content) {
			// Called on a WebView thread; the text is only read when share is pressed.
			web_content = content;
		}

		@JavascriptInterface
		public void goLogin() {
			Intent i = new Intent();
			i.setClass(CommonFirstActivity.this, LoginActivity.class);
			CommonFirstActivity.this.startActivity(i);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_back:
			CommonFirstActivity.this.finish();
			break;
		case R.id.web_share:
			// Title and content stay null if the page never reported them; ShareActivity then
			// shares the address alone.
			Intent i = new Intent();
			i.setClass(CommonFirstActivity.this, ShareActivity.class);
			i.putExtra("title", web_title);
			i.putExtra("content", web_content);
			i.putExtra("url", baocmsurlString+url);
			CommonFirstActivity.this.startActivity(i);
			break;
		default:
			break;
		}
	}
}
