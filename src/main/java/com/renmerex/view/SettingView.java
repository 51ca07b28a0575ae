/*
 * Builds the settings panel as a plain view for a host Activity. The constructor inflates it and
 * initView binds the click targets. initView also fills two profile rows from values in Singleton:
 * "img" and "name", then "v_img" and "v_name", where each avatar URL is the base constant plus the
 * stored path. Clicks broadcast the open-left action, open ModificationUserActivity with identity
 * "0" or "1" depending on the row, open BackgroundActivity, or clear preferences and finish the
 * host.
 */
package com.renmerex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmerex.R;
import com.renmerex.util.MDSCConstants;
import com.renmerex.util.Singleton;
import com.renmerex.view.ui.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingView implements View.OnClickListener{
    private View view;
    private LayoutInflater inflater;
    /**
     * Must be an Activity, because onClick casts it for transitions and for finish.
     */
    private Context context;
    private ImageButton buttonLeft;
    private RelativeLayout layout,layout_1;
    private TextView layoutBack;
    private TextView tvExit;
    private RoundImageView topView,v_topView;
    private TextView tvName,v_tvName;
    /**
     * Set in initView; stored values are read only there, so later changes show only after
     * initView runs again.
     */
    private Singleton singleton;
    public SettingView(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        view=inflater.inflate(R.layout.activity_setting, null);
    }

    public View getView() {
        return view;
    }

    public void initView(){
        singleton=Singleton.getInstance();
        buttonLeft=(ImageButton)view.findViewById(R.id.setting_left);
        buttonLeft.setOnClickListener(this);
        layout=(RelativeLayout)view.findViewById(R.id.relative2);
        layout.setOnClickListener(this);
        layout_1=(RelativeLayout)view.findViewById(R.id.relative2_1);
        layout_1.setOnClickListener(this);
        layoutBack=(TextView)view.findViewById(R.id.setting_background);
        layoutBack.setOnClickListener(this);
        tvExit=(TextView)view.findViewById(R.id.setting_exit);
        tvExit.setOnClickListener(this);
        topView=(RoundImageView)view.findViewById(R.id.imageview1);
        String s=MDSCConstants.URL+singleton.findString("img");
        ImageLoader.getInstance().displayImage(s, topView);
        v_topView=(RoundImageView)view.findViewById(R.id.imageview1_jia);
        // The second row shows the "v_" values with the same base URL rule as the first.
        String v_url=MDSCConstants.URL+singleton.findString("v_img");
        ImageLoader.getInstance().displayImage(v_url, v_topView);
        tvName=(TextView)view.findViewById(R.id.setting_name);
        tvName.setText(singleton.findString("name"));
        v_tvName=(TextView)view.findViewById(R.id.setting_name_jia);
        v_tvName.setText(singleton.findString("v_name"));
    }

    @Override
    public void onClick(View v) {
        // Stays null for back and exit, which need no Intent.
        Intent intent=null;
        switch (v.getId()) {
            case R.id.setting_left:
                // Back does not finish; it only broadcasts ACTION_FRIST_OPEN_LEFT for a receiver
                // to handle.
                context.sendBroadcast(new Intent(MDSCConstants.ACTION_FRIST_OPEN_LEFT));
                break;
            case R.id.relative2://跳转到修改用户界面
                intent=new Intent();
                // "0" chooses the first profile row in ModificationUserActivity, "1" the second,
                // and registration sends "2".
                intent.putExtra("identity", "0");
                intent.setClass(context, ModificationUserActivity.class);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_lef);
                break;
            case R.id.relative2_1://跳转到修改用户界面
                intent=new Intent();
                intent.putExtra("identity", "1");
                intent.setClass(context, ModificationUserActivity.class);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_lef);
                break;
            case R.id.setting_background://跳转到背景设置界面
                intent=new Intent();
                intent.setClass(context, BackgroundActivity.class);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_lef);
                break;
            case R.id.setting_exit:
                // Exit clears the Singleton's preferences first, then finishes the host activity
                // that holds this panel.
                Singleton.getInstance().clearPreference();
                ((Activity)context).finish();
                break;
            default:
                break;
        }
    }
}
