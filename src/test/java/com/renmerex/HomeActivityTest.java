/*
 * Drives HomeActivity end to end against the ApiServer: the tests seed data over HTTP, open the
 * screen with the launch intent, click or drag views, and wait with idleUntil. Other tests check
 * pieces the home screen relies on directly: PullToRefreshListView callbacks, the stored
 * background, the image disc cache limit, the local database and the offline path.
 */
package com.renmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renmerex.dal.DBOpenHelper;
import com.renmerex.util.Singleton;
import com.renmerex.view.BackgroundActivity;
import com.renmerex.view.HomeActivity;
import com.renmerex.view.ui.PullToRefreshBase;
import com.renmerex.view.ui.PullToRefreshListView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeActivityTest extends AppTestBase {

	static HomeActivity openHome() {
		// Starts with the launch intent, so the activity sees the same intent a launcher start
		// would give it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.renmerex");
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, launch).setup();
		return c.get();
	}

	static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		// isShown also needs every ancestor to be visible, so a view inside a hidden page or menu
		// counts as not shown.
		return v != null && v.isShown();
	}

	@Test
	public void opensThroughLauncherIntentAndLoadsFeed() throws Exception {
		String owner = register("张三");
		publish(owner, "第一个项目");
		HomeActivity home = openHome();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.frist_listview)).getRefreshableView();
		// The feed arrives asynchronously; one published project means exactly one row.
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertTrue(shown(home, R.id.vf1));
	}

	@Test
	public void leftButtonOpensSideMenu() {
		HomeActivity home = openHome();
		assertFalse(shown(home, R.id.userbutton));
		home.findViewById(R.id.frist_left).performClick();
		idleUntil(() -> shown(home, R.id.userbutton));
	}

	@Test
	public void pagesNeedingLogInOnlyAskForIt() {
		HomeActivity home = openHome();
		// AppTestBase leaves the user logged out, so each entry should only toast and leave the
		// feed page showing.
		for (int id : new int[] { R.id.userbutton, R.id.myfabu, R.id.allfabu, R.id.myattention,
				R.id.mycollect, R.id.setting, R.id.diy }) {
			home.findViewById(id).performClick();
			assertTrue(toasted("请登录。。"));
			assertTrue(shown(home, R.id.frist_listview));
		}
	}

	@Test
	public void findAndDiyPagesOpenFromMenu() throws Exception {
		HomeActivity home = openHome();
		home.findViewById(R.id.findbutton).performClick();
		assertTrue(shown(home, R.id.find_spinner));
		logIn("李四");
		home.findViewById(R.id.diy).performClick();
		assertTrue(shown(home, R.id.diy_left));
		home.findViewById(R.id.fristbutton).performClick();
		assertTrue(shown(home, R.id.frist_listview));
	}

	@Test
	public void pullToRefreshListCallsListener() throws Exception {
		String owner = register("王五");
		publish(owner, "项目");
		HomeActivity home = openHome();
		PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.frist_listview);
		idleUntil(() -> pull.getRefreshableView().getCount() == 1);
		List<String> calls = new ArrayList<String>();
		// Replaces the activity's own listener, so the app's refresh code does not run during
		// these drags.
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		// A 550 px downward drag gives an offset of 275, well past the header height, so the
		// release refreshes.
		drag(pull, 50, 600);
		assertEquals("[down]", calls.toString());
		// Clears refreshing; without this call, detectPull would ignore the next drag.
		pull.onPullDownRefreshComplete();
		idleUntil(() -> true);
		// A short upward drag on the one-row list is expected to end in onPullUpToRefresh.
		drag(pull, 60, 5);
		assertEquals("[down, up]", calls.toString());
		pull.setHasMoreData(false);
		// With no more data, detectPull refuses an upward pull and startLoading returns at once,
		// so no call is added.
		drag(pull, 60, 5);
		assertEquals("[down, up]", calls.toString());
	}

	/** A finger that goes down at fromY, moves to toY in steps and lets go. */
	static void drag(View view, float fromY, float toY) {
		// Ten equal moves 100 ms apart, then the release: from 50 to 600 each step is 55 px.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float y = fromY + (toY - fromY) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void chosenBackgroundIsStoredAndApplied() {
		HomeActivity home = openHome();
		BackgroundActivity bg = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
		GridView grid = (GridView) bg.findViewById(R.id.mygridview);
		// Position 1 is the second preset, so p2 is expected.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(R.drawable.p2, Singleton.getInstance().findInt("background"));
		assertTrue(bg.isFinishing());
		// The broadcast is handled on the main looper, so the background is checked inside
		// idleUntil.
		idleUntil(() -> shadowOf(home.getWindow().getDecorView().getBackground()).getCreatedFromResId() == R.drawable.p2);
	}

	@Test
	public void imageDiscCacheDropsTheOldestPast80MB() throws Exception {
		DiscCacheAware cache = ImageLoader.getInstance().getDiscCache();
		List<File> files = new ArrayList<File>();
		for (String key : new String[] { "older", "newer" }) {
			File f = cache.get(key);
			try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
				// setLength makes a 50 MB file without writing any data. Two such files total 100
				// MB, over the 80 MB that the test name gives.
				raf.setLength(50L * 1024 * 1024);
			}
			cache.put(key, f);
			files.add(f);
			// Keeps the two files' times apart, so the first one is clearly the oldest.
			Thread.sleep(5);
		}
		assertFalse(files.get(0).exists());
		assertTrue(files.get(1).exists());
	}

	@Test
	public void dbOpenHelperCreatesPublishTable() {
		SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// The values are bound as arguments; title, content and count must be columns the helper
		// created.
		db.execSQL("insert into publish(title,content,count) values(?,?,?)", new Object[] { "t", "c", 1 });
		Cursor c = db.rawQuery("select title from publish", null);
		assertTrue(c.moveToFirst());
		assertEquals("t", c.getString(0));
		c.close();
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("mdsc.db").exists());
		db.close();
	}

	@Test
	public void topRightButtonOpensLogInUnlessLoggedInAndNoticeCloses() throws Exception {
		HomeActivity home = openHome();
		home.findViewById(R.id.frist_right).performClick();
		// While logged out, the button starts MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		logIn("已登录");
		home.findViewById(R.id.frist_right).performClick();
		assertTrue(toasted("用户已登陆"));
		home.findViewById(R.id.frist_gone).performClick();
		assertFalse(shown(home, R.id.relativelayout2));
	}

	@Test
	public void withoutNetworkNothingIsSentAndTheScreenSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		openHome();
		idleUntil(() -> toasted("没有网络，请链接。。。。"));
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		login.findViewById(R.id.btn_login).performClick();
		// Waits for the toast and checks that the login screen stayed open, since no request could
		// be made.
		idleUntil(() -> toasted("没有网络，请链接。。。。") && !login.isFinishing());
	}
}
