/*
 * Shows a set of video resources as a grid of thumbnails with titles and opens the player for the
 * tapped one. The list comes in through the constructor and is also stored in the fragment
 * arguments; onCreate reads it back, onCreateView inflates the grid and sets the tap handler, and
 * onActivityCreated attaches the adapter only when the list is non-null.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.bean.ResouceShowData;
import com.peltator.suiyixue.videoplay.MediaPlayActivity;

import io.vov.vitamio.utils.Log;

import java.io.Serializable;
import java.util.List;

public class PlaysFragmeng extends Fragment{
	private GridView plays_gridview;
	private Activity mActivity;
	/**
	 * The videos shown; the grid position equals the index in this list.
	 */
	private List<ResouceShowData.ResultEntity.VideoEntity> list_videos;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// Reads the list from the arguments, so it is also there after the system recreates the
		// fragment.
		list_videos = (List<ResouceShowData.ResultEntity.VideoEntity>) getArguments().getSerializable("list");
	}

	/**
	 * Empty constructor the system uses when it recreates the fragment.
	 */
	public PlaysFragmeng() {
		super();
	}

	/**
	 * The list is kept in the arguments too, so a fragment the system recreates through the empty
	 * constructor reads it back in onCreate.
	 */
	public PlaysFragmeng(List<ResouceShowData.ResultEntity.VideoEntity> list_videos) {
		super();
		this.list_videos = list_videos;
		Bundle args = new Bundle();
		args.putSerializable("list", (Serializable) list_videos);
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

	/**
	 * Inflates the layout with the host activity, which onCreate stored in mActivity beforehand.
	 */
	private View initview() {
		View view = View.inflate(mActivity, R.layout.fragment_plays, null);
		plays_gridview = (GridView) view.findViewById(R.id.plays_resouce);
		plays_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The player gets the tapped entry's title, URL and id, with score "1".
				Intent intent = new Intent(mActivity, MediaPlayActivity.class);
				intent.putExtra("videoName",list_videos.get(position).getTitle());
				intent.putExtra("score","1");
				intent.putExtra("url",list_videos.get(position).getUrl());
				intent.putExtra("id",list_videos.get(position).getId());
				Log.e("", "资源模块下视频资源的id" + list_videos.get(position).getId());
				startActivity(intent);
			}
		});

		return view;
	}

	private void initdata() {
		// With no list, no adapter is set and the grid stays empty.
		if (list_videos != null) {

			plays_gridview.setAdapter(new GridViewAdapter());
		}


	}

	class GridViewAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			return list_videos.size();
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
			// Views are inflated once per recycled cell; the thumbnail is loaded from
			// GlobalContants.SERVER plus the entry's thumb path, with a placeholder image when
			// loading fails.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.fragment_plays_gridview_item, null);
				holder.ivPic = (ImageView) convertView.findViewById(R.id.playsfragment_img);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			//联网请求图片
			Glide.with(mActivity).load(GlobalContants.SERVER+list_videos.get(position).getThumb()).error(R.mipmap.course_nopic2).into(holder.ivPic);
			holder.tvTitle.setText(list_videos.get(position).getTitle());

			return convertView;
		}


	}

	/**
	 * Holds a cell's views so recycled cells skip findViewById.
	 */
	class ViewHolder {
		public ImageView ivPic;
		public TextView tvTitle;
	}
}
