/*
 * Sizes drawables for drawing: one method renders a drawable into a new bitmap of a given pixel
 * size, the other gives it dp-sized bounds for use as a compound icon.
 */
package com.renmerex.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.renmerex.service.SXApplication;

public class BitmapUtil {

	/**
	 * Draws the drawable into a new width x height bitmap, scaled to fill it.
	 */
	public static Bitmap getBitmapFromDrawable(Drawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable keeps width x height bounds after this call, and any other user of the same
		// drawable sees them.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The drawable resId with its bounds set to width x height dp, ready for
	 * TextView.setCompoundDrawables.
	 */
	public static Drawable getDrawableIcon(int resId, int width, int height) {
		// SXApplication.CONTEXT must be set before the first call.
		Drawable drawable = SXApplication.CONTEXT.getResources().getDrawable(resId);
		float density = SXApplication.CONTEXT.getResources().getDisplayMetrics().density;
		// Converts dp to pixels with rounding: 24 dp at density 1.5 gives 36 px.
		drawable.setBounds(0, 0, Math.round(width * density), Math.round(height * density));
		return drawable;
	}
}
