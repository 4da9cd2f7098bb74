/*
 * Lets a logged-in user view and edit their nickname, gender, bound phone and avatar, then post
 * them to the server. On create, stored values are read from SPUtils into fields and labels. The
 * nickname, gender and phone rows open sub-screens for a result, and each result updates both the
 * label and the matching field. A picked image is shown locally and uploaded, and the server path
 * that comes back replaces touxiangaddinserver. Submitting sends the five fields as one JSON POST,
 * saves them back to SPUtils on success, and returns the avatar path to the caller before
 * finishing.
 */
package com.peltator.suiyixue.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.yancy.imageselector.ImageSelectorActivity;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.bean.TouXiangFile;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.resouce.GlideLoader;
import com.peltator.suiyixue.utils.SPUtils;
import com.peltator.suiyixue.utils.XUtilsUtils;

import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends Activity implements View.OnClickListener {
	private CircleImageView mimgphoto;
	private TextView tvnike,return_nike,tvsex,return_sex,tvphone,set_phone;
	private RelativeLayout mrlnike,mrlsex,mrlbindphone;
	/**
	 * Request codes for the sub-screens; onActivityResult matches on them, so they must stay
	 * distinct from each other and from ImageSelector.IMAGE_REQUEST_CODE.
	 */
	private static final int BIND_PHONE = 2;
	private ImageButton submit_info;
	private static final int SETTING_NIKE=3;
	private static final int SETTING_SEX=4;
	private TextView tv_back;
	/**
	 * Working copies of the profile: loaded from preferences, overwritten by sub-screen results
	 * and sent as they stand by submitdatatoserver.
	 */
	private String uid,sex_str, uName_str,phone_str,touxiang_path;
	/**
	 * Server-relative avatar path; it is prefixed with GlobalContants.SERVER for display and
	 * replaced only when an upload succeeds.
	 */
	private String touxiangaddinserver;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initview must run first because initdata writes into the views it looks up.
		setContentView(R.layout.activityz_perinfo);
		initview();
		initdata();
	}


	private void initdata() {
		if (MApplication.getInstance().isLogin()) {
			// The uid falls back to "-1" when nothing is stored, and onClick treats that value as
			// logged out.
			uid = (String) SPUtils.get(this, MApplication.name, "-1");
			sex_str = (String) SPUtils.get(this, MApplication.sex, "");
			uName_str = (String) SPUtils.get(this, MApplication.nike, "");
			phone_str = (String) SPUtils.get(this, MApplication.bindphone, "");
            touxiangaddinserver= (String) SPUtils.get(this, MApplication.touxiang, "");
			if (sex_str!=null){
				return_sex.setText(sex_str);
			}
			if (uName_str!=null){
				return_nike.setText(uName_str);
			}
			if (phone_str!=null){
				set_phone.setText(phone_str);
			}
			if (touxiangaddinserver!=null){
                // If the stored path is empty the URL is just the server root; any load failure
                // falls back to R.mipmap.touxiang.
                Glide.with(this).load(GlobalContants.SERVER+touxiangaddinserver).error(R.mipmap.touxiang).into(mimgphoto);
            }
		}

	}


	private void initview() {
		//头像
		mimgphoto= (CircleImageView) findViewById(R.id.photo_img);
		mimgphoto.setOnClickListener(this);
		//昵称
		mrlnike= (RelativeLayout) findViewById(R.id.rl_nike);
		mrlnike.setOnClickListener(this);

		mrlsex= (RelativeLayout) findViewById(R.id.rl_sex);
		mrlsex.setOnClickListener(this);

		tvnike= (TextView) findViewById(R.id.tv_nike);
		return_nike= (TextView) findViewById(R.id.setting_nike);

		tvsex= (TextView) findViewById(R.id.tv_sex);
		return_sex= (TextView) findViewById(R.id.setting_sex);

		mrlbindphone= (RelativeLayout) findViewById(R.id.bind_phone);
		mrlbindphone.setOnClickListener(this);

		tvphone= (TextView) findViewById(R.id.bind_phone_tv);
		set_phone= (TextView) findViewById(R.id.setting_phone);

		submit_info= (ImageButton) findViewById(R.id.submit_info);
		submit_info.setOnClickListener(this);

		tv_back= (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			//返回
			case R.id.tv_back:
				finish();
				break;
			//提交信息
			case R.id.submit_info:
				// A missing uid sends the user to the login screen instead of submitting.
				if (uid==null||uid.length()==0||uid=="-1"){
					Toast.makeText(PersonInfoActivity.this, "请登录", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(PersonInfoActivity.this, LoginActivity.class));
				}else {
					submitdatatoserver();
				}
				break;
			//设置头像
			case R.id.photo_img:
				ImageConfig imageConfig
                        = new ImageConfig.Builder(new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.blue))
                        .titleBgColor(getResources().getColor(R.color.blue))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        .crop(1,1,320,320)
                        // 开启单选   （默认为多选）
                        .singleSelect()
                        // 开启拍照功能 （默认关闭）
                        .showCamera()
                        // 设置原始图片路径
                        .filePath("/ImageSelector/Pictures")
                        .build();
				// The chosen path comes back in onActivityResult under
				// ImageSelector.IMAGE_REQUEST_CODE.
				ImageSelector.open(PersonInfoActivity.this, imageConfig);
				break;

			//设置昵称
			case R.id.rl_nike:
					Intent intent=new Intent(PersonInfoActivity.this, NikeActivity.class);
					startActivityForResult(intent,SETTING_NIKE);
				break;
			//设置性别
			case R.id.rl_sex:
				Intent intentsex=new Intent(PersonInfoActivity.this, SexActivity.class);
				startActivityForResult(intentsex,SETTING_SEX);
				break;
			//绑定手机
			case R.id.bind_phone:
				Intent intent_bindphone=new Intent(PersonInfoActivity.this,BindPhoneActivity.class);
				startActivityForResult(intent_bindphone,BIND_PHONE);
				break;
		}
	}

	//提交数据方法
	private void submitdatatoserver() {

		// Fields the user did not change keep the values loaded from preferences, so the whole
		// profile is always sent.
		Map<String,String> map = new HashMap<String, String>();
		map.put("uid",uid);
		map.put("imgUrl",touxiangaddinserver);
		map.put("uName",uName_str);
		map.put("gender",sex_str);
		map.put("phone",phone_str);

		JSONObject params = new JSONObject(map);
		JsonObjectRequest persioninfo = new JsonObjectRequest(Request.Method.POST,
                GlobalContants.postPersonalInfo, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// Only a true success flag persists the submitted values locally.
					if (jsonObject.getBoolean("success")){
						Toast.makeText(PersonInfoActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        SPUtils.put(PersonInfoActivity.this,MApplication.touxiang,touxiangaddinserver);
						SPUtils.put(PersonInfoActivity.this,MApplication.nike,uName_str);
						SPUtils.put(PersonInfoActivity.this,MApplication.sex,sex_str);
						SPUtils.put(PersonInfoActivity.this,MApplication.bindphone,phone_str);
						Log.e("","头像"+touxiangaddinserver+"昵称"+uName_str+"性别"+sex_str+"绑定手机"+phone_str);
					}else {
						Toast.makeText(PersonInfoActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
					}
					// Both branches return the avatar path and finish, which lets PersonalFragment
					// reload the header under MODIFY. A JSONException, for example a missing
					// success key, skips this step and the screen stays open.
					Intent intent_result = new Intent();
					intent_result.putExtra("touxiang",touxiangaddinserver);
					setResult(RESULT_OK,intent_result);
					finish();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network error only shows a toast, and the screen stays open so the user can
				// retry.
				Toast.makeText(PersonInfoActivity.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
			}
		});
		// The tag lets onDestroy cancel this request.
		persioninfo.setTag("persioninfo");
		MApplication.getHttpQueues().add(persioninfo);
	}

	@Override
	protected void onDestroy() {
		// Cancelling by the tag set in submitdatatoserver stops a pending submit from delivering
		// to its listeners after the activity is gone.
		super.onDestroy();
		// 请求队列中终止你的请求
		MApplication.getHttpQueues().cancelAll("persioninfo");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//绑定昵称
		if (requestCode == SETTING_NIKE && resultCode == RESULT_OK) {
			if (data!=null){
				return_nike.setText(data.getStringExtra(NikeActivity.NIKE));
				// The label is read back and trimmed, so uName_str holds the trimmed text.
				uName_str=return_nike.getText().toString().trim();
			}
		}
		//设置性别
		if (requestCode==SETTING_SEX&&resultCode==RESULT_OK){
			if (data!=null){
				return_sex.setText(data.getStringExtra(SexActivity.SEX));
				sex_str=return_sex.getText().toString().trim();
			}
		}
		//绑定手机
		if (requestCode == BIND_PHONE && resultCode == RESULT_OK) {
			// The phone screen returns its number under the "bind_phone" extra.
			set_phone.setText(data.getStringExtra("bind_phone"));
			phone_str=set_phone.getText().toString().trim();
		}
		//设置头像
		if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			List<String> pathList = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
			for (String path : pathList) {
                Log.i("ImagePathList", path);
            }
			// With single select the list holds one path, so toString gives, for example,
			// "[/sdcard/a.jpg]", and stripping the first and last characters yields
			// "/sdcard/a.jpg".
			String path=pathList.toString();
			Log.e("","+++++++path"+path);
			//去掉列表字符串两端的方括号
			touxiang_path=path.substring(1,path.length()-1);
			Log.e("","+++++++touxiang_path"+touxiang_path);
			// The local file shows at once, but only a successful upload changes the path that
			// submit sends. Submitting before the upload finishes sends the previous path.
			Glide.with(this).load(touxiang_path).into(mimgphoto);

			//地址。上传头像到服务器
			XUtilsUtils.ToUpFile(PersonInfoActivity.this, new File(touxiang_path) , GlobalContants.POSTFILE_UTL, new XUtilsUtils.CallBackListener() {
                @Override
                public void onSuccess(String responseInfo) {
                    TouXiangFile touXiangFile = GsonUtil.GsonToBean(responseInfo, TouXiangFile.class);
                    // The server-side path from the upload response becomes the value submitted
                    // and returned to the caller.
                    touxiangaddinserver = touXiangFile.getFilepath();
                }
				@Override
				public void onErrorResponse(String msg, HttpException error) {
					// On failure touxiangaddinserver keeps its old value, even though the local
					// image is already displayed.
					Toast.makeText(PersonInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
