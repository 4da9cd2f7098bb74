/*
 * Shows the resource categories of a book section or a class. A type extra of "1" means class, and
 * any other value is treated as a book. onCreate reads id and type, builds the views, shows a
 * spinner and sends one Volley GET whose endpoint depends on type. The reply fills resources, and
 * the spinner is dismissed on success and on error. Row taps open ResouceShowActivity, and the
 * discuss, notice and homework buttons open their screens with this screen's id and type.
 */
package com.peltator.suiyixue.resouce;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.ClassResouceData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.elecbooks.NoticeActivity;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.mycreatclass.MyCreatClassWork;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源目录：书籍章节（type "0"）或课堂（type "1"）的资源分类列表，以及讨论、公告和（课堂的）作业入口
 */
public class ResouceActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both come from the launching intent and are reused for the request and for every screen
     * opened from here.
     */
    private String id, type;
    private TextView tv_title;
    private ListView resouce_listview;
    private TextView discuss_tv, notice_tv, homework_tv;
    private SpinnerProgressDialoag sp;
    private List<ClassResouceData.ResultEntity.ResourcesEntity> resources = new ArrayList<>();
    private ResouceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resouce);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        initview();
        // The spinner must exist before getdatafromserver, because both reply callbacks dismiss
        // it.
        sp = new SpinnerProgressDialoag(this);
        sp.show();
        getdatafromserver();
    }

    private void initview() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        // Without a title extra, the header falls back to 课堂 for type "1" and 书籍 for anything
        // else.
        tv_title.setText(title != null ? title : ("1".equals(type) ? "课堂" : "书籍"));
        resouce_listview = (ListView) findViewById(R.id.resouce_listview);
        discuss_tv = (TextView) findViewById(R.id.discuss_tv);
        notice_tv = (TextView) findViewById(R.id.notice_tv);
        homework_tv = (TextView) findViewById(R.id.homework_tv);
        discuss_tv.setOnClickListener(this);
        notice_tv.setOnClickListener(this);
        homework_tv.setOnClickListener(this);
        //只有课堂有作业
        homework_tv.setVisibility("1".equals(type) ? View.VISIBLE : View.GONE);
        adapter = new ResouceAdapter();
        resouce_listview.setAdapter(adapter);
        resouce_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                Intent intent = new Intent(ResouceActivity.this, ResouceShowActivity.class);
                // The resource's own id is sent, together with this screen's type rather than any
                // type from the resource.
                intent.putExtra("id", resources.get(position).getId());
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.discuss_tv:
                intent = new Intent(this, DiscussActivity.class);
                break;
            case R.id.notice_tv:
                intent = new Intent(this, NoticeActivity.class);
                break;
            case R.id.homework_tv:
                intent = new Intent(this, MyCreatClassWork.class);
                break;
            default:
                // Other views return here, which also lets the compiler see intent as assigned
                // below.
                return;
        }
        // All three target screens get the same id and type extras.
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    public void getdatafromserver() {
        // Type "1" selects the course-model endpoint and any other type the e-book endpoint. The
        // id is URL-encoded, so spaces or an ampersand in it stay inside the one parameter.
        String url = ("1".equals(type) ? GlobalContants.GetCourseModelsByTypeID : GlobalContants.GetEBookResourceTypeInfoByID)
                + "?id=" + Uri.encode(id);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Dismissing first means the spinner closes even when parsing below throws.
                sp.dismiss();
                try {
                    if (jsonObject.getBoolean("success")) {
                        ClassResouceData data = GsonUtil.GsonToBean(jsonObject.toString(), ClassResouceData.class);
                        // When result or its resources is null, the previous list is kept, so the
                        // adapter still has a list to count.
                        if (data.getResult() != null && data.getResult().getResources() != null) {
                            resources = data.getResult().getResources();
                        }
                        adapter.notifyDataSetChanged();
                        // An empty list is still a success and shows 暂无资源.
                        if (resources.size() == 0) {
                            Toast.makeText(ResouceActivity.this, "暂无资源", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // When success is false, the server's info text is shown. A missing key
                        // throws JSONException, which is only printed.
                        Toast.makeText(ResouceActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                sp.dismiss();
            }
        });
        request.setTag("resouce");
        MApplication.getHttpQueues().add(request);
    }

    class ResouceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return resources.size();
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
                convertView = View.inflate(ResouceActivity.this, R.layout.resouce_list_item, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.resouce_title);
            ImageView thumb = (ImageView) convertView.findViewById(R.id.resouce_thumb);
            title.setText(resources.get(position).getTitle());
            // Thumb is a server-relative path prefixed with SERVER. If the load fails,
            // course_nopic2 is shown, centre-cropped like the thumbnail.
            Glide.with(ResouceActivity.this).load(GlobalContants.SERVER + resources.get(position).getThumb())
                    .error(R.mipmap.course_nopic2).centerCrop().into(thumb);
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag matches the one set on the request, so Volley will not deliver a late reply to
        // this closed screen.
        MApplication.getHttpQueues().cancelAll("resouce");
    }
}
