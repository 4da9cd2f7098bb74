/*
 * Shows a grid of courses below a header that holds search and scan buttons and an auto-scrolling
 * banner. onCreate starts two Volley requests, one for banner pictures and one for the course
 * list, and tags them so onDestroy can cancel both. A course response replaces result and
 * refreshes the grid adapter. A banner response fills listpic and rebuilds the banner pager from
 * it. initAutoPageView looks up the pager and indicator inside headview, so initView must have run
 * before a banner response or error is handled.
 */
package com.peltator.suiyixue.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.AdvPic;
import com.peltator.suiyixue.bean.MiniClassData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.goodscourse.MinicourseDatilActivity;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.scancode.ScanCodeActivity;
import com.peltator.suiyixue.search.SearchActivity;
import com.peltator.suiyixue.utils.ScreenUtils;
import com.peltator.suiyixue.view.AutoScrollViewPager;
import com.peltator.suiyixue.view.HeaderGridView;
import com.peltator.suiyixue.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

/**
 * Description：
 * 精品课
 *
 */
public class GoodsCourseFragment extends Fragment implements View.OnClickListener{
    /**
     * Root layout from onCreateView; initView finds the grid inside it.
     */
    private View view;
    /**
     * Header row added to the grid; it holds the search and scan buttons, the banner pager and its
     * indicator.
     */
    private View headview;
    private ImageButton msearch, mcode;
    private HeaderGridView mgv;
    private SpinnerProgressDialoag dialog;
    /**
     * Banner entries added from a successful banner response; initAutoPageView builds one page per
     * entry.
     */
    private List<AdvPic.ResultEntity> listpic = new ArrayList<>();//广告图
    //自动轮播
    private AutoScrollViewPager autoScrollViewPager;
    private CirclePageIndicator circlePageIndicator;
    /**
     * Grid adapter; it reads the result field at each call, so replacing that list needs
     * notifyDataSetChanged.
     */
    private Adapter adapter;
    private MiniClassData miniClassData;
    /**
     * Course list shown by the grid; it stays empty until a successful course response replaces
     * it.
     */
    private List<MiniClassData.ResultEntity> result = new ArrayList<>();
    /**
     * Pages for the banner pager; initAutoPageView clears and refills this list on each call.
     */
    private ArrayList<View> images = new ArrayList<>();// 自动轮播图

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("","+++++onCreate");
        // The dialog is created before the requests start, because both callbacks of the course
        // request dismiss it.
        dialog = new SpinnerProgressDialoag(getActivity());
        getadvpic();
        getdatafromserver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must follow the inflate, since it looks up the grid in this view.
        view = inflater.inflate(R.layout.fragment_home_page, container, false);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shown here and dismissed by either callback of the course request.
        dialog.show();
    }

    private void initView() {
        // Inflated without a parent; addHeaderView then makes it the grid's first row.
        headview = View.inflate(getActivity(), R.layout.activity_mainheadview, null);
        mgv = (HeaderGridView) view.findViewById(R.id.gv_home);
        mgv.addHeaderView(headview);
        msearch = (ImageButton) headview.findViewById(R.id.sousuo);
        mcode = (ImageButton) headview.findViewById(R.id.scan);
        // Bound to the empty result list at first; the course response fills the grid later.
        adapter = new Adapter();
        mgv.setAdapter(adapter);
        msearch.setOnClickListener(this);
        mcode.setOnClickListener(this);
        mgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MinicourseDatilActivity.class);
                Log.e("","position"+position);
                // Grid positions include the header row, and the code treats the first course as
                // position 2. This offset has to match the grid's column count. A tap on a header
                // cell is not a course.
                if (position < 2) return;
                // Worked example: a tap at position 2 opens result.get(0), and position 5 opens
                // result.get(3).
                intent.putExtra("id",result.get(position - 2).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 设置自动轮播图
     */
    private void initAutoPageView() {
        Log.e("","++++"+listpic.size());
        autoScrollViewPager = (AutoScrollViewPager) headview.findViewById(R.id.auto_pagers);
        // The banner is four ninths of the screen width high; a 1080-pixel-wide screen gives 1080
        // * 4 / 9 = 480 pixels.
        autoScrollViewPager.getLayoutParams().height = (ScreenUtils.getScreenWidth(getActivity()) * 4 / 9);
        autoScrollViewPager.setLayoutParams(autoScrollViewPager.getLayoutParams());
        circlePageIndicator = (CirclePageIndicator) headview.findViewById(R.id.indicator);
        // Clearing first keeps repeated calls from stacking duplicate pages.
        images.clear();
        if (listpic.size()!=0){
        for (int j = 0; j < listpic.size();j++){
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image address is the server prefix plus the entry's relative path; a failed load
            // shows the no-picture banner.
            Glide.with(getActivity())
                    .load(GlobalContants.SERVER+listpic.get(j).getImageURL())
                    .error(R.mipmap.banner_nopic)
                    .into(imageView);
            images.add(imageView);
        }
        }else {
            // With no banner entries, three bundled images are used instead.
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.zy_banner1);
            images.add(imageView);
            imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.zy_banner2);
            images.add(imageView);
            imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.zy_banner_3);
            images.add(imageView);

        }
        // Cycling is on and pages advance every 3000 milliseconds.
        autoScrollViewPager.setCycle(true);
        autoScrollViewPager.setInterval(3000);
        autoScrollViewPager.startAutoScroll();
        // A new adapter is set on each call, and the indicator is rebound to the pager so it
        // matches the new page count.
        autoScrollViewPager.setAdapter(new AutoPagerAdapter());
        circlePageIndicator.setViewPager(autoScrollViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sousuo://search image button
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The search screen receives a mode extra of "0".
                intent.putExtra("mode", "0");
                getActivity().startActivity(intent);
                break;
            case R.id.scan://scan the two-dimensional code of image button
                Intent intent2 = new Intent(getActivity(), ScanCodeActivity.class);
                getActivity().startActivity(intent2);
                break;
        }
    }

    /**
     * 获取首页数据集合
     */
    public void getdatafromserver() {
        String httpUrl = GlobalContants.GetMiniClass_URL;
        System.out.println("主页数据=="+httpUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, httpUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                dialog.dismiss();
                System.out.println("主页数据==" + jsonObject.toString());
                try {
                    // getBoolean throws JSONException when "success" is missing or not a boolean.
                    // That case is only printed, and the grid shows only the header.
                    Boolean success = jsonObject.getBoolean("success");
                    if (success == true) {
                        miniClassData = GsonUtil.GsonToBean(jsonObject.toString(), MiniClassData.class);
                        // Replaces the list the adapter reads, so the adapter is told afterwards.
                        result = miniClassData.getResult();
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure, result stays empty, so the grid shows only the header.
                dialog.dismiss();
            }
        });
        // onDestroy cancels the request by this tag.
        jsonObjectRequest.setTag("GetMiniClass");
        MApplication.getHttpQueues().add(jsonObjectRequest);
        Log.e("","精品微课id"+httpUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Canceling by tag stops pending requests, and Volley does not deliver responses for
        // canceled requests, so their callbacks do not run after the fragment is gone.
        MApplication.getHttpQueues().cancelAll("GetMiniClass");
        MApplication.getHttpQueues().cancelAll("GetAdvPic");
    }

    /**
     * 获取广告图
     */
    public void getadvpic() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, GlobalContants.Getadvpic, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject advjsonObject) {
                try {
                    Boolean success = advjsonObject.getBoolean("success");
                    if (success == true) {
                        AdvPic advbean = GsonUtil.GsonToBean(advjsonObject.toString(), AdvPic.class);
                        // initAutoPageView runs once per added entry, each time rebuilding every
                        // page from the whole of listpic; three entries rebuild the pager three
                        // times and end with three pages.
                        for (int i = 0; i < advbean.getResult().size(); i++) {
                            listpic.add(advbean.getResult().get(i));
                            initAutoPageView();
                        }
                    }
                    // A failure or an empty list shows the bundled banners.
                    if (listpic.size() == 0) initAutoPageView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the pager is built from listpic as it stands, which gives the
                // bundled banners while that list is empty.
                initAutoPageView();
            }
        });
        jsonObjectRequest.setTag("GetAdvPic");
        MApplication.getHttpQueues().add(jsonObjectRequest);
    }

    /**
     * Grid adapter with one cell per course in result; the header row is added by the grid, not by
     * this adapter.
     */
    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return result.size();
        }

        @Override
        public MiniClassData.ResultEntity getItem(int position) {
            return result.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; the click handler uses its own position offset and not
            // this value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView ivItem;
            TextView tvItem;
            // A new cell is inflated on every call and convertView is not reused.
            View view = LinearLayout.inflate(getActivity(), R.layout.goodscourse_gv_item, null);
            ivItem = (ImageView) view.findViewById(R.id.gv_img);
            tvItem = (TextView) view.findViewById(R.id.gv_tv);
            tvItem.setText(result.get(position).getTitle());
            // Two columns share the screen width less 20dp; at density 3 on a 1080-pixel screen,
            // (1080 - 60) / 2 = 510 pixels wide and (75 + 510) / 2 = 292 pixels high after integer
            // division.
            int itemWidth = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(20)) / 2;//计算宽度和高度
            Glide.with(getActivity())
                    .load(GlobalContants.SERVER + result.get(position).getImageURL())
                    .error(R.mipmap.course_nopic)
                    .override(itemWidth, (DensityUtil.dip2px(25) + itemWidth) / 2)
                    .centerCrop()
                    .into(ivItem);
            return view;
        }
    }
    /**
     * Banner pages are the ImageViews in images, and each page's key object is the view itself.
     */
    private class AutoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key is the view, so an identity check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is looked up by position in images, so that list must still hold it when
            // the pager removes it.
            container.removeView(images.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is added to the pager and also returned as the key that isViewFromObject
            // later compares.
            container.addView(images.get(position));
            return images.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // The default returns POSITION_UNCHANGED, so existing pages are not redrawn on
            // notifyDataSetChanged; initAutoPageView sets a fresh adapter instead.
            return super.getItemPosition(object);
        }
    }

}
