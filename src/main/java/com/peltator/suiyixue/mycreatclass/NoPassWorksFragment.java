/*
 * The adapter and the tap handler both read the list field, which onCreateView refills from the
 * argument bundle before the list view is built. A tap depends on the host activity being a
 * WorksStuta: it reads that activity's id field, sends it along with the student's uid and a
 * "nopass" score extra to the record screen, then finishes the host. Each row shows name, nickname
 * and an avatar loaded by Glide.
 */
package com.peltator.suiyixue.mycreatclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.peltator.suiyixue.bean.WorksStutaData;

import java.io.Serializable;
import java.util.List;

/**
 * Shows the students who did not pass one work, with tapping a row opening that student's
 * submission record. The list comes from the one-argument constructor, which keeps it in the
 * arguments too, so a fragment the system recreates through the no-argument one reads it back.
 */
public class NoPassWorksFragment extends Fragment {

    /**
     * Assigned by the constructor and again in onCreateView from the arguments, so the adapter and
     * the click handler see whatever the bundle holds.
     */
    private List<WorksStutaData.noPassEntity> list;
    private ListView mlv;

    public NoPassWorksFragment(){

    }
    public NoPassWorksFragment(List<WorksStutaData.noPassEntity> list){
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
        // The cast is unchecked; the entries are only typed as noPassEntity when getName,
        // getNikename, getThumb or getUid is called on them.
        list = (List<WorksStutaData.noPassEntity>) getArguments().getSerializable("list");
        View view = View.inflate(getActivity(), R.layout.fragment_nopassworksinfo,null);

        initview(view);
        return  view;
    }

    private void initview(View view) {
        mlv = (ListView)view.findViewById(R.id.nopass_work);
        mlv.setAdapter(new Adapter());
        mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), StudentSubmitRecord.class);
                // The cast ties this fragment to WorksStuta as its host activity, since its id
                // field is read here.
                intent.putExtra("id",((WorksStuta)getActivity()).id);
                intent.putExtra("studentid",list.get(position).getUid());
                // The "nopass" score extra is the one difference from the passed-students
                // fragment, which sends no score.
                intent.putExtra("score","nopass");
                startActivity(intent);
                // Finishing the host means leaving the record screen does not return to this list.
                getActivity().finish();
            }
        });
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

            // A local holder per call, filled when a row is first inflated and then recovered from
            // the view's tag on reuse.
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
