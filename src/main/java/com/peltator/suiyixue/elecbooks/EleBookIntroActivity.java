/*
 * Shows the detail page of one electronic book, identified by the "id" string extra of the
 * launching intent. On creation the views are bound and a spinner dialog is shown. Then two
 * independent Volley GET requests go out: one fetches the book details, which getdatafromserver
 * parses into EleBooksDatilData so valueforui can fill the page and chapter list, and the other
 * fetches the favorite state for the heart icon. A single click handler routes taps to favoriting,
 * which needs a login, video playback, the apply and try-read screens, a panel toggle and the
 * description expand/collapse. onDestroy cancels both GET requests by their tags.
 */
package com.peltator.suiyixue.elecbooks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.EleBooksDatilData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.resouce.ResouceActivity;
import com.peltator.suiyixue.utils.SPUtils;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;
import com.peltator.suiyixue.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the one onClick method serves every view registered in
 * initview, dispatching on the view id.
 */
public class EleBookIntroActivity extends Activity implements View.OnClickListener {
    private MyListView mlv;
    private TextView mdatil, mfav;
    private LinearLayout mbooksinfo_bottom;
    private LinearLayout mbaseinfo_bottom;
    private Button mresouce_apply;
    private Button mtryreader;
    private ImageView imgplay;
    private TextView mtvauthor;
    private ImageView plays_icon;
    private ImageView icon_fav;
    private TextView title_bar;
    private TextView title_book;
    private TextView author_book;
    private TextView public_book;
    private TextView datil_name;
    private TextView datil_sn;
    private TextView datil_author;
    private TextView datil_publisher;
    private TextView datil_version;
    private TextView datil_price;
    private TextView datil_year;
    private TextView datil_forobj;
    private TextView datil_inventory;
    /**
     * These start as empty objects and lists and are replaced whole by the detail response, so
     * code that runs before the response sees empty collections.
     */
    private EleBooksDatilData elebooksdatil = new EleBooksDatilData();
    private List<EleBooksDatilData.ResultEntity> resultentity = new ArrayList<EleBooksDatilData.ResultEntity>();
    private List<EleBooksDatilData.ResultEntity.ChaptersEntity> chaptersentity = new ArrayList<EleBooksDatilData.ResultEntity.ChaptersEntity>();
    /**
     * Read from the "id" extra. It goes into both request URLs and the favorite body, and is
     * forwarded to the apply, try-read and chapter screens.
     */
    private String id_str;
    /**
     * May be null when the intent carries no "title" extra; valueforui then fills it from the book
     * name.
     */
    private String title;
    private String picurl;
    /**
     * Only the detail request's success and error callbacks dismiss this dialog; the
     * favorite-state request never touches it.
     */
    private SpinnerProgressDialoag loderdialog;
    // 描述内容的展开/收起图标
    private ImageView mImageSpread;
    private ImageView mImageShrinkUp;
    // 用于展开或收起描述内容的RelativeLayout
    private RelativeLayout mShowMore;
    // 收起时描述内容的最大行数
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
    // 视频内容展开，收起，不用到的三个参数，int值为0， 1， 2
    private static final int SHOW_CONTENT_NONE_STATE = 0;
    private static final int SHRINK_UP_STATE = 1;
    private static final int SPREAD_STATE = 2;
    private LinearLayout ll_datil;
    // 描述列表展开/收起的状态，初始化为收起状态,1为收起，2为展开
    private int mState = SHRINK_UP_STATE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elebooksintro);
        // The dialog must exist before initdata, which shows it, and initview must bind the views
        // before any response callback writes to them.
        loderdialog = new SpinnerProgressDialoag(this);
        initview();
        initdata();

    }

    private void initdata() {
        // String concatenation turns a missing extra into the literal text "null" inside the
        // request URLs.
        id_str = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        loderdialog.show();
        getdatafromserver();
        // Both requests run on the shared queue with no fixed completion order, so each callback
        // updates only its own views.
        booksIsFav();

    }


    private void initview() {

        title_bar = (TextView) findViewById(R.id.title_bar);
        title_book = (TextView) findViewById(R.id.textView1);
        author_book = (TextView) findViewById(R.id.textView2);
        public_book = (TextView) findViewById(R.id.textView3);

        mlv = (MyListView) findViewById(R.id.books_resoure_lv);

        mdatil = (TextView) findViewById(R.id.datil);
        mbooksinfo_bottom = (LinearLayout) findViewById(R.id.booksinfo_bottom);
        mbaseinfo_bottom = (LinearLayout) findViewById(R.id.baseinfo_button);

        mfav = (TextView) findViewById(R.id.fav);
        mresouce_apply = (Button) findViewById(R.id.resoure_apply);
        mresouce_apply.setOnClickListener(this);
        mtryreader = (Button) findViewById(R.id.tryread);
        imgplay = (ImageView) findViewById(R.id.imageView);
        mtvauthor = (TextView) findViewById(R.id.author_intro);
        mtryreader.setOnClickListener(this);
        mfav.setOnClickListener(this);
        mdatil.setOnClickListener(this);
        imgplay.setOnClickListener(this);

        plays_icon = (ImageView) findViewById(R.id.plays_icon);
        icon_fav = (ImageView) findViewById(R.id.icon_fav);

        datil_name = (TextView) findViewById(R.id.datil_name);
        datil_sn = (TextView) findViewById(R.id.datil_sn);
        datil_author = (TextView) findViewById(R.id.datil_author);
        datil_publisher = (TextView) findViewById(R.id.datil_publisher);
        datil_version = (TextView) findViewById(R.id.datil_version);
        datil_price = (TextView) findViewById(R.id.datil_price);
        datil_year = (TextView) findViewById(R.id.datil_year);
        datil_forobj = (TextView) findViewById(R.id.datil_forobj);
        datil_inventory = (TextView) findViewById(R.id.datil_inventory);

        // 基础信息扩展/收缩按钮
        mShowMore = (RelativeLayout) findViewById(R.id.show_more);
        mImageSpread = (ImageView) findViewById(R.id.spread);
        mImageShrinkUp = (ImageView) findViewById(R.id.shrink_up);
        mShowMore.setOnClickListener(this);
        ll_datil = (LinearLayout) findViewById(R.id.datila_ll);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fav:
                // Favoriting is gated on login because the request body carries the stored user
                // id; otherwise the login screen opens instead.
                if (MApplication.getInstance().isLogin()) {
                    doFavorite();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.imageView:
                // resultentity is empty until the detail response arrives, so an early tap does
                // nothing. Afterwards the first video of the first result is played.
                if (resultentity != null && resultentity.size() != 0) {
                    Intent intent = new Intent(this, MediaPlayActivity.class);
                    intent.putExtra("url", resultentity.get(0).getVideo().get(0).getUrl());
                    intent.putExtra("score", "1");
                    startActivity(intent);
                }

                break;

            //图书信息和申请信息的切换显示
            case R.id.datil:
                toggleBottomInfo();

                break;
            case R.id.resoure_apply:
                Intent intent_apply = new Intent(this, BookResouceApply.class);
                intent_apply.putExtra("id", id_str);
                startActivity(intent_apply);
                break;

            case R.id.tryread:
                Intent intent_read = new Intent(this, EleBooksTryReader.class);
                intent_read.putExtra("id", id_str);
                intent_read.putExtra("title", title);
                startActivity(intent_read);
                break;
            case R.id.show_more:
                // Only SPREAD_STATE and SHRINK_UP_STATE are handled; in SHOW_CONTENT_NONE_STATE a
                // tap changes nothing. Because mState starts at SHRINK_UP_STATE, the first tap
                // expands.
                if (mState == SPREAD_STATE) {// 如果是已经展开,则收起
                    // Collapsing limits the description to 3 lines, and the icons swap so only the
                    // expand arrow shows.
                    mtvauthor.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                    mtvauthor.requestLayout();
                    mImageShrinkUp.setVisibility(View.GONE);
                    mImageSpread.setVisibility(View.VISIBLE);
                    mState = SHRINK_UP_STATE;
                } else if (mState == SHRINK_UP_STATE) {// 如果是已经收起,则展开
                    // Integer.MAX_VALUE removes the line limit. requestLayout makes the TextView
                    // re-measure with the new height.
                    mtvauthor.setMaxLines(Integer.MAX_VALUE);
                    mtvauthor.requestLayout();
                    mImageShrinkUp.setVisibility(View.VISIBLE);
                    mImageSpread.setVisibility(View.GONE);
                    mState = SPREAD_STATE;
                }
                break;
            default:
                break;
        }
    }

    //收藏书籍
    private void doFavorite() {
        // Body fields: uid from SPUtils under the key MApplication.name (default ""), the book id,
        // type 1, and the title, which may still be null if the details have not loaded.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", SPUtils.get(this, MApplication.name, ""));
        map.put("id", id_str);
        map.put("type", 1);
        map.put("title", title);
        // JSONObject(Map) converts the map into the POST body that JsonObjectRequest sends.
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, GlobalContants.POSTFAVORITEID, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    // On success the heart is filled. On failure the server's "info" text is
                    // shown, and when that text is the already-favorited message the heart is
                    // filled anyway, since the book is in fact collected.
                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(EleBookIntroActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                        icon_fav.setImageResource(R.mipmap.books_fav);
                    } else {
                        Toast.makeText(EleBookIntroActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.getString("info").equals("已收藏，不能重复收藏")) {
                            icon_fav.setImageResource(R.mipmap.books_fav);
                        }


                    }

                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // This tag is distinct from the two that onDestroy cancels.
        jsonObjectRequest.setTag("postFavoriteID");
        MApplication.getHttpQueues().add(jsonObjectRequest);
    }

    //显示申请书籍，或则书籍详情
    boolean flag_bottom = false;

    private void toggleBottomInfo() {
        if (flag_bottom) {
            flag_bottom = false;
            mbaseinfo_bottom.setVisibility(View.GONE);
            mbooksinfo_bottom.setVisibility(View.VISIBLE);
        } else {
            flag_bottom = true;
            mbooksinfo_bottom.setVisibility(View.GONE);
            mbaseinfo_bottom.setVisibility(View.VISIBLE);
        }
    }

    //得到电子书的详细信息
    public void getdatafromserver() {
        // The id is appended without URL encoding, so it is sent exactly as received from the
        // intent.
        String url = GlobalContants.GetEBookDetailById + "?id=" + id_str;
        JsonObjectRequest ebooksdatil = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Dismissing before parsing closes the dialog even when "success" is false or the
                // JSON lacks the key.
                loderdialog.dismiss();
                try {
                    if (jsonObject.getBoolean("success") == true) {
                        // The whole response is mapped onto the bean. The chapter list is taken
                        // from the first result, and valueforui must run only after both fields
                        // are assigned, because the adapter and item clicks read chaptersentity.
                        elebooksdatil = GsonUtil.GsonToBean(jsonObject.toString(), EleBooksDatilData.class);
                        resultentity = elebooksdatil.getResult();
                        chaptersentity = resultentity.get(0).getChapters();
                        valueforui();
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
        ebooksdatil.setTag("EBooksDatil");
        MApplication.getHttpQueues().add(ebooksdatil);
    }

    //获取该图书是否被收藏
    public void booksIsFav() {
        // The uid is whatever SPUtils holds under MApplication.name, or an empty string when
        // nothing is stored.
        String url = GlobalContants.GetIsColloct + "?id=" + id_str + "&uid=" + SPUtils.get(this, MApplication.name, "");
        Log.e("", "我的收藏url" + url);
        JsonObjectRequest booksFav = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("", "js" + jsonObject.toString());
                try {
                    // "success" true means the book is already collected (filled icon), and false
                    // shows the heart_2 outline. On a network error the icon keeps its layout
                    // default.
                    if (jsonObject.getBoolean("success")) {
                        icon_fav.setImageResource(R.mipmap.books_fav);
                    } else {

                        icon_fav.setImageResource(R.mipmap.heart_2);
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
        booksFav.setTag("EbooksFav");
        MApplication.getHttpQueues().add(booksFav);
    }

    private void valueforui() {
        // The play overlay becomes visible only when the first video of the first result has a
        // non-null, non-empty URL; otherwise its layout visibility is kept.
        if (resultentity.get(0).getVideo().get(0).getUrl() != null && !resultentity.get(0).getVideo().get(0).getUrl().equals("")) {
            plays_icon.setVisibility(View.VISIBLE);
        }
        // An empty description hides the whole description block. Otherwise the text is parsed as
        // HTML, so tags render as styled text.
        if (resultentity.get(0).getDescription().equals("")) {
            ll_datil.setVisibility(View.GONE);
        } else {
            CharSequence charSequence = Html.fromHtml(resultentity.get(0).getDescription());
            mtvauthor.setText(charSequence);
        }
        //设置界面的值
        if (title == null) title = resultentity.get(0).getName();
        picurl = resultentity.get(0).getThumb();
        author_book.setText("作者：" + resultentity.get(0).getAuthor());
        public_book.setText("出版社：" + resultentity.get(0).getPublisher());
        title_bar.setText("" + resultentity.get(0).getName());
        title_book.setText("书名：" + resultentity.get(0).getName());
        // The thumbnail value is appended to GlobalContants.SERVER, and Glide shows course_nopic2
        // if loading fails.
        Glide.with(this).load(GlobalContants.SERVER + picurl).error(R.mipmap.course_nopic2).into(imgplay);
        // The adapter is created after chaptersentity was replaced, so getCount reflects the
        // fetched chapters.
        mlv.setAdapter(new ResoureLvAapter());
        mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EleBookIntroActivity.this, ResouceActivity.class);
                // The row position indexes chaptersentity directly, matching the adapter's order.
                // The chapter screen also receives type "0", the book id and the chapter title.
                intent.putExtra("id", chaptersentity.get(position).getId());
                intent.putExtra("type", "0");
                intent.putExtra("book_id", id_str);
                intent.putExtra("title", chaptersentity.get(position).getTitle());
                startActivity(intent);

            }
        });
        datil_name.setText(resultentity.get(0).getName());
        datil_sn.setText(resultentity.get(0).getSn());
        datil_author.setText(resultentity.get(0).getAuthor());
        datil_publisher.setText(resultentity.get(0).getPublisher());
        datil_version.setText(resultentity.get(0).getVersion());
        datil_price.setText(resultentity.get(0).getPrice());
        datil_year.setText(resultentity.get(0).getYear());
        datil_forobj.setText(resultentity.get(0).getForObj());
        datil_inventory.setText(resultentity.get(0).getInventory());
    }


    /**
     * Renders one title row per chapter from the activity's chaptersentity list. getItem returns
     * null, so callers read the list by position instead.
     */
    class ResoureLvAapter extends BaseAdapter {
        /**
         * Reassigned on every getView call and used only within that call, so sharing it across
         * rows carries no state between them.
         */
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            return chaptersentity.size();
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
            // A fresh row is inflated only when no recycled view is offered. A recycled row reuses
            // the holder stored in its tag, avoiding repeated findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(EleBookIntroActivity.this, R.layout.books_resoure_lv_items, null);
                viewHolder.booksresoure = (TextView) convertView.findViewById(R.id.chapter_title);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.booksresoure.setText(chaptersentity.get(position).getTitle());
            return convertView;
        }

        class ViewHolder {
            TextView booksresoure;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Volley's cancelAll by tag stops pending detail and favorite-state requests so their
        // callbacks are not delivered to the finished activity.
        MApplication.getHttpQueues().cancelAll("EBooksDatil");
        MApplication.getHttpQueues().cancelAll("EbooksFav");
    }
}
