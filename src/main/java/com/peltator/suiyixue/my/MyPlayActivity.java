/*
 * Shows the signed-in user's play history as a list and opens the media player for a tapped entry.
 * onCreate shows a spinner and wires the click handler, then requests the history only if the user
 * is logged in; otherwise the spinner is closed and the list stays empty. When the server reports
 * success, the parsed entries become result and a fresh adapter is set, so result is non-null
 * whenever the list has rows. The request is tagged so onDestroy can cancel it.
 */
package com.peltator.suiyixue.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.peltator.suiyixue.bean.PlaysHistory;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.utils.SPUtils;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPlayActivity extends Activity {
    /**
     * Null until the first successful response; the adapter is attached only after this is
     * assigned.
     */
    private List<PlaysHistory.ResultEntity> result;
    private String uid;
    private SpinnerProgressDialoag dialog;
    private ListView mlv_plays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myplays);
        dialog = new SpinnerProgressDialoag(this);
        // Shown before initdata so it covers the request; the logged-out branch, the success and
        // error callbacks and onDestroy all dismiss it.
        dialog.show();
        initview();
        initdata();
    }

    private void initdata() {
        //判断是否为登陆过
        if (MApplication.getInstance().isLogin()) {
            // Kept in a field because both the request URL and the response log use it.
            uid = (String) SPUtils.get(this, MApplication.name, "");
            getdatafromserver();
        } else {
            dialog.dismiss();
        }
    }

    private void initview() {
        mlv_plays = (ListView) findViewById(R.id.myplays_listview);
        // 点击条目打开播放页
        mlv_plays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyPlayActivity.this, MediaPlayActivity.class);
                // Rows can be tapped only once an adapter exists, which happens only after result
                // is set; "score" and "type" are passed as fixed values for every entry.
                intent.putExtra("id",result.get(position).getId());
                intent.putExtra("score","2");
                intent.putExtra("type","R1");
                Log.e("","播放列表视频id"+result.get(position).getId());
                startActivity(intent);
            }
        });
    }

    public void getdatafromserver() {
        String url = GlobalContants.GetMyRecords + "?uid=" + uid;
        System.out.println("播放历史url==" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("", "我的播放历史URL" + GlobalContants.GetMyRecords + "?uid=" +uid);
                try {
                    // Dismissed ahead of the success check so that a false "success" or a
                    // JSONException still closes the spinner.
                    dialog.dismiss();
                    if (jsonObject.getBoolean("success")) {
                        PlaysHistory playsHistory = GsonUtil.GsonToBean(jsonObject.toString(), PlaysHistory.class);
                        result = playsHistory.getResult();
                        // A new adapter is created on each successful response instead of
                        // notifying an existing one.
                        mlv_plays.setAdapter(new Adapter());
                        System.out.println("播放历史数据==" + jsonObject.toString());
                    }
                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(MyPlayActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        jsonObjectRequest.setTag("getPlaysHistory");
        MApplication.getHttpQueues().add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here as well because the activity can be closed while the request is still
        // pending.
        dialog.dismiss();
        MApplication.getHttpQueues().cancelAll("getPlaysHistory");
    }

    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Rows have no separate ids, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            // Reuses the e-book row layout and binds only title and thumbnail; views are recycled
            // through the ViewHolder tag.
            convertView=View.inflate(MyPlayActivity.this,R.layout.elec_books_list_item,null);
            holder=new ViewHolder();
            holder.tvTitle= (TextView) convertView.findViewById(R.id.tv_bookName);
            holder.ivPic= (ImageView) convertView.findViewById(R.id.iv_bookPic);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
            holder.tvTitle.setText(result.get(position).getTitle());
            // The thumbnail path is appended to GlobalContants.SERVER, with a no-picture image
            // shown on load failure.
            Glide.with(MyPlayActivity.this).load(
                    GlobalContants.SERVER+result.get(position).getThumb())
                    .error(R.mipmap.course_nopic2)
                    .into(holder.ivPic);
            System.out.println("图片==" + GlobalContants.SERVER +
                    result.get(position).getThumb());
        return convertView;
    }

        class ViewHolder{
            TextView tvTitle;
            ImageView ivPic;
        }
}
}
