/*
 * Collects a role-verification application as either a teacher or a press, on one of two form
 * panels toggled by radio buttons that also set `page` (0 teacher, 1 press). Typing in the
 * teacher's school field sends a keyword lookup. The results appear in a dropdown, and picking one
 * marks the school as chosen. Submitting checks that the active page's name is filled and, for
 * teachers, that a school was picked. It then posts the form as JSON with the stored user id,
 * shows the server's reply and finishes.
 */
package com.peltator.suiyixue.my;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.bean.SchoolData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoelApproveActivity extends Activity implements View.OnClickListener {
	private RadioButton mbutteacher;
	private RadioButton mbutpublicsh;
	private LinearLayout mteacher;
	private LinearLayout mpublic;
	private TextView msubmit;
	private TextView tv_back;
	//-----------------------------teacher---------------------------
	private EditText nameTeacher;
	private EditText schoolTeacher;
	private EditText sdeptTeacher;
	private EditText jobTeacher;
	private EditText classTeacher;
	private EditText phoneTeacher;
	private EditText addressTeacher;
	//-----------------------------published---------------------------
	private EditText namePublished;
	private EditText published;
	private EditText jobPublished;
	private EditText phonePublished;
	private EditText emailPublished;
	private EditText addressPublished;

	/**
	 * Shown when a submission starts and dismissed in both its success and error callbacks.
	 */
	private SpinnerProgressDialoag sp;
	/**
	 * Starts at 0, so until the press radio button is clicked, submit validates and sends the
	 * teacher form.
	 */
	private int page = 0;
	/**
	 * Replaced on each successful lookup. The teacher submission reads the picked school name from
	 * it by checkedPosition.
	 */
	private List<String> schoolList;
	/**
	 * Index into schoolList of the row last picked in the popup.
	 */
	private int checkedPosition = 0;
	/**
	 * One-shot switch: set false just before the popup writes the picked name into the field, so
	 * the resulting text change is not treated as typing.
	 */
	private boolean lookUpSchools = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roelapprove);
		initview();
		initTeacherView();
		initPublishView();
		sp = new SpinnerProgressDialoag(this);
	}

	/**
	 * Cleared on every text change and set only by a popup pick, so editing the school after
	 * picking requires picking again before the teacher form can be submitted.
	 */
	private boolean schoolPicked = false;
	private void initview() {
		mbutteacher = (RadioButton) findViewById(R.id.teacher);
		mbutpublicsh = (RadioButton) findViewById(R.id.publicshed);
		mbutteacher.setOnClickListener(this);
		mbutpublicsh.setOnClickListener(this);
		mteacher = (LinearLayout) findViewById(R.id.roel_teacher_ll);
		mpublic = (LinearLayout) findViewById(R.id.roel_publish_ll);
		msubmit = (TextView) findViewById(R.id.submit);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		msubmit.setOnClickListener(this);
	}

	private void initTeacherView() {
		nameTeacher = (EditText) findViewById(R.id.ed_name_teacher);
		schoolTeacher = (EditText) findViewById(R.id.ed_school_teacher);
		sdeptTeacher = (EditText) findViewById(R.id.ed_sdept_teacher);
		jobTeacher = (EditText) findViewById(R.id.ed_job_teacher);
		classTeacher = (EditText) findViewById(R.id.ed_class_teacher);
		phoneTeacher = (EditText) findViewById(R.id.ed_phone_teacher);
		addressTeacher = (EditText) findViewById(R.id.ed_address_teacher);
		schoolTeacher.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any change, typed or programmatic, invalidates an earlier pick.
				schoolPicked = false;
				// text set from the popup list must not trigger a new lookup
				if (!lookUpSchools) {
					// Re-arms lookups for the next change after a popup pick.
					lookUpSchools = true;
				} else {
					// Each typed change sends a new request; responses open their own popups.
					getSchoolList();
				}
			}
		});
	}

	private void getSchoolList() {
		// The current field text is URL-encoded into the keywords query parameter.
		String url = GlobalContants.GETUNIVERSITYBYKEYWORDS+"?keywords=" + Uri.encode(schoolTeacher.getText().toString(), "utf-8");
		JsonObjectRequest request;
		request = new JsonObjectRequest(Request.Method.GET, url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							// Only a response with success true builds a list and shows the popup.
							// Failures, parse exceptions and network errors are dropped silently.
							if (jsonObject.getBoolean("success")) {
								SchoolData data = GsonUtil.GsonToBean(jsonObject.toString(), SchoolData.class);
								// A fresh list per response, holding only the titles of the result
								// entries.
								schoolList = new ArrayList<>();
									for (int i = 0; i < data.getResult().size(); i++) {
										schoolList.add(data.getResult().get(i).getTitle());
									}
								showSchoolListPopWindow(schoolList);
							}

						} catch (Exception e) {

						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		});
		// The tag lets onDestroy cancel lookups still pending.
		request.setTag("GetUniversityByKeywords");
		MApplication.getHttpQueues().add(request);
	}

	private void showSchoolListPopWindow(final List<String> schoolList) {
		final PopupWindow popupWindow = new PopupWindow();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		View view = LinearLayout.inflate(this, R.layout.popwindow_school_list, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_school);
		// The adapter receives the same list the click handler indexes, so row positions map
		// directly to names.
		listView.setAdapter(new MySchoolListAdapter(schoolList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Must precede setText: setText runs afterTextChanged at once, which sees the
				// false flag, skips the lookup and resets it to true.
				lookUpSchools = false;
				schoolTeacher.setText(schoolList.get(position));
				// Set after setText because afterTextChanged clears schoolPicked. Setting it
				// earlier would leave it false.
				schoolPicked = true;
				checkedPosition = position;
				popupWindow.dismiss();
			}
		});
		// Sized to the school field and anchored directly below it.
		popupWindow.setWidth(schoolTeacher.getWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.GRAY));
		popupWindow.setContentView(view);
		popupWindow.showAsDropDown(schoolTeacher, 0, 0);
	}

	private void initPublishView() {
		namePublished = (EditText) findViewById(R.id.ed_name_published);
		published = (EditText) findViewById(R.id.ed_published);
		jobPublished = (EditText) findViewById(R.id.ed_job_published);
		phonePublished = (EditText) findViewById(R.id.ed_phone_published);
		emailPublished = (EditText) findViewById(R.id.ed_email_published);
		addressPublished = (EditText) findViewById(R.id.ed_address_published);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case  R.id.submit:
				// checkEmpty looks only at the name of the active page; all other fields may be
				// blank.
				if (checkEmpty(page)) {
					Toast.makeText(this, R.string.name_not_empty, Toast.LENGTH_SHORT).show();
				} else {
					// The press page skips the school check. The teacher page submits only while
					// schoolPicked is set.
					if (schoolPicked || page == 1) {
						submit();
					} else {
						Toast.makeText(this, "该学校不存在", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.tv_back:
				finish();
				break;
			case R.id.teacher:
				// The radio buttons swap which panel is visible and which form submit reads.
				page=0;
				mteacher.setVisibility(View.VISIBLE);
				mpublic.setVisibility(View.GONE);
				break;
			case R.id.publicshed:
				page=1;
				mteacher.setVisibility(View.GONE);
				mpublic.setVisibility(View.VISIBLE);
				break;
		}
	}
	/**
	 * Returns true only when the active page's name field is empty. A page other than 0 or 1
	 * returns false.
	 */
	private boolean checkEmpty(int page) {
		boolean result = false;
		switch (page) {
			case 0:
				result = TextUtils.isEmpty(nameTeacher.getText());
				break;
			case 1:
				result = TextUtils.isEmpty(namePublished.getText());
				break;
		}
		return result;
	}

	private void submit() {
		sp.show();
		Map<String, String> map = new HashMap<>();
		// The user id is read from SPUtils under the key MApplication.name, defaulting to an empty
		// string.
		String userId = (String) SPUtils.get(this, MApplication.name,"");
		map.put("uid", userId);
		switch(page) {
			case 0:
				//uid	标识
				//type	类型
				//School	学校
				//Department	院系
				//Position	职位
				//MajorCourse	主授课程
				//Name	姓名
				//Phone	手机号
				//Email	邮箱
				//Location	所在地
				//PressName	出版社名称
				map.put("department",sdeptTeacher.getText().toString());
				// Teacher keys are lowercase; fields not on the teacher form are sent as empty
				// strings.
				map.put("email", "");
				map.put("location", addressTeacher.getText().toString());
				map.put("majorCourse", classTeacher.getText().toString());
				map.put("name", nameTeacher.getText().toString());
				map.put("phone", phoneTeacher.getText().toString());
				map.put("position", jobTeacher.getText().toString());
				map.put("pressName", "");
				// Sends the name from the lookup list rather than the field text; they match
				// because submit requires a pick after the last edit.
				map.put("school", schoolList.get(checkedPosition));
				map.put("type", "teacher");
				break;
			case 1:
				// Press keys start with a capital letter, unlike the teacher keys; press fields
				// not on this form are empty strings.
				map.put("Type", "press");
				map.put("Name", namePublished.getText().toString());
				map.put("Phone", phonePublished.getText().toString());
				map.put("Position", jobPublished.getText().toString());
				map.put("Location", addressPublished.getText().toString());
				map.put("Email", emailPublished.getText().toString());
				map.put("PressName", published.getText().toString());
				map.put("School", "");
				map.put("Department", "");
				map.put("MajorCourse","");
				break;
		}
		// The whole map becomes the JSON body of the POST.
		JSONObject jsonObject=new JSONObject(map);
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, GlobalContants.PostAuthentication, jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					// Dismissed before reading info, so the spinner closes even if that key is
					// missing. The activity finishes in either case.
					sp.dismiss();
					Toast.makeText(RoelApproveActivity.this,jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
				}
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				sp.dismiss();
				// On a network or server error, the raw error text is shown and the screen still
				// closes.
				Toast.makeText(RoelApproveActivity.this,volleyError.toString(),Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		jsonObjectRequest.setTag("postAuthentication");
		MApplication.getHttpQueues().add(jsonObjectRequest);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the tagged lookups stops their responses from opening a popup on a destroyed
		// activity.
		MApplication.getHttpQueues().cancelAll("GetUniversityByKeywords");
		super.onDestroy();
	}

	/**
	 * One TextView row per school name. getItem and getItemId return placeholders, so the click
	 * handler works only from the row position.
	 */
	private class MySchoolListAdapter extends BaseAdapter {
		private List<String> schoolList;

		public MySchoolListAdapter(List<String> schoolList) {
			this.schoolList = schoolList;
		}

		@Override
		public int getCount() {
			return schoolList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row only when no recycled view is offered; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LinearLayout.inflate(RoelApproveActivity.this, R.layout.popwindow_school_list_item, null);
				viewHolder.school = (TextView) convertView.findViewById(R.id.tv_school);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder.school.setText(schoolList.get(position));
			Log.e("","schoolList.get(position)" + schoolList.get(position));
			return convertView;
		}
		class ViewHolder{
			TextView school;
		}
	}
}
