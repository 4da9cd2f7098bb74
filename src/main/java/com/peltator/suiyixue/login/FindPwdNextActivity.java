/*
 * Runs the second step of password recovery. It reads the new password from its single field and
 * posts it, together with the account passed in as FindActivity's "account" extra, to the
 * password-change endpoint. The server's "info" text is shown as a toast first; only when
 * "success" is true does the screen open LoginActivity and finish. Network errors appear as a
 * toast of the error text, and onDestroy cancels the tagged request.
 */
package com.peltator.suiyixue.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class FindPwdNextActivity extends Activity implements View.OnClickListener {


    private EditText et_resetpwd;
    private Button mbutfinish;
    private String resetpwd,account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwdnext);
        initview();
    }

    private void initview() {


        mbutfinish = (Button) findViewById(R.id.finish);
        mbutfinish.setOnClickListener(this);
        et_resetpwd = (EditText) findViewById(R.id.phone_reset);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //提交数据
            case R.id.finish:
                getpwdtoserver();
                break;
        }
    }

    public void getpwdtoserver(){
        // The trimmed text is sent as it is, even when empty; no length or content check is made
        // here.
        resetpwd = et_resetpwd.getText().toString().trim();
        // Read at submit time from the intent that started this screen, so it is the phone number
        // that passed FindActivity's code check.
        account = getIntent().getStringExtra("account");
        Map<String,String> map = new HashMap<>();
        map.put("account",account);
        map.put("newPassword",resetpwd);
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                GlobalContants.RESETPWD_URL,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString and getBoolean throw JSONException when a key is missing
                            // or has the wrong type. The exception is caught and printed, and the
                            // screen stays open with no toast when "info" is the key that fails.
                            Toast.makeText(FindPwdNextActivity.this, response.getString("info"), Toast.LENGTH_LONG).show();
                            if (response.getBoolean("success")){
                                //成功后跳转到登录页面
                                startActivity(new Intent(FindPwdNextActivity.this,LoginActivity.class));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FindPwdNextActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // The tag matches the cancelAll call in onDestroy.
        jsonObjectRequest.setTag("resetpwd");
        MApplication.getHttpQueues().add(jsonObjectRequest);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending reset request, so its listeners do not run against a finished
        // activity.
        MApplication.getHttpQueues().cancelAll("resetpwd");
    }
}
