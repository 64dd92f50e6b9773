/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no registry here serves: only the
 * members this app calls. Why a QQ call failed.
 */
package com.tencent.tauth;

public class UiError {

    public final String errorDetail;

    public UiError(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
