/*
 * Builds the home screen: a pull-to-refresh list of recommended company projects, a panel that can
 * be dismissed, a menu button and a login button. The constructor inflates the layout, initView
 * looks up the widgets, creates the adapter, attaches the listeners and fetches the service, and
 * setContentListView then requests page 1. All requests report to one handler that merges or
 * replaces the page, marks supported and collected projects and refreshes the adapter. The pull
 * listeners reset or advance pageNum, and the handler steps it back after a failed load.
 */
package com.renmerex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmerex.BaseActivity;
import com.renmerex.MainActivity;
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
 * 主界面内容
 */
public class FristView {
	private TextView buttonRight;
	// 定义相关的全局变量
	private Activity context;
	private ImageButton buttonLeft;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormat;
	private LayoutInflater inflater;
	private ServiceContext service;
	private RelativeLayout layout;
	private Button btn;
	// 显示项目列表的view
	private PullToRefreshListView mRecommendPullListView;
	private View view;
	private ListView mListView;
	private ArrayList<Project> projects;
	private ProjectAdapter reAdapter;
	/**
	 * Page last requested; 1 means the next result replaces projects instead of extending it.
	 */
	private int pageNum = 1;
	/**
	 * Bound to the Looper of the thread that constructs this object, because it uses the
	 * no-argument Handler constructor. Code 1 brings a Bundle of results, 0 and 2 report failures,
	 * and 10 closes the progress dialog; after any of them the refresh indicators stop and the
	 * time label is reset.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle b = (Bundle) msg.obj;
				ArrayList<Project> ps = (ArrayList<Project>) b.getSerializable("project");
				if (ps.size() > 0) {
					// A later page goes below the ones shown, and page 1 replaces them.
					if (pageNum > 1) {
						projects.addAll(ps);
					} else {
						projects = ps;
					}
				} else {
					// An empty page keeps the current rows and only shows a toast.
					StringUtil.show(context, "没有发布的项目");
				}
				ArrayList<String> attList = (ArrayList<String>) b
						.getSerializable("attention");
				ArrayList<String> collattList = (ArrayList<String>) b
						.getSerializable("collect");
				ArrayList<String> supList = (ArrayList<String>) b
						.getSerializable("support");
				// Flags are matched by project id across the whole list, including rows from
				// earlier pages.
				if (supList != null) {
					setIsSupport(supList);
				}
				if (collattList != null) {
					setIsCollect(collattList);
				}
				// Passing the field matters after page 1, when projects points to the newly
				// received list.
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
			mRecommendPullListView.onPullDownRefreshComplete();
			mRecommendPullListView.onPullUpRefreshComplete();
			setLastUpdateTime();
		};
	};

	/**
	 * 设置支持
	 * 
	 * @param supList
	 */
	private void setIsSupport(ArrayList<String> supList) {
		// Compares each supported id with every project id, so s ids and p projects take s times p
		// comparisons; unmatched ids are ignored.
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
		// Uses the same id matching as setIsSupport but sets the collect flag.
		for (int i = 0; i < collattList.size(); i++) {
			for (int j = 0; j < projects.size(); j++) {
				if (collattList.get(i).equals(projects.get(j).getpId())) {
					projects.get(j).setCollect(true);
				}
			}
		}
	}

	/**
	 * 加载界面布局
	 */
	public FristView(Context context) {
		this.context = (Activity) context;
		// 获取相关的对象。
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.activity_frist, null);
	}

	public View getView() {
		return view;
	}

	/**
	 * 设置更新数据
	 */
	public void setContentListView() {
		((BaseActivity) context).showProgress();
		// service is assigned at the end of initView, so initView must run before this request
		// for page 1.
		service.getCompanyRecomends(MDSCConstants.GET_COMPANY_PROJECT, handler,
				1);
		setLastUpdateTime();
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		// 点击后隐藏layout
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GONE removes the panel from the layout as well as hiding it, and nothing in this
				// class shows it again.
				layout.setVisibility(View.GONE);
			}
		});
		// 给button添加点击事件监听器
		buttonLeft.setOnClickListener(new View.OnClickListener() {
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
				// Positions outside projects open nothing. A valid one opens the detail screen
				// with type 1, the same value given to the adapter.
				if (projects.size() > position) {
					Intent intent = new Intent();
					intent.putExtra("project", projects.get(position));
					intent.putExtra("type", "1");
					intent.setClass(context, SingleRecomendActivity.class);
					context.startActivity(intent);
					context.overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_lef);
				}
			}
		});
		// 给mRecommendListView下拉以及自动加载添加监听器
		mRecommendPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉加载第一页
						pageNum = 1;
						// pageNum was reset first, so the handler replaces the list with this page
						// instead of appending it.
						service.getCompanyRecomends(
								MDSCConstants.GET_COMPANY_PROJECT, handler, 1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载下一页
						service.getCompanyRecomends(
								MDSCConstants.GET_COMPANY_PROJECT, handler,
								++pageNum);
					}
				});
		// 添加右上角的点击功能
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored non-empty id counts as logged in; a null or empty id opens
				// MainActivity.
				String str = Singleton.getInstance().findString("id");
				if (str != null && !"".equals(str)) {
					StringUtil.show(context, "用户已登陆");
				} else {
					context.startActivity(new Intent(context, MainActivity.class));
				}
			}
		});
	}

	/**
	 * 初始化相关的控件
	 */
	@SuppressLint("SimpleDateFormat")
	public void initView() {
		// 左上角按钮
		buttonLeft = (ImageButton) view.findViewById(R.id.frist_left);
		// 控件的初始化操作
		mRecommendPullListView = (PullToRefreshListView) view
				.findViewById(R.id.frist_listview);
		mRecommendPullListView.setPullLoadEnabled(false);
		mRecommendPullListView.setScrollLoadEnabled(true);
		// formatDateTime depends on this pattern, so initView must run before any time label is
		// set.
		mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		projects = new ArrayList<Project>();
		// 设置mRecommendPullListView的清单
		mListView = mRecommendPullListView.getRefreshableView();
		reAdapter = new ProjectAdapter(context, projects, mListView);
		reAdapter.setType("1");
		mListView.setAdapter(reAdapter);
		btn = (Button) view.findViewById(R.id.frist_gone);
		layout = (RelativeLayout) view.findViewById(R.id.relativelayout2);
		buttonRight = (TextView) view.findViewById(R.id.frist_right);
		// 给控件设置相关的监听器
		addListener();
		// The listeners attached above read service only when they fire, which is after this
		// assignment.
		service = ServiceContext.getServiceContext();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mRecommendPullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	class MyGuest extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
