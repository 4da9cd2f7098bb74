/*
 * Shows a list of documents, each row with a title, an upload time and a thumbnail, and opens
 * PDFActivity with the document's url when a row is tapped. The list comes through the constructor
 * and the fragment arguments into list_doc in onCreate. onCreateView inflates the layout and wires
 * the click listener, and onActivityCreated attaches the adapter once that view exists.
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
import com.peltator.suiyixue.pdfreader.PDFActivity;

import java.io.Serializable;
import java.util.List;

public class TextFragmeng extends Fragment {
    private Activity mActivity;
    private List<ResouceShowData.ResultEntity.DocArrayEntity> list_doc;
    private ListView text_listview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for initview, the adapter and Glide, all of which run after onCreate.
        mActivity = getActivity();
        // Both construction paths end here, with list_doc taken from the arguments rather than
        // from the constructor's field.
        list_doc = (List<ResouceShowData.ResultEntity.DocArrayEntity>) getArguments().getSerializable("list");
    }

    /**
     * 必须有空的构造方法，否则异常
     */
    public TextFragmeng() {
    }

    /**
     * Without this list no adapter is set and the list stays empty. It is kept in the arguments
     * too, so an instance the system recreates through the empty constructor reads it back.
     */
    public TextFragmeng(List<ResouceShowData.ResultEntity.DocArrayEntity> list_doc) {
        this.list_doc = list_doc;
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) list_doc);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initview();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onCreateView, so text_listview is assigned before initdata
        // uses it.
        initdata();
    }

    private void initdata() {
        if (list_doc != null) {
            text_listview.setAdapter(new TextAdapter());
        }
    }

    private View initview() {
        // The layout fragment_sounds and the id sound_listview are reused here for the document
        // list.
        View view = View.inflate(mActivity, R.layout.fragment_sounds, null);
        text_listview = (ListView) view.findViewById(R.id.sound_listview);
        text_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, PDFActivity.class);
                // score is "1" here, while ScanCodeActivity opens PDFActivity with "2", a type and
                // an id instead of a url.
                intent.putExtra("score", "1");
                // position indexes list_doc directly, since row n of the adapter shows element n.
                intent.putExtra("url", list_doc.get(position).getUrl());
                Log.e("", "文档++++" + list_doc.get(position).getUrl());
                startActivity(intent);
            }
        });
        return view;
    }
    class TextAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // This is only called once the adapter exists, and initdata creates the adapter only
            // for a non-null list.
            return list_doc.size();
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
            ViewHolder holder;
            // Views are found once per inflated row and kept in the tag. Recycled rows reuse them.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.sound_listview_item,null);
                holder = new ViewHolder();
                holder.tvTitle = (TextView)convertView.findViewById(R.id.soundsfragment_title);
                holder.tvTime = (TextView)convertView.findViewById(R.id.soundsfragment_uptotime);
                holder.thumb = (ImageView)convertView.findViewById(R.id.soundsfragment_thumb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.tvTime.setText(list_doc.get(position).getUpTime());
            holder.tvTitle.setText(list_doc.get(position).getTitle());
            // The thumbnail URL is GlobalContants.SERVER plus the document's thumb path; for
            // example, thumb "x.png" gives SERVER + "x.png". A failed load shows resource_text.
            Glide.with(mActivity).load(GlobalContants.SERVER+list_doc.get(position).getThumb()).error(R.mipmap.resource_text)//设置错误图片
                    .into(holder.thumb);
            return convertView;
        }
    }
    static class ViewHolder {
        public TextView tvTitle;
        public TextView tvTime;
        public ImageView thumb;
    }
}
