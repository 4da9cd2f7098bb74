/*
 * Shows the user's credit points and counts of finished papers and passed assignments, fetched
 * once in onCreate by a tagged Volley GET. The reply fills two text views. A failed reply or a
 * network error appears as a toast, and the back text closes the screen.
 */
package com.peltator.suiyixue.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的学分
 */
public class MyCredit extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_back;
    private TextView credit;
    private TextView creditinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycredit);
        tv_back = (TextView) findViewById(R.id.tv_back);
        credit = (TextView) findViewById(R.id.credit);
        creditinfo = (TextView) findViewById(R.id.credit_info);
        tv_back.setOnClickListener(this);
        initdata();
    }

    private void initdata() {
        // The uid is the value stored under MApplication.name, with an empty string passed as the
        // default.
        String url = GlobalContants.GETREQUESTMYPOINT + "?uid=" + SPUtils.get(this, MApplication.name, "");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A successful reply must carry a result object with point, papers and passes.
                    // Any missing key throws JSONException, which is printed and leaves both texts
                    // as they were.
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        credit.setText("我的学分：" + result.getString("point"));
                        // For example, papers 3 and passes 2 read as 已完成试卷3份，已通过作业2个.
                        creditinfo.setText("已完成试卷" + result.getString("papers") + "份，已通过作业" + result.getString("passes") + "个");
                    } else {
                        // When success is false, the server's info text is shown instead.
                        Toast.makeText(MyCredit.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures show the error's text as a toast.
                Toast.makeText(MyCredit.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setTag("getMyPoint");
        MApplication.getHttpQueues().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling by the tag set in initdata means Volley will not deliver a late reply to this
        // closed screen.
        MApplication.getHttpQueues().cancelAll("getMyPoint");
        super.onDestroy();
    }
}
