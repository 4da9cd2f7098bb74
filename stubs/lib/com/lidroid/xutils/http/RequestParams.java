/*
 * Stand-in for the xUtils 2 HTTP classes (com.lidroid.xutils) that the app
 * was written against and that cannot be had. Only the members the app calls; the real work is
 * handed to xUtils 3 (org.xutils.x.http()), whose callbacks arrive on the main thread.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    public final Map<String, Object> body = new LinkedHashMap<>();

    public void addBodyParameter(String name, File file) {
        body.put(name, file);
    }

    public void addBodyParameter(String name, String value) {
        body.put(name, value);
    }
}
