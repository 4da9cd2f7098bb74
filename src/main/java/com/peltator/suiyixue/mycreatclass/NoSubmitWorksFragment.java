/*
 * The constructor puts the list of non-submitting students into the argument bundle, and
 * onCreateView takes it back into the field before the list view is built. getCount and getView
 * then index that same field, so row positions line up with list positions. Each row reuses the
 * sound list item layout to show name, nickname and an avatar loaded by Glide.
 */
package com.peltator.suiyixue.mycreatclass;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.bean.WorksStutaData;

import java.io.Serializable;
import java.util.List;

/**
 * Shows the students who have not submitted one work. There is no click listener, so the rows are
 * display only. The list comes from the one-argument constructor, which keeps it in the arguments
 * too, so a fragment the system recreates through the no-argument one reads it back.
 */
public class NoSubmitWorksFragment extends Fragment {

    /**
     * Assigned by the constructor and overwritten in onCreateView from the arguments, so the
     * adapter reads the bundle's copy of the list.
     */
    private List<WorksStutaData.noSubmitEntity> list;
    private ListView mlv;

    public NoSubmitWorksFragment(){

    }
    public NoSubmitWorksFragment(List<WorksStutaData.noSubmitEntity> list){
        this.list = list;
        Bundle args = new Bundle();
        // The cast succeeds only when the class of the list passed in implements Serializable;
        // otherwise the constructor throws ClassCastException.
        args.putSerializable("list", (Serializable) list);
        setArguments(args);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast is unchecked; the entries are only typed as noSubmitEntity when their getters
        // are called in getView.
        list = (List<WorksStutaData.noSubmitEntity>) getArguments().getSerializable("list");
        View view = View.inflate(getActivity(), R.layout.fragment_nosubmitworksinfo,null);

        initview(view);
        return  view;
    }

    private void initview(View view) {
        mlv = (ListView)view.findViewById(R.id.nosubmit_work);
        // The adapter takes its row count from list.size(), so the list must be loaded before this
        // point, which onCreateView ensures.
        mlv.setAdapter(new Adapter());
    }

    class Adapter extends BaseAdapter{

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

            // A local holder per call, filled when a row is first inflated and recovered from the
            // view's tag when a row view is reused.
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.sound_listview_item, null);
                holder = new ViewHolder();
                holder.tvName = ( TextView ) convertView.findViewById(R.id.soundsfragment_title);
                holder.tvNike = ( TextView ) convertView.findViewById(R.id.soundsfragment_uptotime);
                holder.picImg = ( ImageView ) convertView.findViewById(R.id.soundsfragment_thumb);

                convertView.setTag(holder);

            } else {
                holder = ( ViewHolder ) convertView.getTag();
            }

            holder.tvName.setText(list.get(position).getName());
            holder.tvNike.setText(list.get(position).getNikename());

            // The avatar URL is the server base joined with the row's thumb path, and the touxiang
            // mipmap appears when loading fails.
            Glide.with(getActivity())
                    .load(GlobalContants.SERVER+list.get(position).getThumb())
                    .error(R.mipmap.touxiang)
                    .into(holder.picImg);

            return convertView;
        }
    }

    static class ViewHolder{
        public TextView tvName;
        public TextView tvNike;
        public ImageView picImg;
    }
}
