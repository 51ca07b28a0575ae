/*
 * Builds the publish form as a plain view that a host activity shows. The constructor inflates the
 * layout and getView hands it over, but initView must be called next to bind the widgets, get the
 * service and start location. Baidu location fills the address label with at most six characters
 * of the resolved address and stops after its first result. Submitting with a non-empty title
 * sends a Project holding the title, the content and that label text. The handler turns result
 * codes into toasts, and an "ok" result is broadcast as ACTION_PUBLISH_OK.
 */
package com.renmerex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renmerex.BaseActivity;
import com.renmerex.R;
import com.renmerex.entity.Project;
import com.renmerex.service.imple.ServiceContext;
import com.renmerex.util.MDSCConstants;
import com.renmerex.util.Singleton;
import com.renmerex.util.StringUtil;

/**
 * 在主界面发布活动
 */
public class PublishView implements View.OnClickListener{

    private View view;
    /**
     * Must be a BaseActivity, because submit casts it to show progress; it is also used for
     * broadcasts and toasts.
     */
    private Context context;
    private LayoutInflater inflater;
    private ImageButton leftButton;
    private ServiceContext service;//通信类
    private TextView tvAddress;
    EditText edTitle,edContent;
    private Button btn;
    //地图定位用的变量
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;

    public PublishView(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        // Inflated with no parent, so the host sets the layout params; the widget fields stay null
        // until initView runs.
        view=inflater.inflate(R.layout.activity_mypublish, null);
    }

    public View getView() {
        return view;
    }

    public void initView(){
        service=ServiceContext.getServiceContext();
        leftButton=(ImageButton)view.findViewById(R.id.publish_left);
        leftButton.setOnClickListener(this);
        edTitle=(EditText)view.findViewById(R.id.publish_title);
        edContent=(EditText)view.findViewById(R.id.publish_content);
        btn=(Button)view.findViewById(R.id.publish_submint);
        tvAddress=(TextView)view.findViewById(R.id.publish_address);
        btn.setOnClickListener(this);
        // Location starts only here, so before the first fix the address label still shows its
        // layout text.
        inintMap();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.publish_left:
                // Back finishes nothing here; it only broadcasts ACTION_FRIST_OPEN_LEFT for a
                // receiver to handle.
                context.sendBroadcast(new Intent(MDSCConstants.ACTION_FRIST_OPEN_LEFT));
                break;
            case R.id.publish_submint:
                String title=edTitle.getText().toString();
                String content=edContent.getText().toString();
                // Location is stopped on every submit tap, even when the title is empty and
                // nothing is sent.
                mLocationClient.stop();
                // Only the title is required; empty content is sent unchanged.
                if(title!=null&&!"".equals(title)){//判断标题合法性
                    Project pu=new Project();
                    pu.setTitle(title);
                    pu.setContent(content);
                    // The address sent is whatever the label shows: the cut-down address, the
                    // unknown-place text, or the layout's own text if no fix arrived.
                    pu.setAddress(tvAddress.getText().toString());//用于展示
                    ((BaseActivity) context).showProgress();
                    // The owner id is read from Singleton under "id", and the reply arrives on the
                    // handler below.
                    service.addMyPublishProject(MDSCConstants.MY_PUBLISH_PROJECT, pu, handler, Singleton.getInstance().findString("id"));
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    Singleton.getInstance().dismissProgress();
                    break;
                case 2:
                    StringUtil.show(context,"加载页面失败。。。请重新请求");
                    break;
                case 1:
                    String result=(String)msg.obj;
                    // Only the exact string "ok" leads to the broadcast; any other result is
                    // ignored without a message.
                    if("ok".equals(result)){
                        context.sendBroadcast(new Intent(MDSCConstants.ACTION_PUBLISH_OK));
                    }
                    break;
                case 0:
                    StringUtil.show(context,"没有网络，请链接。。。。");
                    break;
            }
        }
    };
    /*****
     * 初始化定位
     */

    private void inintMap(){
        mLocationClient = new LocationClient(context.getApplicationContext());     //声明LocationClient类
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener( mMyLocationListener );    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        // The scan span asks for a fix every 5000 ms, but the listener stops the client after its
        // first callback, so one update is normally used.
        option.setScanSpan(5000);//设置发起定位请求的间隔，单位毫秒
        option.setIsNeedAddress(true);//设置需要地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
            String address=location.getAddrStr();
            if(address!=null&&!"".equals(address)){
                // Example: a ten-character address keeps only its first six characters, while a
                // four-character address is kept whole, because Math.min caps the end index at the
                // length.
                tvAddress.setText(address.substring(0,Math.min(6,address.length())));
            }else{
                // A null or empty address shows the unknown-place text instead.
                tvAddress.setText("未知领域");
            }
            // Stopping here ends periodic updates after the first result.
            mLocationClient.stop();
        }
    }
}
