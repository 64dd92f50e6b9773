/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.client), which no registry here serves: only the
 * members this app calls. Holds the request methods HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
