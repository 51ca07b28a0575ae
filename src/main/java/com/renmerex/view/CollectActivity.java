/*
 * Hosts a CollectView for the user in the identy extra, off the home screen. It builds and loads
 * the view in the same order as AttentionActivity.
 */
package com.renmerex.view;

import android.os.Bundle;
import android.view.Window;

import com.renmerex.BaseActivity;

public class CollectActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String identy = getIntent().getStringExtra("identy");
		CollectView cv = new CollectView(this, identy, false);
		setContentView(cv.getView());
		cv.initView();
		cv.setContentListView();
	}

}
