/*
 * Stand-in for the SlidingMenu library, which no package registry serves: a small working
 * replacement with only what HomeActivity calls. It wraps the activity's window content, so later
 * setContentView calls land inside it, and toggle shows or hides the menu view on the left at the
 * given width, moving the content aside by that width.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;

	private final FrameLayout behind;
	private final FrameLayout above;
	private Drawable shadow;
	private int behindWidth = LayoutParams.MATCH_PARENT;
	private boolean showing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(GONE);
		setWillNotDraw(false);
	}

	/** The stand-in has the one mode HomeActivity asks for: the menu on the left. */
	public void setMode(int mode) {
	}

	/** The stand-in opens and closes only through toggle, not by swiping. */
	public void setTouchModeAbove(int touchModeAbove) {
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setBehindWidth(int width) {
		// The width is read only when setMenu adds the menu and on toggle, so it must be set
		// before setMenu; the library applies a new width whenever it is set.
		behindWidth = width;
	}

	/** toggle shows or hides the menu at once, so there is nothing to fade. */
	public void setFadeEnabled(boolean enabled) {
	}

	public void setFadeDegree(float degree) {
	}

	/**
	 * Moves the window's content into this view and puts this view in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored and the decor view's first child is always wrapped, which the
		// library does only for SLIDING_WINDOW.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		above.addView(content);
		decor.addView(this, 0);
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void toggle() {
		showing = !showing;
		behind.setVisibility(showing ? VISIBLE : GONE);
		above.setTranslationX(showing ? behindWidth : 0);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showing && shadow != null) {
			shadow.setBounds(behindWidth - shadow.getIntrinsicWidth(), 0, behindWidth, getHeight());
			shadow.draw(canvas);
		}
	}
}
