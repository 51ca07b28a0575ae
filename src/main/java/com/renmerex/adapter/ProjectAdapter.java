/*
 * List adapter that renders Project rows and sends support and collect requests for a row through
 * ServiceContext. Each row's like, count and collect TextViews are tagged with a prefix plus the
 * project id. When the service answers through the adapter's Handler, the matching views are found
 * in the ListView by tag and relabelled, and the Project in the backing list is updated so redrawn
 * rows match. The type string chosen by setType is sent with each request, and the value "3" hides
 * the bottom bar of newly inflated rows.
 */
package com.renmerex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renmerex.R;
import com.renmerex.entity.Person;
import com.renmerex.entity.Project;
import com.renmerex.service.imple.ServiceContext;
import com.renmerex.util.MDSCConstants;
import com.renmerex.util.BitmapUtil;
import com.renmerex.util.Singleton;
import com.renmerex.util.StringUtil;
import com.renmerex.view.OtherUserActivity;
import com.renmerex.view.ui.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProjectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Project> projects;
	private ServiceContext service;
	private Context context;
	/**
	 * The ListView passed in. The handler searches it by tag, so a row that has scrolled away or
	 * been recycled yields null, and then only the list data is updated.
	 */
	private View view;
	public ProjectAdapter(Context context, ArrayList<Project> recomends,ListView lv) {
		super(); 
		inflater = LayoutInflater.from(context);
		this.context = context;
		service = ServiceContext.getServiceContext();
		view=lv;
		setData(recomends);
	}

	/**
	 * Read only when a row is first inflated, so changing it later leaves the bottom bar of
	 * already-created rows as it was; it is also sent unchanged to both service calls.
	 */
	private String type="1";
	public void setType(String t){
		type=t;
	}
	
	/**
	 * A null list becomes an empty one, so getCount returns 0. A non-null list is kept by
	 * reference, so later outside changes show after notifyDataSetChanged.
	 */
	private void setData(ArrayList<Project> recomends) {
		if (recomends == null) {
			projects = new ArrayList<Project>();

		} else {
			projects = recomends;

		}
	}

	public void changeData(ArrayList<Project> recomends) {
		setData(recomends);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Project getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recommend_item, null);
			if("3".equals(type)){
				convertView.findViewById(R.id.recommend_bottom).setVisibility(View.GONE);
			}
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.project_title);
			holder.tvSupport = (TextView) convertView
					.findViewById(R.id.project_support);
			holder.imageView = (RoundImageView) convertView
					.findViewById(R.id.project_image);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.project_content);
			holder.tvFavour = (TextView) convertView
					.findViewById(R.id.project_zan);
			holder.tvCollect = (TextView) convertView
					.findViewById(R.id.project_shoucang);
			holder.tvTrade= (TextView) convertView
					.findViewById(R.id.project_trade);
			holder.tvComm= (TextView) convertView
					.findViewById(R.id.project_comm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Project r = projects.get(position);
		holder.tvTitle.setText(r.getTitle() + "");
		holder.tvSupport.setText(r.getSupport() + "");
		holder.tvComm.setText("评论("+r.getNumberNOC()+")");
		
		if(r.isSupport()){
			holder.tvFavour.setText("已赞");
		}else{
			holder.tvFavour.setText("赞");
		}
		if(r.isCollect()){
			holder.tvCollect.setText("已收藏");
		}else{
			holder.tvCollect.setText("收藏");
		}
		
		
		// A null or empty path shows the launcher icon scaled to 30 by 30. Otherwise
		// MDSCConstants.URL is prefixed, so a path "a.png" loads URL + "a.png".
		if (r.getPath() == null || "".equals(r.getPath())) {
			holder.imageView.setImageBitmap(BitmapUtil.getBitmapFromDrawable(
					context.getResources().getDrawable(R.drawable.ic_launcher),
					30, 30));
		} else {
			ImageLoader.getInstance().displayImage(MDSCConstants.URL + r.getPath(),
					holder.imageView);
		}
		holder.tvContent.setText(r.getContent() + "");
		holder.tvTrade.setText(r.getTrade());
		// Tags are rewritten on every bind, so a recycled row carries the id of the project it now
		// shows, e.g. "zan" + "7" becomes "zan7".
		holder.tvFavour.setTag("zan"+r.getpId());
		holder.tvSupport.setTag("support"+r.getpId());
		holder.tvCollect.setTag("collect"+r.getpId());
		
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a Person from the row's fields and opens OtherUserActivity; the
				// transition cast needs the context to be an Activity.
				try {
					Intent intent=new Intent();
					Person person=new Person();
					person.setId(r.getId());
					person.setPath(r.getPath());
					person.setName(r.getName());
					person.setTrade(r.getTrade());
					intent.putExtra("person", person);
					intent.setClass(context, OtherUserActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_lef);
				} catch (Exception e) {
				}
			}
		});
		
		holder.tvCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceContext.getServiceContext().addCollectProject(MDSCConstants.ADD_MY_COLLECT,handler,Singleton.getInstance().findString("id"),projects.get(position).getpId(),type);
				StringUtil.show(context, r.getpId()+"收藏"+"  被点击啦。。。。。");
				
			}
		});
		
		holder.tvFavour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				service.addSuportProject(MDSCConstants.SUPPORT_PROJECT,handler,Singleton.getInstance().findString("id"),r.getpId(),type);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Code 1 carries a support result as a Bundle with "id", "msg" (the new count text) and
	 * "flag"; code 2 carries a collect result with "pid" and "flag".
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle b=(Bundle) msg.obj;
				String pid=b.getString("id");
				String m=b.getString("msg");
				boolean flag=b.getBoolean("flag");
				TextView btn=(TextView) view.findViewWithTag("support"+pid);
				TextView tv=(TextView) view.findViewWithTag("zan"+pid);
				if(tv!=null){
					if(flag){
						tv.setText("已赞");
					}else{
						tv.setText("赞");
					}
				}
				if(btn!=null){
					btn.setText(m);
				}
				// Every list entry with that id is updated, duplicates included, so the next
				// getView draws the same state.
				for(int i=0;i<projects.size();i++){
					if(pid.equals(projects.get(i).getpId())){
						// If m isn't a whole number, parseInt throws, and the flag is not stored
						// either, since both calls share this try.
						try {
							projects.get(i).setSupport(Integer.parseInt(m));
							projects.get(i).setSupport(flag);
						} catch (Exception e) {
						}
					}
				}
				break;
			case 2:
				Bundle b2=(Bundle) msg.obj;
				String pidColl=b2.getString("pid");
				boolean flagColl=b2.getBoolean("flag");
				TextView tvColl=(TextView) view.findViewWithTag("collect"+pidColl);
				if(tvColl!=null){
					if(flagColl){
						tvColl.setText("已收藏");
					}else{
						tvColl.setText("收藏");
					}
				}
				for(int i=0;i<projects.size();i++){
					if(pidColl.equals(projects.get(i).getpId())){
						projects.get(i).setCollect(flagColl);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	class ViewHolder {
		private RoundImageView imageView;
		private TextView tvTitle;
		private TextView tvSupport;
		private TextView tvContent;
		private TextView tvFavour;
		private TextView tvComm;
		private TextView tvTrade;
		private TextView tvCollect;

	}
}
