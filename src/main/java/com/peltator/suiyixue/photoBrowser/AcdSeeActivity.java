/*
 * Shows picture-and-text content in a ProgressWebView. With "score" "1" the intent's "content"
 * extra is loaded directly as a URL. With "2", id and type are sent to the GetTypeRes endpoint,
 * and the result's content field is loaded instead. Requests are tagged "pic" so onDestroy can
 * cancel one that is still pending.
 */
package com.peltator.suiyixue.photoBrowser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.AudioData;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.view.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片展示页面
 */
public class AcdSeeActivity extends AppCompatActivity{
    private ProgressWebView webView;
    private String ID;
    private String score;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acdsee);
        initview();
        initdata();
    }

    private void initdata() {
        score=getIntent().getStringExtra("score");
        // The "score" extra must be present, since a null String in a switch throws
        // NullPointerException; other values load nothing.
        switch (score) {
            case "1":
                String content = getIntent().getStringExtra("content");
                Log.e("", "++++图文content" + content);
                // The content extra is handed to the WebView as the URL to load.
                webView.loadUrl(content);
                break;
            case "2":
                    ID = getIntent().getStringExtra("id");
                    type = getIntent().getStringExtra("type");
                    getdatafromserver();
                break;
        }
    }

    private void initview() {
        webView=(ProgressWebView) findViewById(R.id.pic_webview);
    }
    public void getdatafromserver() {
        // This is the same lookup endpoint and query shape the document and audio screens use.
        String url = GlobalContants.GetTypeRes + "?type=" + type + "&id=" + ID;

        JsonObjectRequest pic = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getBoolean("success")) {
                        AudioData audioData = GsonUtil.GsonToBean(jsonObject.toString(), AudioData.class);
                        AudioData.ResultEntity result = audioData.getResult();

                        // The result's content field is cast to String and loaded as the page URL.
                        webView.loadUrl((String) result.getContent());

                    } else {
                        // On failure the server's "info" text is shown, so the reply must carry
                        // that key or JSONException is thrown.
                        Toast.makeText(AcdSeeActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(AcdSeeActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // The tag pairs with cancelAll("pic") in onDestroy.
        pic.setTag("pic");
        MApplication.getHttpQueues().add(pic);
    }
    @Override
    protected void onDestroy() {
        MApplication.getHttpQueues().cancelAll("pic");
        super.onDestroy();
    }
}
