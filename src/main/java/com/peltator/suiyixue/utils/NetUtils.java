/*
 * Reports whether the device currently has a connected active network, asking the
 * ConnectivityManager system service.
 */
package com.peltator.suiyixue.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetUtils {
    /**
     * 判断网络是否连接
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // No service, no active network, or a network that is present but not connected all
            // give false.
            if (info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
