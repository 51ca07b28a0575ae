/*
 * Shows another user's profile from the Person passed in the launching Intent. Name, trade and
 * avatar are filled straight away, while the collection, attention and publish counts are
 * requested later through the service and arrive on the handler. The user id taken from that
 * Person is shared by every step: it goes with each count request and is forwarded as the "identy"
 * extra to the three list screens opened from the count panels. The refresh text sends the same
 * count request again.
 */
package com.renmerex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmerex.BaseActivity;
import com.renmerex.R;
import com.renmerex.entity.Person;
import com.renmerex.service.imple.ServiceContext;
import com.renmerex.util.MDSCConstants;
import com.renmerex.util.Singleton;
import com.renmerex.view.ui.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示用户信息的activity
 */
public class OtherUserActivity extends BaseActivity implements View.OnClickListener{
    private ServiceContext service;
    private Person person;
    /**
     * Id of the displayed user, copied from the Person extra in onCreate and reused by every
     * request and child screen.
     */
    private String identy;
    private ImageButton leftBtn;
    private RoundImageView userImage;
    private TextView tvName,tvTrad,tvFlush;
    private LinearLayout layoutColl,layoutAtten,layoutPub;
    private TextView collCount,attenCount,pubCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_other);
        // The launching Intent must carry a Person under "person", because its id is read right
        // away.
        person = (Person) getIntent().getSerializableExtra("person");
        identy=person.getId();
        // initView must run before setViewData, since setViewData writes into the views and the
        // service that initView looks up.
        initView();
        setViewData();
    }

    private void initView(){
        // The service is fetched here, so any click or idle callback that uses it must come after
        // initView.
        service=ServiceContext.getServiceContext();
        leftBtn=(ImageButton)findViewById(R.id.other_left);
        leftBtn.setOnClickListener(this);
        userImage=(RoundImageView)findViewById(R.id.other_imageview1);
        tvName=(TextView)findViewById(R.id.other_name);
        tvTrad=(TextView)findViewById(R.id.other_trade);
        tvFlush=(TextView)findViewById(R.id.other_flush);
        layoutColl=(LinearLayout)findViewById(R.id.other_coll);
        layoutColl.setOnClickListener(this);
        layoutAtten=(LinearLayout)findViewById(R.id.other_atten);
        layoutAtten.setOnClickListener(this);
        layoutPub=(LinearLayout)findViewById(R.id.other_pub);
        layoutPub.setOnClickListener(this);
        // The refresh text works as a button and is handled in onClick like the panels.
        tvFlush.setOnClickListener(this);
        collCount=(TextView)findViewById(R.id.other_collCount);
        attenCount=(TextView)findViewById(R.id.other_attenCount);
        pubCount=(TextView)findViewById(R.id.other_pubCount);
    }

    private void setViewData(){
        tvName.setText(person.getName());
        tvTrad.setText(person.getTrade());
        // The avatar address is the base URL constant joined directly to the person's relative
        // path, and ImageLoader loads it into the round view in the background.
        String imgPath = MDSCConstants.URL+ person.getPath();
        ImageLoader.getInstance().displayImage(imgPath, userImage);
        // 主线程空闲时再请求用户统计数据
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

            @Override
            public boolean queueIdle() {
                // Runs on the main looper only once it has no pending work, so the first layout
                // and the avatar request go out before the count request.
                service.getOtherUserMessage(MDSCConstants.GET_OTHER_USER, handler, identy);
                // Returning false removes this idle handler after one run; returning true would
                // send the request again every time the queue goes idle.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is built for every click, but it is only filled and used by the three panel
        // cases.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.other_left:
                finish();
                break;
            case R.id.other_atten:
                // Each list screen gets the viewed user's id under "identy", not the logged-in
                // user's id.
                intent.putExtra("identy",identy);
                intent.setClass(OtherUserActivity.this,AttentionActivity.class);
                startActivity(intent);
                // The transition is set right after startActivity so the new screen slides in from
                // the right.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.other_coll:
                intent.putExtra("identy",identy);
                intent.setClass(OtherUserActivity.this,CollectActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.other_pub:
                intent.putExtra("identy",identy);
                intent.setClass(OtherUserActivity.this,PublishActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.other_flush:
                // Refresh repeats the first request, and its result comes back through handler
                // case 0.
                service.getOtherUserMessage(MDSCConstants.GET_OTHER_USER, handler, identy);
                break;
            default:
                break;
        }
    }

    /**
     * The Handler is created along with the activity on the main thread, so handleMessage runs
     * there and may touch views.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 10 closes the progress dialog held by Singleton.
                case 10:
                    Singleton.getInstance().dismissProgress();
                    break;
                case 0:
                    // Code 0 carries a Person whose counts fill the three labels; a null object
                    // leaves the earlier text in place.
                    Person p=(Person)msg.obj;
                    if(p!=null){
                        // Joining with "" turns each count into text, so setText shows the number
                        // itself.
                        collCount.setText(""+p.getCollCount());
                        attenCount.setText(""+p.getAttCount());
                        pubCount.setText(""+p.getPubCount());
                    }
                    break;
            }
        }
    };
}
