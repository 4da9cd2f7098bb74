/*
 * Loads and shows the details of one wrongly answered question. It maps the category name in the
 * "type" extra to a numeric Type parameter and builds a GET URL from the stored user id and the id
 * and QuestionId extras. It then queues a tagged Volley request, which onDestroy cancels. A
 * response with success true is parsed into a bean whose item drives the WebView of options and
 * the two answer lines, which turn option IDs into option labels. Calling initdata before initview
 * works because Volley delivers the response later on the main thread, after the views are found.
 */
package com.peltator.suiyixue.testpage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.MyWrongDatilData;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWrongTestActivity extends AppCompatActivity{
    private TextView titletv,myanswer,currentanswer,restype,time;
    private WebView webView;
    /**
     * Starts as an empty bean and is replaced by the response's item before any of the HTML or
     * answer helpers read it.
     */
    private MyWrongDatilData.ResultEntity.ItemEntity item=new MyWrongDatilData.ResultEntity.ItemEntity();
    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywrongtest);
        initdata();
        initview();
    }
    private void initview(){
        titletv=(TextView)findViewById(R.id.title);
        webView=(WebView)findViewById(R.id.webview);
        myanswer=(TextView)findViewById(R.id.myanswer);
        currentanswer=(TextView)findViewById(R.id.currentanswer);
        restype=(TextView)findViewById(R.id.restype);
        time=(TextView)findViewById(R.id.time);
    }
    private void initdata(){
        // The type extra must be present, since switching on a null String throws
        // NullPointerException. A value that matches none of the three names leaves type null,
        // which then appears as the text null in the URL.
        switch (getIntent().getStringExtra("type")){
            case "课堂作业":
                type="1";
                break;
            case "课堂考试":
                type="2";
                break;
            case "书籍试卷":
                type="0";
                break;
        }
        // The user id is read through SPUtils under the MApplication.name key, with an empty
        // default.
        String url = GlobalContants.MyWrongDetail +
                "?uid=" + SPUtils.get(MyWrongTestActivity.this, MApplication.name, "")
                + "&id=" + getIntent().getStringExtra("id")
                + "&QuestionId=" + getIntent().getStringExtra("QuestionId")
                + "&Type=" + type + "";
        Log.e("", "我的错题详情地址" + url);
        final JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("","我的错题详情jsonobject"+response);
                try {
                    // The views are filled only when the response reports success; otherwise they
                    // stay empty.
                    if(response.getBoolean("success")){
                        MyWrongDatilData data=GsonUtil.GsonToBean(response.toString(),MyWrongDatilData.class);
                        // The item field must be assigned here, because singlechoice, MYAnswer and
                        // currentAnswer all read it rather than taking a parameter.
                        item=data.getResult().getItem();
                        Log.e("","我的错题详情item"+item.toString()+"我的错题详情data"+data.toString());
                        restype.setText(data.getResult().getRestype());
                        restype.setText(data.getResult().getRestype());
                        time.setText(data.getResult().getTime());
                        titletv.setText(item.getTitle());
                        Log.e("","我的错题详情itemtitle"+item.getTitle()+singlechoice());
                        webView.loadData(singlechoice(),"text/html; charset=UTF-8",null);
                        myanswer.setText("我的答案是："+MYAnswer());
                        currentanswer.setText("正确答案是："+currentAnswer());
                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        jsonObjectRequest.setTag("getMyWrongDatil");
        MApplication.getHttpQueues().add(jsonObjectRequest);
    }
    //单选题
    private String singlechoice() {
        StringBuilder data=new StringBuilder();
        data.append("<h3>"+item.getContent()+"</h3>\n");
        data.append("<html><body>\n");
        data.append("<ul class=\"solve\">\n");

        for(int i=0;i<item.getLsItem().size();i++){
            data.append("<li style=\" line-height:48px; \"><span>" + item.getLsItem().get(i).getItemOption()
                    + "</span><div style=\"display:inline-block;\">"+ item.getLsItem().get(i).getItemContent()+"</div></li>\n");
        }
        data.append("  </ul>\n </body></html>");
        System.out.println("数据=="+data.toString());
        return  data.toString();
    }
    /**
     * Goes through the correct-answer IDs in order and appends the label of each matching option,
     * so the output follows the answer list, not the option order. For example, IDs [id2, id1]
     * with A=id1 and B=id2 give "BA"; an ID with no match adds nothing.
     */
    public String currentAnswer(){
        StringBuilder data=new StringBuilder();
        for(int i=0;i<item.getCorrectAnswer().size();i++) {
            for (int j = 0; j< item.getLsItem().size(); j++) {
                if (item.getCorrectAnswer().get(i).equals(item.getLsItem().get(j).getItemID())) {
                    data.append(item.getLsItem().get(j).getItemOption());
                }
            }
        }
        return  data.toString();
    }
    public String MYAnswer(){
        // A null or empty answer list gives an empty string; otherwise the mapping works as in
        // currentAnswer.
        if(item.getMyAnswer()==null||item.getMyAnswer().size()==0){
            return ""; }
        StringBuilder data=new StringBuilder();
        for(int i=0;i<item.getMyAnswer().size();i++) {
            for (int j = 0; j< item.getLsItem().size(); j++) {
                if (item.getMyAnswer().get(i).equals(item.getLsItem().get(j).getItemID())) {
                    data.append(item.getLsItem().get(j).getItemOption());
                }
            }
        }
        return  data.toString();
    }
    @Override
    protected void onDestroy() {
        // Cancelling by tag stops a late response from writing into the views of a destroyed
        // screen.
        MApplication.getHttpQueues().cancelAll("getMyWrongDatil");
        super.onDestroy();
    }
}
