/*
 * Builds the pull-to-refresh list of one user's published projects and wires up its paging,
 * opening and deleting. Callers must call getView, then initView, then setContentListView, and the
 * context must be a BaseActivity. Every request goes through ServiceContext with the handler
 * below. The handler merges each page into ps and ends the refresh indicators, while pageNum
 * tracks which page the next pull-up asks for.
 */
package com.renmerex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class AllPublishView {

	private Context context;
	private View view;
	private ImageButton btnLeft;
	private ListView mListView;
	private PullToRefreshListView mRecommendPullListView;
	private ProjectAdapter reAdapter;
	private SimpleDateFormat mDateFormat;
	private ArrayList<Project> ps;
	private String identy;
	/**
	 * The page last requested. At 1 the next result replaces the list; above 1 it is appended.
	 */
	private int pageNum=1;
	private boolean isHomeActivity;
	private ServiceContext service;

	/**
	 * @param isHomeActivity true代表在主界面
	 */
	public AllPublishView(Context context,String identy,boolean isHomeActivity) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_all_publish, null);
		this.identy=identy;
		this.isHomeActivity=isHomeActivity;
	}

	public View getView() {
		return view;
	}

	@SuppressLint("SimpleDateFormat")
	public void initView() {
		btnLeft = (ImageButton) view.findViewById(R.id.all_publish_left);
		mRecommendPullListView = (PullToRefreshListView) view
				.findViewById(R.id.all_publish_listview);
		// Formats the last-updated label as month-day and 24-hour time, for example "03-14 09:05".
		mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		ps = new ArrayList<Project>();
		mRecommendPullListView.setScrollLoadEnabled(true);
		reAdapter = new ProjectAdapter(context, ps, mListView);
		reAdapter.setType("3");
		mListView = mRecommendPullListView.getRefreshableView();
		mListView.setAdapter(reAdapter);
		addListener();
		// service is assigned only here, so setContentListView needs initView to have run first.
		service=ServiceContext.getServiceContext();

	}

	public void setContentListView() {
		((BaseActivity) context).showProgress();
		// Resetting pageNum makes the handler replace the list rather than append to it.
		pageNum=1;
		service.getAllMyPublishProject(MDSCConstants.GET_MYSELF_PUBLISH,handler, identy, 1);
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
				// On the home screen the back button broadcasts ACTION_FRIST_OPEN_LEFT. Elsewhere
				// it finishes the hosting activity, which requires context to be an Activity.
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
				// A position at or beyond the size of ps opens nothing.
				if (ps.size() > position) {
					Intent intent = new Intent();
					intent.putExtra("project", ps.get(position));
					intent.setClass(context, SingleRecomendActivity.class);
					context.startActivity(intent);
				}

			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				new AlertDialog.Builder(context).setTitle("标题")
						.setMessage("删除该信息").setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Deletes by the item's id and pId. The result comes back
										// as message 3, which reloads page 1 on success.
										service.deleteMyselfProject(MDSCConstants.GET_MYSELF_PUBLISH,handler, ps.get(position)
												.getId(), ps.get(position).getpId());
									}
								}).setNegativeButton("取消", null).show();

				// Returning true consumes the long press, so the plain item click does not also
				// fire.
				return true;
			}
		});
		mRecommendPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum=1;
						service.getAllMyPublishProject(MDSCConstants.GET_MYSELF_PUBLISH,handler, identy, 1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With three or fewer items, no further page is requested and the list is
						// marked as having no more data. Otherwise pageNum is raised first, for
						// example from 1 to 2, so the handler appends the result.
						if(ps.size()<=3){
							mRecommendPullListView.setHasMoreData(false);
							
						}else{
							service.getAllMyPublishProject(MDSCConstants.GET_MYSELF_PUBLISH,handler, identy, ++pageNum);
						}
						
					}
				});

	}

	/**
	 * Bound to the looper of the thread that builds this view. Message 1 carries a page of
	 * projects, 2 and 0 report failures, 10 closes the Singleton progress dialog, and 3 carries
	 * either the delete result text or null.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				ArrayList<Project> pss = (ArrayList<Project>) msg.obj;
				if (pss.size() >= 0) {
					// A later page goes below the ones shown, and page 1 replaces them.
					if (pageNum > 1) {
						ps.addAll(pss);
					} else {
						// Page 1 takes over the received list itself instead of copying it.
						ps = pss;
					}
					reAdapter.changeData(ps);
				}
				if(ps.size()==0){
					StringUtil.show(context, "没有发布");
				}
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
				// Same rollback as a load failure: a pull-up that raised pageNum from 2 to 3 drops
				// back to 2, so the next pull-up asks for page 3 again.
				if (pageNum > 1) {
					pageNum--;
				}
				break;
			case 10:
				Singleton.getInstance().dismissProgress();
				break;
			case 3:
				String string = (String) msg.obj;
				if(string!=null){
					StringUtil.show(context, string);
					pageNum=1;
					service.getAllMyPublishProject(MDSCConstants.GET_MYSELF_PUBLISH,handler, identy, 1);
				}else{
					StringUtil.show(context, "删除失败。。");
				}
				break;
			default:
				break;
			}
			// Both indicators are ended after every message, whichever gesture started the
			// request.
			mRecommendPullListView.onPullDownRefreshComplete();
			mRecommendPullListView.onPullUpRefreshComplete();
		};
	};
}
