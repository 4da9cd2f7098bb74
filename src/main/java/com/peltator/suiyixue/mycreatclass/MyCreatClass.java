/*
 * Lists the classes the user created and opens MyCreatClassWork for the tapped class. initview
 * attaches an adapter over the empty classlist before initdata sends a tagged Volley GET. A
 * successful reply replaces classlist and notifies the adapter. A failed reply or a network error
 * appears as a toast. Rows and clicks both read classlist, and onDestroy cancels the request by
 * its tag.
 */
package com.peltator.suiyixue.mycreatclass;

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
import com.peltator.suiyixue.bean.MyClassData;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我创建的课堂：点击课堂查看其作业（MyCreatClassWork，type "2"）
 */
public class MyCreatClass extends AppCompatActivity implements View.OnClickListener {

    private ListView classlv;
    private TextView tv_back;
    private Adapter adapter;
    /**
     * Starts empty so the adapter, attached before the reply, draws zero rows. Each successful
     * reply replaces it.
     */
    private List<MyClassData.ResultEntity> classlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreatclass);
        // initview must come first, because the reply handler notifies the adapter created there.
        initview();
        initdata();
    }

    private void initview() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        classlv = (ListView) findViewById(R.id.myclass_lv);
        adapter = new Adapter();
        classlv.setAdapter(adapter);
        classlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCreatClass.this, MyCreatClassWork.class);
                // The class id is passed under the extra id.
                intent.putExtra("id", classlist.get(position).getId());
                // The type is fixed at "2" here. ResouceActivity opens the same MyCreatClassWork
                // with its own type value.
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
    }

    private void initdata() {
        // The uid is the value stored under MApplication.name, with an empty string passed as the
        // default.
        String url = GlobalContants.GetMyCreatedClass + "?uid=" + SPUtils.get(this, MApplication.name, "");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getBoolean("success")) {
                        MyClassData data = GsonUtil.GsonToBean(jsonObject.toString(), MyClassData.class);
                        classlist = data.getResult();
                        // Notifying is enough because the adapter reads the classlist field on
                        // every call.
                        adapter.notifyDataSetChanged();
                    } else {
                        // When success is false, the server's info text is shown. A missing key
                        // throws JSONException, which is only printed.
                        Toast.makeText(MyCreatClass.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures show the error's text as a toast.
                Toast.makeText(MyCreatClass.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setTag("getMyCreatedClass");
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
        MApplication.getHttpQueues().cancelAll("getMyCreatedClass");
        super.onDestroy();
    }

    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return classlist.size();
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
                convertView = View.inflate(MyCreatClass.this, R.layout.mycreatclass_item, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.class_title);
            TextView describe = (TextView) convertView.findViewById(R.id.class_describe);
            title.setText(classlist.get(position).getTitle());
            // Each row shows the class title above its description.
            describe.setText(classlist.get(position).getDescribe());
            return convertView;
        }
    }
}
