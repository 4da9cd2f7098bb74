/*
 * Shows one assignment's completion status on three tabs: passed, not passed and not submitted.
 * onCreate reads the "id" extra, prepares the radio group and pager, sends a GET and shows a
 * progress dialog until a response or error arrives. The three lists are filled only on a
 * successful response, and only then does initdata build the fragments, attach the pager adapter
 * and wire the tabs. The pager has no adapter before that. Each radio button selects a fixed page
 * index that follows the order in which fragments are added.
 */
package com.peltator.suiyixue.mycreatclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.WorksStutaData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.main.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级作业状态
 */
public class WorksStuta extends AppCompatActivity {

    /**
     * Assignment id taken from the launching intent and used as the "id" query parameter.
     */
    public String id;
    private NoScrollViewPager pager;
    private RadioGroup rgGroup;
    private ArrayList<Fragment> list;
    private SpinnerProgressDialoag sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worksstuta);
        id=getIntent().getStringExtra("id");
        initview();
        sp=new SpinnerProgressDialoag(this);
        getdatafromserver();
        // The request is only queued here, and its callbacks arrive later on the main thread, so
        // the dialog is always shown before either callback dismisses it.
        sp.show();
    }

    private void initdata() {
        list=new ArrayList<>();
        // Add order fixes the page indices that the radio listener uses: 0 passed, 1 not passed, 2
        // not submitted. Each fragment receives the list reference held at this moment.
        list.add(new PassWorksInfoFragment(passlist));
        list.add(new NoPassWorksFragment(nopasslist));
        list.add(new NoSubmitWorksFragment(nosubmit));
        pager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.check:
                        // Passing false switches pages without a scroll animation.
                        pager.setCurrentItem(0, false);
                        break;
                    case R.id.nocheck:
                        pager.setCurrentItem(1, false);
                        break;
                    case R.id.nosubmit:
                        pager.setCurrentItem(2, false);
                        break;
                }
            }
        });
        // Page 0 matches R.id.check, which initview checked before this listener existed, so that
        // check moved no page.
        pager.setCurrentItem(0);
    }

    private void initview() {
        rgGroup= (RadioGroup) findViewById(R.id.tab);
        pager= (NoScrollViewPager) findViewById(R.id.pager_works);
        // A limit of 3 covers the neighbours of every page among the three, so switching tabs does
        // not rebuild any fragment.
        pager.setOffscreenPageLimit(3);
        // This runs before any listener is attached, so it only sets the initial tab highlight.
        rgGroup.check(R.id.check);
    }

    /**
     * Empty placeholders until a successful response replaces all three before initdata passes
     * them to the fragments.
     */
    private List<WorksStutaData.hasPassEntity> passlist=new ArrayList<>();
    private List<WorksStutaData.noPassEntity> nopasslist=new ArrayList<>();
    private List<WorksStutaData.noSubmitEntity> nosubmit=new ArrayList<>();
    /**
     * Serves the prebuilt fragments from list by position, so the page count is always the number
     * of fragments added in initdata.
     */
    class ContentAdapter extends FragmentPagerAdapter {

        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return super.isViewFromObject(view, object);
        }
    }

    public void getdatafromserver() {
        String address=GlobalContants.GetHomeworkCompletion + "?id="+id;
        Log.e("","作业完成状态的地址"+address);
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, address, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("","作业完成状态"+jsonObject.toString());
                try {
                    // The dialog is dismissed before parsing, so it also closes when the server
                    // reports failure or the JSON cannot be read.
                    sp.dismiss();
                    if (jsonObject.getBoolean("success")){
                        WorksStutaData data= GsonUtil.GsonToBean(jsonObject.toString(), WorksStutaData.class);
                        // These assignments must happen before initdata, because the fragments
                        // take these references when they are constructed.
                        passlist=data.getResult().getHasPass();
                        nopasslist=data.getResult().getNoPass();
                        nosubmit=data.getResult().getNoSubmit();
                        initdata();
                    }else {
                        Toast.makeText(WorksStuta.this,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                sp.dismiss();
                Toast.makeText(WorksStuta.this,volleyError.toString(),Toast.LENGTH_SHORT).show();
            }
        });
        request.setTag("getWorksStatu");
        MApplication.getHttpQueues().add(request);
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag keeps a late response from dismissing the dialog or building fragments
        // for a destroyed activity.
        MApplication.getHttpQueues().cancelAll("getWorksStatu");
        super.onDestroy();
    }
}
