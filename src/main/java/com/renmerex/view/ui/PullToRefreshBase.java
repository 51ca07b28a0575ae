/*
 * Runs a touch state machine over three stacked children: a header whose height follows a downward
 * pull, the refreshable view filling the rest, and a text footer. onInterceptTouchEvent watches
 * gestures meant for the child and takes them over once detectPull sees a pull past the touch slop
 * in an allowed direction. From then on onTouchEvent resizes the header or updates the footer, and
 * decides what happens on release. While refreshing or loading is set, no new pull starts, and
 * hasMoreData gates every load.
 */
package com.renmerex.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmerex.R;

/**
 * A refreshable view T between a header and a footer that stand outside it. Pulling T down from
 * its top past the header's height and letting go calls onPullDownToRefresh; pulling it up from its
 * end, with pull loading on, calls onPullUpToRefresh, as subclasses do for scroll loading through
 * startLoading. Each stays in its loading state until the matching complete call.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The header moves half as far as the finger. */
	private static final float FRICTION = 2f;

	private final T refreshableView;
	private final View header;
	private final TextView headerHint, headerTime, footer;
	/**
	 * headerHeight is 60 dp in pixels. It is both the header's open height and the pull-down
	 * threshold, and half of it is the pull-up threshold.
	 */
	private final int headerHeight, touchSlop;
	private OnRefreshListener<T> listener;
	private boolean pullLoadEnabled, scrollLoadEnabled, hasMoreData = true;
	private boolean refreshing, loading;
	/**
	 * downY is where the gesture began; offset is the last pull distance after friction, reset on
	 * every release.
	 */
	private float downY, offset;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int pullDirection;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		headerHint = (TextView) header.findViewById(R.id.pull_to_refresh_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.pull_to_refresh_header_time);
		footer = (TextView) inflater.inflate(R.layout.pull_to_load_footer, this, false);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Called from this constructor, before any subclass constructor body runs, so an
		// implementation must not rely on subclass fields.
		refreshableView = createRefreshableView(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Height 0 with weight 1 gives the refreshable view all the height that the header and
		// footer leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer);
		updateFooter();
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	public boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	/**
	 * false ends any loading, stops further loading and says so in the footer.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		if (!hasMoreData) {
			loading = false;
		}
		updateFooter();
	}

	public void setLastUpdatedLabel(CharSequence label) {
		headerTime.setText(getContext().getString(R.string.pull_to_refresh_header_last_time) + label);
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
		// Collapses the header; refreshing is already false, so the hint goes back to normal.
		setHeaderHeight(0);
	}

	public void onPullUpRefreshComplete() {
		loading = false;
		updateFooter();
	}

	/**
	 * Shows the footer's loading state and asks the listener for the next page, unless a page is
	 * already loading or there is no more data.
	 */
	protected void startLoading() {
		// refreshing also blocks loading, and detectPull blocks a pull while loading, so a refresh
		// and a page load never overlap.
		if (loading || refreshing || !hasMoreData) {
			return;
		}
		loading = true;
		updateFooter();
		if (listener != null) {
			listener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Returns false on down, so the child still gets the start of the gesture and can
			// scroll or click.
			downY = ev.getY();
			pullDirection = 0;
			return false;
		}
		// Once detectPull returns true, the child receives a cancel and the following events come
		// to onTouchEvent.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && detectPull(ev.getY());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (detectPull(ev.getY())) {
				// Movement in the pull's direction, halved and never negative: a 150 px drag gives
				// 75, and dragging back past the start gives 0.
				offset = Math.max(0, pullDirection * (ev.getY() - downY) / FRICTION);
				if (pullDirection > 0) {
					setHeaderHeight((int) offset);
				} else {
					footer.setVisibility(VISIBLE);
					// Below half the header height the footer shows the refreshing label, and at
					// or past it the ready hint. The same threshold decides what happens on
					// release.
					footer.setText(offset >= headerHeight / 2 ? R.string.pull_to_refresh_footer_hint_ready
							: R.string.pull_to_refresh_refreshing_label);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel never starts a refresh or a load; it only collapses the header or resets
			// the footer.
			boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
			// At density 1 the header is 60 px, so releasing after a 120 px drag (offset 60)
			// refreshes, while releasing after 100 px (offset 50) collapses the header.
			if (pullDirection > 0 && released && offset >= headerHeight) {
				refreshing = true;
				// The header stays open at full height until onPullDownRefreshComplete.
				setHeaderHeight(headerHeight);
				if (listener != null) {
					listener.onPullDownToRefresh(this);
				}
			} else if (pullDirection > 0) {
				setHeaderHeight(0);
			} else if (pullDirection < 0 && released && offset >= headerHeight / 2) {
				startLoading();
			} else {
				updateFooter();
			}
			pullDirection = 0;
			offset = 0;
			break;
		}
		return true;
	}

	private boolean detectPull(float y) {
		// The direction is chosen once per gesture and kept until release. During a refresh or a
		// load no pull starts.
		if (pullDirection == 0 && !refreshing && !loading) {
			float dy = y - downY;
			if (dy > touchSlop && isReadyForPullDown()) {
				pullDirection = 1;
			} else if (dy < -touchSlop && pullLoadEnabled && hasMoreData && isReadyForPullUp()) {
				pullDirection = -1;
			}
		}
		return pullDirection != 0;
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
		headerHint.setText(refreshing ? R.string.pull_to_refresh_header_hint_loading
				: height >= headerHeight ? R.string.pull_to_refresh_header_hint_ready
						: R.string.pull_to_refresh_header_hint_normal);
	}

	private void updateFooter() {
		footer.setVisibility(loading || !hasMoreData ? VISIBLE : GONE);
		footer.setText(loading ? R.string.pull_to_refresh_refreshing_label
				: R.string.pull_to_refresh_no_more_data);
	}
}
