/*
 * Opens the system chooser with the page's title as subject and its content and address as text,
 * and finishes at once without showing anything.
 */
package com.oblezo.baocms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblezo.baocms.utils.Utils;

/**
 * Hands the page's title, content and url to the system share sheet, then closes.
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		String url = getIntent().getStringExtra("url");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// With no content the text is the address alone; otherwise content and address go on two
		// lines.
		send.putExtra(Intent.EXTRA_TEXT, Utils.isEmpty(content) ? url : content + "\n" + url);
		startActivity(Intent.createChooser(send, title));
		finish();
	}
}
