/*
 * Stand-in for the xUtils 2 HTTP classes (com.lidroid.xutils) that the app
 * was written against and that cannot be had. Only the members the app calls; the real work is
 * handed to xUtils 3 (org.xutils.x.http()), whose callbacks arrive on the main thread.
 */
package com.lidroid.xutils.http;

import org.xutils.common.Callback;

public class HttpHandler {
    private final Callback.Cancelable cancelable;

    public HttpHandler(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    public void cancel() {
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
