/*
 * Stand-in for the xUtils 2 HTTP classes (com.lidroid.xutils) that the app
 * was written against and that cannot be had. Only the members the app calls; the real work is
 * handed to xUtils 3 (org.xutils.x.http()), whose callbacks arrive on the main thread.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return String.valueOf(result);
    }
}
