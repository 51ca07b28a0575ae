/*
 * Exercises the project screens end to end: paged lists, the detail page with comments, praise,
 * collect, publish, delete, follows and another user's page. Each test seeds data through the
 * AppTestBase helpers and direct posts to the PHP endpoints, opens HomeActivity and clicks its
 * views. It waits with idleUntil for the asynchronous answers before checking rows or the server's
 * JSON. Users and projects draw their ids from one counter, so each pid posted by hand depends on
 * the order of the register, logIn and publish calls before it. The list helpers unwrap each
 * PullToRefreshListView, wait for rows by count, and load further pages by dragging.
 */
package com.renmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renmerex.entity.Project;
import com.renmerex.service.imple.ServiceContext;
import com.renmerex.util.MDSCConstants;
import com.renmerex.view.AttentionActivity;
import com.renmerex.view.CollectActivity;
import com.renmerex.view.HomeActivity;
import com.renmerex.view.OtherUserActivity;
import com.renmerex.view.PublishActivity;
import com.renmerex.view.SingleRecomendActivity;
import com.renmerex.view.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProjectJobsTest extends AppTestBase {

	/**
	 * The tests read rows from, and send clicks to, the ListView inside the pull-to-refresh
	 * wrapper, not the wrapper itself.
	 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits until the list shows rows rows, and returns its first. */
	private static View rows(ListView list, int rows) {
		// getCount alone shows only that the items arrived; getChildCount > 0 also requires a
		// laid-out row, without which getChildAt(0) would be null.
		idleUntil(() -> list.getCount() == rows && list.getChildCount() > 0);
		return list.getChildAt(0);
	}

	private static void clickRow(ListView list, int position) {
		// The row's position is passed as its id as well.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void homeFeedLoadsItsNextPageAtTheEnd() throws Exception {
		String owner = register("发布者");
		for (int i = 1; i <= 7; i++) {
			publish(owner, "项目" + i);
		}
		HomeActivity home = HomeActivityTest.openHome();
		ListView feed = list(home, R.id.frist_listview);
		// Seven projects but five rows: the first page shows the newest five, with 项目7 on top.
		assertEquals("项目7", text(rows(feed, 5), R.id.project_title));
		loadNextPage(feed, 7);
		// After the second page, position 6 holds the oldest project, so the new rows went below
		// the first page.
		assertEquals("项目1", ((Project) feed.getItemAtPosition(6)).getTitle());
	}

	/** Drags the list up from its end until it asks for its next page, then waits for rows rows. */
	private static void loadNextPage(ListView list, int rows) {
		int shown = list.getCount();
		// At most six drags; the loop stops as soon as the count changes and leaves it to rows to
		// wait for the full count.
		for (int i = 0; i < 6 && list.getCount() == shown; i++) {
			HomeActivityTest.drag(list, list.getHeight() - 10, 10);
			// An always-true condition, so each drag gets one round of idling before the count is
			// read again.
			idleUntil(() -> true);
		}
		rows(list, rows);
	}

	/** On a short screen, so that five people fill the list of follows and it scrolls. */
	@Test
	@Config(qualifiers = "w360dp-h320dp")
	public void everyOtherListAddsItsNextPageBelowTheFirst() throws Exception {
		String me = logIn("翻页者");
		// With me as user 1, round one registers user 2 and publishes project 3, round two user 4
		// and project 5, so other + 1 is the project just published. Seven rounds leave seven
		// follows, projects and collections.
		for (int i = 1; i <= 7; i++) {
			String other = register("被关注" + i);
			post("cAttention.php", "identy", me, "p_identy", other, "type", "0");
			publish(me, "项目" + i);
			// The replacement numbers users and projects from one counter.
			post("cCollect.php", "identy", me, "pid", String.valueOf(Integer.parseInt(other) + 1), "type", "1");
		}
		HomeActivity home = HomeActivityTest.openHome();
		// Each pair is the button that opens a page and that page's list; every list holds seven
		// items, so each must show five, then seven once the next page is added.
		int[][] pages = { { R.id.findbutton, R.id.recommend_listview }, { R.id.allfabu, R.id.all_publish_listview },
				{ R.id.mycollect, R.id.collect_listview }, { R.id.myattention, R.id.attention_listview } };
		for (int[] page : pages) {
			home.findViewById(page[0]).performClick();
			ListView list = list(home, page[1]);
			rows(list, 5);
			loadNextPage(list, 7);
		}
	}

	@Test
	public void findPageListsNewestFirst() throws Exception {
		String owner = register("发布者");
		publish(owner, "旧的");
		// Published second, so newest-first order must put it on the top row.
		publish(owner, "新的");
		HomeActivity home = HomeActivityTest.openHome();
		home.findViewById(R.id.findbutton).performClick();
		assertEquals("新的", text(rows(list(home, R.id.recommend_listview), 2), R.id.project_title));
	}

	private SingleRecomendActivity openDetail(HomeActivity home) {
		ListView feed = list(home, R.id.frist_listview);
		rows(feed, 1);
		clickRow(feed, 0);
		return next(home, SingleRecomendActivity.class);
	}

	@Test
	public void detailPageShowsContentAndComments() throws Exception {
		String owner = register("作者");
		// With the owner as user 1, the project is 2, which is why the comment goes to pid 2.
		publish(owner, "详情项目");
		post("comments.php", "identy", owner, "pid", "2", "comment", "第一条评论");
		SingleRecomendActivity detail = openDetail(HomeActivityTest.openHome());
		LinearLayout comments = (LinearLayout) detail.findViewById(R.id.viewholder);
		// Comments are child views of a plain LinearLayout, one per comment, so counting children
		// counts comments.
		idleUntil(() -> comments.getChildCount() == 1);
		assertEquals("第一条评论", text(comments.getChildAt(0), R.id.comment_content));
		assertEquals("作者", text(comments.getChildAt(0), R.id.comment_user));
		assertEquals("详情项目的内容", text(detail.getWindow().getDecorView(), R.id.single_content));
		// The author is registered here but not logged in through logIn, and the comment's delete
		// button is hidden; postPraiseAndDeleteOwnComment logs in and gets it.
		assertEquals(View.GONE, comments.getChildAt(0).findViewById(R.id.single_dele).getVisibility());
		detail.findViewById(R.id.sing_fulsh).performClick();
		// The refresh button clears the rows on the click itself, before any idling, and the
		// reload then brings the one comment back.
		assertEquals(0, comments.getChildCount());
		idleUntil(() -> comments.getChildCount() == 1);
	}

	/**
	 * As these tests use it, item 1 opens the comment box, item 2 toggles praise and item 3
	 * toggles collection.
	 */
	private static void tapSatelliteItem(Activity a, int id) {
		SatelliteMenu menu = (SatelliteMenu) a.findViewById(R.id.menu);
		menu.getChildAt(menu.getChildCount() - 1).performClick();
		// addItems puts each item first, so the items stand in the reverse of the order given: 1, 2, 3, 4.
		menu.getChildAt(id - 1).performClick();
	}

	@Test
	public void postPraiseAndDeleteOwnComment() throws Exception {
		String me = logIn("评论者");
		publish(me, "可评论");
		post("comments.php", "identy", me, "pid", "2", "comment", "先前的");
		SingleRecomendActivity detail = openDetail(HomeActivityTest.openHome());
		View box = detail.findViewById(R.id.single_lineralayout_pub);
		tapSatelliteItem(detail, 1);
		assertTrue(box.isShown());
		detail.findViewById(R.id.single_btn).performClick();
		assertTrue(toasted("内容为空"));
		((EditText) detail.findViewById(R.id.single_comment)).setText("好项目");
		detail.findViewById(R.id.single_btn).performClick();
		LinearLayout comments = (LinearLayout) detail.findViewById(R.id.viewholder);
		// Two comments and a hidden box together show that the post succeeded and the box was
		// closed again.
		idleUntil(() -> comments.getChildCount() == 2 && !box.isShown());
		// The first load of the list may answer after the comment and build the rows again, so
		// each step looks the row up anew.
		assertEquals("好项目", text(comments.getChildAt(1), R.id.comment_content));
		comments.getChildAt(1).findViewById(R.id.single_sup_comm).performClick();
		// Praising the new comment turns its text into 已赞(1), counting this one praise.
		idleUntil(() -> "已赞(1)".equals(text(comments.getChildAt(1), R.id.single_sup_comm)));
		// Row 0 is the earlier comment; deleting it moves 好项目 up to row 0.
		comments.getChildAt(0).findViewById(R.id.single_dele).performClick();
		idleUntil(() -> comments.getChildCount() == 1);
		assertEquals("好项目", text(comments.getChildAt(0), R.id.comment_content));
		// The row that stood second is deleted from where it stands now.
		comments.getChildAt(0).findViewById(R.id.single_dele).performClick();
		idleUntil(() -> comments.getChildCount() == 0);
		// The server must list no comments for project 2, which shows both deletions reached it.
		assertEquals(0, post("commList.php", "pid", "2").getJSONArray("comments").length());
	}

	@Test
	public void praiseAndCollectFromListRowAndDetailMenu() throws Exception {
		String me = logIn("点赞者");
		// me is user 1 and the project is 2, the only row in the feed.
		publish(me, "项目");
		HomeActivity home = HomeActivityTest.openHome();
		View row = rows(list(home, R.id.frist_listview), 1);
		row.findViewById(R.id.project_zan).performClick();
		// One click both marks the row 已赞 and raises its count from 0 to 1.
		idleUntil(() -> "已赞".equals(text(row, R.id.project_zan)) && "1".equals(text(row, R.id.project_support)));
		row.findViewById(R.id.project_shoucang).performClick();
		idleUntil(() -> "已收藏".equals(text(row, R.id.project_shoucang)));

		clickRow(list(home, R.id.frist_listview), 0);
		SingleRecomendActivity detail = next(home, SingleRecomendActivity.class);
		// The project is already praised from the row, so item 2 takes the praise back and the
		// detail count reads 0.
		tapSatelliteItem(detail, 2);
		idleUntil(() -> "0".equals(text(detail.getWindow().getDecorView(), R.id.single_zan)));
		// Item 3 likewise takes back the collection made from the row, which the server confirms
		// with an empty collection list for me.
		tapSatelliteItem(detail, 3);
		assertTrue(toasted("收藏"));
		idleUntil(() -> {
			try {
				return post("collect.php", "identy", me, "page", "1").getJSONArray("programs").length() == 0;
			} catch (Exception e) {
				// A failed request fails the test at once instead of being taken as a false
				// condition.
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void publishNeedsTitleThenLandsOnMyPublications() throws Exception {
		logIn("发布人");
		HomeActivity home = HomeActivityTest.openHome();
		home.findViewById(R.id.myfabu).performClick();
		TextView address = (TextView) home.findViewById(R.id.publish_address);
		// The address is awaited before submitting, as it is sent with the project and read back
		// as place at the end.
		idleUntil(() -> "未知领域".equals(address.getText().toString()));
		home.findViewById(R.id.publish_submint).performClick();
		idleUntil(() -> true);
		// A submit without a title adds nothing on the server: page 1 of find.php is still empty.
		assertEquals(0, post("find.php", "page", "1").getJSONArray("programs").length());
		((EditText) home.findViewById(R.id.publish_title)).setText("新项目");
		((EditText) home.findViewById(R.id.publish_content)).setText("详细内容");
		home.findViewById(R.id.publish_submint).performClick();
		// A successful publish switches the home screen to the my-publications list, where the new
		// project is the only row.
		idleUntil(() -> HomeActivityTest.shown(home, R.id.all_publish_listview));
		View row = rows(list(home, R.id.all_publish_listview), 1);
		assertEquals("新项目", text(row, R.id.project_title));
		assertEquals("未知领域", post("find.php", "page", "1").getJSONArray("programs").getJSONObject(0).getString("place"));
	}

	@Test
	public void myPublicationsDeleteOneByLongPress() throws Exception {
		String me = logIn("我");
		publish(me, "留下");
		publish(me, "删掉");
		// me is user 1 with projects 2 and 3; the other user's project 5 must stay out of my list,
		// which therefore shows two rows.
		publish(register("别人"), "别人的");
		HomeActivity home = HomeActivityTest.openHome();
		home.findViewById(R.id.allfabu).performClick();
		ListView mine = list(home, R.id.all_publish_listview);
		rows(mine, 2);
		// The long-click listener is called directly for row 0, the newer 删掉, and the positive
		// button of the dialog it opens confirms the delete.
		mine.getOnItemLongClickListener().onItemLongClick(mine, mine.getChildAt(0), 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> toasted("删除成功"));
		View left = rows(mine, 1);
		assertEquals("留下", text(left, R.id.project_title));
		// In one's own list, the row's bottom bar is hidden.
		assertEquals(View.GONE, left.findViewById(R.id.recommend_bottom).getVisibility());
	}

	@Test
	public void myCollectionsListCollectedProjects() throws Exception {
		String me = logIn("收藏者");
		String owner = register("主人");
		publish(owner, "收藏了");
		publish(owner, "没收藏");
		// me is user 1 and the owner 2, so pid 3 is 收藏了 and project 4, 没收藏, stays uncollected.
		post("cCollect.php", "identy", me, "pid", "3", "type", "1");
		HomeActivity home = HomeActivityTest.openHome();
		home.findViewById(R.id.mycollect).performClick();
		View row = rows(list(home, R.id.collect_listview), 1);
		assertEquals("收藏了", text(row, R.id.project_title));
		assertEquals("已收藏", text(row, R.id.project_shoucang));
		HomeActivityTest.drag(list(home, R.id.collect_listview), 60, 5);
		// With only one collected project, the short drag finds no further page, and the footer
		// says so.
		assertEquals("没有更多数据了", text(home.getWindow().getDecorView(), R.id.pull_to_load_footer_hint_textview));
	}

	@Test
	public void myFollowsListFollowedUsersAndOpenTheirPage() throws Exception {
		String me = logIn("粉丝");
		String star = register("明星");
		List<String> answers = new ArrayList<String>();
		// A main-looper Handler, so the answer is delivered while idleUntil runs the looper; the
		// service puts a Bundle in msg.obj, whose msg string is checked below.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(((android.os.Bundle) msg.obj).getString("msg"));
			}
		};
		// The follow goes through the app's own service rather than a direct post, so this message
		// path is exercised too.
		ServiceContext.getServiceContext().addAttentionPerson(MDSCConstants.ADD_MY_ATTENTION, handler, me, star, "0");
		idleUntil(() -> answers.size() == 1);
		assertEquals("关注成功", answers.get(0));
		HomeActivity home = HomeActivityTest.openHome();
		home.findViewById(R.id.myattention).performClick();
		ListView follows = list(home, R.id.attention_listview);
		assertEquals("明星", text(rows(follows, 1), R.id.person_name));
		clickRow(follows, 0);
		OtherUserActivity page = next(home, OtherUserActivity.class);
		assertEquals("明星", text(page.getWindow().getDecorView(), R.id.other_name));
	}

	@Test
	public void followsThatFailToLoadSaySo() throws Exception {
		logIn("粉丝");
		HomeActivity home = HomeActivityTest.openHome();
		// Waiting for the empty-feed toast makes sure the home page's first load has answered
		// before the server stops, so only the follows request fails.
		idleUntil(() -> toasted("没有发布的项目"));
		stopServer();
		home.findViewById(R.id.myattention).performClick();
		idleUntil(() -> toasted("加载页面失败。。。请重新请求"));
	}

	@Test
	public void otherUsersPageShowsCountsAndPublications() throws Exception {
		logIn("访客");
		// The visitor is user 1 and other is user 2, with projects 3 and 4; other collects 3 and
		// follows user 1, which gives the counts 2, 1 and 1.
		String other = register("他人");
		publish(other, "他的一");
		publish(other, "他的二");
		post("cCollect.php", "identy", other, "pid", "3", "type", "1");
		post("cAttention.php", "identy", other, "p_identy", "1", "type", "0");
		HomeActivity home = HomeActivityTest.openHome();
		View row = rows(list(home, R.id.frist_listview), 2);
		// Row 0 is 他的二, the newest, and tapping its image opens its publisher's page.
		row.findViewById(R.id.project_image).performClick();
		OtherUserActivity page = next(home, OtherUserActivity.class);
		View screen = page.getWindow().getDecorView();
		idleUntil(() -> "2".equals(text(screen, R.id.other_pubCount)));
		assertEquals("1", text(screen, R.id.other_collCount));
		assertEquals("1", text(screen, R.id.other_attenCount));
		page.findViewById(R.id.other_pub).performClick();
		rows(list(next(page, PublishActivity.class), R.id.all_publish_listview), 2);
		page.findViewById(R.id.other_coll).performClick();
		rows(list(next(page, CollectActivity.class), R.id.collect_listview), 1);
		page.findViewById(R.id.other_atten).performClick();
		// Other's follows list holds the visitor, whom other followed above.
		assertEquals("访客", text(rows(list(next(page, AttentionActivity.class), R.id.attention_listview), 1), R.id.person_name));
	}
}
