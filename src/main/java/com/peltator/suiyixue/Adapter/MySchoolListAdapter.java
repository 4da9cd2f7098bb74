/*
 * Supplies one row per school name to a list widget, inflating popwindow_school_list_item for new
 * rows and reusing recycled rows through a ViewHolder kept in the row's tag. Every call reads the
 * list passed to the constructor directly, so the count and row text follow that list as it
 * currently stands.
 */
package com.peltator.suiyixue.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltator.suiyixue.R;

import java.util.List;

/**
 * 学校下拉列表的适配器
 */
public class MySchoolListAdapter extends BaseAdapter {
    private Activity activity;
    private List<String> schoolList;

    public MySchoolListAdapter(Activity activity, List<String> schoolList) {
        this.activity = activity;
        this.schoolList = schoolList;
    }

    @Override
    public int getCount() {
        return schoolList.size();
    }

    @Override
    public Object getItem(int position) {
        return schoolList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LinearLayout.inflate(activity, R.layout.popwindow_school_list_item, null);
            viewHolder.school = (TextView) convertView.findViewById(R.id.tv_school);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row always carries a holder here, because each row this adapter inflates
            // gets one set as its tag above.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.school.setText(schoolList.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView school;
    }
}
