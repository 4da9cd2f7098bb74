/*
 * Lists the unfinished papers handed over by a MyExercise_State host and opens TestpageActivity
 * for the tapped paper, so answering can continue. The list field starts as the one given to the
 * constructor. ResetData later swaps in the host's current unfinishlist and refreshes the adapter.
 * The adapter and the click handler read the same field, so a tapped position matches the drawn
 * row.
 */
package com.peltator.suiyixue.my;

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
import com.peltator.suiyixue.bean.MyExerciseData;
import com.peltator.suiyixue.testpage.TestpageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 做题记录：未完成的试卷，点击继续答题（TestpageActivity）
 */
public class MyExerciseUnFinishFragment extends Fragment {
    private MyExercise_State activity;
    private List<MyExerciseData.ResultEntity.UnfinishedEntity> list;
    private ListView lv;
    private Adapter adapter;

    /**
     * The host is kept so ResetData can read its unfinishlist again. The list passed here is used
     * until then.
     */
    public MyExerciseUnFinishFragment(MyExercise_State activity, List<MyExerciseData.ResultEntity.UnfinishedEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_myexercise, null);
        lv = (ListView) view.findViewById(R.id.myexercise_lv);
        adapter = new Adapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TestpageActivity.class);
                // The tapped row's exam id and type go out as the extras paperId and type.
                intent.putExtra("paperId", list.get(position).getExamId());
                intent.putExtra("type", list.get(position).getType());
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * 重新读取界面的未完成列表（界面每次刷新都会换一个新列表）
     */
    public void ResetData() {
        // A null host list becomes an empty list, so getCount returns 0 instead of failing.
        list = activity.unfinishlist != null ? activity.unfinishlist : new ArrayList<MyExerciseData.ResultEntity.UnfinishedEntity>();
        // The adapter exists only after onCreateView. Before that, the new list is just stored and
        // is used when the view is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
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
                convertView = View.inflate(getActivity(), R.layout.test_listview_item, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.test_title);
            TextView count = (TextView) convertView.findViewById(R.id.test_count);
            // String.valueOf turns a null title into the text "null" rather than passing null to
            // setText.
            title.setText(String.valueOf(list.get(position).getTitle()));
            // A paper with 15 questions shows 共15道题.
            count.setText("共" + list.get(position).getTotalNum() + "道题");
            return convertView;
        }
    }
}
