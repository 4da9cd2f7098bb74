/*
 * Runs a registration screen with fields for a phone number, a verification code and a password
 * entered twice. Asking for a code generates the code on the device through RandomCode and records
 * which phone it was for. It then starts a 60-second countdown on a background thread, which
 * updates the code button through a Handler, and POSTs the phone and code to the SMS endpoint.
 * Registering checks the phone, then checks that the code and phone match those recorded when the
 * code was sent and that the two passwords are non-empty and equal. It then POSTs the phone and
 * password and finishes on a success flag. Both requests are tagged and are cancelled in onStop.
 */
package com.peltator.suiyixue.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.intentnat.GlobalContants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    private String repwd;
    private RelativeLayout rl;
    private Button mregist;
    private EditText mphone;
    private EditText mpwd;
    private EditText mrepwd;
    private TextView timecode;
    private EditText inputcode;
    private String input_code;
    /**
     * The code generated on the device at the last send; it stays null until a code has been
     * requested.
     */
    private String str_code;
    private String code_phone;//验证码发往的手机号
    /**
     * Reassigned by every ISphone call, so it holds the phone field as it was at the last check.
     */
    private String phone;
    private String pwd;
    private Handler handler;
    /**
     * The seconds shown on the code button. It goes down by one after each display and is reset to
     * 60 when the countdown ends.
     */
    private int time = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initview();
        // Created after initview because handleMessage uses timecode. A Handler built with no
        // Looper binds to the calling main thread, so the UI updates below run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Post-decrement shows the current value first. Over 60 ticks this shows 60
                    // down to 1 and leaves time at 0, until message 2 resets it.
                    timecode.setText("重新发送(" + (time--) + ")");
                    // Disabling the button keeps further taps from generating a new code and
                    // starting a second countdown while one is running.
                    timecode.setEnabled(false);
                    timecode.setBackgroundResource(R.color.transparent);
                } else if (msg.what == 2) {
                    // The end-of-countdown message restores the starting value, clears the text,
                    // re-enables the button and restores its code background.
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
        mregist = (Button) findViewById(R.id.register);
        mregist.setOnClickListener(this);
        mphone = (EditText) findViewById(R.id.phone_reister);
        mpwd = (EditText) findViewById(R.id.register_pwd);
        mrepwd = (EditText) findViewById(R.id.repwd_register);
        timecode = (TextView) findViewById(R.id.random_code);
        timecode.setOnClickListener(this);

        inputcode = (EditText) findViewById(R.id.input_code);
        rl = (RelativeLayout) findViewById(R.id.servicerl);

        TextView tv_service = (TextView) findViewById(R.id.service);
        tv_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_service.getPaint().setAntiAlias(true);

        rl.setOnClickListener(this);


    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.random_code://获取验证码
                if (ISphone()) {
                    str_code = RandomCode.getCode();
                    // Recording the target phone lets ISpwd reject a correct code when the phone
                    // field was changed after sending.
                    code_phone = phone;
                    Log.e("", "+++++str_code generated");
                    // The countdown starts before the SMS request and runs whatever that request
                    // returns.
                    countDownOneMinition();
                    sendSMS();
                }
                break;
            case R.id.register://确认注册
                // ISphone runs first because it refreshes phone, which ISpwd compares with
                // code_phone.
                if (ISphone()) {
                    if (ISpwd()) {
                        registUser();
                    }
                }

                break;
            case R.id.servicerl://服务条约
                Intent intent = new Intent(RegisterActivity.this, ServiceTreaty.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * 如果点击了获取验证码之后倒计时
     */
    private void countDownOneMinition() {
        // Runs off the main thread so that sleeping does not block the UI; the thread only posts
        // messages to handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Sixty passes, each posting message 1 and then sleeping one second, about a
                // minute in all, before message 2 is sent.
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

    /**
     * 密码检验
     */
    private boolean ISpwd() {
        boolean valid = false;

        input_code = inputcode.getText().toString().trim();
        pwd = mpwd.getText().toString().trim();
        repwd = mrepwd.getText().toString().trim();

        // If no code was ever sent, str_code is null and equals returns false, so the check fails.
        // An entered code that matches but goes with a changed phone also fails.
        if (input_code != null && (!input_code.equals(str_code) || !phone.equals(code_phone))) {
            Toast.makeText(RegisterActivity.this, "验证码输入有误！", Toast.LENGTH_SHORT).show();
        } else {
            // Only after the code passes are the two password fields checked: first that neither
            // is empty, then that they are equal.
            if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repwd)) {
                Toast.makeText(RegisterActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                if (!pwd.equals(repwd)) {
                    Toast.makeText(RegisterActivity.this, "密码输入不一致！", Toast.LENGTH_SHORT).show();
                } else {
                    valid = true;
                }
            }
        }
        return valid;
    }


    /**
     * 注册提交后台
     */
    private void registUser() {
        Map<String, String> map = new HashMap<>();
        // The body sends only "phone" and "password"; the verification code is checked on the
        // device and is not sent.
        map.put("phone", phone);
        map.put("password", pwd);
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                GlobalContants.REGISTER_URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    // The server's "info" is shown for any parsed reply, but the screen finishes
                    // only when "success" is true. A missing key is caught below and leaves the
                    // screen open.
                    Toast.makeText(RegisterActivity.this, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
                    if (jsonObject.getBoolean("success")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(RegisterActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        });
        jsonObjectRequest.setTag("registerPost");
        MApplication.getHttpQueues().add(jsonObjectRequest);
    }


    /**
     * 检验手机号
     */
    private boolean ISphone() {
        boolean valid = false;
        phone = mphone.getText().toString().trim();
        Log.e("", "--------phone" + phone);
        // Only emptiness and a length of exactly 11 characters are checked; which characters were
        // typed is not checked.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(RegisterActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
        } else if (phone.length() != 11) {
            Toast.makeText(RegisterActivity.this, "请输入合法的手机号！", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 发送验证码
     */
    private void sendSMS() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // The generated code goes in the "Info" key, alongside the phone it should be sent to.
        map.put("Info", str_code);
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalContants.SMSAPPLE_URL,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    // Shows the server's reply text for the SMS request.
                    Toast.makeText(RegisterActivity.this, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(RegisterActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        });

        // Tagged so that onStop can cancel it.
        request.setTag("smsapplyPost");
        MApplication.getHttpQueues().add(request);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, including opening ServiceTreaty, cancels pending SMS and
        // registration requests, so their callbacks are not delivered.
        MApplication.getHttpQueues().cancelAll("smsapplyPost");
        MApplication.getHttpQueues().cancelAll("registerPost");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
