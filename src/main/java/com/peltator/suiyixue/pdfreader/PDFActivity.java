/*
 * Shows a PDF document that is first downloaded to local storage. The "score" extra picks how the
 * file is found: either a path is passed in directly, or an id and type are sent to a lookup
 * endpoint that returns the path. Both routes end in download(), which writes the file to target;
 * only after the download succeeds does setPdfFile() open that same target in the PDFView. The
 * activity is the page-change, load and draw listener for the viewer, and onDestroy cancels any
 * lookup still queued under the "text" tag.
 */
package com.peltator.suiyixue.pdfreader;

import android.app.AlertDialog;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.peltator.suiyixue.R;
import com.peltator.suiyixue.application.MApplication;
import com.peltator.suiyixue.bean.AudioData;
import com.peltator.suiyixue.intentnat.GlobalContants;
import com.peltator.suiyixue.intentnat.GsonUtil;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件浏览页面
 */

public class PDFActivity extends AppCompatActivity implements OnPageChangeListener,OnLoadCompleteListener ,OnDrawListener{

    private TextView tv, tvprogress;
    private AlertDialog dailog;
    private PDFView pdfView;
    /**
     * Either a path relative to SERVER or a full address; it is also appended to LOCALFILE to
     * build target, so it shapes both where the file comes from and where it is stored.
     */
    private String downloadUrl;
    /**
     * Mode selector from the intent: "1" means the path is passed in, "2" means it must be looked
     * up by id and type.
     */
    private String score;
    private String ID;
    private String type;
    /**
     * Local file path; download() sets it, and setPdfFile() reads it after the download succeeds.
     */
    private String target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // Views must be bound first, because initdata can start a download that immediately shows
        // tvprogress.
        initview();
        initdata();
    }

    private void initdata() {
        score = getIntent().getStringExtra("score");
        // The "score" extra must be present, since switching on a null String throws
        // NullPointerException; any value other than "1" or "2" starts nothing and leaves an empty
        // viewer.
        switch (score) {
            case "1":
                downloadUrl = getIntent().getStringExtra("url");
                download();
                break;
            case "2":
                ID = getIntent().getStringExtra("id");
                type = getIntent().getStringExtra("type");
                Log.e("", "++++++扫码文档++++++++" + ID + type);
                getdatafromserver();
                break;
        }
    }

    private void initview() {
        pdfView = (PDFView) findViewById(R.id.pdfview);
        tv = (TextView) findViewById(R.id.tv);
        tvprogress = (TextView) findViewById(R.id.tv_progress);
    }

    /**
     * 获取文档地址后下载
     */

    public void getdatafromserver() {
        // For example, type "3" and id "42" give GetTypeRes + "?type=3&id=42".
        String url = GlobalContants.GetTypeRes + "?type=" + type + "&id=" + ID;
        Log.e("", "文档地址url" + url);
        JsonObjectRequest text = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("", "文档地址jsonObject" + jsonObject.toString());
                try {
                    // Nothing happens when "success" is false; a reply without a "success" key
                    // throws JSONException, which is caught below.
                    if (jsonObject.getBoolean("success")) {
                        AudioData audioData = GsonUtil.GsonToBean(jsonObject.toString(), AudioData.class);
                        AudioData.ResultEntity result = audioData.getResult();

                        Log.e("", "+++++文档地址++++++++++"+GlobalContants.SERVER+result.getUrl());
                        // The returned url can be relative or absolute; download() decides whether
                        // to prefix SERVER.
                        downloadUrl = result.getUrl();
                        download();

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // The tag lets onDestroy cancel this request if it is still pending.
        text.setTag("text");
        MApplication.getHttpQueues().add(text);
    }

    /**
     * 下载文件方法
     */
    protected void download() {
        // The file is written under LOCALFILE on external storage, so nothing starts unless that
        // storage is mounted.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            tvprogress.setVisibility(View.VISIBLE);
            // Rejects any path that has a ".." segment, because the path is appended to LOCALFILE;
            // "doc/../../x.pdf" splits into "doc", "..", "..", "x.pdf" and the screen closes.
            if (downloadUrl != null && hasParentSegment(downloadUrl)) {
                Toast.makeText(PDFActivity.this, "暂无此资源……", Toast.LENGTH_SHORT).show();
                tvprogress.setVisibility(View.GONE);
                finish();
                return;
            }
            // The local copy mirrors the server path, e.g. "doc/a.pdf" becomes LOCALFILE +
            // "doc/a.pdf".
            target = GlobalContants.LOCALFILE + downloadUrl;
            Log.e("", "target" + target);
            HttpUtils utils = new HttpUtils();
            String url;
            // Any value containing "http" anywhere is used unchanged; everything else is taken as
            // relative to SERVER.
            if(downloadUrl.contains("http")){
                url=downloadUrl;
            }else{
                url=GlobalContants.SERVER+downloadUrl;
            }
            Log.e("", "url-->" + url);

            try {
                utils.download(url, target, new RequestCallBack<File>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Integer percent: 512 of 2048 bytes gives 512*100/2048 = 25%.
                        tvprogress.setText("下载进度:" + current * 100 / total + "%");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        Log.e("", "下载pdf文件" + arg0.result);

                        // The callback reports success only once the whole file is written to
                        // target, so it is ready to open.
                        setPdfFile();

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A failed download closes the screen instead of leaving an empty viewer.
                        Toast.makeText(PDFActivity.this, "暂无此资源……", Toast.LENGTH_SHORT).show();
                        tvprogress.setVisibility(View.GONE);
                        finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(PDFActivity.this, "找不到SD卡!", Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean hasParentSegment(String path) {
        // The regex splits on both forward and back slashes, so "a\..\b" is caught as well as
        // "a/../b".
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) {
                return true;
            }
        }
        return false;
    }

    private void setPdfFile() {
        // Only the ending text of the path is checked, not the file contents; "notes.pdf" passes,
        // "notes.doc" closes the screen.
        if (target.endsWith("pdf")) {//判断为pdf的格式的 才进行先的文件操作
            File file = new File(target);
            // Opens at page 1 with horizontal swiping; this activity gets the load, page-change
            // and draw callbacks.
            pdfView.fromFile(file)
                    .defaultPage(1)
                    .onLoad(this)
                    .onPageChange(this)
                    .onDraw(this)
                    .showMinimap(false)
                    .enableSwipe(true)
                    .swipeVertical(false)
                    .load();
        } else {
            Toast.makeText(PDFActivity.this, "当前非pdf格式，暂不支持！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the lookup queued under "text" so its callback cannot start a download after the
        // screen is gone.
        MApplication.getHttpQueues().cancelAll("text");
        super.onDestroy();
    }

    /**
     * PDF 页面切换回调
     * @param page
     * @param pageCount
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        // Page numbers are shown exactly as the viewer reports them.
        Toast.makeText(this, " 共 " + pageCount + "页" + "当前显示" + page + "页", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadComplete(int nbPages) {
        Toast.makeText(this, "加载完成" + "共" + nbPages + "页", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }
}
