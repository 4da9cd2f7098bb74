/*
 * Wraps xUtils HttpUtils for two jobs: downloading a file into a "download" folder under the SD
 * card path, and posting one local file as a multipart "file" body. Each call creates its own
 * HttpUtils, and results reach the caller only through its RequestCallBack. downLoadFile stores
 * the newest handler in downloadHandler and also adds it to the shared handlers set. stopDownload
 * therefore cancels only the most recent download, and it needs at least one earlier downLoadFile
 * call.
 */
package com.peltator.suiyixue.intentnat;

import android.content.Context;

import com.peltator.suiyixue.utils.SDCardUtils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.HashSet;

public class XUtilsUtils {

    /**
     * Holds every handler started by downLoadFile, including ones that downloadHandler no longer
     * points to.
     */
    public static HashSet<HttpHandler> handlers = new HashSet<HttpHandler>();

    private static HttpHandler downloadHandler;
    /**文件下载
     * @param path 服务器路径
     * @param fileName 文件名
     */
    public static void downLoadFile(String path,String fileName,RequestCallBack<File> callBack){
        HttpUtils httpUtils = new HttpUtils();
        // No separator is added before "download", so the folder location depends on
        // getSDCardPath() ending in one.
        File folder = new File(SDCardUtils.getSDCardPath() + "download");
        if (!folder.exists()){
            SDCardUtils.makeRootDirectory(folder.getPath());
        }
        //服务器路径
        //文件路径包括文件名
        //params 是否断点续传,是要不要重命名，
        //requestCallBack 执行的服务器回调
        downloadHandler = httpUtils.download(path,folder+File.separator+fileName,true,false,callBack);
        handlers.add(downloadHandler);
    }
    //停止下载
    public static void stopDownload(){
        downloadHandler.cancel();
    }

    /**
     * 上传文件
     * @param path 服务器路径
     * @param filepath 本地文件路径
     */
    public static void ToUpFile(Context context, String path, String filepath, RequestCallBack<String> callBack){
        RequestParams params = new RequestParams();
        /**
         * new File()对象为路径名，就是选择文件的绝对路径
         * 通过new File生成一个file对象
         * 重点，这个key值要和之前跟后台定好的一致。
         */
        params.addBodyParameter("file", new File(filepath));
        HttpUtils httpUtils = new HttpUtils();
        //参数1，请求服务器方法，参数2，请求服务器路径，参数3，需要上传到服务器的数据，如文件
        //参数4，requestCallBack的回调
        httpUtils.send(HttpRequest.HttpMethod.POST,path, params,callBack);
    }

}
