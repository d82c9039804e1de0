/*
 * Launcher screen whose whole content is the account tab fragment.
 */
package com.oblezo.baocms.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.oblezo.baocms.fragment.MineFragment;

/**
 * The launcher: shows the account tab.
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commit();
		}
	}
}
