/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.callback), which no registry here serves: only
 * the members this app calls. Told the outcome of HttpUtils.send, on the thread that sent it (the
 * main thread).
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** A 2xx answer. */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** An answer of 300 or more (msg is its body), or no answer at all (msg is the error's message). */
    public abstract void onFailure(HttpException error, String msg);
}
