/*
 * Inflates the activity_div layout and, once initView runs, makes its diy_left button send the
 * ACTION_FRIST_OPEN_LEFT broadcast through the context.
 */
package com.renmerex.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.renmerex.R;
import com.renmerex.util.MDSCConstants;

/**
 * Wraps the activity_div layout. The left button does nothing until initView is called.
 */
public class DivView {
	private Context context;
	private LayoutInflater inflater;
	View view;

	public DivView(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.activity_div, null);
	}

	public View getView() {
		return view;
	}

	/**
	 * 设置自定义界面的点击事件
	 */
	public void initView() {
		view.findViewById(R.id.diy_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The view holds no link to the menu itself; whichever receiver is
						// registered for this action handles the click.
						context.sendBroadcast(new Intent(
								MDSCConstants.ACTION_FRIST_OPEN_LEFT));
					}
				});
	}
}
