/*
 * Runs the first step of password recovery. It checks the phone number, makes a verification code
 * locally with RandomCode, posts the phone and code to the SMS endpoint, and starts a 60-second
 * countdown on the resend button. The countdown thread sends message 1 once a second and message 2
 * at the end to a main-thread Handler, which updates the button text and its enabled state. On
 * "next", the typed code is compared with the stored code, and the current phone with code_phone;
 * only a match opens FindPwdNextActivity with the phone as "account". The SMS request is tagged so
 * that onDestroy can cancel it.
 */
package com.peltator.suiyixue.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.peltator.suiyixue.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**点击忘记密码
 *先生成验证码并调接口发送验证码，
 *用户输入验证码跳到下一个界面，
 *根据验证码对比，通过在进行下一步。
 */
public class FindActivity extends Activity implements View.OnClickListener {

    private EditText et_phone,et_code;
    private TextView timecode,mtvlog;
    private Button mnext;
    /**
     * Seconds shown on the resend button: each message 1 decrements it, and message 2 resets it to
     * 60.
     */
    private int time = 60;
    private Handler handler;
    /**
     * code stays null until the first send, so iscode rejects any input before a code has been
     * requested, because equals(null) is false.
     */
    private String phone,code,code_et;
    private String code_phone;//验证码发往的手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        initview();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Shows the value, then decrements it, so the 60 messages display 60 down to 1
                    // and leave time at 0.
                    timecode.setText("重新发送("+(time--)+")");
                    // Disabling the button stops a second send while the countdown is running.
                    timecode.setEnabled(false);
                    timecode.setBackgroundResource(R.color.transparent);
                }else if (msg.what == 2){
                    // The reset lets the next countdown start at 60 again.
                    time = 60;
                    timecode.setText("");
                    timecode.setEnabled(true);
                    timecode.setBackgroundResource(R.mipmap.code);
                }
                super.handleMessage(msg);
            }
        };

    }


    private void initview() {
        et_phone = (EditText) findViewById(R.id.phone_reister);
        timecode = (TextView) findViewById(R.id.random_code);
        timecode.setOnClickListener(this);
        mnext = (Button) findViewById(R.id.next_but);
        mnext.setOnClickListener(this);
        mtvlog = (TextView) findViewById(R.id.login_tv);
        mtvlog.setOnClickListener(this);
        et_code = (EditText) findViewById(R.id.et_code);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_tv:
                startActivity(new Intent(FindActivity.this,LoginActivity.class));
                finish();
                break;
            case R.id.random_code:
                // isPhone also stores the trimmed input in phone, and that value is kept as
                // code_phone for the later comparison.
                if (isPhone()){
                    code = RandomCode.getCode();
                    code_phone = phone;
                    countDownOneMinition();//调验证码的方法
                    codefromserver();
                }
                break;
            case R.id.next_but:
                // The && short-circuit runs iscode only for a valid number, and isPhone first
                // refreshes phone, so the comparison uses the number typed now.
                if (isPhone() && iscode()){
                    //验证码正确跳转到下页面
                    Intent intent_resetpwd = new Intent(FindActivity.this,FindPwdNextActivity.class);
                    intent_resetpwd.putExtra("account",phone);
                    startActivity(intent_resetpwd);
                    finish();
                }
                break;
        }

    }

    private void codefromserver() {
        // Sent as the JSON body {"phone", "Info"}. The success listener ignores the response, so
        // only network or HTTP errors reach the user, as a toast of the error text.
        Map<String,String> map = new HashMap<>();
        map.put("phone",phone);
        map.put("Info",code);
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                GlobalContants.SMSAPPLE_URL,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FindActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // The tag ties this request to the cancelAll call in onDestroy.
        jsonObjectRequest.setTag("findpwdPost");
        MApplication.getHttpQueues().add(jsonObjectRequest);
    }


    /**
     * 手机号码验证
     */
    public boolean isPhone() {
        // A number counts as valid when it is non-empty and exactly 11 characters after trimming;
        // the characters themselves are not checked.
        phone = et_phone.getText().toString().trim();
        Log.e("","======="+phone);
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(FindActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
            return false;
        }else if (phone.length() != 11){
            Toast.makeText(FindActivity.this, "请输入合法的手机号！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the SMS request if it is still queued or running, so its error toast is not
        // delivered after the screen is gone.
        MApplication.getHttpQueues().cancelAll("findpwdPost");
    }

    /**对比验证码，验证码只对发送时的手机号有效
     * @return 验证码是否正确*/
    public boolean iscode(){
        code_et = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(code_et)){
            Toast.makeText(FindActivity.this, "请输入验证码!", Toast.LENGTH_SHORT).show();
            return false;
        }else if (!code_et.equals(code) || !phone.equals(code_phone)) {
            Toast.makeText(FindActivity.this, "验证码输入有误，请重新输入！", Toast.LENGTH_SHORT).show();
            return false;
        }else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity with isFirst set to "no" before the normal finish.
        Intent intent = new Intent(FindActivity.this, MainActivity.class);
        intent.putExtra("isFirst","no");
        startActivity(intent);
        super.onBackPressed();
    }

    /**
     * 60秒倒计时效果的实现 因为要实现这个效果则要新建一个线程来实现。这线程，必须要休息一秒再发送。不能直接发送的，所以算下来要发送60次。
     *
     */
    private void countDownOneMinition() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sixty iterations, each a send followed by a one-second sleep, so message 2
                // arrives about 60 seconds after the start. An interrupt skips only the current
                // sleep, and the loop goes on.
                for (int i = 60; i > 0; i--) {
                    handler.sendEmptyMessage(1);
                    if (i < 0) {
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
                handler.sendEmptyMessage(2);
            }
        });
        thread.start();

    }

}
