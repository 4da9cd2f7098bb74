/*
 * Binds a phone number. The number must be 11 characters long. A code is produced locally by
 * RandomCode and posted with the number to the SMS endpoint, and a background thread drives a
 * 60-second resend countdown through the handler. When the typed code equals the generated one,
 * the number is returned to the caller as the "bind_phone" extra with RESULT_OK. The code lives
 * only in the code field, so confirmation works only after a code has been sent in this activity
 * instance.
 */
package com.peltator.suiyixue.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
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
import com.peltator.suiyixue.login.RandomCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends AppCompatActivity implements View.OnClickListener{


    private TextView tv_back,timetv;
    private EditText et_phone,et_code;
    private Button vc_ok;
    /**
     * code holds the generated value; code_str and phone_str hold the trimmed inputs.
     */
    private String phone_str,code,getCode,code_str;
    /**
     * Seconds shown on the resend control. It is decremented by each countdown message and reset
     * to 60 when the countdown ends.
     */
    private int time=60;
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        initview();
        initdata();
        // Created after initview, but before any click can start the countdown thread that posts
        // to it.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what==1){
                    // The post-decrement shows the current value and then lowers it, so the first
                    // message shows 60 and the sixtieth shows 1.
                    timetv.setText("重新发送("+time--+")");
                    // Disabling the control during the countdown stops further taps from sending
                    // another SMS.
                    timetv.setEnabled(false);
                    timetv.setBackgroundResource(R.color.transparent);
                }else if (msg.what==2){
                    // Message 2 ends the countdown and makes the control tappable again with its
                    // normal background.
                    time=60;
                    timetv.setText("");
                    timetv.setEnabled(true);
                    timetv.setBackgroundResource(R.mipmap.code);
                }
                super.handleMessage(msg);
            }
        };
    }

    private void initdata() {

    }

    private void initview() {
        et_code= (EditText) findViewById(R.id.vc_code);
        et_phone= (EditText) findViewById(R.id.phone_et);
        timetv= (TextView) findViewById(R.id.code_tv);
        tv_back= (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        vc_ok= (Button) findViewById(R.id.vc_ok);
        timetv.setOnClickListener(this);
        vc_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.code_tv:
                if (isPhone()){
                    // A new code replaces any earlier one, so only the latest code sent is
                    // accepted.
                    code = RandomCode.getCode();
                    sendSMS();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Posts sixty messages one second apart from a worker thread, then
                            // message 2. The UI work itself runs on the handler's main thread.
                            for (int i = 60; i > 0; i--) {
                                handler.sendEmptyMessage(1);
                                if (i < 0) {
                                    break;
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            handler.sendEmptyMessage(2);
                        }
                    }).start();
                }
                break;
            case R.id.vc_ok:
                if (isCodeRight()){
                    Intent intent=new Intent();
                    intent.putExtra("bind_phone",phone_str);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;

        }

    }

    public boolean isPhone() {
        boolean result=false;
        phone_str = et_phone.getText().toString().trim();
        // Only the length is checked, so any 11-character input passes.
        if (phone_str==null||phone_str.length()==0){
            Toast.makeText(this,"请输入手机号！",Toast.LENGTH_SHORT).show();
        }else if (phone_str.length() != 11) {
            Toast.makeText(this,"请输入合法的手机号！",Toast.LENGTH_SHORT).show();
        }else {
            result=true;
        }

        return result;
    }

    /**
     * 发送信息
     */
    private void sendSMS() {
        Map<String,String> map=new HashMap<String, String>();
        map.put("phone",phone_str);
        // The request body carries the number and the code under the keys phone and Info.
        map.put("Info",code);
        JSONObject jsonObject=new JSONObject(map);
        JsonObjectRequest bindphone=new JsonObjectRequest(Request.Method.POST, GlobalContants.SMSAPPLE_URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Shows the server's info text; no field of the reply changes state here.
                    Toast.makeText(BindPhoneActivity.this,jsonObject.getString("info"),Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BindPhoneActivity.this,volleyError.toString(),Toast.LENGTH_LONG).show();
            }
        });
        bindphone.setTag("bindphone");
        MApplication.getHttpQueues().add(bindphone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending SMS request tagged "bindphone" when the screen is destroyed.
        MApplication.getHttpQueues().cancelAll("bindphone");
    }

    private boolean isCodeRight() {
        boolean result=false;
        code_str = et_code.getText().toString().trim();
        // If no code has been sent yet, code is null and equals returns false, so the toast
        // appears.
        if (code_str.equals(code)){
            result=true;
        }else {
            Toast.makeText(this,"验证码输入有误！",Toast.LENGTH_SHORT).show();
        }

        return result;
    }
}
