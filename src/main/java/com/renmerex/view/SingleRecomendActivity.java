/*
 * Shows one project in detail: its title, text, publisher and support count come from the Project
 * passed in the intent, and its comments are built row by row into a LinearLayout. Every network
 * request goes through ServiceContext along with the activity's handler, and that handler updates
 * the screen according to msg.what: comment list, comment support, project support, body text,
 * deletion and a re-fetch. The first content and comment requests are queued as one-shot idle
 * handlers, so they start only after onCreate has finished building the views. A satellite menu, a
 * comment bar, a refresh button and a fling gesture drive the rest.
 */
package com.renmerex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmerex.R;
import com.renmerex.SatelliteMenu;
import com.renmerex.SatelliteMenuItem;
import com.renmerex.entity.Comment;
import com.renmerex.entity.Person;
import com.renmerex.entity.Project;
import com.renmerex.service.imple.ServiceContext;
import com.renmerex.util.MDSCConstants;
import com.renmerex.util.Singleton;
import com.renmerex.util.StringUtil;
import com.renmerex.view.ui.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SingleRecomendActivity extends Activity {
	private SatelliteMenu menu;
	private RoundImageView userImage;
	private Button btnSub, btnFlush;
	private TextView tvTitle, tvContent, tvName, tvTrade, tvDate, tvSupport;
	private LinearLayout bottomView, viewHold;
	// 内容编辑框
	private EditText edContent;
	// 项目对象
	private Project project;
	// 手势监听
	private GestureDetector gd;
	private ServiceContext service;
	// 布局填充器
	private LayoutInflater inflater;
	// 待删除评论在列表中的位置
	private int indexView = -1;

	// 接受各种数据的返回值
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				String content = (String) msg.obj;
				tvContent.setText(content);
				break;
			case 5:
				Bundle bundle = (Bundle) msg.obj;
				String cpid = bundle.getString("cpid");
				String msgInfo = bundle.getString("msg");
				boolean flag = bundle.getBoolean("flag");
				// Matches the tag that setViewHoldData gives each support label: a comment with id
				// 42 is tagged 42sup, so a reply with cpid 42, msg 7 and flag true shows 已赞(7); a
				// row no longer shown gives null and is skipped.
				TextView tv = (TextView) viewHold.findViewWithTag(cpid + "sup");
				if (tv != null) {
					if (flag) {
						tv.setText("已赞" + "(" + msgInfo + ")");
					} else {
						tv.setText("赞" + "(" + msgInfo + ")");
					}
				}
				break;
			case 11:
				Bundle bundle1 = (Bundle) msg.obj;
				ArrayList<Comment> cs = (ArrayList<Comment>) bundle1
						.getSerializable("comments");
				ArrayList<String> supList = (ArrayList<String>) bundle1
						.getSerializable("supList");
				// Marks as supported each comment whose id appears in supList; the check compares
				// every comment against every id, and comments not listed keep the supFlag they
				// arrived with.
				if (supList != null) {
					for (int i = 0; i < cs.size(); i++) {
						for (int j = 0; j < supList.size(); j++) {
							if (cs.get(i).getId().equals(supList.get(j))) {
								cs.get(i).setSupFlag(true);
							}
						}
					}
				}
				// An empty list leaves viewHold as it is, including the blank list left by the
				// refresh button.
				if (cs.size() > 0) {
					viewHold.removeAllViews();
					setViewHoldData(cs);
					// Rebuilding the list also closes the comment bar and wipes its draft.
					if (bottomView.isShown()) {
						bottomView.setVisibility(View.GONE);
						edContent.getText().clear();
					}
				}
				break;
			// 项目支持
			case 1:
				Bundle bundle2 = (Bundle) msg.obj;
				String m = bundle2.getString("msg");
				tvSupport.setText(m);
				break;
			// 删除自己的评论
			case 6:
				String result = (String) msg.obj;
				if ("ok".equals(result)) {
					// indexView holds where the tapped row stood when it was tapped.
					viewHold.removeViewAt(indexView);
				} else {
					StringUtil.show(SingleRecomendActivity.this, "删除失败");
				}
				break;
			case 10:
				String result1 = (String) msg.obj;
				if ("ok".equals(result1)) {
					// An ok reply triggers a fresh fetch of the whole comment list instead of
					// adding a row locally.
					service.getAllProjectComment(MDSCConstants.GET_SINGLE_PROJECT_COMMENTS, handler,
							null, project.getpId());
				}
				break;
			}
		}
	};
	private String type;

	// 给评论列表设置数据
	private void setViewHoldData(ArrayList<Comment> cs) {
		for (int i = 0; i < cs.size(); i++) {
			final Comment comment = cs.get(i);
			// Inflated with no parent, so the row gets no layout params from its XML root; the
			// params built next are set on it explicitly.
			View view = inflater.inflate(R.layout.comment_item, null);
			// 拉伸参数
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 10 pixel top gap between rows; setMargins takes pixels, not dp.
			lp.setMargins(0, 10, 0, 0);
			// 用户头像
			RoundImageView image = (RoundImageView) view
					.findViewById(R.id.comment_image);
			ImageLoader.getInstance().displayImage(
					MDSCConstants.URL + comment.getImagePath(), image);
			// 用户昵称
			TextView tvName = (TextView) view.findViewById(R.id.comment_user);
			tvName.setText(comment.getName());
			// 用户领域
			TextView tvTrade = (TextView) view.findViewById(R.id.comment_zhiye);
			tvTrade.setText(comment.getTrad());
			// 评论内容
			TextView tvContent = (TextView) view
					.findViewById(R.id.comment_content);
			// 支持
			TextView tvSup = (TextView) view.findViewById(R.id.single_sup_comm);
			// 根据id和支持设置tag
			tvSup.setTag(comment.getId() + "sup");
			if (comment.isSupFlag()) {
				tvSup.setText("已赞" + "(" + comment.getSupport() + ")");
			} else {
				tvSup.setText("赞" + "(" + comment.getSupport() + ")");
			}
			// 支持点击事件
			tvSup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					service.touchSupComment(MDSCConstants.TOUCH_COMMENT_SUPPORT, handler,
							Singleton.getInstance().findString("id"),
							comment.getId());
				}
			});

			// 删除的button
			Button btn_dele = (Button) view.findViewById(R.id.single_dele);
			// 确定是否能进行删除
			if (Singleton.getInstance().findString("id")
					.equals(comment.getIdenty())) {
				btn_dele.setVisibility(View.VISIBLE);
				btn_dele.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						service.deleteMyselfComment(MDSCConstants.GET_SINGLE_PROJECT_COMMENTS, handler,
								comment.getId());
						indexView = viewHold.indexOfChild(view);
					}
				});
			}
			tvContent.setText(comment.getComment());
			view.setLayoutParams(lp);
			// Inserting at i keeps the rows in the same order as the comment list.
			viewHold.addView(view, i);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.single_recommend);
		// The Project extra is required: initView and both idle callbacks dereference it.
		project = (Project) getIntent().getSerializableExtra("project");
		service = ServiceContext.getServiceContext();
		// Returning false removes the idle handler after one run, so the body text is requested
		// once, when the queue first goes idle.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

			@Override
			public boolean queueIdle() {
				service.getContentByPid(MDSCConstants.GET_CONTENT_BY_PID, handler,
						project.getpId());
				return false;
			}
		});
		initView();
	}

	private void initView() {
		menu = (SatelliteMenu) findViewById(R.id.menu);
		List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
		items.add(new SatelliteMenuItem(4, R.drawable.ic1_4));
		items.add(new SatelliteMenuItem(3, R.drawable.ic1_3));
		items.add(new SatelliteMenuItem(2, R.drawable.ic1_2));
		items.add(new SatelliteMenuItem(1, R.drawable.ic1_1));
		menu.addItems(items);
		// 头像
		userImage = (RoundImageView) findViewById(R.id.single_user);
		tvTitle = (TextView) findViewById(R.id.single_title);
		tvContent = (TextView) findViewById(R.id.single_content);
		// 项目类型参数
		type = getIntent().getStringExtra("type");
		if (type == null) {
			type = "0";
		}
		tvName = (TextView) findViewById(R.id.single_name);
		tvTrade = (TextView) findViewById(R.id.single_trad);
		tvDate = (TextView) findViewById(R.id.single_date);
		tvSupport = (TextView) findViewById(R.id.single_zan);
		viewHold = (LinearLayout) findViewById(R.id.viewholder);
		btnSub = (Button) findViewById(R.id.single_btn);
		edContent = (EditText) findViewById(R.id.single_comment);
		// 评论布局
		bottomView = (LinearLayout) findViewById(R.id.single_lineralayout_pub);
		btnFlush = (Button) findViewById(R.id.sing_fulsh);
		// 手势
		gd = new GestureDetector(this, new MyGuest());
		inflater = LayoutInflater.from(this);
		// Listeners are attached before the views are filled, and inflater is already set, so any
		// comment reply can build rows.
		addListener();
		addViewSetData();
	}

	/**
	 * 添加数据
	 */
	private void addViewSetData() {
		tvTitle.setText(project.getTitle());
		tvContent.setText(project.getContent());
		tvName.setText(project.getName());
		tvTrade.setText(project.getTrade());
		tvDate.setText(project.getDataPublish());
		tvSupport.setText(project.getSupport() + "");
		// The avatar is loaded only when the path is non-null and non-empty; otherwise the
		// layout's image stays.
		if (project.getPath() != null && !"".equals(project.getPath())) {
			ImageLoader.getInstance().displayImage(
					MDSCConstants.URL + project.getPath(), userImage);
		}
		// A second one-shot idle request, this time for the comment list.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

			@Override
			public boolean queueIdle() {
				service.getAllProjectComment(MDSCConstants.GET_SINGLE_PROJECT_COMMENTS, handler, null,
						project.getpId());
				return false;
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 添加事件
	private void addListener() {
		findViewById(R.id.xiangqing_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {

			@Override
			public void eventOccured(int id) {
				// Item 1 opens the comment bar, 2 and 3 send support and collect requests, and
				// item 4 has no case, so tapping it does nothing.
				switch (id) {
				case 1:
					bottomView.setVisibility(View.VISIBLE);
					break;
				// 支持
				case 2:
					service.addSuportProject(MDSCConstants.SUPPORT_PROJECT, handler,
							Singleton.getInstance().findString("id"),
							project.getpId(), type);
					break;
				// 收藏
				case 3:
					service.addCollectProject(MDSCConstants.ADD_MY_COLLECT, handler,
							Singleton.getInstance().findString("id"),
							project.getpId(), type);
					// The toast shows before any reply arrives.
					Toast.makeText(SingleRecomendActivity.this, "收藏", Toast.LENGTH_LONG).show();
					break;
				}
			}
		});
		// 评论点击事件
		btnSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = edContent.getText().toString();
				// Empty input shows a message and sends nothing; the box is cleared only when a
				// rebuilt list arrives in case 11.
				if (StringUtil.isNullOrEmpty(content)) {
					StringUtil.show(SingleRecomendActivity.this, "内容为空");
				} else {
					service.addProjectComment(MDSCConstants.ADD_SINGLE_PROJECT_COMMENTS, handler,
							Singleton.getInstance().findString("id"), content,
							project.getpId());
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden only when an input method is active.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}

				}
			}
		});
		btnFlush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				service.getAllProjectComment(MDSCConstants.GET_SINGLE_PROJECT_COMMENTS, handler, null,
						project.getpId());
				// The clear runs right after the request is sent; messages to the handler are
				// processed only after this click returns, so new rows are not wiped.
				viewHold.removeAllViews();
			}
		});

		// 发布者头像点击
		userImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Copies the publisher's id, name, trade and avatar path into a Person for
				// OtherUserActivity; the id comes from getId, not getpId.
				Person person = new Person();
				person.setId(project.getId());
				person.setName(project.getName());
				person.setTrade(project.getTrade());
				person.setPath(project.getPath());
				intent.putExtra("person", person);
				intent.setClass(SingleRecomendActivity.this,
						OtherUserActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_lef);
			}
		});
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored and the event is always passed on, so child views still
		// get every touch.
		gd.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	// 手势触发动作
	class MyGuest extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling in any direction hides the comment bar but keeps its draft text.
			if (bottomView.isShown()) {
				bottomView.setVisibility(View.GONE);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
