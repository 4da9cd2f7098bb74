/*
 * Stand-in for the xUtils 2 HTTP classes (com.lidroid.xutils) that the app
 * was written against and that cannot be had. Only the members the app calls; the real work is
 * handed to xUtils 3 (org.xutils.x.http()), whose callbacks arrive on the main thread.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
