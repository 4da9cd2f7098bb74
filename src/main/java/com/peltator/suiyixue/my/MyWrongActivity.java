/*
 * Lists the user's wrong answers and opens MyWrongTestActivity for the tapped one. initview
 * attaches an adapter over the empty wronglist before initdata sends a tagged Volley GET. A
 * successful reply replaces wronglist and notifies the adapter. A failed reply or a network error
 * appears as a toast. Rows and clicks both read wronglist, so a tapped position matches the drawn
 * item, and onDestroy cancels the request by its tag.
 */
package com.peltator.suiyixue.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.MyWrongData;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.testpage.MyWrongTestActivity;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题记录：点击错题查看详情（MyWrongTestActivity）
 */
public class MyWrongActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView wronglv;
    private TextView tv_back;
    private Adapter adapter;
    /**
     * Starts empty so the adapter, attached before any data arrives, draws zero rows. Each
     * successful reply replaces it.
     */
    private List<MyWrongData.ResultEntity> wronglist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywrong);
        // initview must run before initdata, because the reply handler calls notifyDataSetChanged
        // on the adapter created there.
        initview();
        initdata();
    }

    private void initview() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        wronglv = (ListView) findViewById(R.id.mywrong_lv);
        adapter = new Adapter();
        wronglv.setAdapter(adapter);
        wronglv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyWrongActivity.this, MyWrongTestActivity.class);
                // The row's type, record id and question id go out as the extras type, id and
                // QuestionId.
                intent.putExtra("type", wronglist.get(position).getType());
                intent.putExtra("id", wronglist.get(position).getId());
                intent.putExtra("QuestionId", wronglist.get(position).getQuestionId());
                startActivity(intent);
            }
        });
    }

    private void initdata() {
        // The uid is the value stored under MApplication.name, with an empty string passed as the
        // default.
        String url = GlobalContants.GetMyWrongData + "?uid=" + SPUtils.get(this, MApplication.name, "");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getBoolean("success")) {
                        MyWrongData data = GsonUtil.GsonToBean(jsonObject.toString(), MyWrongData.class);
                        wronglist = data.getResult();
                        // Notifying is enough because the adapter reads the wronglist field on
                        // every call, so it picks up the new list.
                        adapter.notifyDataSetChanged();
                        // An empty result is still a success. It refreshes the list to nothing and
                        // shows 暂无错题.
                        if (wronglist.size() == 0) {
                            Toast.makeText(MyWrongActivity.this, "暂无错题", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // When success is false, the server's info text is shown. A missing key
                        // throws JSONException, which is only printed.
                        Toast.makeText(MyWrongActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(MyWrongActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setTag("getMyWrongData");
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
        MApplication.getHttpQueues().cancelAll("getMyWrongData");
        super.onDestroy();
    }

    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return wronglist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(MyWrongActivity.this, R.layout.mywrong_item, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.wrong_title);
            TextView type = (TextView) convertView.findViewById(R.id.wrong_type);
            title.setText(wronglist.get(position).getTitle());
            // The second line joins type and time with two spaces, so type T and time X read as "T
            // X".
            type.setText(wronglist.get(position).getType() + "  " + wronglist.get(position).getTime());
            return convertView;
        }
    }
}
