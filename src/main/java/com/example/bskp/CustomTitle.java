package com.example.bskp;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Puts the custom_title bar on a screen: the title in the middle and a back button that closes
 * the screen. Called before setContentView.
 */
public class CustomTitle {
	public static void getCustomTitle(final Activity activity, String title) {
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		activity.getWindow().getDecorView();
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		((TextView) activity.findViewById(R.id.head_center_text)).setText(title);
		activity.findViewById(R.id.TitleBackBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
