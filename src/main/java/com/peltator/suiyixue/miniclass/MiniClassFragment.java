/*
 * Shows the logged-in user's classes in a list, fetched as JSON from the server and parsed into
 * MyClassData entries held in resultEntities. onCreateView builds the views, shows a progress
 * dialog and, for a logged-in user, starts the first fetch. onResume, page selection in
 * MainActivity and reGetData each trigger another fetch. The MiniCourse adapter reads
 * resultEntities directly, so replacing or clearing that field and then calling
 * notifyDataSetChanged is how the list refreshes. When there is no login, no data or a failed
 * result, the list is hidden and the minicourse_rl placeholder with its add controls is shown
 * instead.
 */
package com.peltator.suiyixue.miniclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.MyClassData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.main.MainActivity;
import com.peltator.suiyixue.resouce.ResouceActivity;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class MiniClassFragment extends Fragment implements View.OnClickListener,MainActivity.MiniClassPageSelectedListener {

    private TextView addtv;
    private ImageView addimg;
    private ListView minilistview;
    private MiniCourse adapter;
    /**
     * Replaced wholesale by each successful response.
     */
    private MyClassData myClassData =new MyClassData();
    /**
     * Backing list for the adapter and the item click handler, so position N in the ListView is
     * element N here. It starts empty, so the adapter reports zero rows before the first reply.
     */
    private List<MyClassData.ResultEntity> resultEntities =new ArrayList<>();
    private RelativeLayout minicourse_rl;
    private String uid;
    /**
     * Created in onCreateView, which runs before onResume, so onResume and reGetData can show it
     * without a null check.
     */
    private SpinnerProgressDialoag sp;
    public MiniClassFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_mini_class, container, false);
        initView(view);
        sp=new SpinnerProgressDialoag(getActivity());
        sp.show();
        // initView must run first, because initdata touches minilistview and minicourse_rl, and
        // the fetch callback uses the adapter.
        initdata();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    private void initdata() {
        if(MApplication.getInstance().isLogin()) {

            // Reads the stored account under MApplication.name, or "-1" if absent. The request URL
            // reads the same key again by itself.
            uid = (String) SPUtils.get(getActivity(), MApplication.name, "-1");
            getdatafromserver();
        }else {
            // Without a login no request is sent and only the placeholder is visible.
            minilistview.setVisibility(View.GONE);
            minicourse_rl.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View view) {
        minicourse_rl= (RelativeLayout) view.findViewById(R.id.minicourse_rl);
        addtv= (TextView) view.findViewById(R.id.add_tv);
        addimg= (ImageView) view.findViewById(R.id.add_img);
        addtv.setOnClickListener(this);
        addimg.setOnClickListener(this);
        minilistview= (ListView) view.findViewById(R.id.miniclass_list);
        minilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), ResouceActivity.class);
                // Reads from resultEntities rather than from the adapter, since getItem returns
                // null.
                intent.putExtra("id",resultEntities.get(position).getId());
                intent.putExtra("type","1");
                intent.putExtra("title",resultEntities.get(position).getTitle());
                startActivity(intent);
            }
        });
        ((MainActivity)getActivity()).SetMiniClassPageSelected(this);
        adapter=new MiniCourse();
        minilistview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Both add controls open AddClassActivity.
        switch (v.getId()){
            case R.id.add_tv:
                Intent intent=new Intent(getActivity(), AddClassActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id. add_img:
                Intent intent1=new Intent(getActivity(), AddClassActivity.class);
                getActivity().startActivity(intent1);
                break;
        }
    }

    class MiniCourse extends BaseAdapter{

        @Override
        public int getCount() {
            return resultEntities.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null; row data is taken from resultEntities by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and leaves convertView unused.
            View view=View.inflate(getActivity(),R.layout.miniclass_list,null);
            TextView title_class= (TextView) view.findViewById(R.id.title_class);
            ImageView class_thumb= (ImageView) view.findViewById(R.id.class_thumb);
            TextView descrip= (TextView) view.findViewById(R.id.discripe);
            title_class.setText(resultEntities.get(position).getTitle());
            descrip.setText(resultEntities.get(position).getDescribe());

            // The thumbnail URL is GlobalContants.SERVER followed by the entry's thumb path; a
            // failed load shows course_nopic.
            Glide.with(getActivity()).load(GlobalContants.SERVER+resultEntities.get(position).getThumb())
                    .error(R.mipmap.course_nopic).centerCrop().into(class_thumb);
            return view;
        }
    }
    public void getdatafromserver(){
        // The uid query parameter comes from the stored account and defaults to a single space
        // when none is stored.
        String url =GlobalContants.GetMyClasses + "?uid=" + SPUtils.get(getActivity(), MApplication.name, " ");
        JsonObjectRequest myclass=new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Dismissed first so the dialog closes whatever branch follows, including a
                // JSONException.
                sp.dismiss();
                try {
                    if (jsonObject.getBoolean("success")) {
                        myClassData = GsonUtil.GsonToBean(jsonObject.toString(), MyClassData.class);
                        // A null result becomes an empty list, so the size check below picks the
                        // placeholder instead of failing.
                        resultEntities =myClassData.getResult()!=null?myClassData.getResult():new ArrayList<MyClassData.ResultEntity>();
                        if (resultEntities!=null&&resultEntities.size()!=0){
                            // This works because the adapter reads the field that was just
                            // reassigned; it holds no copy of its own.
                            adapter.notifyDataSetChanged();
                            minilistview.setVisibility(View.VISIBLE);
                            minicourse_rl.setVisibility(View.GONE);
                        }else {
                            minilistview.setVisibility(View.GONE);
                            minicourse_rl.setVisibility(View.VISIBLE);
                        }

                    }else {
                        minilistview.setVisibility(View.GONE);
                        minicourse_rl.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error the dialog closes and the views keep whatever they
                // showed before.
                sp.dismiss();
            }
        });
        myclass.setTag("myclass");
        MApplication.getHttpQueues().add(myclass);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

       super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still queued under the "myclass" tag so their responses are not
        // delivered after the fragment is gone.
        MApplication.getHttpQueues().cancelAll("myclass");
    }

    @Override
    public void onMiniClassPageSelected() {
        getdatafromserver();
    }

    public void reGetData() {
        getdatafromserver();
        Log.e("","重新加载数据");
        sp.show();
    }
    @Override
    public void onResume() {
        // Clearing first empties the list on screen while the new request is in flight.
        resultEntities.clear();
        adapter.notifyDataSetChanged();
        Log.e("","fragment获取焦点");
        getdatafromserver();
        sp.show();
        super.onResume();
    }
}
