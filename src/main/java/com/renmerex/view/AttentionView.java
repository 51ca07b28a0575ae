/*
 * Shows the people a user follows in a pull-to-refresh list, pages through them with
 * ServiceContext and opens the chosen person's profile. It needs getView, then initView, then
 * setContentListView, and a context that is a BaseActivity. The handler receives each page, merges
 * it into persons according to pageNum and ends the refresh indicators.
 */
package com.renmerex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renmerex.BaseActivity;
import com.renmerex.R;
import com.renmerex.adapter.PersonAdapter;
import com.renmerex.entity.Person;
import com.renmerex.service.imple.ServiceContext;
import com.renmerex.util.MDSCConstants;
import com.renmerex.util.Singleton;
import com.renmerex.util.StringUtil;
import com.renmerex.view.ui.PullToRefreshBase;
import com.renmerex.view.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AttentionView {

	private Context context;
	private LayoutInflater inflater;
	private ImageButton btnLeft;
	private ListView mListView;
	private PullToRefreshListView mRecommendPullListView;
	private PersonAdapter reAdapter;
	private SimpleDateFormat mDateFormat;
	private ArrayList<Person> persons;
	private String identy;
	/**
	 * The page last requested. Above 1 the next result is appended to persons; at 1 it replaces
	 * them.
	 */
	private int pageNum = 1;
	private View view;
	private ServiceContext service;
	private boolean isHomeActivity;

	/**
	 * @param isHomeActivity
	 *            true代表在主界面
	 */
	public AttentionView(Context context, String identy, boolean isHomeActivity) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.view = inflater.inflate(R.layout.activity_attention, null);
		this.identy = identy;
		this.isHomeActivity = isHomeActivity;
	}

	public View getView() {
		return view;
	}

	@SuppressLint("SimpleDateFormat")
	public void initView() {
		btnLeft = (ImageButton) view.findViewById(R.id.attention_left);
		mRecommendPullListView = (PullToRefreshListView) view
				.findViewById(R.id.attention_listview);
		mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		persons = new ArrayList<Person>();
		// Loading more is left to scrolling only, with pull-to-load switched off.
		mRecommendPullListView.setPullLoadEnabled(false);
		mRecommendPullListView.setScrollLoadEnabled(true);
		reAdapter = new PersonAdapter(context, persons);
		mListView = mRecommendPullListView.getRefreshableView();
		mListView.setAdapter(reAdapter);
		addListener();
		// service is set only here, after the listeners are attached; they can only reach it once
		// the user acts.
		service = ServiceContext.getServiceContext();

	}

	public void setContentListView() {
		((BaseActivity) context).showProgress();
		service.getAllAttentionPerson(MDSCConstants.GET_MYSELF_ATTENTION, handler,
				identy, 1);
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mRecommendPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	private void addListener() {
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the home screen this broadcasts ACTION_FRIST_OPEN_LEFT instead of finishing
				// the activity.
				if(isHomeActivity){
					Intent intent = new Intent(MDSCConstants.ACTION_FRIST_OPEN_LEFT);
					context.sendBroadcast(intent);
				}else{
					((Activity)context).finish();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("person", persons.get(position));
				intent.setClass(context, OtherUserActivity.class);
				// The slide transition set right after startActivity applies to this launch. It
				// requires context to be an Activity for that cast.
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_lef);
			}
		});
		mRecommendPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting pageNum makes the reply replace persons.
						pageNum = 1;
						service.getAllAttentionPerson(MDSCConstants.GET_MYSELF_ATTENTION, handler,
								identy, 1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With three or fewer people loaded, the list is marked as complete.
						// Otherwise pageNum rises before the request, for example from 2 to 3, and
						// the reply is appended.
						if (persons.size() <= 3) {
							mRecommendPullListView.setHasMoreData(false);
						} else {
							service.getAllAttentionPerson(MDSCConstants.GET_MYSELF_ATTENTION,
									handler, identy, ++pageNum);
						}
					}
				});

	}

	/**
	 * Bound to the looper of the thread that builds the view. Message 1 carries a page of Person
	 * objects, 2 and 0 report failures, 4 reports a bad or empty reply, and 10 closes the
	 * Singleton progress dialog.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				ArrayList<Person> ps = (ArrayList<Person>) msg.obj;
				if (ps.size() >= 0) {
					// A later page goes below the ones shown, and page 1 replaces them.
					if (pageNum > 1) {
						persons.addAll(ps);
					} else {
						// Page 1 adopts the received list as persons instead of copying it.
						persons = ps;
					}
				}
				// The empty check looks at the received page, not the merged list. So an empty
				// page 3 still shows the toast while the people already loaded stay visible.
				if(ps.size()==0){
					StringUtil.show(context, "没有关注");
				}
				reAdapter.changeData(persons);
				setLastUpdateTime();
			}
				break;
			case 2:
				StringUtil.show(context, "加载页面失败。。。请重新请求");
				// A page that failed to load is asked for again by the next pull-up.
				if (pageNum > 1) {
					pageNum--;
				}
				break;
			case 0:
				StringUtil.show(context, "没有网络，请链接。。。。");
				// Same rollback as a load failure, so the next scroll load asks again for the page
				// that did not arrive.
				if (pageNum > 1) {
					pageNum--;
				}
				break;
			case 4:
				StringUtil.show(context, "JSON 解析不对   或者返回null");
				break;
			case 10:
				Singleton.getInstance().dismissProgress();
				break;
			default:
				break;
			}
			// Refresh indicators end after every message, including the one that dismisses
			// progress.
			mRecommendPullListView.onPullDownRefreshComplete();
			mRecommendPullListView.onPullUpRefreshComplete();
		};
	};
}
