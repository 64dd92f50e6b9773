/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: only the members this
 * app calls. Sends real requests through the served android-async-http client, which answers on
 * the thread that sent them when it has a Looper (the main thread here). It keeps no cache.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class HttpUtils {

    private static final AsyncHttpClient sClient = new AsyncHttpClient();

    /** How long a GET answer may be served from a cache; this stand-in keeps none, as with 0. */
    public void configCurrentHttpCacheExpiry(long expiryMillis) {
    }

    /**
     * POST sends the params as a form body, GET as the query string. onSuccess gets the body
     * text (UTF-8) of a 2xx answer; onFailure gets any other answer or a network error.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callBack.onSuccess(new ResponseInfo<String>(responseString));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                String reason = throwable == null ? "HTTP " + statusCode : throwable.getMessage();
                callBack.onFailure(new HttpException(reason, throwable), responseString != null ? responseString : reason);
            }
        };
        if (method == HttpRequest.HttpMethod.GET) {
            sClient.get(url, params, handler);
        } else {
            sClient.post(url, params, handler);
        }
    }
}
