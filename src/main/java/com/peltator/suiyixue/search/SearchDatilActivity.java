/*
 * Fetches server search results for a keyword and mode and opens the item the user picks. onCreate
 * binds the views and shows a spinner. initdata then reads the "mode" and "keywords" extras and,
 * only when both exist, sends a Volley GET request tagged "search" to the application's shared
 * queue. The response handler closes the spinner, parses the JSON into SearchDatil with GsonUtil
 * and installs a new SearchAdapter over its result list. A false "success" or a network error
 * shows a toast instead. The row click handler and the adapter both read resultlist, and onDestroy
 * cancels tagged requests so no reply is delivered to a closed screen.
 */
package com.peltator.suiyixue.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.peltator.suiyixue.bean.SearchDatil;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.elecbooks.EleBookIntroActivity;
import com.peltator.suiyixue.goodscourse.MinicourseDatilActivity;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.testpage.TestpageActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 搜索结果
* **/
public class SearchDatilActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView msearch_img;
    private ListView msearchlv;
    /**
     * Replaced wholesale by the parsed result in onResponse. The adapter and the click handler
     * both index it by row position.
     */
    private List<SearchDatil.ResultEntity> resultlist = new ArrayList<>();
    private SearchDatil searchdatil;
    private String mode;/*添加搜索类别*/
    private String keywords;
    /**
     * Shown in onCreate before any request, and dismissed on response, on error, or when the
     * extras are missing.
     */
    private SpinnerProgressDialoag loderdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchdatil);
        // Must run before initdata, which sets a click listener on msearchlv.
        initview();
        loderdialog = new SpinnerProgressDialoag(this);
        loderdialog.show();
        initdata();
    }

    private void initdata(){
        mode = getIntent().getStringExtra("mode");
        keywords = getIntent().getStringExtra("keywords");
        Log.e("","搜索+++++"+mode+keywords);
        // Both extras are needed to build the URL. Without them no request is sent, no click
        // handling is set and the spinner is closed.
        if (mode!= null&&keywords!=null){
            try {
                // The checked exception comes from URLEncoder. UTF-8 is a charset every Java
                // platform must support.
                getdatafromserver();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Set before any data arrives, but rows exist only after onResponse sets an adapter,
            // so clicks always meet a filled resultlist.
            msearchlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Type picks the target. "1" opens the e-book intro and "2" the minicourse
                    // detail, both given the item id. "3" opens the test page with the paper id
                    // as a book-resource paper (type "0"). Any other value does nothing.
                    switch (resultlist.get(position).getType()){
                        case "1":
                            Intent intent = new Intent(SearchDatilActivity.this,EleBookIntroActivity.class);
                            intent.putExtra("id",resultlist.get(position).getId());
                            startActivity(intent);
                            break;
                        case "2":
                            Intent intent_course = new Intent(SearchDatilActivity.this,MinicourseDatilActivity.class);
                            intent_course.putExtra("id",resultlist.get(position).getId());
                            startActivity(intent_course);
                            break;
                        case "3":
                            Intent intent_test = new Intent(SearchDatilActivity.this,TestpageActivity.class);
                            intent_test.putExtra("paperId",resultlist.get(position).getId());
                            intent_test.putExtra("type","0");
                            startActivity(intent_test);
                            break;
                    }
                }
            });
        }else{
            loderdialog.dismiss();
        }
    }

    private void initview(){
        msearch_img = (ImageView)findViewById(R.id.searchdatil);
        msearch_img.setOnClickListener(this);
        msearchlv = (ListView)findViewById(R.id.search_datil);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.searchdatil:
                // Only mode is passed back. SearchActivity reloads its saved keys in onResume.
                Intent intent = new Intent(this,SearchActivity.class);
                intent.putExtra("mode",mode);
                startActivity(intent);
                // Finishing takes this results screen off the back stack, so Back from the new
                // search screen skips it.
                finish();
                break;
        }
    }

    public void getdatafromserver() throws UnsupportedEncodingException {
        // The keywords are URL-encoded as UTF-8, but mode is appended raw. For example, "c++
        // basics" is encoded as "c%2B%2B+basics": each plus becomes %2B and the space becomes a
        // plus. The URL is then GetSearch + "?keywords=c%2B%2B+basics&mode=" + mode.
        final String url = GlobalContants.GetSearch+"?keywords="+
                URLEncoder.encode(keywords,"UTF-8")
                +"&mode="+mode;
        System.out.println("搜索地址="+url);
        Log.e("","搜索+++++"+url);
        JsonObjectRequest search = new JsonObjectRequest(
                Request.Method.GET,
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Dismissed first, so the spinner closes whatever the body contains or
                        // throws.
                        loderdialog.dismiss();
                        System.out.println("搜索结果="+jsonObject.toString());
                        try {
                            // getBoolean throws JSONException when "success" is missing or not a
                            // boolean. The catch below then leaves the list empty and prints only
                            // a stack trace.
                            if(jsonObject.getBoolean("success")){

                                searchdatil = GsonUtil.GsonToBean(jsonObject.toString(), SearchDatil.class);/*解析*/
                                // The field is re-pointed first and a fresh adapter is set next,
                                // because the adapter reads resultlist at call time.
                                resultlist = searchdatil.getResult();
                                Log.e("","+++++搜索++list"+resultlist.size());
                                msearchlv.setAdapter(new SearchAdapter());
                            }else{
                                // The server's "info" text is shown. If that key is missing,
                                // getString throws and the catch below swallows it.
                                Toast.makeText(SearchDatilActivity.this,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    loderdialog.dismiss();
                    // The toast shows the VolleyError's own string, covering timeouts and HTTP
                    // failures alike.
                    Toast.makeText(SearchDatilActivity.this,volleyError.toString(),Toast.LENGTH_SHORT).show();
                }
        });
        Log.e("","+++++搜索"+url);
        //设置tag，onDestroy时通过这个tag取消请求
        search.setTag("search");
        // Queued on the application-wide queue, so cancelling the "search" tag in onDestroy
        // reaches this request.
        MApplication.getHttpQueues().add(search);

    }

    class SearchAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Counts the list set in onResponse, since this adapter is only created after the
            // field is replaced.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
           Log.e("","+++++搜索+++getView"+position);
            ViewHolder holder = null;

            // A recycled row already holds its ViewHolder as a tag, so the findViewById lookups
            // run only on first inflation.
            if(convertView==null){

                convertView = View.inflate(SearchDatilActivity.this, R.layout.searchdatil_listview_item,null);
                holder = new ViewHolder();
                holder.tvAuthor = (TextView) convertView.findViewById(R.id.search_author);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.search_title);

                holder.ivThumb = (ImageView) convertView.findViewById(R.id.search_thumb);
                holder.tVDiscrip = (TextView)convertView.findViewById(R.id.search_discrip);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            String des = resultlist.get(position).getDescrip();
           // A null description sets empty text, so a recycled row does not keep the previous
           // item's description.
           if (des!=null){
                // Strips tags, then every whitespace character, then "&nbsp;". For example,
                // "<p>Intro&nbsp;to Java</p>" becomes "IntrotoJava".
                des =des.replaceAll("</?[^>]+>", "")
                        .replaceAll("\\s*|\t|\r|\n","")
                        .replaceAll("&nbsp;","");//去掉标签和空格
                holder.tVDiscrip.setText(des);
            }else{
                holder.tVDiscrip.setText("");
            }

            holder.tvTitle.setText(resultlist.get(position).getTitle());
            holder.tvAuthor.setText(resultlist.get(position).getAuthor());

            // The thumb path is appended to SERVER. If loading fails, the course_nopic2 image is
            // shown. Glide.with(activity) ties the load to this activity's lifecycle.
            Glide.with(SearchDatilActivity.this)
                    .load(GlobalContants.SERVER+resultlist.get(position).getThumb())
                    .error(R.mipmap.course_nopic2)
                    .into(holder.ivThumb);//设置错误图片
            System.out.println("图片地址="+GlobalContants.SERVER+ resultlist.get(position).getThumb());
            return convertView;
        }

        public  class ViewHolder {
            public ImageView ivThumb;
            public TextView tvTitle;/*教材名称*/
            public TextView tvAuthor;/*作者*/
            public TextView tVDiscrip;/*简介*/

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged "search" on the shared queue, so its listeners do not run
        // after the screen is destroyed.
        MApplication.getHttpQueues().cancelAll("search");
    }
}
