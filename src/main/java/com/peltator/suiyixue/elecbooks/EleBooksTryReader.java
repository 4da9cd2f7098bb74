/*
 * Shows the trial-reading page for one sample e-book: its cover, a five-star score, a comment list
 * and buttons to read the sample, comment or apply for the book. onCreate builds the views, shows
 * a progress dialog and sends a Volley GET built from the "id" extra and the stored user id. A
 * successful reply fills resultlist, the stars and commentslist, and the inner CommentAdapter
 * reads commentslist. Posting a comment sends a request and, on success, puts the comment at the
 * top of the list locally. Both requests are tagged so onDestroy can cancel them.
 */
package com.peltator.suiyixue.elecbooks;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.TryReadData;
import com.peltator.suiyixue.dialog.SpinnerProgressDialoag;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;
import com.peltator.suiyixue.login.LoginActivity;
import com.peltator.suiyixue.pdfreader.PDFActivity;
import com.peltator.suiyixue.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子样书-试读-评论界面
 */
public class EleBooksTryReader extends AppCompatActivity implements View.OnClickListener {
    private Button mbutcomment;
    private TextView commenttext;
    private ListView mcommentlist;
    private ImageView mimgview_tryread;
    private Button mbutapply;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Button submit_button;
    private EditText et_comment;
    private String comment_text;
    /**
     * User id read from SPUtils under MApplication.name, defaulting to "-1". If the user is not
     * logged in, it is still null when onCreate sends the first request. The comment handler
     * treats null, empty or "-1" as not logged in.
     */
    private String uid;
    /**
     * Book id from the "id" extra. It is used in the GET query and the comment body, and is passed
     * on to SampleBooksApply.
     */
    private String ID;
    private TextView titletv;
    private SpinnerProgressDialoag loderdialog;
    private TryReadData tryreaddata;
    /**
     * Null until the first successful load; only element 0 is ever read.
     */
    private List<TryReadData.ResultEntity> resultlist;
    /**
     * Starts empty so the adapter reports zero rows before data arrives. A load replaces it with
     * the server's list, and new comments are inserted at the front.
     */
    private List<TryReadData.ResultEntity.CommentsEntity> commentslist = new ArrayList<>();
    private TextView tryreadtv;
    /**
     * Expected range is 1 to 5; scoreuishow ignores any other value.
     */
    private int score;
    private ImageView start1;
    private ImageView start2;
    private ImageView start3;
    private ImageView start4;
    private ImageView start5;
    private CommentAdapter commentAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elecbookstryreader);
        // initview must run first, because initdata writes into titletv and the response handler
        // uses the header views.
        initview();
        loderdialog = new SpinnerProgressDialoag(EleBooksTryReader.this);
        // The dialog is dismissed by both the success and the error listener in getdatafromserver.
        loderdialog.show();
        initdata();
    }

    private void initdata() {
        String title = getIntent().getStringExtra("title");
        titletv.setText(title);
        ID = getIntent().getStringExtra("id");
        // When the user is not logged in, uid stays null here, and string concatenation then puts
        // the text "null" into the query.
        if (MApplication.getInstance().isLogin()) {
            uid = (String) SPUtils.get(EleBooksTryReader.this, MApplication.name, "-1");
        }
        getdatafromserver();
    }


    private void initview() {
        mcommentlist = findViewById(R.id.comment_list);
        // The header is added here, before the adapter is attached in the response handler. It
        // holds the comment button, the comment count, the cover, the apply button and the stars.
        View viewhead = View.inflate(EleBooksTryReader.this, R.layout.comment_list_head, null);
        mcommentlist.addHeaderView(viewhead);
        mbutcomment = viewhead.findViewById(R.id.comment);
        commenttext = viewhead.findViewById(R.id.comment_text);
        mbutcomment.setOnClickListener(this);
        mimgview_tryread = viewhead.findViewById(R.id.try_read);
        mimgview_tryread.setOnClickListener(this);
        mbutapply = viewhead.findViewById(R.id.apply);
        mbutapply.setOnClickListener(this);
        titletv = findViewById(R.id.title);
        tryreadtv = findViewById(R.id.tryreadtv);
        tryreadtv.setOnClickListener(this);
        start1 = viewhead.findViewById(R.id.start1);
        start2 = viewhead.findViewById(R.id.start2);
        start3 = viewhead.findViewById(R.id.start3);
        start4 = viewhead.findViewById(R.id.start4);
        start5 = viewhead.findViewById(R.id.start5);
        // Created now but attached to the list only after the first successful load.
        commentAdapter = new CommentAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.try_read:
                // Falls through on purpose: a tap on the cover opens the reader only when
                // tryreadtv is visible. getdatafromserver makes it visible only when the book URL
                // is non-empty; otherwise the tap does nothing.
                if (tryreadtv.getVisibility() != View.VISIBLE) break;
            case R.id.tryreadtv:
                Intent intent = new Intent(EleBooksTryReader.this, PDFActivity.class);
                // The score extra is always the fixed string "1", not the book's score field.
                intent.putExtra("score","1");
                Log.e("", "++++试读文档url"+resultlist.get(0).getBookUrl() );
                intent.putExtra("url", resultlist.get(0).getBookUrl());
                startActivity(intent);
                break;
            case R.id.comment:
                // A new dialog is built on every tap; the builder is used only to create it.
                builder = new AlertDialog.Builder(EleBooksTryReader.this);

                dialog = builder.create();
                View view = View.inflate(EleBooksTryReader.this, R.layout.comment_dialog, null);
                dialog.setView(view);
                et_comment = view.findViewById(R.id.et_text);
                submit_button = view.findViewById(R.id.submit_comment);
                submit_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        comment_text = et_comment.getText().toString().trim();
                        if (uid == null || uid.length() == 0 || "-1".equals(uid)) {
                            Toast.makeText(EleBooksTryReader.this, "请登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(EleBooksTryReader.this, LoginActivity.class));

                        } else if (ID == null || ID.length() == 0) {
                            return;
                        } else {
                            submitcommenttoserver();
                        }
                        // Reached after the login redirect or after the request is queued. The
                        // dialog closes without waiting for the server's reply.
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Gravity is set after show, on the dialog's window, so the dialog sits at the
                // bottom of the screen.
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                break;
            case R.id.apply:
                Intent intent_apply = new Intent(EleBooksTryReader.this, SampleBooksApply.class);
                intent_apply.putExtra("id", ID);
                startActivity(intent_apply);
                break;
        }
    }

    private void submitcommenttoserver() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        // Local time in the pattern year/month/day 24-hour:minute:second. It is final so the
        // success callback can reuse the exact string sent in the request.
        final String time = formatter.format(curDate);
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("bookID", ID);
        map.put("time", time);
        map.put("textReply", comment_text);
        // The four string fields are sent as the JSON request body.
        JSONObject params = new JSONObject(map);

        JsonObjectRequest submitcomment = new JsonObjectRequest(Request.Method.POST, GlobalContants.postSendComments, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        try {
                            // Rather than fetching again, a local entry is built from the stored
                            // nickname and avatar keys. It goes in at index 0 so it appears first,
                            // and the count becomes size + 1.
                            if (jsonObject.getBoolean("success")) {
                                Toast.makeText(EleBooksTryReader.this, "您已经评论了这本书！", Toast.LENGTH_SHORT).show();
                                TryReadData.ResultEntity.CommentsEntity commentsEntity = new TryReadData.ResultEntity.CommentsEntity();
                                commentsEntity.setTime(time);
                                commentsEntity.setuName((String) SPUtils.get(EleBooksTryReader.this, MApplication.nike, ""));
                                commentsEntity.setDescribe(comment_text);
                                commentsEntity.setThumb((String) SPUtils.get(EleBooksTryReader.this, MApplication.touxiang, ""));
                                commentslist.add(0, commentsEntity);
                                commenttext.setText("评论(" + commentslist.size() + ")");
                                commentAdapter.notifyDataSetChanged();
                            } else {
                                // On failure the server's "info" message is shown.
                                Toast.makeText(EleBooksTryReader.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(EleBooksTryReader.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // Tag that onDestroy uses to cancel this request.
        submitcomment.setTag("submitcomment");
        MApplication.getHttpQueues().add(submitcomment);

    }


    public void getdatafromserver() {
        // For example, id "12" and uid "7" give GetTryReading + "?id=12&uid=7".
        String url = GlobalContants.GetTryReading + "?id=" + ID + "&uid=" + uid;
        Log.e("", "++++电子样书试读+++"+url );
        JsonObjectRequest tryread = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Dismissed before parsing, so the spinner closes even if parsing throws.
                loderdialog.dismiss();
                try {
                    // When "success" is false, nothing is updated and the views keep their layout
                    // defaults.
                    if (jsonObject.getBoolean("success")) {
                        tryreaddata = GsonUtil.GsonToBean(jsonObject.toString(), TryReadData.class);
                        resultlist = tryreaddata.getResult();

                        // The image path from the server is appended to SERVER; course_nopic is
                        // shown if loading fails.
                        Glide.with(EleBooksTryReader.this).load(GlobalContants.SERVER + resultlist.get(0).getImg()).error(R.mipmap.course_nopic).into(mimgview_tryread);

                        score = resultlist.get(0).getScore();
                        scoreuishow();
                        // Visibility is only ever set to VISIBLE here, never hidden again.
                        if (resultlist.get(0).getBookUrl() != null && !resultlist.get(0).getBookUrl().equals("")) {
                            tryreadtv.setVisibility(View.VISIBLE);
                        }
                        // The field now points to the server's list. The adapter reads the field
                        // on each call, so it sees the new list.
                        commentslist = resultlist.get(0).getComments();
                        commenttext.setText("评论(" + commentslist.size() + ")");
                        mcommentlist.setAdapter(commentAdapter);
                        commentAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loderdialog.dismiss();
            }
        });
        tryread.setTag("tryread");
        MApplication.getHttpQueues().add(tryread);
    }

    private void scoreuishow() {
        // A score n lights the first n stars with tryread_start and the rest with tryread_start2.
        // For example, 3 lights start1 to start3 and dims start4 and start5. Values outside 1 to
        // 5, such as 0, match no case and leave the images unchanged.
        switch (score) {
            case 1:
                start1.setImageResource(R.mipmap.tryread_start);
                start2.setImageResource(R.mipmap.tryread_start2);
                start3.setImageResource(R.mipmap.tryread_start2);
                start4.setImageResource(R.mipmap.tryread_start2);
                start5.setImageResource(R.mipmap.tryread_start2);
                break;
            case 2:
                start1.setImageResource(R.mipmap.tryread_start);
                start2.setImageResource(R.mipmap.tryread_start);
                start3.setImageResource(R.mipmap.tryread_start2);
                start4.setImageResource(R.mipmap.tryread_start2);
                start5.setImageResource(R.mipmap.tryread_start2);
                break;
            case 3:
                start1.setImageResource(R.mipmap.tryread_start);
                start2.setImageResource(R.mipmap.tryread_start);
                start3.setImageResource(R.mipmap.tryread_start);
                start4.setImageResource(R.mipmap.tryread_start2);
                start5.setImageResource(R.mipmap.tryread_start2);
                break;
            case 4:
                start1.setImageResource(R.mipmap.tryread_start);
                start2.setImageResource(R.mipmap.tryread_start);
                start3.setImageResource(R.mipmap.tryread_start);
                start4.setImageResource(R.mipmap.tryread_start);
                start5.setImageResource(R.mipmap.tryread_start2);
                break;
            case 5:
                start1.setImageResource(R.mipmap.tryread_start);
                start2.setImageResource(R.mipmap.tryread_start);
                start3.setImageResource(R.mipmap.tryread_start);
                start4.setImageResource(R.mipmap.tryread_start);
                start5.setImageResource(R.mipmap.tryread_start);
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops Volley from delivering these responses, so no callback touches
        // this activity after it is destroyed.
        MApplication.getHttpQueues().cancelAll("tryread");
        MApplication.getHttpQueues().cancelAll("submitcomment");

    }

    @Override
    protected void onResume() {
        // Read again every time the screen returns, for example after LoginActivity, so the next
        // submit sees the new login. It gives "-1" when nothing is stored, but the page data is
        // not reloaded.
        uid = (String) SPUtils.get(EleBooksTryReader.this, MApplication.name, "-1");
        super.onResume();
    }

    /**
     * Rows come straight from commentslist. getItem always returns null, and each row's id is its
     * position.
     */
    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The header view is not counted here; ListView adds it around the adapter.
            return commentslist.size();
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
            // Inflates a row only when no recycled view is given, and keeps its child views in a
            // ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = View.inflate(EleBooksTryReader.this, R.layout.comment_list_item, null);
                holder = new ViewHolder();
                holder.comment_name = convertView.findViewById(R.id.comment_name);
                holder.comment_time = convertView.findViewById(R.id.comment_time);
                holder.comment_discrip = convertView.findViewById(R.id.comment_discrip);
                holder.comment_thumb = convertView.findViewById(R.id.comment_thumb);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.comment_name.setText(commentslist.get(position).getuName());
            holder.comment_time.setText(commentslist.get(position).getTime());
            holder.comment_discrip.setText(commentslist.get(position).getDescribe());
            // The avatar path is prefixed with SERVER, the same as the stored avatar used for
            // local comments. Unlike the cover, no error image is set.
            Glide.with(EleBooksTryReader.this).load(GlobalContants.SERVER + commentslist.get(position).getThumb()).into(holder.comment_thumb);
            return convertView;
        }

         /**
          * Holds the four child views of a row so recycled rows skip findViewById.
          */
         class ViewHolder {
            TextView comment_name;
            TextView comment_time;
            TextView comment_discrip;
            ImageView comment_thumb;
        }
    }
}
