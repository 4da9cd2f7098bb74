/*
 * Loads the announcements for one e-textbook from the server and shows them in a list, or a
 * placeholder image when the list is empty. onCreate runs initdata before initview. initdata reads
 * id and type from the launching intent and queues a Volley GET tagged "notice". The response is
 * delivered on the main thread after onCreate returns, so the views are set by then. On success
 * the callback replaces resultlist and calls noticeshow, which chooses between the adapter and the
 * image. Each row shows a time and the content stripped by delHTMLTag into a WebView, and
 * onDestroy cancels any pending "notice" request.
 */
package com.peltator.suiyixue.elecbooks;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.NoticeData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子教材的公告界面
 * id是电子教材的ID，type是电子教材的类型
 * */
public class NoticeActivity extends AppCompatActivity {
    private String id,type;
    private ListView mnotice_listview;
    private ImageView mimgnotice;
    private NoticeData noticedata;
    /**
     * Starts empty so the adapter count is 0 until a successful response swaps in the server's
     * list.
     */
    private List<NoticeData.ResultEntity> resultlist=new ArrayList<NoticeData.ResultEntity>();
    private SpinnerProgressDialoag loaddialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initdata();
        initview();
    }

    private void initview() {
        mnotice_listview=(ListView)findViewById(R.id.notice_listview);
        mimgnotice=(ImageView)findViewById(R.id.notice_img);
    }

    /**
     * 公告内容为空时，展示无公告的默认页面
     * */
    private void noticeshow(){
        // With three results the list gets an adapter and the image is hidden; with zero only the
        // image is made visible and no adapter is set.
        if(resultlist.size()!=0){
            mnotice_listview.setAdapter(new NoticeAdapt());
            mimgnotice.setVisibility(View.GONE);
        }else{
            mimgnotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * id和type都是从上级页面传递过来
     * */
    private void initdata() {
        loaddialog=new SpinnerProgressDialoag(NoticeActivity.this);
        id=getIntent().getStringExtra("id");
        type=getIntent().getStringExtra("type");
        getdatafromserver();
    }

    public void getdatafromserver(){
        loaddialog.show();
        // Values are appended unencoded; a missing extra becomes the text null in the query
        // through string concatenation.
        String url=GlobalContants.GetEBookAnnouncement + "?id="+id+"&type="+type;
        Log.e("","公告++++"+url);
        JsonObjectRequest notice=new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                loaddialog.dismiss();
                try {
                    // When success is false or absent (the latter throws JSONException),
                    // resultlist and the views are left as they were.
                    if(jsonObject.getBoolean("success")){
                        noticedata=GsonUtil.GsonToBean(jsonObject.toString(),NoticeData.class);
                        // The adapter reads the resultlist field on every call, so it sees this
                        // new list rather than the initial empty one.
                        resultlist=noticedata.getResult();
                        noticeshow();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loaddialog.dismiss();
            }
        });
        // The tag must match the one passed to cancelAll in onDestroy.
        notice.setTag("notice");
        MApplication.getHttpQueues().add(notice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MApplication.getHttpQueues().cancelAll("notice");
    }

    class NoticeAdapt extends BaseAdapter{
        /**
         * One holder field is reused across getView calls; it is reassigned each time before use.
         */
        ViewHolder viewholder;
        @Override
        public int getCount() {
            return resultlist.size();
        }

        @Override
        public Object getItem(int i) {
            return resultlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row already carries its holder in its tag, so inflation and view lookups
            // run only for new rows.
            if(view==null){
                viewholder=new ViewHolder();
                view=View.inflate(NoticeActivity.this,R.layout.notice_listview_item,null);
                viewholder.tvTime=(TextView)view.findViewById(R.id.notice_time);
                viewholder.webview=(WebView)view.findViewById(R.id.notice_webview);
                view.setTag(viewholder);
            }else{
                viewholder=(ViewHolder)view.getTag();
            }

            viewholder.tvTime.setText(resultlist.get(i).getTime());

            Log.e("","resultlist.get(position).getContent()"+resultlist.get(i).getContent());
            // The stripped text is plain characters, not markup, loaded as an HTML document with
            // no encoding argument.
            viewholder.webview.loadData(delHTMLTag(resultlist.get(i).getContent()), "text/html; charset=UTF-8", null);

            return view;
        }

        class ViewHolder{
            TextView tvTime;
            WebView webview;

        }
    }

    /**
     * 过滤style和HTML标签以及空白字符
     * */
    public String delHTMLTag(String htmlStr) {
        // Lazy match removes each style block from its opening tag to the nearest closing tag,
        // content included, ignoring case.
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        // After style blocks go, every remaining tag is dropped but its inner text kept:
        // "<style>p{}</style><p>Hi there</p>" becomes "Hi there" here.
        htmlStr = m_html.replaceAll(""); // 过滤html标签
        htmlStr = htmlStr.replace("", "");

        // Removes every whitespace character, including spaces between words, so "Hi there"
        // becomes "Hithere".
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(htmlStr);
        htmlStr = m.replaceAll("");

        // Strips Unicode left and right double quotation marks.
        htmlStr = htmlStr.replace("\u201c","");
        htmlStr = htmlStr.replace("\u201d","");
        // The ideographic space is not matched by Java's default \s, so it is removed separately.
        htmlStr = htmlStr.replaceAll("\u3000","");

        htmlStr = htmlStr.trim(); // 返回文本字符
        return htmlStr;
    }
}
