/*
 * Stand-in for the Tencent QQ SDK (com.tencent.connect), which no registry here serves: only the
 * members this app calls. Asks for the signed-in QQ user's profile; with no QQ server here, the
 * listener is told of an error.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError("no QQ server for openid " + mToken.getOpenId()));
    }
}
