/*
 * Loads the works of one class from the server into a list and opens a work when its row is
 * tapped. The "type" extra picks the mode: in "2" a tap opens the work's status page, and in "1"
 * the list is a chain where each row after the first opens only once the row before it has isPass
 * above zero. The workslist field is shared by the network callback, the adapter and the click
 * listener. onCreate and onResume both call initdata, so the request runs twice when the screen
 * first opens. Requests carry a tag, and onDestroy cancels any still pending.
 */
package com.peltator.suiyixue.mycreatclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.MyCreatWorks;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.testpage.TestpageActivity;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCreatClassWork extends AppCompatActivity {

    private ListView myworklist;
    private Adapter adapter;
    private String id;
    private String type;

    /**
     * Starts empty, so the adapter reports zero rows until the first successful response replaces
     * the reference.
     */
    private List<MyCreatWorks.ResultEntity> workslist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreatwork);
        // Read before initview, because the click listener and getView both branch on this mode
        // string.
        type = getIntent().getStringExtra("type");

        initview();
        initdata();
    }

    private void initview() {
        myworklist = (ListView)findViewById(R.id.works_listview);
        adapter = new Adapter();
        myworklist.setAdapter(adapter);
        myworklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In mode "1", row 0 always opens and row n opens only when row n-1 has isPass >
                // 0; tapping position 2 checks workslist.get(1). The toast prints position itself,
                // which as a 1-based count is the previous row, so tapping position 2 asks the
                // user to finish question 2 first.
                switch (type){
                    case "2":
                        //查看作业

                        //传递id
                        Intent intent = new Intent(MyCreatClassWork.this,WorksStuta.class);
                        // Only the tapped work's id goes to the status page.
                        intent.putExtra("id",workslist.get(position).getId());
                        startActivity(intent);

                        break;
                    case "1":
                        //上课解锁

                        if(position == 0){
                            Intent intent1 = new Intent(MyCreatClassWork.this, TestpageActivity.class);
                            // Row 0 skips the pass check and opens the test page with its own id
                            // as paperId and type "1".
                            intent1.putExtra("paperId",workslist.get(0).getId());
                            intent1.putExtra("type","1");
                            startActivity(intent1);
                        }else {
                            if(workslist.get(position-1).getIsPass()>0){
                                Intent intent1 = new Intent(MyCreatClassWork.this, TestpageActivity.class);
                                intent1.putExtra("paperId",workslist.get(position).getId());
                                intent1.putExtra("type","1");
                                startActivity(intent1);
                            }else {
                                Toast.makeText(MyCreatClassWork.this,"您未通关请继续第"+position+"题",Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }


            }
        });
    }

    private void initdata() {
        id = getIntent().getStringExtra("id");
        // The query joins the class id extra with the "name" value kept through SPUtils, which
        // falls back to an empty string when nothing is stored.
        String url = GlobalContants.GetHomeWorkList + "?id="+
                id +
                "&uid="+(String) SPUtils.get(this,"name","");
        Log.e("","我创建的作业url"+url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("","加载我创建的课堂下我创建的作业jsonObject"+jsonObject.toString());

                try {
                    // When "success" is true, the parsed result list replaces the old one and the
                    // list redraws. When it is false, the server's "info" text is shown and the
                    // screen closes. A missing key throws JSONException, which is swallowed and
                    // leaves the list unchanged.
                    if(jsonObject.getBoolean("success")){
                        MyCreatWorks myCreatWorks = GsonUtil.GsonToBean(jsonObject.toString(),MyCreatWorks.class);
                        // Swapping the reference is enough, because the adapter reads workslist
                        // from the activity on every call.
                        workslist = myCreatWorks.getResult();
                        adapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(MyCreatClassWork.this,
                                jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only shows the error text, and the list keeps whatever it held
                // before.
                Toast.makeText(MyCreatClassWork.this,volleyError.toString(),Toast.LENGTH_SHORT).show();
            }
        });
        // The tag must match the one passed to cancelAll in onDestroy, so callbacks do not run
        // after the activity is gone.
        jsonObjectRequest.setTag("getMyCreatWork");
        MApplication.getHttpQueues().add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        MApplication.getHttpQueues().cancelAll("getMyCreatWork");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.e("","onResume()");
        // Reloading on every resume brings changed pass states back into the lock labels after a
        // test page returns.
        initdata();
        super.onResume();
    }

    /**
     * One field shared across rows and reassigned on every getView call, so it only ever holds the
     * views of the row being bound.
     */
    public  ViewHolder holder;


    /**
     * Rows map one to one onto workslist. getItem returns null, so code that needs a row's data
     * indexes workslist with the position.
     */
    class Adapter extends BaseAdapter{


        @Override
        public int getCount() {
            return workslist.size();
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
            Log.e("","getview"+position);
            if (convertView == null) {
                convertView = View.inflate(MyCreatClassWork.this, R.layout.test_listview_item,null);
                holder = new ViewHolder();
                holder.tvTitle = ( TextView ) convertView.findViewById(R.id.test_title);
                holder.tvCount = ( TextView ) convertView.findViewById(R.id.test_count);
                holder.tvClock = ( TextView ) convertView.findViewById(R.id.clock);
                
                convertView.setTag(holder);

            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvTitle.setText(workslist.get(position).getTitle());
            holder.tvCount.setText("共"+workslist.get(position).getNum()+"道题");

            // Only mode "1" touches the clock label. Row 0 hides it, and row n shows 已解锁
            // (unlocked) when row n-1 has isPass > 0 or 未解锁 (locked) otherwise, matching the click
            // rule. Visibility is set in every branch because a recycled row view keeps the state
            // of the row it showed last.
            if(type.equals("1")){
                //上课解锁
                if(position == 0){
                    //第一个设置为不显示
                    holder.tvClock.setVisibility(View.GONE);
                }else if(position>0){
                    //判断前一个是否通关

                    if (workslist.get(position-1).getIsPass()>0){
                        //已经通过
                        holder.tvClock.setVisibility(View.VISIBLE);
                        holder.tvClock.setText("已解锁");

                    }else {
                        //未通关
                        holder.tvClock.setVisibility(View.VISIBLE);
                        holder.tvClock.setText("未解锁");

                    }
                }
            }



            return convertView;
        }
    }

    /**
     * Caches the three text views of a row, so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder{
        public TextView tvTitle;
        public TextView tvCount;
        public TextView tvClock;

    }
}
