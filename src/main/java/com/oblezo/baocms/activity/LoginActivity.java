/*
 * Signs in on the site from a name and password form. A background thread posts the form, reads
 * the JSON answer and puts the session cookie from the Set-Cookie headers into that answer under
 * "cookie". Back on the main thread, an answer without "error" is stored through UserInfos and
 * copied into Global, and SHOPCART_REFRESH is set so the next page screen to resume resyncs its
 * cookies and reloads; the screen then closes. A refused login or a failure only shows a toast and
 * leaves the stored account as it was.
 */
package com.oblezo.baocms.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.oblezo.baocms.R;
import com.oblezo.baocms.model.UserInfos;
import com.oblezo.baocms.utils.Global;
import com.oblezo.baocms.utils.Utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Signs in on the site: the answer, with the session cookie, is stored as the account.
 */
public class LoginActivity extends Activity implements View.OnClickListener{
	/**
	 * Takes the form fields "account" and "password".
	 */
	private static final String loginUrl = "http://shop.example/app/passport/login";
	EditText mNameEt;
	EditText mPasswordEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mNameEt = (EditText)findViewById(R.id.login_name);
		mPasswordEt = (EditText)findViewById(R.id.login_password);
		findViewById(R.id.login_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the name is trimmed; spaces in the password are sent as typed.
		final String name = mNameEt.getText().toString().trim();
		final String password = mPasswordEt.getText().toString();
		if (Utils.isEmpty(name) || Utils.isEmpty(password)) {
			Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Android does not allow network calls on the main thread, so the request runs on its own
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error;
				try {
					final JSONObject account = login(name, password);
					// Any non-null "error" in the answer counts as refused, and its text becomes
					// the toast.
					error = account.optString("error", null);
					if (error == null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Storing, Global updates and finish run on the main thread, and
								// in this order, so the account and flags are set before the
								// screen below resumes.
								UserInfos.getInstance().saveAccount(account);
								Global.Cookie = account.optString("cookie", null);
								Global.token = account.optString("token", null);
								Global.SHOPCART_REFRESH = true;
								finish();
							}
						});
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Network failures and bodies that are not JSON all end in this one message.
					error = "登录失败，请检查网络";
				}
				final String message = error;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}

	/** Posts name and password to the site; the answer with its session cookie as "cookie". */
	private static JSONObject login(String name, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(loginUrl).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(("account=" + URLEncoder.encode(name, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// Answers of 400 and up come through the error stream, so the site's JSON error text can
		// still be read.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Stops when read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) > 0; ) {
			body.write(buffer, 0, n);
		}
		in.close();
		JSONObject account = new JSONObject(body.toString("UTF-8"));
		StringBuilder cookie = new StringBuilder();
		// Header names are compared ignoring case; the status line's null key never matches.
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				for (String setCookie : header.getValue()) {
					// Keeps only each cookie's name=value and drops its attributes:
					// "session_id=s1; Path=/" and "ele=e2; HttpOnly" give "session_id=s1; ele=e2".
					cookie.append(cookie.length() == 0 ? "" : "; ").append(setCookie.split(";")[0].trim());
				}
			}
		}
		// Without Set-Cookie headers the account has no "cookie", and page screens then fall back
		// to Global.Dingwei_Cookie.
		if (cookie.length() > 0) {
			account.put("cookie", cookie.toString());
		}
		return account;
	}
}
