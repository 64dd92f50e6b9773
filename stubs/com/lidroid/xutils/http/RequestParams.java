/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http), which no registry here serves: only the members
 * this app calls. The parameters of a request, kept as android-async-http's RequestParams, which
 * HttpUtils hands on: a form body for POST, the query string for GET. A null value is left out.
 */
package com.lidroid.xutils.http;

public class RequestParams extends com.loopj.android.http.RequestParams {

    public void addBodyParameter(String name, String value) {
        put(name, value);
    }

    public void addQueryStringParameter(String name, String value) {
        put(name, value);
    }
}
