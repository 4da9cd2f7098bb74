/*
 * Lists the signed-in user's favourites and opens the book or course page for a tapped row. The
 * favourites are fetched once in onCreate with a GET request. The response's "result" array is
 * parsed with Gson into FavoriteBean objects and appended to fravoriteList, and the list adapter
 * is refreshed; the adapter reads that same list for its count and rows. A network error shows the
 * Volley error text as a toast, and onDestroy cancels the tagged request.
 */
package com.peltator.suiyixue.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.FavoriteBean;
import com.peltator.suiyixue.elecbooks.EleBookIntroActivity;
import com.peltator.suiyixue.goodscourse.MinicourseDatilActivity;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavActivity extends Activity {
    private ListView mylv;
    private List<FavoriteBean> fravoriteList = new ArrayList<>();
    private Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavorite);
        // initdata runs before initview creates the adapter, but Volley delivers the response
        // later on the main thread, so adapter is already set when notifyDataSetChanged is called.
        initdata();
        initview();
    }

    private void initdata() {
        String url = GlobalContants.GETMYFAVOIRTY + "?uid=" + SPUtils.get(this, MApplication.name, "");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getBoolean("success")) {
                        Gson gson = new Gson();
                        // A TypeToken carries the generic List<FavoriteBean> type to Gson, which a
                        // plain class literal cannot express because of type erasure.
                        List<FavoriteBean> favorites = gson.fromJson(
                                jsonObject.get("result").toString(),
                                new TypeToken<List<FavoriteBean>>() {
                                }.getType()
                        );
                        // Appended rather than replaced; the list starts empty for each new
                        // activity and the request is sent once per onCreate.
                        fravoriteList.addAll(favorites);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(MyFavActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        jsonObjectRequest.setTag("postFavoriteID");
        MApplication.getHttpQueues().add(jsonObjectRequest);
    }

    private void initview() {
        mylv = (ListView) findViewById(R.id.myfav_lv);
        adapter = new Adapter();
        mylv.setAdapter(adapter);
        //书籍列表
        mylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //书籍
                if (fravoriteList.get(position).getType().equals("1")) {
                    Intent intentBook = new Intent(MyFavActivity.this, EleBookIntroActivity.class);
                    intentBook.putExtra("id", fravoriteList.get(position).getId());
                    intentBook.putExtra("title", fravoriteList.get(position).getTitle());
                    startActivity(intentBook);
                    //课程
                } else if (fravoriteList.get(position).getType().equals("0")) {
                    Intent intentClass = new Intent(MyFavActivity.this, MinicourseDatilActivity.class);
                    intentClass.putExtra("id", fravoriteList.get(position).getId());
                    startActivity(intentClass);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the favourites request by the tag set in initdata.
        MApplication.getHttpQueues().cancelAll("postFavoriteID");
    }

    /**
     * Row adapter over fravoriteList; the click handler reads the list by position directly and
     * does not use getItem or getItemId.
     */
    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fravoriteList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled, with the ViewHolder kept in the view's tag
            // to avoid repeated findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(MyFavActivity.this, R.layout.elec_books_list_item, null);
                holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_bookName);
                holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_bookPic);
                holder.descrip = (TextView) convertView.findViewById(R.id.descrip);
                holder.author = (TextView) convertView.findViewById(R.id.author);
                // Favourite rows reuse the e-book row layout without an author line.
                holder.author.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvTitle.setText(fravoriteList.get(position).getTitle());
            // Thumbnails are relative paths joined onto GlobalContants.SERVER and center-cropped
            // to 330 by 220; a course picture is shown when loading fails.
            Glide.with(MyFavActivity.this).load(
                    GlobalContants.SERVER + fravoriteList.get(position).getThumb())
                    .error(R.mipmap.course01)
                    .centerCrop().override(330, 220).into(holder.ivPic);

            holder.tvTitle.setText(fravoriteList.get(position).getTitle());
            // Descriptions are HTML and are converted with Html.fromHtml; a null description
            // leaves the view's current text unchanged.
            if (fravoriteList.get(position).getDescribe() != null) {
                holder.descrip.setText(Html.fromHtml(fravoriteList.get(position).getDescribe()));
            }
            return convertView;
        }


        class ViewHolder {
            ImageView ivPic;
            TextView tvTitle, descrip, author;

        }
    }
}
