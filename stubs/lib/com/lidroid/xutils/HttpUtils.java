/*
 * Stand-in for the xUtils 2 HTTP classes (com.lidroid.xutils) that the app
 * was written against and that cannot be had. Only the members the app calls; the real work is
 * handed to xUtils 3 (org.xutils.x.http()), whose callbacks arrive on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.xutils.common.Callback;
import org.xutils.x;

import java.io.File;
import java.util.Map;

public class HttpUtils {

    /** Sends the params (multipart when a file is among them); the body comes back as a String. */
    public HttpHandler send(HttpRequest.HttpMethod method, String url, RequestParams params,
                            final RequestCallBack<String> callBack) {
        org.xutils.http.RequestParams p = new org.xutils.http.RequestParams(url);
        boolean multipart = false;
        if (params != null) {
            for (Map.Entry<String, Object> e : params.body.entrySet()) {
                if (e.getValue() instanceof File) {
                    multipart = true;
                    p.addBodyParameter(e.getKey(), (File) e.getValue());
                } else {
                    p.addBodyParameter(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        p.setMultipart(multipart);
        // xUtils picks the result type from the callback's class, so each use is a typed subclass.
        Callback.ProgressCallback<String> cb = new Adapter<String>(callBack, true) {
        };
        Callback.Cancelable c = method == HttpRequest.HttpMethod.GET ? x.http().get(p, cb) : x.http().post(p, cb);
        return new HttpHandler(c);
    }

    public HttpHandler download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, false, callBack);
    }

    /** Downloads url into the file target, reporting progress. */
    public HttpHandler download(String url, String target, boolean autoResume, boolean autoRename,
                                RequestCallBack<File> callBack) {
        org.xutils.http.RequestParams p = new org.xutils.http.RequestParams(url);
        p.setSaveFilePath(target);
        p.setAutoResume(autoResume);
        p.setAutoRename(autoRename);
        return new HttpHandler(x.http().get(p, new Adapter<File>(callBack, false) {
        }));
    }

    private abstract static class Adapter<T> implements Callback.ProgressCallback<T> {
        private final RequestCallBack<T> callBack;
        private final boolean uploading;

        Adapter(RequestCallBack<T> callBack, boolean uploading) {
            this.callBack = callBack;
            this.uploading = uploading;
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            callBack.onStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            callBack.onLoading(total, current, uploading);
        }

        @Override
        public void onSuccess(T result) {
            callBack.onSuccess(new ResponseInfo<T>(result));
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            callBack.onFailure(new HttpException(ex), ex == null ? null : String.valueOf(ex.getMessage()));
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
