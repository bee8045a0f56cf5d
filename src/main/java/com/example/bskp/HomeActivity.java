/*
 * Menu screen that puts the custom title bar on the window before its layout is set, then gives
 * each of nine buttons a click listener that starts the screen matched to it by position in two
 * parallel arrays.
 */
package com.example.bskp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The menu opened after a login: one button for each screen.
 */
public class HomeActivity extends Activity {
	/**
	 * Matched by index with SCREENS, so the button at position i opens the screen at position i;
	 * both arrays must keep the same length and order.
	 */
	private static final int[] BUTTONS = { R.id.homebutton3, R.id.homebutton4, R.id.homebutton5,
			R.id.homebutton6, R.id.homebutton7, R.id.homebutton8, R.id.homebutton9,
			R.id.homebutton10, R.id.homebutton11 };
	private static final Class<?>[] SCREENS = { LanShouActivity.class, FaJianActivity.class,
			XiaCheActicity.class, PaiJianActivity.class, QianShouActivity.class,
			ZhouJianActivity.class, TongBuActivity.class, LiXianActicity.class, AboutActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android only accepts a window feature
		// request before the content is set.
		CustomTitle.getCustomTitle(this, getString(R.string.app_name));
		setContentView(R.layout.activity_home);
		for (int i = 0; i < BUTTONS.length; i++) {
			// Copied into a final local so that each anonymous listener keeps its own screen
			// class.
			final Class<?> screen = SCREENS[i];
			findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(HomeActivity.this, screen));
				}
			});
		}
	}
}
