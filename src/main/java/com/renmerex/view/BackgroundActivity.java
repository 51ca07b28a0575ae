/*
 * Fills the grid from two parallel arrays that an anonymous adapter reads by position. The tap
 * handler turns a position into a resource id, stores it, broadcasts and closes, so the choice
 * reaches HomeActivity without returning a result.
 */
package com.renmerex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmerex.BaseActivity;
import com.renmerex.R;
import com.renmerex.util.MDSCConstants;
import com.renmerex.util.Singleton;

/**
 * 背景设置: tapping a background stores its drawable id under "background" and tells HomeActivity
 * to apply it.
 */
public class BackgroundActivity extends BaseActivity {
	/**
	 * Must stay the same length as TITLES: getCount follows this array, and getView indexes both.
	 */
	private static final int[] BACKGROUNDS = { R.drawable.p1, R.drawable.p2, R.drawable.p3 };
	private static final String[] TITLES = { "暖色", "绿色", "蓝色" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gridview);
		GridView grid = (GridView) findViewById(R.id.mygridview);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return BACKGROUNDS.length;
			}

			@Override
			public Object getItem(int position) {
				return BACKGROUNDS[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The holder keeps the row's two child views in its tag, so a recycled row skips
				// findViewById.
				ViewHolder holder;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.grid_item, parent, false);
					holder = new ViewHolder();
					holder.image = (ImageView) convertView.findViewById(R.id.image);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.image.setImageResource(BACKGROUNDS[position]);
				holder.title.setText(TITLES[position]);
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Saves before broadcasting, so a receiver that reads the "background" key already
				// finds the new id.
				Singleton.getInstance().saveInt("background", BACKGROUNDS[position]);
				sendBroadcast(new Intent(MDSCConstants.ACTION_CHANGE_BACKGROUND));
				finish();
			}
		});
	}
}
