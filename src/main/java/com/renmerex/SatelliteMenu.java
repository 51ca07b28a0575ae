/*
 * Builds a floating menu in code: a 48 dp main button pinned to the bottom left, with items placed
 * on a quarter circle 110 dp from it, all in one FrameLayout. Every item is laid out where the
 * button is and moved only by translation, so opening the menu never triggers a new layout. The
 * open flag is the one shared state: the main button toggles it, an item tap clears it, and
 * setOpen copies it to every item's visibility.
 */
package com.renmerex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A main button in the bottom left corner that opens and closes its items on a quarter circle
 * around it. Tapping an item closes the menu and passes the item's id to the listener.
 */
public class SatelliteMenu extends FrameLayout {

	public interface SateliteClickedListener {
		void eventOccured(int id);
	}

	private final List<View> itemViews = new ArrayList<View>();
	private final int size, distance;
	private SateliteClickedListener itemClickedListener;
	private boolean open;

	public SatelliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		size = (int) (48 * density);
		distance = (int) (110 * density);
		ImageView main = new ImageView(context);
		main.setImageResource(R.drawable.sat_main);
		main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!open);
			}
		});
		addView(main, itemParams());
	}

	public void setOnItemClickedListener(SateliteClickedListener listener) {
		itemClickedListener = listener;
	}

	public void addItems(List<SatelliteMenuItem> items) {
		for (int i = 0; i < items.size(); i++) {
			final SatelliteMenuItem item = items.get(i);
			ImageView view = new ImageView(getContext());
			view.setImageResource(item.getImgResourceId());
			// Spreads items evenly from 0 to π/2. With three items the angles are 0, π/4 and π/2,
			// which puts them to the right, on the diagonal and straight above. max(1, …) keeps a
			// single item from dividing by zero, and that item sits at angle 0.
			double angle = Math.PI / 2 * i / Math.max(1, items.size() - 1);
			view.setTranslationX((float) (distance * Math.cos(angle)));
			// Negative because screen y grows downward, so this moves the item up.
			view.setTranslationY((float) (-distance * Math.sin(angle)));
			// An item added while the menu is open shows at once.
			view.setVisibility(open ? VISIBLE : GONE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the menu before notifying, so a listener that reopens it is not
					// undone.
					setOpen(false);
					if (itemClickedListener != null) {
						itemClickedListener.eventOccured(item.getId());
					}
				}
			});
			itemViews.add(view);
			// Index 0 keeps the main button as the last child, so it draws over the items and gets
			// touches first.
			addView(view, 0, itemParams());
		}
	}

	private LayoutParams itemParams() {
		LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.LEFT);
		lp.setMargins(size / 3, 0, 0, size / 3);
		return lp;
	}

	private void setOpen(boolean open) {
		this.open = open;
		for (View view : itemViews) {
			view.setVisibility(open ? VISIBLE : GONE);
		}
	}
}
