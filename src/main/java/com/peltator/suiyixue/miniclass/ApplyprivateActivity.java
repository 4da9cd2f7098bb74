/*
 * Collects an applicant's details and posts a request to join a non-public class. The class id
 * arrives as the "classID" extra. When the user is logged in, a value read through SPUtils becomes
 * uid and also pre-fills the phone field. On submit, the field values are read first, then login
 * and a non-empty name are checked before the form is sent as a JSON POST through the shared
 * Volley queue. The request is tagged so onDestroy can cancel it if the screen closes first.
 */
package com.peltator.suiyixue.miniclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyprivateActivity extends AppCompatActivity {

    private Button submit_apply;
    private EditText name_et, phone_et, school_et, reason_et, major_et;
    /**
     * Trimmed snapshots of the input fields, refreshed by getedtvdata at the start of each submit
     * click.
     */
    private String name_apply, phone_apply, school_apply, reason_apply, major_apply;
    private String classID;
    /**
     * Stays null when the user was not logged in at creation, which sends every submit click to
     * the login screen.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyprivteclass);
        initview();
        initdata();

    }

    private void initdata() {
        classID = getIntent().getStringExtra("classID");
        Log.e("", "课堂classid" + classID);
        if (MApplication.getInstance().isLogin()) {
            // Passes "-1" as the fallback value when nothing is stored under this key.
            uid = (String) SPUtils.get(this, MApplication.name, "-1");
            phone_et.setText(uid);
        }
    }

    private void initview() {
        submit_apply = (Button) findViewById(R.id.submit_apply);
        name_et = (EditText) findViewById(R.id.apply_name);
        phone_et = (EditText) findViewById(R.id.apply_phone);
        school_et = (EditText) findViewById(R.id.apply_school);
        reason_et = (EditText) findViewById(R.id.apply_reason);
        major_et = (EditText) findViewById(R.id.apply_major);
        submit_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取申请人的信息
                getedtvdata();
                //判断是否已经登录
                if (uid != null && uid.length() != 0 && uid != "-1") {
                    //判断姓名是否为空
                    if (name_apply == null || name_apply.length() == 0) {
                        Toast.makeText(ApplyprivateActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    } else {
                        //申请上课
                        submitdataforserver();
                    }
                } else {
                    Toast.makeText(ApplyprivateActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    // uid is read only in initdata during onCreate, so returning from login does
                    // not change it on this screen instance.
                    startActivity(new Intent(ApplyprivateActivity.this, LoginActivity.class));
                }
            }
        });
    }

    private void submitdataforserver() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("classID", classID);
        map.put("name", name_apply);
        map.put("school", school_apply);
        map.put("project", major_apply);
        map.put("phone", phone_apply);
        map.put("reason", reason_apply);
        Log.e("", "申请加入课堂map" + map.toString());
        // Builds the JSON body from the map, so each key becomes a string field; phone is taken
        // from the edited field, not from uid.
        JSONObject params = new JSONObject(map);
        Log.e("", "申请加入课堂object" + params.toString());
        JsonObjectRequest applyadd = new JsonObjectRequest(Request.Method.POST, GlobalContants.PostAskForJionClass, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("", "申请加入非公开课" + jsonObject.toString());
                try {
                    // getBoolean throws JSONException if "success" is missing or not convertible
                    // to a boolean; that is caught below, and the screen stays as it is with no
                    // toast.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // The server's "info" text is shown in both outcomes; only success closes
                        // the screen.
                        Toast.makeText(ApplyprivateActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        finish();

                    } else {
                        Toast.makeText(ApplyprivateActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // The tag must match the one cancelled in onDestroy.
        applyadd.setTag("applyaddclass");
        MApplication.getHttpQueues().add(applyadd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MApplication.getHttpQueues().cancelAll("applyaddclass");
    }

    //获取申请时输入框的数据
    public void getedtvdata() {
        // Reads all five fields; the submit handler relies on these being fresh before it runs its
        // checks.
        name_apply = name_et.getText().toString().trim();

        phone_apply = phone_et.getText().toString().trim();

        school_apply = school_et.getText().toString().trim();

        reason_apply = reason_et.getText().toString().trim();

        major_apply = major_et.getText().toString().trim();


    }
}
