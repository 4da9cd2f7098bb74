/*
 * Shows the resources of one book or one class as swipeable pages of videos, pictures, audios,
 * documents and, in book mode only, tests, with a radio-button tab bar that drives the pager. The
 * intent extra type picks the flow: "0" fetches from the e-book endpoint and "1" from the course
 * endpoint, both by the id extra. The Volley response fills the entity lists, labels the tabs with
 * their counts, then calls initdata, which builds the fragments over those lists, sets the adapter
 * and chooses the start page. Both requests share one tag so onDestroy can cancel them.
 */
package com.peltator.suiyixue.resouce;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.ResouceShowData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResouceShowActivity extends AppCompatActivity {
    private ViewPager pager;
    /**
     * Pages in pager order, so an index here is a pager position: 0 videos, 1 pictures, 2 audios,
     * 3 documents, 4 tests (book mode only).
     */
    private ArrayList<Fragment> list;
    /**
     * Both are read from the launching intent; type selects book ("0") or class ("1") mode, and id
     * is sent as the query parameter.
     */
    private String type,id;
    private RadioGroup rgGroup;
    private RadioButton buttonplay,buttonsound,buttonteletext,buttontext,buttontest;
    private ResouceShowData resouceshowdata;
    private ResouceShowData.ResultEntity resultdata;
    private SpinnerProgressDialoag loaddialog;
    private TextView tv_title;
    /**
     * These start empty and are replaced wholesale by the server's lists in the response handlers.
     * Fragments built in initdata hold whichever list objects exist at that moment, so initdata
     * must run after the replacement.
     */
    private List<ResouceShowData.ResultEntity.PicturesEntity> list_pic=new ArrayList<>();
    private List<ResouceShowData.ResultEntity.DocArrayEntity> list_doc=new ArrayList<>();
    private List<ResouceShowData.ResultEntity.VideoEntity> list_videos=new ArrayList<>();
    private List<ResouceShowData.ResultEntity.AudiosEntity> list_audios=new ArrayList<>();
    private List<ResouceShowData.ResultEntity.TestArrayEntity> list_test=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resouceshow);
        loaddialog=new SpinnerProgressDialoag(this);
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        initview();
        // Only "0" and "1" start a request; any other type leaves the screen with no pages and no
        // tab listener.
        switch (type){
            case "0":
                getdatafromserver();
                tv_title.setText("书籍");
                break;
            case "1":
                getclassdatafromserver();
                tv_title.setText("课堂");
                break;
        }
    }

    private void initview() {
        pager = (ViewPager) findViewById(R.id.pager_resouce);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // A limit of 5 keeps every one of the at most five pages alive once created, so switching
        // tabs does not rebuild fragments.
        pager.setOffscreenPageLimit(5);
        rgGroup = (RadioGroup) findViewById(R.id.tab_resouce);
        buttonplay= (RadioButton) findViewById(R.id.plays);
        buttonteletext= (RadioButton) findViewById(R.id.teletext);
        buttonsound= (RadioButton) findViewById(R.id.sound);
        buttontext= (RadioButton) findViewById(R.id.text);
        buttontest= (RadioButton) findViewById(R.id.test);
        // This runs before any change listener is attached, so it only sets the initial tab state
        // and does not move the pager.
        rgGroup.check(R.id.plays);

    }

    /**
     * Runs once per successful response. Both branches follow the same steps: build fragments over
     * the current lists, reveal the tabs whose lists are non-empty, set the adapter, jump to the
     * first non-empty page, and bind tab changes to pager positions.
     */
    private void initdata() {

        switch (type){
            case "0":

                list=new ArrayList<>();
                list.add(new PlaysFragmeng(list_videos));
                list.add(new TeletextFragmeng(list_pic));
                list.add(new SoundFragmeng(list_audios));
                list.add(new TextFragmeng(list_doc));
                list.add(new TestFragmeng(list_test));
                // Tabs are only ever made visible here; a tab whose list is empty keeps the
                // visibility it already had.
                if (list_videos.size()!=0){
                    buttonplay.setVisibility(View.VISIBLE);
                }
                if (list_pic.size()!=0){
                    buttonteletext.setVisibility(View.VISIBLE);
                }
                if (list_audios.size()!=0){
                    buttonsound.setVisibility(View.VISIBLE);
                }
                if (list_doc.size()!=0){
                    buttontext.setVisibility(View.VISIBLE);
                }
                if (list_test.size()!=0){
                    buttontest.setVisibility(View.VISIBLE);
                }
                // The adapter is set before setCurrentItem so the pager has pages to move to.
                pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));

                // The first non-empty list in the order videos, pictures, audios, documents, tests
                // wins. Example: 0 videos, 3 pictures and 2 audios give page 1. If every list is
                // empty, a toast is shown and the activity finishes.
                if (list_videos.size()!=0){
                    pager.setCurrentItem(0);
                    Log.e("","++++pager.setCurrentItem(0)");
                }else if (list_pic.size()!=0){
                    pager.setCurrentItem(1);
                    Log.e("","++++pager.setCurrentItem(1)");
                }else if (list_audios.size()!=0){
                    pager.setCurrentItem(2);
                    Log.e("","++++pager.setCurrentItem(2)");
                }else if (list_doc.size()!=0){
                    pager.setCurrentItem(3);
                    Log.e("","++++pager.setCurrentItem(3)");
                }else if (list_test.size()!=0){
                    pager.setCurrentItem(4);
                    Log.e("","++++pager.setCurrentItem(4)");
                }else{
                    Toast.makeText(this,"暂无资源展示",Toast.LENGTH_SHORT).show();
                    finish();
                }

                // Positions are jumped to without smooth scrolling (false). The cases must match
                // the order in which fragments were added to list.
                rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId){
                            case R.id.plays:
                                pager.setCurrentItem(0,false);
                                break;
                            case R.id.teletext:
                                pager.setCurrentItem(1,false);
                                break;
                            case R.id.sound:
                                pager.setCurrentItem(2,false);
                                break;
                            case R.id.text:
                                pager.setCurrentItem(3,false);
                                break;
                            case R.id.test:
                                pager.setCurrentItem(4,false);
                                break;

                        }
                    }
                });

                break;
            // Class mode has four pages: the test tab is forced gone and the test list gets no
            // fragment, so positions stop at 3.
            case "1":
                buttontest.setVisibility(View.GONE);
                list=new ArrayList<>();
                list.add(new PlaysFragmeng(list_videos));
                list.add(new TeletextFragmeng(list_pic));
                list.add(new SoundFragmeng(list_audios));
                list.add(new TextFragmeng(list_doc));
                if (list_videos.size()!=0){
                    buttonplay.setVisibility(View.VISIBLE);
                }
                if (list_pic.size()!=0){
                    buttonteletext.setVisibility(View.VISIBLE);
                }
                if (list_audios.size()!=0){
                    buttonsound.setVisibility(View.VISIBLE);
                }
                if (list_doc.size()!=0){
                    buttontext.setVisibility(View.VISIBLE);
                }
                pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
                if (list_videos.size()!=0){
                    pager.setCurrentItem(0);
                }else if (list_pic.size()!=0){
                    pager.setCurrentItem(1);
                }else if (list_audios.size()!=0){
                    pager.setCurrentItem(2);
                }else if (list_doc.size()!=0){
                    pager.setCurrentItem(3);
                }else{
                    Toast.makeText(this,"暂无资源展示",Toast.LENGTH_SHORT).show();
                    finish();
                }

                // There is no case for the test tab, since in this mode the pager has no page 4.
                rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId){
                            case R.id.plays:
                                pager.setCurrentItem(0,false);
                                break;
                            case R.id.teletext:
                                pager.setCurrentItem(1,false);
                                break;
                            case R.id.sound:
                                pager.setCurrentItem(2,false);
                                break;
                            case R.id.text:
                                pager.setCurrentItem(3,false);
                                break;

                        }
                    }
                });
                break;
        }
        // The start page's tab is checked too, not the (possibly hidden) video tab.
        rgGroup.check(new int[]{R.id.plays, R.id.teletext, R.id.sound, R.id.text, R.id.test}[pager.getCurrentItem()]);
    }

    /**
     * Shows the spinner, then queues a GET for the book's assets. Volley delivers the response
     * later on the main thread, so initdata runs after onCreate has returned.
     */
    public void getdatafromserver() {
        loaddialog.show();
        // id is concatenated as it is, without URL encoding.
        String url= GlobalContants.GetEBookAssetsByTypeID+"?id="+id;
        Log.e("","+++资源展示url+++"+url);
        JsonObjectRequest resouceshow=new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A false success flag only hides the spinner, and no pages or tabs are built.
                    // A missing flag throws JSONException, which is only printed.
                    if (jsonObject.getBoolean("success")){
                        // Gson maps the whole response body onto ResouceShowData, and the five
                        // lists are taken from its result object.
                        resouceshowdata= GsonUtil.GsonToBean(jsonObject.toString(), ResouceShowData.class);
                        resultdata = resouceshowdata.getResult();
                        list_doc=resultdata.getDocArray();
                        list_pic=resultdata.getPictures();
                        list_audios=resultdata.getAudios();
                        list_videos=resultdata.getVideos();
                        list_test=resultdata.getTestArray();
                        // Each tab label carries its list's count; for example, three videos put 3
                        // in parentheses on the video tab.
                        buttonplay.setText("视频("+list_videos.size()+")");
                        buttonsound.setText("音频("+list_audios.size()+")");
                        buttonteletext.setText("图文("+ list_pic.size()+")");
                        buttontest.setText("试卷("+list_test.size()+")");
                        buttontext.setText("文本("+list_doc.size()+")");
                        // The spinner is dismissed before initdata, which may itself finish the
                        // activity when all lists are empty.
                        loaddialog.dismiss();
                        initdata();
                    }else{
                        loaddialog.dismiss();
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
        // The shared tag lets onDestroy cancel this request together with any class request.
        resouceshow.setTag("resouceshow");
        MApplication.getHttpQueues().add(resouceshow);
    }
    /**
     * Follows the same flow as getdatafromserver but against the course endpoint. The test tab
     * label is not set here, and class mode hides that tab.
     */
    public void getclassdatafromserver() {
        loaddialog.show();
        String url= GlobalContants.GetCourseResourceByTypeID+"?id="+id;
        Log.e("","+++资源展示url+++"+url);
        JsonObjectRequest resouceshow=new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getBoolean("success")){
                        resouceshowdata= GsonUtil.GsonToBean(jsonObject.toString(), ResouceShowData.class);
                        resultdata = resouceshowdata.getResult();
                        list_doc=resultdata.getDocArray();
                        list_pic=resultdata.getPictures();
                        list_audios=resultdata.getAudios();
                        list_videos=resultdata.getVideos();
                        list_test=resultdata.getTestArray();
                        buttonplay.setText("视频("+list_videos.size()+")");
                        buttonsound.setText("音频("+list_audios.size()+")");
                        buttonteletext.setText("图文("+ list_pic.size()+")");
                        buttontext.setText("文本("+list_doc.size()+")");
                        loaddialog.dismiss();
                        initdata();
                    }else{
                        loaddialog.dismiss();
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
        resouceshow.setTag("resouceshow");
        MApplication.getHttpQueues().add(resouceshow);
    }

    /**
     * Serves the prebuilt fragments from list by position; the count is 5 in book mode and 4 in
     * class mode.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests so their callbacks do not touch this activity's views after
        // it is gone; their dialog goes with them.
        MApplication.getHttpQueues().cancelAll("resouceshow");
        loaddialog.dismiss();
    }
}
