/*
 * Shows a pull-to-refresh list of published projects with a category spinner, and loads further
 * pages as the list scrolls. The constructor inflates the layout, initView wires the widgets,
 * adapter, listeners and service, and setContentListView requests page 1; initView must come first
 * because the request and the handler use fields it sets. Every request reports to one handler,
 * which merges the page into projects, applies support, collect and comment-count data, and hands
 * the list to the adapter. Pull-up advances pageNum, pull-down resets it, and the handler steps it
 * back after a failure.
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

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
import java.util.HashMap;
import java.util.Map;

/**
 * 发现界面
 */
public class FindView {
	private Spinner spinner;
	private ListView mListView;
	private Context context;
	ImageButton btnLeft;
	private ServiceContext service;
	// 显示项目列表的view
	private PullToRefreshListView mRecommendPullListView;
	private View view;
	private ArrayList<Project> projects;
	private ProjectAdapter reAdapter;
	private SimpleDateFormat mDateFormat;
	private int pageNum = 1;
	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
	 * this object. Code 1 carries a Bundle with the project page and optional id lists and counts,
	 * 0 and 2 are failures, and 10 closes the progress dialog.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle b = (Bundle) msg.obj;
				ArrayList<Project> ps = (ArrayList<Project>) b
						.getSerializable("project");
				if (ps.size() > 0) {
					// A later page goes below the ones shown, and page 1 replaces them.
					if (pageNum > 1) {
						projects.addAll(ps);
					} else {
						projects = ps;
					}
				} else {
					// An empty page leaves projects as it was, and the flag and count data below
					// are still applied.
					StringUtil.show(context, "没有发布的项目");
				}
				ArrayList<String> collattList = (ArrayList<String>) b
						.getSerializable("collect");
				ArrayList<String> supList = (ArrayList<String>) b
						.getSerializable("support");
				HashMap<String, Integer> numComm = (HashMap<String, Integer>) b
						.getSerializable("numComm");
				// The flags are applied to the whole list, so rows from earlier pages are matched
				// again too.
				if (supList != null) {
					setIsSupport(supList);
				}
				if (collattList != null) {
					setIsCollect(collattList);
				}
				if(numComm !=null){
					setNumComm(numComm);
				}
				reAdapter.changeData(projects);
				
				break;
			case 0:
				StringUtil.show(context, "没有网络，请链接。。。。");
				// A page that failed to load is asked for again by the next pull-up.
				if (pageNum > 1) {
					pageNum--;
				}
				break;
			case 2:
				StringUtil.show(context, "远程连接失败。。。请重新连接");
				if (pageNum > 1) {
					pageNum--;
				}
				break;
			case 10:
				Singleton.getInstance().dismissProgress();
				break;
			}
			// Runs after every code, so the pull indicators stop and the time label updates even
			// after a failure or a progress dismissal.
			mRecommendPullListView.onPullDownRefreshComplete();
			mRecommendPullListView.onPullUpRefreshComplete();
			setLastUpdateTime();
		}

	};

	/**
	 * For each project, every map entry is scanned and the count whose key equals the project id
	 * is copied. For example, {"a"=3} sets 3 on the project with id "a" and leaves the others
	 * unchanged.
	 */
	protected void setNumComm(HashMap<String, Integer> numComm) {
		for (int j = 0; j < projects.size(); j++) {
			for (Map.Entry<String, Integer> map : numComm.entrySet()) {
				if (map.getKey().equals(projects.get(j).getpId())) {
					projects.get(j).setNumberNOC(map.getValue());
				}
			}
		}
	}

	/**
	 * 设置支持
	 * 
	 * @param supList
	 */
	private void setIsSupport(ArrayList<String> supList) {
		// Each supported id is compared with every project id, and ids that match no project are
		// ignored.
		for (int i = 0; i < supList.size(); i++) {
			for (int j = 0; j < projects.size(); j++) {
				if (supList.get(i).equals(projects.get(j).getpId())) {
					projects.get(j).setSupport(true);
				}
			}
		}
	}

	/**
	 * 设置收藏
	 * 
	 * @param collattList
	 */
	private void setIsCollect(ArrayList<String> collattList) {
		// Uses the same matching as setIsSupport but sets the collect flag.
		for (int i = 0; i < collattList.size(); i++) {
			for (int j = 0; j < projects.size(); j++) {
				if (collattList.get(i).equals(projects.get(j).getpId())) {
					projects.get(j).setCollect(true);
				}
			}
		}
	}

	// 构造函数。
	public FindView(Context context) {
		this.context = context;
		// Inflated without a parent view; getView returns it for the caller to attach.
		view = LayoutInflater.from(context).inflate(R.layout.activity_find,
				null);
	}

	public View getView() {
		return view;
	}

	public void initView() {
		btnLeft = (ImageButton) view.findViewById(R.id.home_left);
		spinner = (Spinner) view.findViewById(R.id.find_spinner);
		// 项目列表
		mRecommendPullListView = (PullToRefreshListView) view
				.findViewById(R.id.recommend_listview);
		mRecommendPullListView.setPullLoadEnabled(false);
		mRecommendPullListView.setScrollLoadEnabled(true);
		mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		projects = new ArrayList<Project>();
		// 设置mRecommendPullListView的清单
		mListView = mRecommendPullListView.getRefreshableView();
		reAdapter = new ProjectAdapter(context, projects, mListView);
		// Type 0 is also the type extra sent when a project is opened from this list.
		reAdapter.setType("0");
		mListView.setAdapter(reAdapter);
		// 给控件设置相关的监听器
		addListener();
		service = ServiceContext.getServiceContext();
		String[] strs = context.getResources().getStringArray(
				R.array.spinnername);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, strs);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown);
		spinner.setAdapter(adapter);
	}

	/**
	 * 设计控件的监听器
	 */
	private void addListener() {
		// 给button添加点击事件监听器
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.sendBroadcast(new Intent(
						MDSCConstants.ACTION_FRIST_OPEN_LEFT));
			}
		});
		// 给mListVIew添加条目点击事件监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only positions inside projects open the detail screen, which uses the
				// in_from_right and out_to_lef animations; the cast needs context to be an
				// Activity.
				if (projects.size() > position) {
					Intent intent = new Intent();
					intent.putExtra("project", projects.get(position));
					intent.putExtra("type", "0");
					intent.setClass(context, SingleRecomendActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_lef);
				}
			}
		});
		// 给mRecommendListView下拉以及自动加载添加监听器
		mRecommendPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reset first so the handler replaces the list instead of appending to it.
						pageNum=1;
						service.getFindProject(
								MDSCConstants.GET_FIND_PROJECTS, handler,
								pageNum);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 请求下一页
						service.getFindProject(
								MDSCConstants.GET_FIND_PROJECTS, handler,
								++pageNum);
					}
				});
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting a spinner entry only shows its text as a toast and sends no request.
				StringUtil.show(context, parent.getItemAtPosition(position)
						.toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 给界面设置相关的数据信息
	 */
	public void setContentListView() {
		((BaseActivity) context).showProgress();
		// context must be a BaseActivity, and message code 10 closes the progress dialog opened
		// here.
		service.getFindProject(MDSCConstants.GET_FIND_PROJECTS, handler, 1);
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
		// Zero gives an empty label; any other time uses the month-day hour:minute pattern created
		// in initView.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
}
