/*
 * Shows the signed-in user's exercises on two pager pages, finished and unfinished, and a radio
 * group switches between them. onCreate builds the views and both fragments once. Each onResume
 * shows the spinner and sends a GET request for the user's exercises. On a successful response the
 * two public lists are replaced with the parsed data and each fragment is told to reset. The
 * request is tagged so onDestroy can cancel it, and the spinner is dismissed on success, on a
 * false "success" flag and on a network error.
 */
package com.peltator.suiyixue.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.MyExerciseData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.main.NoScrollViewPager;
import com.peltator.suiyixue.utils.NetUtils;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyExercise_State extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public so the fragments, which receive this activity in their constructors, can reach the
     * data. initdata clears the current lists and then points these fields at the newly parsed
     * lists.
     */
    public List<MyExerciseData.ResultEntity.FinishedEntity> finishlist = new ArrayList<>();
    public List<MyExerciseData.ResultEntity.UnfinishedEntity> unfinishlist = new ArrayList<>();
    private TextView tv_back;
    private RadioGroup mrg;
    private RadioButton mfinish, mno_finish;
    private NoScrollViewPager viewPager;
    private List<Fragment> list = new ArrayList<>();
    private MyExerciseFinishFragment finishFragment;
    private MyExerciseUnFinishFragment unFinishFragment;
    private viewpageAdapter viewpageAdapter;
    private SpinnerProgressDialoag sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myexercise_state);
        // Created here, before onResume first runs, because onResume shows it and the response
        // callbacks dismiss it.
        sp = new SpinnerProgressDialoag(this);
        initview();
    }

    private void initdata() {
        // The user id is read from shared preferences under MApplication.name with "" as the
        // default, so without a stored id the query ends in "?uid=".
        String url = GlobalContants.GetMyDrill + "?uid=" + SPUtils.get(this, MApplication.name, "");
        Log.e("", "我的练习地址" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                Log.e("", "我的练习地址" + jsonObject.toString());
                try {
                    // Dismissed before the success check, so the spinner also closes when the
                    // server answers with success false or when getBoolean throws.
                    sp.dismiss();
                    if (jsonObject.getBoolean("success")) {
                        MyExerciseData exerciseData = GsonUtil.GsonToBean(jsonObject.toString(), MyExerciseData.class);
                        // The old lists are emptied and the fields then take the parsed lists.
                        // ResetData is called on both fragments afterwards; they exist by now
                        // because initview ran in onCreate before the first onResume.
                        finishlist.clear();
                        unfinishlist.clear();
                        finishlist = exerciseData.getResult().getFinished();
                        unfinishlist = exerciseData.getResult().getUnfinished();
                        finishFragment.ResetData();
                        unFinishFragment.ResetData();
                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                sp.dismiss();
                // A failed request is reported as a timeout while a connection is present, and as
                // having no network otherwise.
                if (NetUtils.isConnected(MyExercise_State.this)) {
                    Toast.makeText(MyExercise_State.this, R.string.nettimeout, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyExercise_State.this, R.string.nonetconnent, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The tag matches the one cancelled in onDestroy, so a response arriving after the
        // activity is gone is not delivered to these callbacks.
        jsonObjectRequest.setTag("getMyExercise");
        MApplication.getHttpQueues().add(jsonObjectRequest);

    }

    private void initview() {
        mfinish = (RadioButton) findViewById(R.id.finished);
        mno_finish = (RadioButton) findViewById(R.id.no_finished);
        mrg = (RadioGroup) findViewById(R.id.rg);
        tv_back = (TextView) findViewById(R.id.tv_back);
        viewPager = (NoScrollViewPager) findViewById(R.id.myexercise_viewpage);

        tv_back.setOnClickListener(this);
        // Both fragments are built once per activity and are given this activity and the current
        // list objects. Page 0 is the finished fragment and page 1 the unfinished one, matching
        // the radio mapping below.
        finishFragment = new MyExerciseFinishFragment(this, finishlist);
        unFinishFragment = new MyExerciseUnFinishFragment(this, unfinishlist);
        list.add(0, finishFragment);
        list.add(1, unFinishFragment);
        // Checked before the listener is attached, so this initial check does not trigger
        // onCheckedChanged; the pager starts on page 0 either way.
        mrg.check(R.id.finished);
        viewPager.setCurrentItem(0);
        viewpageAdapter = new viewpageAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(viewpageAdapter);
        //监听
        mrg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The pager changes page only through this listener; any other id leaves the page
                // as it is.
                switch (checkedId) {
                    case R.id.finished:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.no_finished:
                        viewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending exercise request before the activity is torn down.
        MApplication.getHttpQueues().cancelAll("getMyExercise");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.e("", "onResume-----------------------------");
        // Runs on every return to this screen, so the exercise data is fetched again each time the
        // activity resumes.
        sp.show();
        initdata();
        super.onResume();

    }

    /**
     * Serves the two fragments from the shared list by index; the instantiate, destroy and
     * view-check overrides only delegate to FragmentPagerAdapter.
     */
    class viewpageAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;

        public viewpageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            list = fragments;
        }
        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }
    }
}
