package com.example.bskp;

import android.content.Context;

/**
 * The app's one sound helper; each scan screen hands it its context when it starts.
 */
public class SoundUtils {
	private static SoundUtils mInstance;
	private Context mContext;

	public static synchronized SoundUtils getInstance() {
		if (mInstance == null) {
			mInstance = new SoundUtils();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}
}
