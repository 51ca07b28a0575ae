/*
 * Shows the current user's collected projects in a pull-to-refresh list that loads more pages as
 * it scrolls. The constructor inflates the layout, initView wires the widgets, adapter, listeners
 * and service, and setContentListView then requests page 1; initView must run first because the
 * request and the handler use fields it sets. Every request reports to one handler, which merges
 * or replaces the page, sets flags on the projects and passes the list to the adapter. pageNum is
 * shared: the refresh listener resets or advances it, and the handler steps it back after a failed
 * load.
 */
package com.renmerex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renmerex.BaseActivity;
import com.renmerex.R;
import com.renmerex.adapter.ProjectAdapter;
import com.renmerex.entity.Project;
import com.renmerex.service.imple.ServiceContext;
import com.renmerex.util.MDSCConstants;
import com.renmerex.util.Singleton;
import com.renmerex.util.StringUtil;
import com.renmerex.view.ui.PullToRefreshBase;
import com.renmerex.view.ui.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 项目收藏界面
 */
public class CollectView {
	private Context context;
	private ImageButton btnLeft;
	private LayoutInflater inflater;
	private ServiceContext service;
	// 显示收藏项目列表的view
	private PullToRefreshListView mRecommendPullListView;
	private View view;
	private ListView mListView;
	private ArrayList<Project> projects;
	private ProjectAdapter reAdapter;
	private SimpleDateFormat mDateFormat;
	private String identy;
	/**
	 * Chooses what the back button does: broadcast to open the side menu when true, finish the
	 * hosting Activity when false.
	 */
	private boolean isHomeActivity;
	/**
	 * Page last requested; 1 means the next result replaces projects instead of extending it.
	 */
	private int pageNum = 1;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates this object and every message runs there. Code 1 carries a Bundle of results, 0 and
	 * 2 report failures, and 10 closes the progress dialog.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle b = (Bundle) msg.obj;
				if(b !=null){
					ArrayList<Project> ps = (ArrayList<Project>) b.getSerializable("project");
					ArrayList<String> supList= (ArrayList<String>) b.getSerializable("support");
					// A later page goes below the ones shown, and page 1 replaces them.
					if (ps.size() >=0) {
						if (pageNum > 1) {
							projects.addAll(ps);
						} else {
							projects = ps;
						}
						// Every project here came from the collection query, so all are flagged as
						// collected without matching ids.
						setIsCollect();
					} 
					if (supList !=null) {
						setIsSupport(supList);
					}
				}else{
					try {
						// A null Bundle is treated as an empty collection, and the list is cleared
						// so old rows disappear.
						projects = new ArrayList<Project>();
						StringUtil.show(context, "没有收藏");
					} catch (Exception e) {
					}
				}
				// The adapter receives the current reference, which matters after page 1 because
				// projects then points to the newly received list.
				reAdapter.changeData(projects);
				setLastUpdateTime();
				break;
			case 0:
				StringUtil.show(context, "没有网络，请链接。。。。");
				// A page that failed to load is asked for again by the next pull-up.
				if (pageNum > 1) {
					pageNum--;
				}
				break;
			case 2:
				StringUtil.show(context, "加载页面失败。。。请重新请求");
				if (pageNum > 1) {
					pageNum--;
				}
				break;
			case 10:
				Singleton.getInstance().dismissProgress();
				break;
			}
			// Both indicators stop after any code, so a failure or the progress message also ends
			// a pending pull.
			mRecommendPullListView.onPullDownRefreshComplete();
			mRecommendPullListView.onPullUpRefreshComplete();
		};
	};

	/**
	 * 
	 * @param context
	 * @param identy
	 * @param isHomeActivity
	 *            判断是否为主界面activity
	 */
	public CollectView(Context context, String identy, boolean isHomeActivity) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.activity_collect, null);
		this.identy = identy;
		this.isHomeActivity = isHomeActivity;
	}

	public View getView() {
		return view;
	}

	/**
	 * 数据初始化。
	 */
	public void initView() {
		btnLeft = (ImageButton) view.findViewById(R.id.collect_left);
		// 收藏界面的listVIew
		mRecommendPullListView = (PullToRefreshListView) view
				.findViewById(R.id.collect_listview);
		mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		projects = new ArrayList<Project>();
		mRecommendPullListView.setPullLoadEnabled(false);
		mRecommendPullListView.setScrollLoadEnabled(true);
		// 设置mRecommendPullListView的清单
		mListView = mRecommendPullListView.getRefreshableView();
		reAdapter = new ProjectAdapter(context, projects, mListView);
		reAdapter.setType("2");
		mListView.setAdapter(reAdapter);
		// 给控件设置相关的监听器
		addListener();
		service = ServiceContext.getServiceContext();
	}

	/**
	 * 给各个控件设置相关的监听器。
	 */
	private void addListener() {
		// 给button添加点击事件监听器
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The false branch casts context to Activity, so a caller that is not the home
				// screen must pass an Activity.
				if(isHomeActivity){
					context.sendBroadcast(new Intent(MDSCConstants.ACTION_FRIST_OPEN_LEFT));
				}else{
					((Activity)context).finish();
				}
				
			}
		});
		// 给mListVIew添加条目点击事件监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past the end of projects open nothing.
				if (projects.size() > position) {
					Intent intent = new Intent();
					intent.putExtra("type", "2");
					intent.putExtra("project", projects.get(position));
					intent.setClass(context, SingleRecomendActivity.class);
					context.startActivity(intent);
				}
			}
		});
		// 给mRecommendListView下拉以及自动加载添加监听器
		mRecommendPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reset before the request so the handler replaces the list with page 1.
						pageNum =1;
						service.getMyCollectionProject(
								MDSCConstants.GET_MYSELF_COLLECT, handler,
								identy,1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With three or fewer collections no further page is requested and scroll
						// loading is switched off. Otherwise pageNum is pre-incremented, so the
						// first pull-up asks for page 2.
						if (projects.size() <= 3) {
							mRecommendPullListView.setHasMoreData(false);
						} else {
							service.getMyCollectionProject(
									MDSCConstants.GET_MYSELF_COLLECT,
									handler, identy, ++pageNum);
						}
					}
				});
	}
	/**
	 * 设置收藏
	 */
	private void setIsCollect() {
		for (int j = 0; j < projects.size(); j++) {
			projects.get(j).setCollect(true);
		}
	}

	/**
	 * 设置支持
	 * @param supList
	 */
	private void setIsSupport(ArrayList<String> supList) {
		// Each supported id is compared with every project id, so s ids and p projects cost s
		// times p comparisons; an id that matches no project changes nothing.
		for(int i = 0 ;i<supList.size();i++){
			for (int j=0;j<projects.size();j++) {
				if(supList.get(i).equals(projects.get(j).getpId())){
					projects.get(j).setSupport(true);
				}
			}
		}
	}
	/**
	 * 给界面设置相关的数据信息
	 */
	public void setContentListView() {
		((BaseActivity)context).showProgress();
		// context must be a BaseActivity for the progress call above, and message code 10 closes
		// that progress.
		service.getMyCollectionProject(
				MDSCConstants.GET_MYSELF_COLLECT, handler, identy,1);
		// 设置更新时间
		setLastUpdateTime();
	}

	/**
	 * 设置更新时间
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mRecommendPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * 格式化时间
	 */
	private String formatDateTime(long time) {
		// A zero time gives an empty label; any other time is shown as month-day hour:minute.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
}
