/*
 * Hosts an AttentionView for the user in the identy extra, off the home screen so its back button
 * finishes this activity. The no-title request must come before setContentView.
 */
package com.renmerex.view;

import android.os.Bundle;
import android.view.Window;

import com.renmerex.BaseActivity;

public class AttentionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String identy = getIntent().getStringExtra("identy");
		AttentionView av = new AttentionView(this, identy, false);
		setContentView(av.getView());
		av.initView();
		av.setContentListView();
	}

}
