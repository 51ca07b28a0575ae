/*
 * Hosts an AllPublishView for the user id given as the "identy" extra, setting its view as the
 * content before calling initView and then setContentListView, in that order.
 */
package com.renmerex.view;

import android.os.Bundle;
import android.view.Window;

import com.renmerex.BaseActivity;

/**
 * 显示他发布过的活动的Activity
 */
public class PublishActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String identy=getIntent().getStringExtra("identy");
        AllPublishView apView=new AllPublishView(this,identy,false);
        setContentView(apView.getView());
        apView.initView();
        apView.setContentListView();
    }
}
