/*
 * Personal-center tab that shows the logged-in user's name and avatar and, depending on the stored
 * role, a create-class entry, and routes each row tap to its screen. initdata reads the display
 * values from SPUtils. It runs after the host activity is created, after a login result, and
 * whenever MainActivity calls OnPersionPageSelect through the listener registered in initView.
 * Taps while logged out open the login screen instead. Avatar or name taps open PersonInfoActivity
 * for a result whose avatar path refreshes the header.
 */
package com.peltator.suiyixue.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.main.MainActivity;
import com.peltator.suiyixue.mycreatclass.MyCreatClass;
import com.peltator.suiyixue.utils.SPUtils;

/*
个人中心界面
 */
public class PersonalFragment extends Fragment implements View.OnClickListener,MainActivity.PersionPageSelectedListener {
	private LinearLayout mtvset,mtvexer,mtvfav,mtvbook,mtvplays,mtvwrong;
	private TextView mtvlog;
	private LinearLayout mroel,mCredit,mll;
	private ImageButton mphoto;//头像
	/**
	 * Request codes separating the login result from the profile-edit result in onActivityResult.
	 */
	private int LOGIN = 0,MODIFY=1;
	private RelativeLayout login_rl;
	private String name;
	private CircleImageView circlephoto;
	private String roelstr;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.fragment_personal, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initdata runs here rather than in onCreateView so getActivity() is available for SPUtils
		// and Glide.
		initdata();
	}
	private void initdata() {
		//登录才显示值
		if (MApplication.getInstance().isLogin()){
			name=(String) SPUtils.get(getActivity(),MApplication.name,"");
			mtvlog.setText(name);
            roelstr=(String)SPUtils.get(getActivity(), MApplication.roel,"");
            String touxiangaddinserver= (String) SPUtils.get(getActivity(), MApplication.touxiang, "");
            if (touxiangaddinserver!=null){
                // With an empty stored path the URL is just the server root, and any load failure
                // falls back to R.mipmap.touxiang.
                Glide.with(getActivity()).load(GlobalContants.SERVER+touxiangaddinserver).error(R.mipmap.touxiang).into(circlephoto);
            }
            // Role "0" shows the create-class entry, and roles "1" to "3" hide it. Any other value
            // leaves its current visibility unchanged.
            switch (roelstr){
                case "0":
                    //角色为0时显示创建班级
                    mll.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    mll.setVisibility(View.GONE);
                    break;
                case "2":
                    mll.setVisibility(View.GONE);
                    break;
                case "3":
                    mll.setVisibility(View.GONE);
                    break;
            }
		}
		else {mtvlog.setText("请登录");}
	}
	private void initView(View view) {
		mtvset= (LinearLayout) view.findViewById(R.id.setting);//设置
		mtvset.setOnClickListener(this);
		mtvexer= (LinearLayout) view.findViewById(R.id.myexer);//做题记录
		mtvexer.setOnClickListener(this);
		mtvfav= (LinearLayout) view.findViewById(R.id.myfav);//收藏
		mtvfav.setOnClickListener(this);
		mtvbook= (LinearLayout) view.findViewById(R.id.mybook);//书本
		mtvbook.setOnClickListener(this);
		mtvplays= (LinearLayout) view.findViewById(R.id.myplay);//回放
		mtvplays.setOnClickListener(this);
		mtvwrong= (LinearLayout) view.findViewById(R.id.mywrong);//错题本
		mtvwrong.setOnClickListener(this);
		mroel= (LinearLayout) view.findViewById(R.id.roel);//角色认证
		mCredit= (LinearLayout) view.findViewById(R.id.my_credit);//我的学分
		mCredit.setOnClickListener(this);
		mroel.setOnClickListener(this);
		mtvlog= (TextView) view.findViewById(R.id.login_tv);
		mtvlog.setOnClickListener(this);
		circlephoto= (CircleImageView) view.findViewById(R.id.photo);
		circlephoto.setOnClickListener(this);
		mll= (LinearLayout) view.findViewById(R.id.mycreatclass);
		mll.setOnClickListener(this);
		login_rl= (RelativeLayout) view.findViewById(R.id.login_befor);
		login_rl.setOnClickListener(this);
		((MainActivity)getActivity()).SetPersionFragmentSelecte(this);

	}


	@Override
	public void onClick(View v) {
		//判断是否登陆
		if (!MApplication.getInstance().isLogin()){
			// Any tap while logged out, whatever the view, opens login with the "activeLogin"
			// extra and finishes the hosting activity.
			Intent intent=new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("activeLogin","activeLogin");
			startActivityForResult(intent,LOGIN);
			getActivity().finish();
		}else{
			switch (v.getId()){
				//个人中心登陆后昵称点击事件
				case R.id.login_tv:
					// The name label and the avatar both open the profile editor under MODIFY so
					// the returned avatar path can be applied.
					startActivityForResult(new Intent(getActivity(),PersonInfoActivity.class),MODIFY);
					break;
				case R.id.photo:
					startActivityForResult(new Intent(getActivity(),PersonInfoActivity.class),MODIFY);
					break;
				case R.id.roel:
					startActivity(new Intent(getActivity(), RoelApproveActivity.class));
					break;
				case R.id.my_credit:
					startActivity(new Intent(getActivity(), MyCredit.class));
					break;
				case R.id.myexer://做题记录
					startActivity(new Intent(getActivity(), MyExercise_State.class));
					break;
				case R.id.myfav://我的收藏
					startActivity(new Intent(getActivity(), MyFavActivity.class));
					break;
				case R.id.mywrong://错题记录
					startActivity(new Intent(getActivity(), MyWrongActivity.class));
					break;
				case R.id.mycreatclass://创建课堂
					startActivity(new Intent(getActivity(), MyCreatClass.class));
					break;
				case R.id.mybook://本地图书列表
					startActivity(new Intent(getActivity(), MyBookActivity.class));
					break;
				case R.id.myplay://录播回放
					startActivity(new Intent(getActivity(), MyPlayActivity.class));
					break;
				case R.id.setting://系统设置
					startActivity(new Intent(getActivity(),SettingActivity.class));
					break;
			}
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PersonInfoActivity returns the server-relative path under "touxiang", so it is prefixed
		// with the server address here.
		if (requestCode == MODIFY && resultCode == getActivity().RESULT_OK&&data!=null) {
			Glide.with(getActivity()).load(GlobalContants.SERVER+data.getStringExtra("touxiang")).error(R.mipmap.touxiang).into(circlephoto);
		}
		if (requestCode == LOGIN && resultCode == getActivity().RESULT_OK) {
			// After a successful login, reload the name, avatar and role-dependent entry.
			initdata();
		}
	}

	@Override
	public void OnPersionPageSelect() {
		// Called by MainActivity through the registered listener; re-reading preferences picks up
		// login or profile changes made on other screens.
		Log.e("","个人中心页面");
		initdata();
	}
}
