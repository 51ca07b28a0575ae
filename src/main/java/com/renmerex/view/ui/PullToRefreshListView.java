/*
 * Gives PullToRefreshBase a plain ListView together with the two edge tests it needs. It also
 * registers itself as the list's scroll listener, so a scroll that settles on the last row starts
 * a load.
 */
package com.renmerex.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down from its first row and, with scroll loading on, loads
 * the next page when a scroll stops on its last row. Nothing is added to the ListView itself, so
 * its positions are the adapter's.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
		AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		// An empty list counts as being at the top. Otherwise row 0 must be visible and must not
		// be scrolled above the top padding.
		return first == null
				|| (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		int count = list.getCount();
		View last = list.getChildAt(list.getChildCount() - 1);
		// The last row must be visible and must end within the bottom padding; an empty list never
		// pulls up.
		return count > 0 && last != null && list.getLastVisiblePosition() == count - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs when scrolling ends or a fling begins, not while the finger drags. startLoading
		// itself ignores repeats while a page is loading.
		if (isScrollLoadEnabled() && scrollState != SCROLL_STATE_TOUCH_SCROLL
				&& view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
