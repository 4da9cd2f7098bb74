/*
 * Runs the settings screen: password change, feedback, cache clearing, logout and an update check.
 * The update check fetches the server's version info, stores name, description and download path
 * in fields, and compares the name with the installed one. When they differ, a dialog offers a
 * download into external storage with a progress label. The downloaded APK is handed to the
 * installer only if its package name and signatures match this app. onActivityResult hides the
 * progress label once the installer returns.
 */
package com.peltator.suiyixue.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.bean.VersionInfoData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.utils.SPUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener {
	private TextView clean_cache;
	private TextView feedback;
	private TextView versioncodetv;
	/**
	 * These three are filled by the version response and read later by checkVerson,
	 * showUpdateDailog and download.
	 */
	private String serviceversionname;
	private String serviceversiondescripe;
	private String serviceverdownload;
	private SpinnerProgressDialoag sp;
	private TextView versionupdata;
	private TextView tvprogress;//下载的时候显示的下载进度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		sp=new SpinnerProgressDialoag(this);
		initview();
	}

	private void initview() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.returnlogin);
		ll.setOnClickListener(this);
		TextView alter_pwd = (TextView) findViewById(R.id.alter_password);
		alter_pwd.setOnClickListener(this);
		clean_cache = (TextView) findViewById(R.id.clean_cache);
		clean_cache.setOnClickListener(this);
		versioncodetv = (TextView)findViewById(R.id.versioncode);
		feedback = (TextView) findViewById(R.id.feedback);
		versionupdata = (TextView) findViewById(R.id.versionupdata);
		tvprogress = (TextView)findViewById(R.id.tv_progress);
		versionupdata.setOnClickListener(this);
		feedback.setOnClickListener(this);
		try {
			// getVersionName throws if the package lookup fails; the label then keeps its layout
			// text.
			versioncodetv.setText("当前版本号："+getVersionName());
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.alter_password:
				startActivity(new Intent(this, Alter_Password.class));
				break;
			case R.id.clean_cache:
				setClean_Cache_Dialog();
				break;
			case  R.id.versionupdata:
				// The spinner stays up during the version check. It is dismissed when the answer or
				// the error arrives.
				sp.show();
				getVersionInfofromserver();
				break;
			case R.id.feedback:
				startActivity(new Intent(this, FeedBackActivity.class));
				break;
			case R.id.returnlogin:
				// Logs off, opens the login screen with the activeLogin extra, and finishes both
				// the activity held in MApplication.main and this one.
				MApplication.getInstance().logOff();
				Intent intent=new Intent(this,LoginActivity.class);
				intent.putExtra("activeLogin", "activeLogin");
				startActivity(intent);
				intent.putExtra("activeLogin", "activeLogin");
				MApplication.main.finish();
				finish();
				break;
		}
	}
	private void setClean_Cache_Dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dailog = builder.create();
		View view = View.inflate(this, R.layout.clean_cache_dialog, null);
		// Zero spacing lets the custom layout fill the dialog.
		dailog.setView(view, 0, 0, 0, 0);
		Button butok = (Button) view.findViewById(R.id.but_ok);
		Button butcancel = (Button) view.findViewById(R.id.but_cancle);
		butok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes each direct entry of the app cache directory. File.delete fails on a
				// non-empty subdirectory, so such directories stay.
				File file = new File(getCacheDir().getAbsolutePath());
				File[] files = file.listFiles();
				for (File item : files) {
					item.delete();
				}
				dailog.dismiss();
			}
		});
		butcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dailog.dismiss();
			}
		});
		dailog.show();
	}

	/**
	 * 返回当前程序版本名
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前程序的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		Log.e("","本地版本信息"+version);
		return version;
	}

	/**
	 * 检测新版本信息
	 */
	private void getVersionInfofromserver() {
		// The type=Android query selects this platform's version record.
		JsonObjectRequest VersionInfo=new JsonObjectRequest(Request.Method.GET, GlobalContants.VersionUpDataInfo+"?type=Android", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {

				try {
					// Dismissed first, so the spinner closes even when success is false and
					// nothing else is shown.
					sp.dismiss();
					if (jsonObject.getBoolean("success")) {
						Log.e("", "++++++++++++++++++++++success");
						VersionInfoData data = GsonUtil.GsonToBean(jsonObject.toString(), VersionInfoData.class);
						serviceversionname = data.getResult().getVersionName();
						serviceversiondescripe = data.getResult().getEscription();
						serviceverdownload=data.getResult().getDownloadUrl();
						System.out.println("名称:" + serviceversionname);
						System.out.println("描述:" + serviceversiondescripe);
						System.out.println("名url:" + serviceverdownload);
						// Called only after the three fields are filled.
						checkVerson();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				sp.dismiss();
			}
		});
		VersionInfo.setTag("VersionInfo");
		MApplication.getHttpQueues().add(VersionInfo);
	}

/**
 * 检测服务器版本号与本地版本号对比
 * 如果不同则弹出更新对话框
 */
private void checkVerson(){
try {
	// Exact string comparison: for example, server "1.2" against installed "1.2.0" counts as
	// different and opens the update dialog, as would an older server version.
	if(serviceversionname.equals(getVersionName())){
		sp.dismiss();
		Log.e("","无需更新");
		Toast.makeText(this,"当前已经是最新版本",Toast.LENGTH_SHORT).show();
	}else{
		Log.e("","弹窗更新");
		showUpdateDailog();
	}
} catch (Exception e) {
}}


protected void showUpdateDailog() {
	// Also dismisses the spinner here, since checkVerson reaches this path without doing so.
	sp.dismiss();
	final AlertDialog.Builder builder=new AlertDialog.Builder(this);
	builder.setTitle("版本号:"+serviceversionname);
	builder.setMessage(serviceversiondescripe);
	builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			System.out.println("立即更新");
			download();
			Log.e("","下载apk");
		}

	});
	builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			builder.show().dismiss();
		}
	});

	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			builder.show().dismiss();

		}
	});
	builder.show();
	}

	protected void download() {
		// Downloading requires mounted external storage; otherwise only a toast is shown.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			tvprogress.setVisibility(View.VISIBLE);
			String target=Environment.getExternalStorageDirectory()+"/update.apk";
			Log.e("","target"+target);
			HttpUtils utils=new HttpUtils();
			// The download URL is the server base joined with the path from the version response.
			Log.e("","url-->"+GlobalContants.SERVER+serviceverdownload);
			utils.download
					(GlobalContants.SERVER+serviceverdownload,
							target,
							new RequestCallBack<File>() {
								@Override
								public void onLoading(long total, long current,boolean isUploading) {
									System.out.println("下载进度:"+current+"/"+ total);
									// Integer percentage: 512000 of 2048000 bytes gives 51200000 /
									// 2048000 = 25%.
									tvprogress.setText("下载进度:"+current*100/ total+"%");
								}

								@Override
								public void onSuccess(ResponseInfo<File> arg0) {
									Log.e("","安装apk"+arg0.result);
									// A missing file or a signature mismatch deletes the file,
									// reports failure and hides the progress label without
									// installing.
									if (arg0.result == null || !isSignedLikeThisApp(arg0.result)) {
										if (arg0.result != null) {
											arg0.result.delete();
										}
										Toast.makeText(SettingActivity.this,"下载失败!",Toast.LENGTH_SHORT).show();
										tvprogress.setVisibility(View.GONE);
										return;
									}
									Intent intent=new Intent(Intent.ACTION_VIEW);
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									// Started for a result so onActivityResult can hide the
									// progress label once the installer returns.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setDataAndType(Uri.fromFile(arg0.result),
											"application/vnd.android.package-archive");
									SettingActivity.this.startActivityForResult(intent, 0);
								}

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									Toast.makeText(SettingActivity.this,"下载失败!",Toast.LENGTH_SHORT).show();
									tvprogress.setVisibility(View.GONE);
								}
							});
		}else{
			Toast.makeText(this,"找不到SD卡!",Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * True only when the APK declares this app's package name and its signature array equals the
	 * installed app's, element by element and in order. A failed lookup gives false.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hides progress whatever the result; the RESULT_CANCELED case takes no extra action.
		tvprogress.setVisibility(View.GONE);
		switch(resultCode){
			case RESULT_CANCELED:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending version check so its callback does not touch this destroyed screen.
		MApplication.getHttpQueues().cancelAll("VersionInfo");
		super.onDestroy();
	}
}
