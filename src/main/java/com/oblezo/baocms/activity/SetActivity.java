/*
 * Signs out from the logout button: it removes the stored account, clears the token and session
 * cookie in Global, and removes every WebView cookie.
 */
package com.oblezo.baocms.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.oblezo.baocms.R;
import com.oblezo.baocms.model.UserInfos;
import com.oblezo.baocms.utils.Global;
import com.oblezo.baocms.utils.Utils;

/**
 * Settings: signs out, clearing the stored account and the site cookies.
 */
public class SetActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		findViewById(R.id.set_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		UserInfos.getInstance().clear();
		Global.token = null;
		Global.Cookie = null;
		Utils.removeCookies(this);
		// Makes the next page screen to resume reload without the account's cookie.
		Global.SHOPCART_REFRESH = true;
		finish();
	}
}
