/*
 * Home screen that swaps whole page views in and out from a left sliding menu, building each page
 * on its first tap and reusing it on later taps. The first page holds a ViewFlipper carousel that
 * moves on every three seconds, when a background thread posts message 0 to the main-thread
 * handler, and also moves on horizontal flings. Broadcasts from other screens can open the menu,
 * show the published-items page after a publish, or change the window background. Most menu pages
 * need a non-empty "id" in Singleton and otherwise show a login prompt.
 */
package com.renmerex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.renmerex.BaseActivity;
import com.renmerex.R;
import com.renmerex.util.BitmapUtil;
import com.renmerex.util.MDSCConstants;
import com.renmerex.util.ScreenUtil;
import com.renmerex.util.Singleton;
import com.renmerex.util.StringUtil;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private UserView1 userview;
	private GestureDetector gd;

	private SlidingMenu menu;
	private ViewFlipper vf;

	private Button[] btns = null;
	private BroadcastReceiver receiver;
	private View viewLeft;
	private FristView fv;

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch vf;
	 * message 0 moves the carousel one child forward.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				vf.showNext();
				break;
			}
		}
	};

	/**
	 * Cached page objects stay null until their menu button is first tapped, then keep their state
	 * across later switches.
	 */
	private AllPublishView apView;
	private PublishView publishView = null;
	private CollectView collectView = null;
	private AttentionView attentionView = null;
	private FindView findView;
	private DivView dv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		fv = new FristView(this);
		setContentView(fv.getView());
		// initViews must run before initmenu, because setMenu attaches the viewLeft it inflates.
		initViews();
		initmenu();
		// 初始化按钮
		initMenuButton(viewLeft);
		// Needs btns filled by initMenuButton first; index 0 is the home button.
		setButtonColor(0);
		// 注册广播
		registerReceiver();
		gd = new GestureDetector(this, new MyGuester());
		// The flipper lives inside the first page's view, so it is looked up there, not through
		// the activity.
		vf = (ViewFlipper) fv.getView().findViewById(R.id.vf1);
		vf.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops parents such as the sliding menu from taking carousel touches, so a
				// horizontal swipe flips images instead of opening the menu; returning true keeps
				// every event for the detector.
				vf.getParent().requestDisallowInterceptTouchEvent(true);
				gd.onTouchEvent(event);
				return true;
			}
		});
		// Runs after setContentView so the page fills an attached view.
		fv.initView();
		fv.setContentListView();

		// 每3秒自动切换一次轮播图
		new Thread() {
			public void run() {
				// The loop has no exit, so the carousel keeps advancing for the life of the
				// process.
				while (true) {
					try {
						sleep(3 * 1000);
						// The worker thread cannot touch views, so it asks the handler to call
						// showNext on the main thread.
						handler.obtainMessage(0).sendToTarget();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();

	}

	/**
	 * Registers the four actions MyBroadCastReciver handles; onDestroy unregisters the same
	 * receiver.
	 */
	private void registerReceiver() {
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(MDSCConstants.ACTION_FRIST_OPEN_LEFT);
		filter.addAction(MDSCConstants.ACTION_PUBLISH_OK);
		filter.addAction(MDSCConstants.ACTION_MODIFICATION_USER);
		filter.addAction(MDSCConstants.ACTION_CHANGE_BACKGROUND);
		receiver = new MyBroadCastReciver();
		registerReceiver(receiver, filter);

	}

	private void initViews() {
		// 左边目录
		viewLeft = LayoutInflater.from(this).inflate(R.layout.menu_left, null);
	}

	public void initmenu() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowDrawable(R.drawable.shadow);
		// The menu covers 80% of the screen width, e.g. 1080 px wide gives 864 px.
		menu.setBehindWidth(ScreenUtil.getWidth() * 800 / 1000);
		menu.setFadeEnabled(true);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(viewLeft);
	}

	// 初始化Menu按钮

	private void initMenuButton(View viewLeft) {

		// The array index of each button is the number onClick passes to setButtonColor: 0 home, 1
		// find, 2 user, up to 8 diy.
		btns = new Button[9];

		btns[0] = (Button) viewLeft.findViewById(R.id.fristbutton);
		Drawable draw = getResources().getDrawable(R.drawable.homepage);
		// On a 1080x1920 screen the icon is 90x76 px, and the top padding below matches that
		// height.
		draw.setBounds(0, 0, ScreenUtil.getWidth() / 12,
				ScreenUtil.getHeight() / 25);
		btns[0].setCompoundDrawables(null, draw, null, null);
		btns[0].setPadding(0, ScreenUtil.getHeight() / 25, 0, 0);

		btns[1] = (Button) viewLeft.findViewById(R.id.findbutton);
		Drawable draw1 = getResources().getDrawable(R.drawable.find);
		draw1.setBounds(0, 0, ScreenUtil.getWidth() / 12,
				ScreenUtil.getHeight() / 25);
		btns[1].setCompoundDrawables(null, draw1, null, null);
		btns[1].setPadding(0, ScreenUtil.getHeight() / 25, 0, 0);

		btns[2] = (Button) viewLeft.findViewById(R.id.userbutton);
		btns[2].setCompoundDrawables(
				BitmapUtil.getDrawableIcon(R.drawable.pl1, 18, 37), null,
				null, null);
		// User entry has a left icon with a left inset of width/11, e.g. 98 px on 1080; the later
		// entries use width/12.
		btns[2].setPadding(ScreenUtil.getWidth() / 11, 0, 0, 0);

		btns[3] = (Button) viewLeft.findViewById(R.id.myfabu);
		btns[3].setCompoundDrawables(
				BitmapUtil.getDrawableIcon(R.drawable.pl2, 18, 32), null,
				null, null);
		btns[3].setPadding(ScreenUtil.getWidth() / 12, 0, 0, 0);

		btns[4] = (Button) viewLeft.findViewById(R.id.allfabu);
		btns[4].setCompoundDrawables(
				BitmapUtil.getDrawableIcon(R.drawable.pl3, 18, 32), null,
				null, null);
		btns[4].setPadding(ScreenUtil.getWidth() / 12, 0, 0, 0);

		btns[5] = (Button) viewLeft.findViewById(R.id.myattention);
		btns[5].setCompoundDrawables(
				BitmapUtil.getDrawableIcon(R.drawable.pl4, 18, 32), null,
				null, null);
		btns[5].setPadding(ScreenUtil.getWidth() / 12, 0, 0, 0);

		btns[6] = (Button) viewLeft.findViewById(R.id.mycollect);
		btns[6].setCompoundDrawables(
				BitmapUtil.getDrawableIcon(R.drawable.pl5, 18, 36), null,
				null, null);
		btns[6].setPadding(ScreenUtil.getWidth() / 12, 0, 0, 0);

		btns[7] = (Button) viewLeft.findViewById(R.id.setting);
		btns[7].setCompoundDrawables(
				BitmapUtil.getDrawableIcon(R.drawable.pl6, 20, 34), null,
				null, null);
		btns[7].setPadding(ScreenUtil.getWidth() / 12, 0, 0, 0);

		btns[8] = (Button) viewLeft.findViewById(R.id.diy);
		btns[8].setCompoundDrawables(
				BitmapUtil.getDrawableIcon(R.drawable.pl7, 20, 34), null,
				null, null);
		btns[8].setPadding(ScreenUtil.getWidth() / 12, 0, 0, 0);

		// Every button uses this activity as listener, so onClick tells them apart by view id.
		if (btns != null) {
			for (Button btn : btns) {
				btn.setOnClickListener(this);
			}
		}

	}

	/**
	 * The button at index in btns gets the grey background and all others white; an index
	 * outside 0..8 leaves every button white.
	 */
	private void setButtonColor(int index) {
		for (int i = 0; i < btns.length; i++) {
			if (i == index) {
				btns[i].setBackgroundColor(Color.parseColor("#F3F3F3"));
			} else {
				btns[i].setBackgroundColor(Color.parseColor("#ffffff"));
			}

		}
	}

	@Override
	protected void onDestroy() {

		// After unregistering, the whole app process is ended through its own pid.
		unregisterReceiver(receiver);
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Closes the menu first so the newly chosen page is visible.
		if (menu.isMenuShowing()) {
			menu.toggle();
		}
		switch (v.getId()) {
		case R.id.fristbutton:
			if (fv != null) {
				// A cached page is only set again as content, with no reloading of its data.
				setContentView(fv.getView());
			} else {
				fv = new FristView(this);
				setContentView(fv.getView());
				fv.initView();
				fv.setContentListView();
			}
			setButtonColor(0);
			break;
		case R.id.findbutton:
			if (findView != null) {
				setContentView(findView.getView());
			} else {
				findView = new FindView(this);
				setContentView(findView.getView());
				findView.initView();
				findView.setContentListView();
			}
			setButtonColor(1);
			break;
		case R.id.userbutton:
			// Logged-out users get a toast and the current page and highlight stay unchanged.
			if (!isLogon()) {
				StringUtil.show(this, "请登录。。");
				return;
			}
			if (userview != null) {
				setContentView(userview.getView());
			} else {
				userview = new UserView1(this);
				setContentView(userview.getView());
				userview.initView();
			}
			// Unlike the other pages, the user page reloads its content on every visit, not only
			// on creation.
			userview.setContent();
			setButtonColor(2);
			break;
		case R.id.myfabu:
			if (!isLogon()) {
				StringUtil.show(this, "请登录。。");
				return;
			}
			if (publishView != null) {
				setContentView(publishView.getView());
			} else {
				publishView = new PublishView(this);
				setContentView(publishView.getView());
				publishView.initView();
			}
			setButtonColor(3);
			break;
		case R.id.allfabu:
			if (!isLogon()) {
				StringUtil.show(this, "请登录。。");
				return;
			}
			if (apView != null) {
				setContentView(apView.getView());
			} else {
				// The page is scoped to the logged-in user's id.
				apView = new AllPublishView(this,
						Singleton.getInstance().findString("id"), true);
				setContentView(apView.getView());
				apView.initView();
				apView.setContentListView();
			}
			setButtonColor(4);
			break;
		case R.id.myattention:
			if (!isLogon()) {
				StringUtil.show(this, "请登录。。");
				return;
			}
			if (attentionView != null) {
				setContentView(attentionView.getView());
			} else {
				attentionView = new AttentionView(this, Singleton.getInstance()
						.findString("id"), true);
				setContentView(attentionView.getView());
				attentionView.initView();
				attentionView.setContentListView();
			}
			setButtonColor(5);
			break;
		case R.id.mycollect:
			if (!isLogon()) {
				StringUtil.show(this, "请登录。。");
				return;
			}
			if (collectView != null) {
				setContentView(collectView.getView());
			} else {
				collectView = new CollectView(this, Singleton.getInstance()
						.findString("id"), true);
				setContentView(collectView.getView());
				collectView.initView();
				collectView.setContentListView();
			}
			setButtonColor(6);
			break;
		case R.id.setting:
			if (!isLogon()) {
				StringUtil.show(this, "请登录。。");
				return;
			}
			// sv is a local, so each tap builds and initialises a new SettingView.
			SettingView sv = null;
			if (sv != null) {
				setContentView(sv.getView());
			} else {
				sv = new SettingView(this);
				setContentView(sv.getView());
				sv.initView();
			}
			setButtonColor(7);
			break;
		case R.id.diy:
			if (!isLogon()) {
				StringUtil.show(this, "请登录。。");
				return;
			}
			if (dv != null) {
				setContentView(dv.getView());
			} else {
				dv = new DivView(this);
				setContentView(dv.getView());
				dv.initView();
			}
			setButtonColor(8);
			break;
		default:
			break;
		}
	}

	/**
	 * Logged in means Singleton holds a non-null, non-empty "id".
	 */
	private boolean isLogon() {
		String id = Singleton.getInstance().findString("id");
		if (id == null || "".equals(id)) {
			return false;
		}
		return true;
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread and may swap content
	 * views.
	 */
	class MyBroadCastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (MDSCConstants.ACTION_FRIST_OPEN_LEFT.equals(action)) {
				// Opens the menu when it is closed and closes it when it is open.
				menu.toggle();
			} else if (MDSCConstants.ACTION_PUBLISH_OK.equals(action)) {
				// After a publish, shows the all-published page, creating it if needed, then
				// always reloads its list so the new item appears.
				if (apView != null) {
					setContentView(apView.getView());
				} else {
					apView = new AllPublishView(HomeActivity.this,
							Singleton.getInstance().findString("id"), true);
					setContentView(apView.getView());
					apView.initView();
				}
				apView.setContentListView();
				setButtonColor(4);
			} else if (MDSCConstants.ACTION_MODIFICATION_USER.equals(action)) {
			} else if (MDSCConstants.ACTION_CHANGE_BACKGROUND.equals(action)) {
				// The stored int is used as a drawable resource id for the window background.
				getWindow().setBackgroundDrawableResource(Singleton.getInstance().findInt("background"));
			}
		}
	}

	class MyGuester extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A leftward swipe over 100 px with horizontal speed over 100 px/s shows the next
			// image; e.g. x from 500 to 350 gives 150, so it moves forward. A matching rightward
			// swipe shows the previous one, and shorter or slower swipes do nothing.
			if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 100) {
				vf.setInAnimation(HomeActivity.this, R.anim.right_in);
				vf.setOutAnimation(HomeActivity.this, R.anim.left_out);
				vf.showNext();
			} else if (e1.getX() - e2.getX() < -100
					&& Math.abs(velocityX) > 100) {
				vf.setInAnimation(HomeActivity.this, R.anim.left_in);
				vf.setOutAnimation(HomeActivity.this, R.anim.right_out);
				vf.showPrevious();
			}
			// The result is not used, since the touch listener always returns true itself.
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
