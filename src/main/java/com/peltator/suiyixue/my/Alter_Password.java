/*
 * Lets a logged-in user change the password. The typed old password is checked against the copy
 * saved in SPUtils, and the new one is entered twice. The account and new password are then posted
 * to the server. On success the saved copy is replaced, so later checks here compare against the
 * new value, and the screen closes. Requests still pending under the "resetpwd" tag are cancelled
 * when the activity is destroyed.
 */
package com.peltator.suiyixue.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Alter_Password extends AppCompatActivity {

    private EditText old_et,new_et,repeat_et;
    private TextView tv_back,saletv;
    /**
     * The inputs are captured, trimmed, at each save tap. pwd is the locally stored password used
     * for the old-password check.
     */
    private String old_str,new_str,repeat_str,pwd;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_password);
        initview();
        initdata();

    }

    private void initdata() {
        // Both values default to "-1" when nothing is stored.
        uid = (String) SPUtils.get(this, MApplication.name,"-1");
        pwd= (String) SPUtils.get(this,MApplication.pwd,"-1");
        saletv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                old_str=old_et.getText().toString().trim();
                new_str=new_et.getText().toString().trim();
                repeat_str=repeat_et.getText().toString().trim();
                // The request is sent only when every check in ispwd passes.
                if (ispwd()){
                    submitpwdtoserver();
                }
            }
        });
    }

    private void submitpwdtoserver() {
        Map<String,String> map=new HashMap<String,String>();
        map.put("account",uid);
        map.put("newPassword",new_str);
        // Sends a JSON body with the keys account and newPassword.
        JSONObject requestBody=new JSONObject(map);
        System.out.println("修改密码="+GlobalContants.RESETPWD_URL);
        JsonObjectRequest resetpwd=new JsonObjectRequest(Request.Method.POST, GlobalContants.RESETPWD_URL, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                System.out.println("修改密码="+jsonObject.toString());
                try {
                    if (jsonObject.getBoolean("success")){
                        Toast.makeText(Alter_Password.this,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                        // Keeps the stored password in step with the server so the next
                        // old-password check matches.
                        SPUtils.put(Alter_Password.this,MApplication.pwd,new_str);
                        finish();
                    }else {
                        // The server's info text is shown on failure as well as on success.
                        Toast.makeText(Alter_Password.this,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Shows the Volley error's text when the request itself fails; the screen stays
                // open.
                Toast.makeText(Alter_Password.this,volleyError.toString(),Toast.LENGTH_SHORT).show();
            }
        });
        resetpwd.setTag("resetpwd");
        MApplication.getHttpQueues().add(resetpwd);
    }

    private void initview() {
        old_et= (EditText) findViewById(R.id.old_pwd);
        new_et= (EditText) findViewById(R.id.new_pwd);
        repeat_et= (EditText) findViewById(R.id.repeat_pwd);
        saletv= (TextView) findViewById(R.id.sale);
        tv_back= (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Checks run in a fixed order, and only the first failure shows a toast: empty old password,
     * old password not equal to the stored one, empty new password, repeat not equal to new.
     * Example: old "abc" against stored "abc", new "x" and repeat "y" stops at the last check and
     * returns false.
     */
    public boolean ispwd() {
        boolean result=false;
        if (old_str==null||old_str.length()==0){
            Toast.makeText(this,"请输入旧密码",Toast.LENGTH_SHORT).show();
        }else if (!old_str.equals(pwd)){
            Toast.makeText(this,"密码输入错误",Toast.LENGTH_SHORT).show();
        }else if (new_str==null||new_str.length()==0){
            Toast.makeText(this,"请输入新密码",Toast.LENGTH_SHORT).show();
        }else if (repeat_str==null||!repeat_str.equals(new_str)){
            Toast.makeText(this,"重复密码有误",Toast.LENGTH_SHORT).show();
        }else {
            result=true;
        }
        return result;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending reset request so its callbacks do not run against this finished
        // activity.
        MApplication.getHttpQueues().cancelAll("resetpwd");
    }
}
