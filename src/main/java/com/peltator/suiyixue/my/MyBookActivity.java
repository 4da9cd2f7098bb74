/*
 * Shows the signed-in user's books in a list and opens a book's intro screen when a row is tapped.
 * onCreate wires the click listener and then sends one Volley GET keyed by the stored user value.
 * A successful reply replaces resultlist and only then attaches a new Adapter, so the list shows
 * nothing until data arrives. The click handler and the adapter both read resultlist, so a tapped
 * position matches the drawn row. The request is tagged so onDestroy can cancel it.
 */
package com.peltator.suiyixue.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.peltator.suiyixue.bean.MyBooksData;
import com.peltator.suiyixue.elecbooks.EleBookIntroActivity;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的图书：扫码购买或拥有的书籍，点击进入书籍详情
 */
public class MyBookActivity extends AppCompatActivity {
    private ListView mybook_lv;
    /**
     * Replaced as a whole by each successful reply rather than appended to.
     */
    private List<MyBooksData.ResultEntity> resultlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybook);
        mybook_lv = (ListView) findViewById(R.id.mybook_lv);
        mybook_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MyBookActivity.this, EleBookIntroActivity.class);
                // The position indexes resultlist directly because the adapter draws rows from the
                // same list in the same order. The book's id and title go out under the extras id
                // and title.
                intent.putExtra("id", resultlist.get(i).getId());
                intent.putExtra("title", resultlist.get(i).getTitle());
                startActivity(intent);
            }
        });
        getdatafromserver();
    }

    private void getdatafromserver() {
        // The uid is the value stored under MApplication.name, with an empty string passed as the
        // default.
        String url = GlobalContants.GETMYBOOKS + "?uid=" + SPUtils.get(this, MApplication.name, "");
        JsonObjectRequest mybooks = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // When success is false, nothing changes and the list stays empty. A missing
                    // success key throws JSONException, which is only printed.
                    if (jsonObject.getBoolean("success")) {
                        // The whole reply is parsed again with Gson into MyBooksData, and its
                        // result list becomes the source for both rows and clicks.
                        resultlist = GsonUtil.GsonToBean(jsonObject.toString(), MyBooksData.class).getResult();
                        // A fresh Adapter is attached here because no adapter is set before data
                        // arrives.
                        mybook_lv.setAdapter(new Adapter());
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
        // This tag must match the one cancelled in onDestroy.
        mybooks.setTag("mybooks");
        MApplication.getHttpQueues().add(mybooks);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MApplication.getHttpQueues().cancelAll("mybooks");
    }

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
            if (convertView == null) {
                // Inflation happens only when no recycled row is offered. Every field of a
                // recycled row is overwritten below.
                convertView = View.inflate(MyBookActivity.this, R.layout.elec_books_list_item, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_bookName)).setText(resultlist.get(position).getTitle());
            ((TextView) convertView.findViewById(R.id.author)).setText("作者：" + resultlist.get(position).getAuthor());
            ((TextView) convertView.findViewById(R.id.descrip)).setText(Html.fromHtml(resultlist.get(position).getDescription()));
            // Thumb is a server-relative path prefixed with SERVER. If the load fails,
            // course_nopic2 is shown.
            Glide.with(MyBookActivity.this).load(GlobalContants.SERVER + resultlist.get(position).getThumb()).error(R.mipmap.course_nopic2).into((ImageView) convertView.findViewById(R.id.iv_bookPic));
            return convertView;
        }
    }
}
