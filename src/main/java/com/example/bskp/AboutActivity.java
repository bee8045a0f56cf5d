/*
 * Shows the about screen: a custom title is applied first, then the content layout is set.
 */
package com.example.bskp;

import android.app.Activity;
import android.os.Bundle;

public class AboutActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	CustomTitle.getCustomTitle(this,"关于");
	setContentView(R.layout.activity_guanyu);
	}

}
