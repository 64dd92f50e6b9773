/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http), which no registry here serves: only the members
 * this app calls. A successful answer.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /** The response body (for HttpUtils.send, the body text decoded as UTF-8). */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
