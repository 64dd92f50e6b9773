/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.exception), which no registry here serves: only the
 * members this app calls. Why a request failed.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
