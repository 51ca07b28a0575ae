/*
 * Reads the display size fresh on every call and caches nothing. Each call goes through
 * SXApplication.CONTEXT, which must already be set.
 */
package com.renmerex.util;

import android.util.DisplayMetrics;

import com.renmerex.service.SXApplication;

/**
 * Screen size in pixels, read from the running application's display metrics.
 */
public class ScreenUtil {

	public static int getWidth() {
		return metrics().widthPixels;
	}

	public static int getHeight() {
		return metrics().heightPixels;
	}

	private static DisplayMetrics metrics() {
		return SXApplication.CONTEXT.getResources().getDisplayMetrics();
	}
}
