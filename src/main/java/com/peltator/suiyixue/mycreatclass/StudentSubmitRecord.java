/*
 * Shows one student's submission history for a single assignment and lets the teacher approve an
 * assignment that the student has not passed. onCreate reads the "score" extra, builds the list
 * and approve label, then sends a GET for the records. A successful response replaces the shared
 * list field, and the adapter reads that field on every call. The approve label opens a
 * confirmation dialog. Confirming posts the student and assignment ids, then opens WorksStuta for
 * the same assignment and closes this screen. Both requests are tagged so onDestroy can cancel
 * them.
 */
package com.peltator.suiyixue.mycreatclass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.peltator.suiyixue.bean.SubmitRecordData;
import com.peltator.suiyixue.intentnat.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生提交记录
 */
public class StudentSubmitRecord extends AppCompatActivity {
    /**
     * Starts empty so the adapter reports zero rows until the server answers; it is replaced, not
     * filled, on a successful response.
     */
    private List<SubmitRecordData.ResultEntity> list = new ArrayList<>();
    private Adapter adapter;
    private String id,studentid;
    private ListView lv;
    private String score;
    private TextView permit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentsubmitrecord);
        score=getIntent().getStringExtra("score");
        initview();
        // initview runs first because it creates the adapter that the response handler in initdata
        // notifies.
        initdata();

    }

    private void initview() {
        permit= (TextView) findViewById(R.id.permit);
        // The comparison is null-safe: a missing extra or any value other than "nopass" leaves the
        // label's visibility as the layout sets it.
        if (score!=null&&score.equals("nopass")){
            permit.setVisibility(View.VISIBLE);
        }
        permit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog();
            }
        });
        lv= (ListView) findViewById(R.id.lv_submitrecord);
        adapter=new Adapter();
        lv.setAdapter(adapter);

    }

    private void initdata() {
        id=getIntent().getStringExtra("id");
        studentid=getIntent().getStringExtra("studentid");
        // With id "12" and studentid "34" the query becomes "?id=12&uid=34" appended to
        // GetStudentSubmitRecord.
        String address=GlobalContants.GetStudentSubmitRecord + "?id="+id+"&uid="+studentid;
        Log.e("","学生提交记录"+address);
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, address, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("","学生提交记录信息"+jsonObject.toString());
                try {
                    if (jsonObject.getBoolean("success")){
                        SubmitRecordData data= GsonUtil.GsonToBean(jsonObject.toString(), SubmitRecordData.class);
                        // The adapter reads the outer list field rather than holding its own copy,
                        // so swapping the reference and notifying is enough to show the new rows.
                        list=data.getResult();
                        adapter.notifyDataSetChanged();
                    }else {
                        // When the server reports failure its "info" text is shown and the list
                        // keeps its previous contents.
                        Toast.makeText(StudentSubmitRecord.this,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(StudentSubmitRecord.this,volleyError.toString(),Toast.LENGTH_SHORT).show();
            }
        });
        // The tag matches the one that onDestroy cancels.
        request.setTag("getSubmitRecord");
        MApplication.getHttpQueues().add(request);
    }

    /**
     * Binds each submission record to one row, taking its count and data from the activity's
     * current list on every call.
     */
    class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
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
            ViewHolder holder;
            // A row view is inflated only when none is recycled, and the holder stored in its tag
            // lets later bindings skip findViewById.
            if (convertView==null){
                convertView=View.inflate(StudentSubmitRecord.this,R.layout.studentsubmitrecord_item,null);
                holder=new ViewHolder();
                holder.tvTime= (TextView) convertView.findViewById(R.id.submit_time);
                holder.tvObjecttiveMark= (TextView) convertView.findViewById(R.id.objective_mark);
                holder.tVRate= (TextView) convertView.findViewById(R.id.rate);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            holder.tvTime.setText("提交时间："+list.get(position).getTime());
            holder.tvObjecttiveMark.setText("客观题得分："+list.get(position).getKgScore());
            holder.tVRate.setText("客观题正确率："+list.get(position).getKgCorrect());
            return convertView;
        }
    }
    class ViewHolder{
        public TextView tvTime;
        public TextView tvObjecttiveMark;
        public TextView tVRate;
    }

    @Override
    protected void onDestroy() {
        // Cancelling both tags keeps queued callbacks from showing toasts or starting activities
        // after this screen is gone.
        MApplication.getHttpQueues().cancelAll("getSubmitRecord");  
        MApplication.getHttpQueues().cancelAll("permit");  
        super.onDestroy();
    }
    /**
     * Only confirming the dialog sends the approval, and cancelling just closes the dialog.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定允许学生通过此处作业?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                submitpermittoservce();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    private void submitpermittoservce() {
        Map<String,String> map=new HashMap<String,String>();
        // The POST body is {"uid": studentid, "workid": id}, where the GET query sends the same
        // assignment id under the key "id".
        map.put("uid",studentid);
        map.put("workid",id);
        JSONObject params = new JSONObject(map);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, GlobalContants.PostWorkPassing, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A parsed response shows the server's "info" text and replaces this screen
                    // with WorksStuta for the same assignment. If "info" is absent the exception
                    // is printed and the screen stays open.
                    Toast.makeText(StudentSubmitRecord.this,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(StudentSubmitRecord.this,WorksStuta.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(StudentSubmitRecord.this,volleyError.toString(),Toast.LENGTH_SHORT).show();
            }
        });
        request.setTag("permit");
        MApplication.getHttpQueues().add(request);
    }
}
