/*
 * Collects feedback text and posts it, together with the stored user id, to the suggestion
 * endpoint, closing the screen when the server reports success. Requests carry the
 * "PostSuggeststure" tag so onDestroy can cancel any that are still pending.
 */
package com.peltator.suiyixue.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

import org.json.JSONObject;

public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {


    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        TextView submit = (TextView) findViewById(R.id.tv_submit);
        submit.setOnClickListener(this);
        content = (EditText) findViewById(R.id.ed_content);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                Log.e("", "+++++++意见反馈++++");
                // Only exactly empty text is rejected; text made only of spaces is still
                // submitted.
                if (content.getText().toString().equals("")) {
                    Toast.makeText(this, R.string.suggess_not_empty, Toast.LENGTH_SHORT).show();
                } else {

                    submitContent();
                    Log.e("", "+++++++意见反馈++++");
                }
                break;
        }
    }

    private void submitContent() {
        HashMap map = new HashMap();
        // The uid defaults to an empty string when no account is stored.
        map.put("uid", SPUtils.get(this, MApplication.name, ""));
        map.put("suggest", content.getText().toString());
        // The body is a JSON object with the keys uid and suggest.
        final JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalContants.POSTSUGGESTSTRU, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getBoolean("success")) {
                        // finish is called before the toast, and the server's info text is shown
                        // whether or not success is true.
                        finish();
                    }
                    Toast.makeText(FeedBackActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request shows the Volley error text and leaves the screen open for
                // another try.
                Toast.makeText(FeedBackActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setTag("PostSuggeststure");
        MApplication.getHttpQueues().add(request);

    }

    @Override
    protected void onDestroy() {
        // Cancelling here means responses for requests still pending are not delivered to this
        // finished activity.
        MApplication.getHttpQueues().cancelAll("PostSuggeststure");
        super.onDestroy();
    }
}
