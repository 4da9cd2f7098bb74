/*
 * Looks up a class by the number passed as the "id" extra and lists the results so the user can
 * join one. onCreate sets up the views, then issues a GET. A successful response is parsed with
 * Gson into ClassDate, replaces resultentity and installs an adapter that reads that shared list.
 * Tapping a row branches on the entry's isPublic string: "True" posts a join request directly,
 * "False" opens ApplyprivateActivity with the class id, and both paths first require login.
 * isLogin is refreshed in onResume, so it reflects a login finished on another screen. Both
 * request tags are cancelled in onDestroy.
 */
package com.peltator.suiyixue.miniclass;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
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
import com.peltator.suiyixue.bean.ClassDate;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassActivity extends AppCompatActivity implements View.OnClickListener{
    private String ID;
    /**
     * Replaced wholesale by the parsed response; the initial empty instance only keeps the field
     * non-null before the request returns.
     */
    private ClassDate classdata = new ClassDate();
    /**
     * Shared by the row click listener and ClassAapter, both indexing it by list position; it is
     * swapped for the server's list on a successful lookup.
     */
    private List<ClassDate.ResultEntity> resultentity = new ArrayList<>();
    private TextView tv_add_private;
    public static final int TOLOGIN = 11;
    private AlertDialog dailog;
    private ListView mlistview;
    private String title_class;
    private String uid;
    /**
     * Assigned in onResume, which runs before the user can tap a row, so unboxing it in the click
     * listener sees a value.
     */
    private Boolean isLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privateclass);
        //view
        initview();
        //data
        initdata();
    }

    private void initdata() {
        // Must be read before getdatafromserver, which builds the query from it.
        ID = getIntent().getStringExtra("id");
        //向服务器获取数据
        getdatafromserver();
    }

    private void initview() {
        mlistview = (ListView) findViewById(R.id.privateclass_listview);
        tv_add_private = (TextView) findViewById(R.id.next_tv_private);
        tv_add_private.setOnClickListener(this);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //公开课
                if (resultentity.get(position).getIsPublic().equals("True")) {
                    //判断是否已经登录，处理登录后的返回
                    if (isLogin) {
                        // uid is read here, right before posting, so the request carries the
                        // currently stored value; the fallback is a single space.
                        uid = (String) SPUtils.get(ClassActivity.this, MApplication.name, " ");
                        //加入公开课
                        addpublicclassforserver(resultentity.get(position).getId());

                        //未登录
                    } else {
                        Toast.makeText(ClassActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ClassActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    //非公开课
                } else if (resultentity.get(position).getIsPublic().equals("False")) {
                    //判断是否登录
                    if (isLogin) {
                        //跳转到申请页面
                        Intent intent = new Intent(ClassActivity.this, ApplyprivateActivity.class);
                        // The tapped entry's own id is passed, not the typed number held in ID.
                        intent.putExtra("classID", resultentity.get(position).getId());
                        finish();
                        startActivityForResult(intent, 1);
                    } else {
                        Toast.makeText(ClassActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ClassActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }

    //加入公开课
    private void addpublicclassforserver(String classID) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("classID", classID);
        // The body holds only uid and classID, with uid set by the tap handler just before this
        // call.
        JSONObject params = new JSONObject(map);
        JsonObjectRequest addpublicclass = new JsonObjectRequest(Request.Method.POST, GlobalContants.addPublicClass, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        Toast.makeText(ClassActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        // Closing on success returns the user to the screen beneath; on failure
                        // the list stays so another row can be tried.
                        finish();
                    } else{
                        Toast.makeText(ClassActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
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
        addpublicclass.setTag("addpublicclass");
        MApplication.getHttpQueues().add(addpublicclass);

    }

    public void getdatafromserver() {
        //对参数进行编码
        String url = GlobalContants.GetClassByID + "?id=" + Uri.encode(ID);
        Log.e("", "请求加入的课堂" + url);
        JsonObjectRequest classrequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("", "请求加入的课堂jsonobject" + jsonObject.toString());
                //课堂信息列表
                try {
                    boolean success = jsonObject.getBoolean("success");
                    //查询成功的话，显示课堂信息，
                    if (success) {
                        // The whole reply is parsed again with Gson, so ClassDate must map this
                        // reply's fields.
                        classdata = GsonUtil.GsonToBean(jsonObject.toString(), ClassDate.class);

                        resultentity = classdata.getResult();
                        // An empty result list throws IndexOutOfBoundsException at get(0), which
                        // the JSONException catch does not cover.
                        title_class = resultentity.get(0).getTitle();
                        mlistview.setAdapter(new ClassAapter(title_class));
                    }else {
                        //查询不成功，按钮不可用，提示信息
                        Toast.makeText(ClassActivity.this, "对不起，您查找的课程不存在！",
                                Toast.LENGTH_SHORT).show();
                        // For an unknown number no adapter is installed, so the list stays empty
                        // and the add text is disabled, as it also is on a network error.
                        tv_add_private.setEnabled(false);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //服务器连接失败
                tv_add_private.setEnabled(false);
            }
        });
        classrequest.setTag("class");
        MApplication.getHttpQueues().add(classrequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both tags used by this screen so callbacks that call finish or show toasts do
        // not run after destruction.
        MApplication.getHttpQueues().cancelAll("class");
        MApplication.getHttpQueues().cancelAll("addpublicclass");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Read before super.onResume on every resume, so a login completed in LoginActivity is
        // seen when the user returns.
        isLogin = MApplication.getInstance().isLogin();
        super.onResume();
    }

    /**
     * Builds one row per entry in resultentity, reading the outer list directly; the title passed
     * in is stored, but rows take titles from each entry.
     */
    class ClassAapter extends BaseAdapter {
        private String title;

        public ClassAapter(String title) {
            this.title = title;

        }

        @Override
        public int getCount() {
            return resultentity.size();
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
            // Each call inflates a fresh row and ignores convertView, so no view state carries
            // over between rows.
            View view = View.inflate(ClassActivity.this, R.layout.miniclass_list, null);
            TextView titletv = (TextView) view.findViewById(R.id.title_class);
            ImageView thumb = (ImageView) view.findViewById(R.id.class_thumb);
            TextView discri = (TextView) view.findViewById(R.id.discripe);
            titletv.setText(resultentity.get(position).getTitle());
            discri.setText(resultentity.get(position).getDescribe());
            // The thumb path is appended to GlobalContants.SERVER; a failed load shows the
            // course_nopic2 image, center-cropped to fill the view.
            Glide.with(ClassActivity.this).load(GlobalContants.SERVER + resultentity.get(position).getThumb()).error(R.mipmap.course_nopic2).centerCrop().into(thumb);

            return view;
        }
    }
}
