/*
 * Shows one micro-course: it fetches the course by the id passed in the starting Intent, fills the
 * title, cover image and an expandable list whose groups are lessons and whose children are that
 * lesson's videos, and opens MediaPlayActivity when a video row is tapped. The lessons field is
 * the single list shared by the network callback, the adapter and the click handler; the callback
 * replaces its contents and notifies the adapter. A spinner dialog covers the screen from onCreate
 * until the response or error callback dismisses it, and the request is tagged so onDestroy can
 * cancel it.
 */
package com.peltator.suiyixue.goodscourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.MiniClassDatil;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精品微课详情：课程标题、图片、各节课及其视频
 */
public class MinicourseDatilActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mtitle;
    private ImageView mimg;
    private ExpandableListView mlv;
    private SpinnerProgressDialoag loderdialog;
    private String id;
    /**
     * Shared by the response callback, which replaces its contents, and by the adapter and click
     * listener, which index into it; the adapter holds no copy.
     */
    private List<MiniClassDatil.ResultEntity.MiniArrayEntity> lessons = new ArrayList<>();
    private LessonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minicoursedatil);
        // Used unchanged as the id query parameter of the request URL.
        id = getIntent().getStringExtra("id");
        initview();
        // The dialog is shown before the request starts and is dismissed in both callbacks.
        loderdialog = new SpinnerProgressDialoag(this);
        loderdialog.show();
        getdatafromserver();
    }

    private void initview() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        mtitle = (TextView) findViewById(R.id.course_title);
        mimg = (ImageView) findViewById(R.id.course_img);
        mlv = (ExpandableListView) findViewById(R.id.lesson_list);
        adapter = new LessonAdapter();
        mlv.setAdapter(adapter);
        mlv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long rowId) {
                // Reads getBars directly; a child row exists only when bars is non-null, since the
                // adapter reports zero children otherwise.
                MiniClassDatil.ResultEntity.MiniArrayEntity.BarsEntity bar = lessons.get(groupPosition).getBars().get(childPosition);
                Intent intent = new Intent(MinicourseDatilActivity.this, MediaPlayActivity.class);
                intent.putExtra("score", "1");
                // A null url is sent as an empty string so the extra is always present.
                intent.putExtra("url", bar.getUrl() == null ? "" : bar.getUrl().toString());
                intent.putExtra("id", bar.getmove_id());
                intent.putExtra("videoName", bar.getTitle());
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    public void getdatafromserver() {
        String url = GlobalContants.GetMainDetailClass + "?id=" + id;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Dismissed first so the spinner goes away before any of the parsing below runs.
                loderdialog.dismiss();
                try {
                    if (jsonObject.getBoolean("success")) {
                        // The whole object is turned back into text and parsed by Gson into
                        // MiniClassDatil, whose result is a single object here.
                        MiniClassDatil.ResultEntity result = GsonUtil.GsonToBean(jsonObject.toString(), MiniClassDatil.class).getResult();
                        mtitle.setText(result.getTitle());
                        // The image address is joined to SERVER; a failed load shows course_nopic
                        // instead.
                        Glide.with(MinicourseDatilActivity.this)
                                .load(GlobalContants.SERVER + result.getImageURL())
                                .error(R.mipmap.course_nopic)
                                .into(mimg);
                        // Clearing before adding makes a repeat response replace the lessons
                        // instead of appending; a missing array leaves the list empty.
                        lessons.clear();
                        if (result.getMiniArray() != null) {
                            lessons.addAll(result.getMiniArray());
                        }
                        adapter.notifyDataSetChanged();
                        // Runs after notifyDataSetChanged so the groups exist, and expands every
                        // lesson so all videos show at once.
                        for (int i = 0; i < lessons.size(); i++) {
                            mlv.expandGroup(i);
                        }
                    } else {
                        // When success is false the server's info text is shown and the current
                        // views are left unchanged.
                        Toast.makeText(MinicourseDatilActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loderdialog.dismiss();
                // Shows the raw Volley error text.
                Toast.makeText(MinicourseDatilActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // The tag ties this request to the cancelAll in onDestroy.
        request.setTag("MainDetailClass");
        MApplication.getHttpQueues().add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops Volley from delivering callbacks that would touch this destroyed
        // activity's views and dialog.
        MApplication.getHttpQueues().cancelAll("MainDetailClass");
    }

    class LessonAdapter extends BaseExpandableListAdapter {
        /**
         * Replaces a null bars list with an empty one, so a lesson without videos reports zero
         * children instead of throwing.
         */
        private List<MiniClassDatil.ResultEntity.MiniArrayEntity.BarsEntity> bars(int groupPosition) {
            List<MiniClassDatil.ResultEntity.MiniArrayEntity.BarsEntity> bars = lessons.get(groupPosition).getBars();
            return bars == null ? new ArrayList<MiniClassDatil.ResultEntity.MiniArrayEntity.BarsEntity>() : bars;
        }

        @Override
        public int getGroupCount() {
            return lessons.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return bars(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return lessons.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return bars(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which change when lessons are replaced, so they are not stable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled group rows are reused as they are; only the title text is reset.
                convertView = View.inflate(MinicourseDatilActivity.this, R.layout.minicourse_lesson_item, null);
            }
            ((TextView) convertView.findViewById(R.id.lesson_title)).setText(lessons.get(groupPosition).getTitle());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(MinicourseDatilActivity.this, R.layout.minicourse_video_item, null);
            }
            ((TextView) convertView.findViewById(R.id.video_title)).setText(bars(groupPosition).get(childPosition).getTitle());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must be true, or ExpandableListView will not deliver child clicks to the listener
            // set in initview.
            return true;
        }
    }
}
