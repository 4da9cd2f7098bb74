/*
 * Shows the discussion list for one book or course, identified by the "id" and "type" extras of
 * the launching intent. onCreate builds the list view and its adapter, shows a loading dialog,
 * then issues a Volley GET whose JSON reply is parsed with Gson into resultEntityList, which the
 * adapter reads on every call. Tapping a row opens a detail screen with that entry's fields. The
 * ask button opens an input screen for a result, and a RESULT_OK reply triggers a fresh fetch.
 * Pending requests are cancelled by tag when the activity is destroyed.
 */
package com.peltator.suiyixue.resouce;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.DiasucssListData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussActivity extends AppCompatActivity {
    private DiscussAdapter discussadapter;
    private ListView mdiscuss;
    private String id,type;
    private ImageButton  input_discuss;
    private SpinnerProgressDialoag loderdialog;//加载对话框
    /**
     * Starts empty, so getCount returns 0 before the first reply. A successful fetch replaces the
     * reference rather than adding to it, so rows from an earlier load never pile up.
     */
    private  List<DiasucssListData.ResultEntity> resultEntityList = new ArrayList<>();
    /**
     * Passed to startActivityForResult for the ask screen and checked again in onActivityResult,
     * so only that screen's replies trigger a reload.
     */
    private int REQUEST_CODE=1;
    private DiasucssListData diasucssListData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.acctivity_discuss);
         // initview must run before the fetch because onResponse calls notifyDataSetChanged on the
         // adapter it creates, and the dialog must exist before initdata because getdatafromserver
         // calls show on it.
         initview();
         loderdialog = new SpinnerProgressDialoag(this);
         loderdialog.show();
          initdata();
    }

    private void initdata() {
        // The click handlers read these fields when a click happens rather than when they are set
        // up, so they still see the values stored here after initview.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        getdatafromserver();
    }

    private void initview() {
        mdiscuss = (ListView) findViewById(R.id.discuss_listview);

        //        提问按钮
        input_discuss = (ImageButton) findViewById(R.id.input_discuss);
        input_discuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DiscussActivity.this, InputDiscussActivity.class);
                intent.putExtra("action", "提问");
                intent.putExtra("id", id);
                intent.putExtra("type", type);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

    mdiscuss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The listener's parameter id hides the field, which is why the extras below use
          // DiscussActivity.this.id for the book or course id.
          Intent intent = new Intent( DiscussActivity.this,DiscussDatilActivity.class);
          intent.putExtra("subjectId",resultEntityList.get(position).getId());
          intent.putExtra("username",resultEntityList.get(position).getUName());
          intent.putExtra("time",resultEntityList.get(position).getTime());
          intent.putExtra("thumb",resultEntityList.get(position).getThumb());
          intent.putExtra("discrip",resultEntityList.get(position).getDescription());

            // Collects one URL per entry of getImageReplay, in order. An entry with no images
            // sends an empty list.
            ArrayList<String> imagePathList = new ArrayList<String>();
            for (int i = 0;i<resultEntityList.get(position).getImageReplay().size();i++){
                imagePathList.add(resultEntityList.get(position).getImageReplay().get(i).getImageURL());
            }
            intent.putExtra("bookOrCourseId", DiscussActivity.this.id);
            intent.putExtra("type", DiscussActivity.this.type);
            intent.putStringArrayListExtra("pic", imagePathList);
            intent.putExtra("audio",resultEntityList.get(position).getAudioURL());
            intent.putExtra("video",resultEntityList.get(position).getVideoURL());
            startActivity(intent);
        }
    });
        discussadapter = new DiscussAdapter();
        mdiscuss.setAdapter(discussadapter);
    }
    public void getdatafromserver(){
        loderdialog.show();
        // Uri.encode escapes each value, so characters such as & or spaces in id or type can't
        // break the query string.
        String url= GlobalContants.GetDiscussionList+"?id="+Uri.encode(id)+"&type="+Uri.encode(type);
        Log.e("","+++++讨论列表+++++"+url);
        JsonObjectRequest discusslist = new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The dialog is dismissed first, so it closes even when parsing fails or
                        // success is false.
                        loderdialog.dismiss();
                        try {
                            // getBoolean throws JSONException when the key is missing or not a
                            // boolean. The exception lands in the catch and the list keeps its old
                            // contents.
                            if (jsonObject.getBoolean("success")) {
                             diasucssListData = GsonUtil.GsonToBean(jsonObject.toString(),DiasucssListData.class);
                                resultEntityList = diasucssListData.getResult();
                                discussadapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loderdialog.dismiss();
            }
        });
        // This tag must match the one passed to cancelAll in onDestroy and the persistable onCreate.
        discusslist.setTag("discusslist");
        MApplication.getHttpQueues().add(discusslist);
    }
//适配器
    class DiscussAdapter extends BaseAdapter{

        @Override
        public int getCount() {
           // Reads the field on each call, so after onResponse swaps in a new list,
           // notifyDataSetChanged shows the new count.
           return resultEntityList.size();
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
        public View getView(int position, View conertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and caches its child views only for a new row. A recycled row
            // reuses the holder stored in its tag, which avoids repeated findViewById calls.
            if (conertView == null){
                conertView = View.inflate(DiscussActivity.this,R.layout.discuss_listview_item,null);
                holder = new ViewHolder();
                 holder.username = (TextView)conertView.findViewById(R.id.username);
                 holder.head_pic = (ImageView)conertView.findViewById(R.id.head_pic);
                 holder.discuss_discripe = (TextView)conertView.findViewById(R.id.discuss_discripe);
                 holder.discuss_time = (TextView)conertView.findViewById(R.id.discuss_time);
                 conertView.setTag(holder);
            }else {
                holder = (ViewHolder) conertView.getTag();
            }
             holder.username.setText(resultEntityList.get(position).getUName());
            // The description is treated as HTML, so markup in it is rendered as styled text
            // instead of being shown raw.
            CharSequence sequence = Html.fromHtml(resultEntityList.get(position).getDescription());
            holder.discuss_discripe.setText(sequence);
             holder.discuss_time.setText(resultEntityList.get(position).getTime());
            Log.e("","+++讨论列表头像++"+GlobalContants.SERVER+resultEntityList.get(position).getThumb());
            // thumb is a path relative to SERVER. If the image fails to load, Glide shows the
            // touxiang image instead.
            Glide.with(DiscussActivity.this).load(GlobalContants.SERVER+resultEntityList.get(position).getThumb()).error(R.mipmap.touxiang).into(holder.head_pic);
            return conertView;
        }
        class ViewHolder{
            public TextView  username;
            public ImageView head_pic;
            public TextView  discuss_discripe;
            public TextView  discuss_time;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // Drops any queued requests tagged discusslist.
        MApplication.getHttpQueues().cancelAll("discusslist");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MApplication.getHttpQueues().cancelAll("discusslist");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed: a reply that is not RESULT_OK, such as a cancelled input screen,
        // leaves the list as it is.
        if (resultCode == Activity.RESULT_OK&&requestCode == REQUEST_CODE) {
            getdatafromserver();
        }

    }

}
