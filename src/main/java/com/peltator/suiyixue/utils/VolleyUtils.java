/*
 * Sends a GET request for a JSON object through the application's shared Volley queue and passes
 * the parsed object or the error to a caller-supplied ResponseListener. The tag lets callers
 * cancel the request later from that queue.
 */
package com.peltator.suiyixue.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.peltator.suiyixue.application.MApplication;

import org.json.JSONObject;

/**
 * Volley请求工具类
 */
public class VolleyUtils {

    public static void getdatafromserver(Context context, String url, String Tag, final ResponseListener responseListener) {
        JsonObjectRequest mVideoListRequest =
                new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        responseListener.onResponse(jsonObject);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        responseListener.onErrorResponse(volleyError);
                    }
                });
        // The tag is what cancelAll(tag) on the shared queue matches, so cancelling by this string
        // stops both callbacks from firing.
        mVideoListRequest.setTag(Tag);
        MApplication.getHttpQueues().add(mVideoListRequest);
    }

    /**
     * 暴露接口
     */
    public interface ResponseListener {

        /**
         * Only one of the two methods is called for a request that isn't cancelled.
         */
        void onResponse(JSONObject jsonObject);

        void onErrorResponse(VolleyError volleyError);
    }

}
