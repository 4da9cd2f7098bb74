/*
 * Shows a list of picture-and-text entries, each row with a title, an upload time and a thumbnail,
 * and opens AcdSeeActivity with the entry's content when a row is tapped. The list arrives through
 * the constructor, is stored in the fragment arguments, and onCreate reads it back into list_pic.
 * onCreateView builds the ListView and its click listener, and then onActivityCreated attaches the
 * adapter, which needs that view to exist already. The adapter and the listener both read list_pic
 * directly.
 */
package com.peltator.suiyixue.resouce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.bean.ResouceShowData;
import com.peltator.suiyixue.photoBrowser.AcdSeeActivity;

import java.io.Serializable;
import java.util.List;

public class TeletextFragmeng extends Fragment{
    public Activity mActivity;
    private List<ResouceShowData.ResultEntity.PicturesEntity> list_pic;
    private ListView teletext_listview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here because initview and the adapter use it for inflation and for Glide, and
        // both run after onCreate.
        mActivity = getActivity();
        // Replaces the field set by the constructor with the list from the arguments, so both ways
        // of creating the fragment end with list_pic set the same way.
        list_pic = (List<ResouceShowData.ResultEntity.PicturesEntity>) getArguments().getSerializable("list");
    }

    /**
     * 必须有空的构造方法，否则异常
     */
    public TeletextFragmeng(){

    }
    /**
     * The list is kept in the arguments too, so an instance the system recreates through the empty
     * constructor reads it back in onCreate.
     */
    public TeletextFragmeng(List<ResouceShowData.ResultEntity.PicturesEntity> list_pic){
     this.list_pic =list_pic;
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) list_pic);
        setArguments(args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initview();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView in the fragment lifecycle, so teletext_listview is already
        // assigned when the adapter is set.
        initdata();
    }

    private View initview() {
        View view = View.inflate(mActivity, R.layout.fragment_teletext, null);
       teletext_listview = (ListView) view.findViewById(R.id.telttext_listview);
        teletext_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent(mActivity,AcdSeeActivity.class);
                // position indexes list_pic directly because the adapter builds row n from element
                // n.
                intent.putExtra("content",list_pic.get(position).getContent());
                Log.e("","++++图文内容+++"+list_pic.get(position).getContent());
                // score is "1" on every tap from this list, while ScanCodeActivity sends "2" when
                // it opens the same screen.
                intent.putExtra("score","1");
                startActivity(intent);
            }
        });
        return  view;
    }

    private void initdata() {
        // With a null list no adapter is set, so the list stays empty and size is never called on
        // null.
        if (list_pic!=null){
            teletext_listview.setAdapter(new TeletextAdapter());
        }
    }
    class TeletextAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list_pic.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position, so for row 3 the id passed to the click listener is 3.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag, so the views are looked up
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.teletext_listview_item,null);
                holder = new ViewHolder();
                holder.tvTitle = (TextView)convertView.findViewById(R.id.teletext_title);
                holder.tvTime = (TextView)convertView.findViewById(R.id.teletext_uptotime);
                holder.ivPic = (ImageView)convertView.findViewById(R.id.teletext_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.tvTitle.setText(list_pic.get(position).getTitle());
            holder.tvTime.setText(list_pic.get(position).getUpTime());
            // The thumbnail URL is GlobalContants.SERVER followed by the entry's thumb path. If
            // loading fails, the resource_imgtxt image is shown.
            Glide.with(mActivity).load(GlobalContants.SERVER+list_pic.get(position).getThumb()).
                    error(R.mipmap.resource_imgtxt)//设置错误图片
                    .into(holder.ivPic);
            return convertView;
        }
    }
    static class ViewHolder {
        public TextView tvTitle;
        public TextView tvTime;
        public ImageView ivPic;
    }
}
