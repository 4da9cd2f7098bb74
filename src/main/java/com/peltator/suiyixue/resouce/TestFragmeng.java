/*
 * Shows a list of test papers and opens TestpageActivity for the paper whose row is tapped. The
 * one-argument constructor stores the list in the fragment's arguments under "list", and onCreate
 * reads it back from there, so the list is still found when the fragment is recreated through the
 * empty constructor. onCreateView builds the ListView and its click handler, then
 * onActivityCreated attaches TestAdapter only if a list is present. The adapter and the click
 * handler both index list_test by row position.
 */
package com.peltator.suiyixue.resouce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltator.suiyixue.R;
import com.peltator.suiyixue.bean.ResouceShowData;
import com.peltator.suiyixue.testpage.TestpageActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷列表，点击进入答题
 */
public class TestFragmeng extends Fragment {
    private Activity mActivity;
    private List<ResouceShowData.ResultEntity.TestArrayEntity> list_test;
    private ListView test_listview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The unchecked cast expects the arguments to hold the list put there by the one-argument
        // constructor. mActivity is kept here because onCreateView and the adapter inflate with
        // it.
        list_test = (List<ResouceShowData.ResultEntity.TestArrayEntity>) getArguments().getSerializable("list");
    }

    /**
     * 必须有空的构造方法，否则异常
     */
    public TestFragmeng() {
    }

    public TestFragmeng(List<ResouceShowData.ResultEntity.TestArrayEntity> list_test) {
        this.list_test = list_test;
        Bundle args = new Bundle();
        // The cast requires the caller's list to be a Serializable implementation such as
        // ArrayList; any other list throws ClassCastException here.
        args.putSerializable("list", (Serializable) list_test);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mActivity, R.layout.fragment_resouce_test, null);
        test_listview = (ListView) view.findViewById(R.id.resouce_test_listview);
        test_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, TestpageActivity.class);
                // A row position is also the list index, since the adapter shows exactly the
                // entries of list_test in order. The type extra is always the string "0".
                intent.putExtra("paperId", list_test.get(position).getTestID());
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (list_test != null) {
            // With no list, the ListView gets no adapter and stays empty, so getCount is never
            // called on a null list.
            test_listview.setAdapter(new TestAdapter());
        }
    }

    class TestAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list_test.size();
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
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.resouce_test_item, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.resouce_test_title);
            TextView num = (TextView) convertView.findViewById(R.id.resouce_test_num);
            title.setText(list_test.get(position).getTitle());
            // For example, an entry whose getTestNum() is 20 shows "共20题".
            num.setText("共" + list_test.get(position).getTestNum() + "题");
            return convertView;
        }
    }
}
