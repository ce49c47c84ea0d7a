package com.valteren.presentation.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen settings shared by every activity.
 */
public class ScreenUtils {

	/**
	 * Hides the title and status bars. Call it before setContentView.
	 */
	public static void setFullScreen(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
