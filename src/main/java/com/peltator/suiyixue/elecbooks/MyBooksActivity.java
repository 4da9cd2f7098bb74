/*
 * Lists the books of one category. The category id and title arrive in the starting intent, and
 * one Volley request fetches that category's books. Tapping a row opens that book's intro screen
 * with its id and title. On an unsuccessful response the server's info message is shown and the
 * screen closes. The spinner dialog covers the wait and is closed on any answer or on destroy.
 */
package com.peltator.suiyixue.elecbooks;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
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
import com.peltator.suiyixue.bean.MyBooksData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBooksActivity extends AppCompatActivity  {
    private MyBooksData mybooksdata;
    private List<MyBooksData.ResultEntity> resultlist = new ArrayList<>();
    private ListView mbooks_lv;
    private TextView titletv;
    private String id;
    private SpinnerProgressDialoag sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybooks);
        sp = new SpinnerProgressDialoag(this);
        initview();
        // initview must run first because initdata writes to titletv.
        initdata();
    }

    private void initdata() {
        // Kept in a field because getdatafromserver builds the url from it.
        id = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        titletv.setText(title);
        getdatafromserver();
        sp.show();
    }

    private void initview() {
        mbooks_lv = (ListView) findViewById(R.id.myboos_listview);
        titletv = (TextView) findViewById(R.id.title);
        mbooks_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent= new Intent(MyBooksActivity.this,EleBookIntroActivity.class);
                // This list has no header, so position i indexes resultlist directly.
                intent.putExtra("id",resultlist.get(i).getId());
                intent.putExtra("title",resultlist.get(i).getTitle());
                MyBooksActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Requests the books for id. On success it replaces resultlist and sets a fresh adapter.
     */
    public void getdatafromserver() {

        String url = GlobalContants.GetEBookTypeRes + "?id=" + id;
        JsonObjectRequest typebooks = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Closed first, so both the success and failure branches leave no dialog open.
                sp.dismiss();
                try {
                    if (jsonObject.getBoolean("success")) {
                        mybooksdata = GsonUtil.GsonToBean(jsonObject.toString(), MyBooksData.class);
                        resultlist = mybooksdata.getResult();
                        // The adapter is set only once data arrives; until then the list view has
                        // none.
                        mbooks_lv.setAdapter(new Adapter());
                    } else {
                        Toast.makeText(MyBooksActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        // After the toast shows the server's info message, the screen is closed.
                        MyBooksActivity.this.finish();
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
        typebooks.setTag("typebooks");
        MApplication.getHttpQueues().add(typebooks);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged typebooks in the shared queue.
        MApplication.getHttpQueues().cancelAll("typebooks");
        // A cancelled request never answers, so the dialog is closed here.
        sp.dismiss();
    }

    /**
     * Reads the resultlist field on each call, so it follows the list assigned by the latest
     * response.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resultlist.size();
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
            // Rows are inflated only when no recycled view is passed in. The ViewHolder kept as
            // the tag saves the view lookups for reused rows.
            if (convertView == null) {
                convertView = View.inflate(MyBooksActivity.this, R.layout.elec_books_list_item, null);
                holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tv_bookName);
                holder.tvAuthor = (TextView) convertView.findViewById(R.id.author);
                holder.tvDiscrip = (TextView) convertView.findViewById(R.id.descrip);
                holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_bookPic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvTitle.setText(resultlist.get(position).getTitle());
            holder.tvAuthor.setText("作者：" +resultlist.get(position).getAuthor());
            // The description is parsed as HTML so its markup shows as styled text.
            Spanned html = Html.fromHtml(resultlist.get(position).getDescription());
            holder.tvDiscrip.setText(html);
            // The thumb path is appended to the server address, and the placeholder shows when
            // loading fails.
            Glide.with(MyBooksActivity.this).load(GlobalContants.SERVER + resultlist.get(position).getThumb()).error(R.mipmap.course_nopic2).into(holder.ivPic);

            return convertView;
        }

        class ViewHolder {
            TextView tvTitle,tvDiscrip,tvAuthor;
            ImageView ivPic;
        }


    }

}
