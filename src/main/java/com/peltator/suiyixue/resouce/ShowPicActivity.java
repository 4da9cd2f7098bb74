/*
 * Shows a set of server pictures as full-size swipeable pages with a dot indicator. The "url"
 * string-list extra holds paths relative to the server base. initdata prefixes each with
 * GlobalContants.SERVER, loads it through Glide into its own ImageView, and hands the views to a
 * PagerAdapter that adds and removes them by position. An absent or empty list shows a toast and
 * finishes instead.
 */
package com.peltator.suiyixue.resouce;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.utils.L;
import com.peltator.suiyixue.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ShowPicActivity extends AppCompatActivity {

    private ViewPager viewpage;
    private CirclePageIndicator circlePageIndicator;
    private ArrayList<ImageView> list;
    private ArrayList<String> piclist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showpic);
        initview();
        initdata();
    }

    private void initdata() {
        piclist = getIntent().getStringArrayListExtra("url");

        // Both null and empty lists take the toast-and-finish branch.
        if (piclist != null && piclist.size() != 0) {
            list = new ArrayList<ImageView>();
            for (int i = 0; i < piclist.size(); i++) {
                L.d("", "====show image=" + GlobalContants.SERVER + piclist.get(i));
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // FIT_XY stretches each image to fill the page, and a failed load shows the
                // placeholder instead.
                Glide.with(this).load(GlobalContants.SERVER + piclist.get(i)).error(R.mipmap.course_nopic2).into(imageView);
                list.add(imageView);
            }
            viewpage.setAdapter(new ViewPagerAdapter());
            // The indicator is bound after the adapter is set, so it sees the full page count.
            circlePageIndicator.setViewPager(viewpage);
        }else{
            Toast.makeText(this,"暂无图片回复",Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void initview() {
        viewpage = (ViewPager) findViewById(R.id.viewpage);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
    }

    /**
     * Each page object is the prebuilt ImageView itself, which is why isViewFromObject compares by
     * reference and instantiateItem returns the view it added.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        public ViewPagerAdapter() {
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }
}
