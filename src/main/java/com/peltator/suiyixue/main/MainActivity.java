/*
 * Hosts four fragments in a NoScrollViewPager and switches between them from a bottom RadioGroup;
 * the selected button picks the page and turns blue while the others turn dark grey. Two optional
 * listeners, registered through the setters at the bottom, are told when the micro-class or
 * personal page is chosen. An Intent whose sroce extra is login, whether it starts the activity or
 * arrives later through onNewIntent, forces the personal page.
 */
package com.peltator.suiyixue.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.elecbooks.ElecBookFragment;
import com.peltator.suiyixue.miniclass.MiniClassFragment;
import com.peltator.suiyixue.my.PersonalFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：精品课 / 电子书 / 微课堂 / 我的 四个页面，由底部的 RadioGroup 切换
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * “我的”页面被选中时回调
     */
    public interface PersionPageSelectedListener {
        void OnPersionPageSelect();
    }

    /**
     * “微课堂”页面被选中时回调
     */
    public interface MiniClassPageSelectedListener {
        void onMiniClassPageSelected();
    }

    private NoScrollViewPager viewPager;
    private RadioGroup radioGroup;
    /**
     * Order fixes page indices: 0 course, 1 e-book, 2 micro-class, 3 personal, which
     * onCheckedChanged relies on.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Each holds at most one listener; a later call to its setter replaces the earlier one.
     */
    private PersionPageSelectedListener persionPageSelectedListener;
    private MiniClassPageSelectedListener miniClassPageSelectedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Publishes this instance through MApplication's static main field.
        MApplication.main = this;
        viewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        fragments.add(new GoodsCourseFragment());
        fragments.add(new ElecBookFragment());
        fragments.add(new MiniClassFragment());
        fragments.add(new PersonalFragment());
        // 四个页面都保留，不销毁
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        radioGroup.setOnCheckedChangeListener(this);
        // Runs after the listener is attached so that checking the personal button switches the
        // page.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest Intent after this point.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * 登录成功后回来（sroce=login）显示“我的”页面
     */
    private void handleIntent(Intent intent) {
        if ("login".equals(intent.getStringExtra("sroce"))) {
            // RadioGroup.check on the already-checked id fires no change callback, so the handler
            // is called directly to still switch the page and notify the personal listener.
            if (radioGroup.getCheckedRadioButtonId() == R.id.rb_personal) {
                onCheckedChanged(radioGroup, R.id.rb_personal);
            } else {
                radioGroup.check(R.id.rb_personal);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not listed below leave the index at 0, the first page.
        int index = 0;
        switch (checkedId) {
            case R.id.rb_goodscourse:
                index = 0;
                break;
            case R.id.rb_elecbook:
                index = 1;
                break;
            case R.id.rb_miniclass:
                index = 2;
                if (miniClassPageSelectedListener != null) {
                    miniClassPageSelectedListener.onMiniClassPageSelected();
                }
                break;
            case R.id.rb_personal:
                index = 3;
                if (persionPageSelectedListener != null) {
                    persionPageSelectedListener.OnPersionPageSelect();
                }
                break;
        }
        // Passing false switches pages without the slide animation.
        viewPager.setCurrentItem(index, false);
        // Casts every child to RadioButton, so the group must contain only radio buttons.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            rb.setTextColor(getResources().getColor(rb.getId() == checkedId ? R.color.blue : R.color.dark_gray));
        }
    }

    public void SetPersionFragmentSelecte(PersionPageSelectedListener listener) {
        persionPageSelectedListener = listener;
    }

    public void SetMiniClassPageSelected(MiniClassPageSelectedListener listener) {
        miniClassPageSelectedListener = listener;
    }

}
