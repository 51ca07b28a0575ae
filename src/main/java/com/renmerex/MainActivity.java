/*
 * Login screen: reads the trimmed name and password, shows the progress dialog and hands both to
 * ServiceContext.logon together with a Handler that receives the result. The Handler's message
 * codes decide the outcome: 10 dismisses the dialog, 3 stores every field of the returned User in
 * Singleton under fixed keys and closes the screen, and 0, 1 and 2 show messages. The register
 * button only opens RegistUserActivity.
 */
package com.renmerex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.renmerex.entity.User;
import com.renmerex.service.imple.ServiceContext;
import com.renmerex.util.Singleton;
import com.renmerex.util.StringUtil;
import com.renmerex.view.RegistUserActivity;

public class MainActivity extends BaseActivity {

	private Button btn;
	private EditText edName;
	private EditText edPass;
	private Button btnRegist;
	private ServiceContext service;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		initView();
		setListener();
		// The handler reads this field; it is set here, before any click can lead to a result
		// message.
		singleton=Singleton.getInstance();
		service=ServiceContext.getServiceContext();
	}
	
	private Singleton singleton;
	private void initView() {
		edName=(EditText) findViewById(R.id.email);
		edPass=(EditText) findViewById(R.id.password);
		btn=(Button) findViewById(R.id.btn_login);
		btnRegist=(Button) findViewById(R.id.btn_regist);
	}
	private void setListener() {
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name=edName.getText().toString().trim();
				String pwd=edPass.getText().toString().trim();
				// The dialog shown here is dismissed in the handler, on message code 10.
				showProgress() ;
				service.logon(name, pwd,handler);
			}
		});
		btnRegist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, RegistUserActivity.class));
			}
		});
	}
	
	/**
	 * Created while the activity is built, so handleMessage runs on that thread; what msg.obj
	 * holds depends on the code.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				singleton.dismissProgress();
				break;
			case 3:
				User u=(User) msg.obj;
				// Keys saved here are read elsewhere, e.g. ProjectAdapter sends findString("id")
				// as the user id with its support and collect requests.
				singleton.saveString("id", u.getId());
				singleton.saveString("name", u.getName());
				singleton.saveString("v_name", u.getVirtual_name());
				singleton.saveString("sex", u.getSex());
				singleton.saveString("v_sex", u.getVirtual_sex());
				singleton.saveString("address", u.getAddress());
				singleton.saveString("v_address", u.getVirtual_address());
				singleton.saveString("intro", u.getIntro());
				singleton.saveString("v_intro", u.getVirtual_intro());
				singleton.saveString("birth", u.getBirth());
				singleton.saveString("v_birth", u.getVirtual_birth());
				singleton.saveString("wb", u.getWb());
				singleton.saveString("v_wb", u.getVirtual_wb());
				singleton.saveString("wx", u.getWx());
				singleton.saveString("v_wx", u.getVirtual_wx());
				singleton.saveString("qq", u.getQq());
				singleton.saveString("v_qq", u.getVirtual_qq());
				singleton.saveString("trad", u.getTrade());
				singleton.saveString("v_trad", u.getVirtual_trade());
				singleton.saveString("img", u.getTopPath());
				singleton.saveString("v_img",u.getVirtual_topPath());
				finish();
				break;
			case 1:
				// For code 1 the service must put a String in obj; any other type throws
				// ClassCastException at this cast.
				String str=(String) msg.obj;
				StringUtil.show(MainActivity.this,str);
				break;
			case 0:
				StringUtil.show(MainActivity.this,"没有网络，请链接。。。。");
				break;
			case 2:
				StringUtil.show(MainActivity.this,"远程连接失败。。。请重新连接");
				break;

			default:
				break;
			}
		};
	};
	
	protected void onPause() {
		super.onPause();
	}
	

}
