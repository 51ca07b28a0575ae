/*
 * Builds a profile page from the activity_user1 layout for a host Activity, reading the signed-in
 * user's fields from Singleton. The constructor inflates the view and stores the user id; initView
 * must run next to find the widgets, attach listeners and check the first radio button. Each radio
 * button selects a set of Singleton keys shown in the name, intro and avatar views, and the three
 * tiles open attention, collect and publish screens carrying the user id.
 */
package com.renmerex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmerex.R;
import com.renmerex.util.MDSCConstants;
import com.renmerex.util.Singleton;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserView1 implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private LayoutInflater inflater;
	private View view;
	private Context context;
	private ImageButton leftButton;
	private LinearLayout layoutPub, layoutAtten, layoutColl;
	private TextView tvName, tvIntro;
	private ImageView imagView;
	private RadioGroup rg;
	private RadioButton rbRela, rbV;
	private Singleton singleton;
	/**
	 * Read once in the constructor, so a later change to the stored id is not seen here.
	 */
	String identy;

	/**
	 * context must be an Activity, because onClick casts it to set transition animations.
	 */
	public UserView1(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.activity_user1, null);
		singleton = Singleton.getInstance();
		identy = singleton.findString("id");
	}

	public View getView() {
		return view;
	}

	public void initView() {
		leftButton = (ImageButton) view.findViewById(R.id.user_left);
		leftButton.setOnClickListener(this);
		imagView = (ImageView) view.findViewById(R.id.user_imageview1);
		tvName = (TextView) view.findViewById(R.id.user_name);
		tvIntro = (TextView) view.findViewById(R.id.user_intro);
		// 关注、收藏、发布
		layoutAtten = (LinearLayout) view.findViewById(R.id.user_atten);
		layoutAtten.setOnClickListener(this);
		layoutColl = (LinearLayout) view.findViewById(R.id.user_coll);
		layoutColl.setOnClickListener(this);
		layoutPub = (LinearLayout) view.findViewById(R.id.user_pub);
		layoutPub.setOnClickListener(this);
		// radiogroup
		rg = (RadioGroup) view.findViewById(R.id.user_radiogroup);
		rg.setOnCheckedChangeListener(this);
		rbRela = (RadioButton) view.findViewById(R.id.user_radio_rel);
		rbV = (RadioButton) view.findViewById(R.id.user_radio_v);
		setContent();
	}

	public void setContent() {
		// When this changes the group's checked button, onCheckedChanged fills the header from the
		// plain name, intro and img keys.
		rbRela.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_left:
			// The left button only sends a broadcast with this action; nothing is opened from
			// here.
			context.sendBroadcast(new Intent(MDSCConstants.ACTION_FRIST_OPEN_LEFT));
			break;
		case R.id.user_atten:
			Intent intent = new Intent();
			intent.putExtra("identy", identy);
			intent.setClass(context, AttentionActivity.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
		case R.id.user_coll:
			Intent intent1 = new Intent();
			intent1.putExtra("identy", identy);
			intent1.setClass(context, CollectActivity.class);
			context.startActivity(intent1);
			((Activity) context).overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
		case R.id.user_pub:
			Intent intent2 = new Intent();
			intent2.putExtra("identy", identy);
			intent2.setClass(context, PublishActivity.class);
			context.startActivity(intent2);
			((Activity) context).overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The second button switches to the v_-prefixed keys, so the name comes from v_name
		// instead of name.
		if (rbRela.getId() == checkedId) {
			changeIdenty("name", "intro", "img");
		} else if (rbV.getId() == checkedId) {
			changeIdenty("v_name", "v_intro", "v_img");
		}
	}

	private void changeIdenty(String name, String intro, String img) {
		tvName.setText(singleton.findString(name));
		// The intro is shown with the prefix 简介：, and the avatar URL is MDSCConstants.URL followed
		// by the stored path.
		tvIntro.setText("简介：" + singleton.findString(intro));
		ImageLoader.getInstance().displayImage(
				MDSCConstants.URL + singleton.findString(img), imagView);
	}
}
