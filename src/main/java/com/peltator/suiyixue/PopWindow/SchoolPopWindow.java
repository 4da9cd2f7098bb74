/*
 * Shows a list of strings in a popup window. The constructor stores the activity and the list,
 * then calls initView. initView inflates the popwindow_school_list layout, binds the list to its
 * ListView through MySchoolListAdapter, and sets the popup's size and touch behaviour. listView is
 * public, so callers can reach the rows after construction.
 */
package com.peltator.suiyixue.PopWindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.peltator.suiyixue.Adapter.MySchoolListAdapter;
import com.peltator.suiyixue.R;

import java.util.ArrayList;

public class SchoolPopWindow extends PopupWindow {
    public ListView listView;
    private ArrayList<String> arrayList = new ArrayList<>();
    private Activity activity;
    /**
     * The list passed in replaces the field's initial empty list. Both fields must be assigned
     * before initView runs, because the adapter is built from them there.
     */
    public SchoolPopWindow(Activity activity, ArrayList arrayList){
        this.activity = activity;
        this.arrayList = arrayList;
        initView();

    }
    private void initView() {
        View view = LinearLayout.inflate(activity, R.layout.popwindow_school_list, null);
        listView = (ListView)view.findViewById(R.id.lv_school);
        listView.setAdapter(new MySchoolListAdapter(activity,arrayList));
        // Only the height is set here, to wrap content. Width is not set in this class.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // The gray background is set alongside the focus and outside-touch flags above, before the
        // content view is attached.
        this.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        setContentView(view);
    }

}
