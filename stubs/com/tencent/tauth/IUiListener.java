/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no registry here serves: only the
 * members this app calls. Told the outcome of a QQ sign-in or user-info call.
 */
package com.tencent.tauth;

public interface IUiListener {

    /** response is a JSONObject. */
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
