/*
 * Wraps xUtils HttpUtils for two file transfers: a multipart POST that uploads one file and hands
 * the reply text to a CallBackListener, and a download under the SD card path whose callback the
 * caller supplies. Download handlers go into a shared static set, and the latest one is also kept
 * so that stopDownload can cancel it.
 */
package com.peltator.suiyixue.utils;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.HashSet;

public class XUtilsUtils {


    /**
     * Each downLoadFile call overwrites this, so it points only at the last download started.
     */
    private static HttpHandler downloadHandler;
    public static HashSet<HttpHandler> handlers = new HashSet<HttpHandler>(); // 保存HttpHandler的set

    /**
     * 上传文件
     */
    public static void ToUpFile(Context context, File file, String urlupload, final CallBackListener callBackListener) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("file", file);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                urlupload, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        callBackListener.onSuccess(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        callBackListener.onErrorResponse(s, e);
                    }

                });

    }

    /**
     * 下载文件
     *
     * @param url             下载路径
     * @param fileName        文件名
     * @param requestCallBack 请求回掉
     */

    public static void downLoadFile(String url, String fileName, RequestCallBack<File> requestCallBack) {
        HttpUtils httpUtils = new HttpUtils();
        // The same fileName serves as both folder and file name. With fileName "a.mp4", the data
        // is written to <sdcard path>a.mp4/a.mp4, so the folder path is passed to
        // makeRootDirectory first when it doesn't exist.
        File file = new File(SDCardUtils.getSDCardPath() + fileName);
        if (!file.exists()) {
            SDCardUtils.makeRootDirectory(SDCardUtils.getSDCardPath() + fileName);
        }
        // true asks xUtils to resume a partly written file, and false keeps it from renaming the
        // target from the response headers.
        downloadHandler = httpUtils.download(url,
                file + File.separator + fileName, true, false, requestCallBack);
        // Handlers are only added here, never removed, so the set holds every download started,
        // while stopDownload reaches only the last one.
        handlers.add(downloadHandler);
    }

    /**
     * 停止下载
     */
    public static void stopDownload() {

        downloadHandler.cancel();
    }


    public interface CallBackListener {
        void onSuccess(String responseInfo);

        void onErrorResponse(String msg, HttpException e);
    }
}
