/*
 * Registers a new account. onClick checks the three fields in a fixed order and only calls
 * service.regist once every check passes, showing progress first. The handler turns reply codes
 * into toasts. On success it opens ModificationUserActivity with identity "2", the entered name
 * and the new id, then closes this screen.
 */
package com.renmerex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.renmerex.BaseActivity;
import com.renmerex.R;
import com.renmerex.service.imple.ServiceContext;
import com.renmerex.util.Singleton;
import com.renmerex.util.StringUtil;

public class RegistUserActivity extends BaseActivity implements View.OnClickListener{
    private EditText etName,etPass,etPassAgain;
    private Button btn;
    private ServiceContext service;
    /**
     * Kept as a field because the handler reads it after the reply arrives; it is overwritten on
     * every click.
     */
    String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.regist_user);
        initView();
    }

    private void initView(){
        etName=(EditText)findViewById(R.id.regist_name);
        etPass=(EditText)findViewById(R.id.regist_password);
        etPassAgain=(EditText)findViewById(R.id.regist_password_word);
        btn=(Button)findViewById(R.id.regist_ok);
        btn.setOnClickListener(this);
        service=ServiceContext.getServiceContext();
    }

    @Override
    public void onClick(View v) {
        // Input is trimmed, so a field of only spaces counts as empty, and passwords are compared
        // without their edge spaces.
        name=etName.getText().toString().trim();
        String pass=etPass.getText().toString().trim();
        String passAgain=etPassAgain.getText().toString().trim();
        // Checks run in order and only the first failure shows its toast.
        if(StringUtil.isNullOrEmpty(name)){
            StringUtil.show(this, "用户名不能为空");
        }else if(StringUtil.isNullOrEmpty(pass)||StringUtil.isNullOrEmpty(passAgain)){
            StringUtil.show(this, "密码不能为空");
        }else if(!pass.equals(passAgain)){
            StringUtil.show(this, "输入的密码不一样");
        }else if(pass.length()<7){
            StringUtil.show(this, "密码小于七位，重新输入");
        }else{
            // Progress is shown before the request, and code 10 from the service closes it.
            showProgress();
            service.regist(name, pass, handler);
        }
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    Singleton.getInstance().dismissProgress();
                    break;
                case 0:
                    StringUtil.show(RegistUserActivity.this, "网络信号不大好");
                    break;
                case 1:
                    String id=(String) msg.obj;
                    // A reply carrying the text "null" counts as no id: nothing is shown and the
                    // form stays open.
                    if(!"null".equals(id)){
                        StringUtil.show(RegistUserActivity.this, "注册成功");
                        Intent intent=new Intent(RegistUserActivity.this,ModificationUserActivity.class);
                        intent.putExtra("identity", "2");
                        intent.putExtra("name", name);
                        intent.putExtra("id", id);
                        startActivity(intent);
                        // Finishing removes the form, so going back from the profile editor does
                        // not return to it.
                        finish();
                    }
                    break;
                case 2:
                    StringUtil.show(RegistUserActivity.this, "远程连接失败。。。请重新连接");
                    break;
                // Code 3 means the name is already taken; the typed values stay for another try.
                case 3:
                    StringUtil.show(RegistUserActivity.this, "用户已存在");
                    break;
                default:
                    break;
            }
        };
    };

}
