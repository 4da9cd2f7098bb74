/*
 * Lists audio resources in a ListView, each row with a title, upload time and thumbnail, and opens
 * AudioPlays for the tapped entry. The list passed to the constructor is also stored in the
 * arguments under "list", and onCreate reads it back from there, so a fragment the system rebuilds
 * through the empty constructor still gets its data. The view is inflated in onCreateView and
 * filled in onActivityCreated.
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

import java.io.Serializable;
import java.util.List;

public class SoundFragmeng extends Fragment implements View.OnClickListener {

    private Activity mActivity;
    private ListView sound_listview;
    private List<ResouceShowData.ResultEntity.AudiosEntity> list_audios;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Replaces the field with the list read from the arguments. The cast is unchecked and
        // relies on the constructor having stored that list type.
        list_audios = (List<ResouceShowData.ResultEntity.AudiosEntity>) getArguments().getSerializable("list");
    }

    /**
     * Used when the system recreates the fragment. The list comes back from the arguments in
     * onCreate.
     */
    public SoundFragmeng() {
    }

    /**
     * Stores the passed reference, not a copy, and keeps it in the arguments.
     */
    public SoundFragmeng(List<ResouceShowData.ResultEntity.AudiosEntity> audios) {
        list_audios = audios;
        Bundle args = new Bundle();
        // The cast requires the passed list to be Serializable at runtime, or this line throws
        // ClassCastException.
        args.putSerializable("list", (Serializable) audios);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initview();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initdata();
    }

    private void initdata() {
        // No adapter is set for a null or empty list, so the list view stays empty and the click
        // handler is never reached.
        if (list_audios!=null&&list_audios.size()!=0){
            sound_listview.setAdapter(new SoundAdapter());
        }
        sound_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("","+++++++++++++");

                Intent intent = new Intent(mActivity,AudioPlays.class);
                // The row position indexes list_audios directly, and the score extra is always
                // "1".
                intent.putExtra("url",list_audios.get(position).getUrl());
                intent.putExtra("title",list_audios.get(position).getTitle());
                intent.putExtra("score","1");
                startActivity(intent);
                Log.e("","--------------------------------");
            }
        });

    }
/**
 * getItem returns null, so row data is always read from list_audios by position.
 */
class SoundAdapter extends BaseAdapter{

    @Override
    public int getCount() {
        return list_audios.size();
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
        Log.e("","++++音乐+++"+list_audios.get(position).toString());
        // A row is inflated only when there is no recycled view, and the ViewHolder cached in its
        // tag avoids repeating the findViewById calls.
        if (convertView == null){
            convertView=View.inflate(mActivity,R.layout.sound_listview_item,null);
            holder=new ViewHolder();
            holder.tvTitle= (TextView) convertView.findViewById(R.id.soundsfragment_title);
            holder.tvTime= (TextView) convertView.findViewById(R.id.soundsfragment_uptotime);
            holder.thumb= (ImageView) convertView.findViewById(R.id.soundsfragment_thumb);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(list_audios.get(position).getTitle());
        holder.tvTime.setText(list_audios.get(position).getUpTime());
        // The thumb is a server-relative path, and a failed load falls back to the bundled sound
        // icon.
        Glide.with(mActivity).load(GlobalContants.SERVER+list_audios.get(position).getThumb()).error(R.mipmap.resource_sound).into(holder.thumb);
        return convertView;
    }
}
        class ViewHolder {
            public TextView tvTitle;
            public TextView tvTime;
            public ImageView thumb;
        }

    /**
     * Inflated without a parent; the ListView reference is kept in sound_listview for initdata to
     * fill.
     */
    private View initview() {
        View view=View.inflate(mActivity,R.layout.fragment_sounds,null);
        sound_listview= (ListView) view.findViewById(R.id.sound_listview);
        return view;
    }

    @Override
    public void onClick(View v) {

    }
}
