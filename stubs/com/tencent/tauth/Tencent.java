/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no registry here serves: only the
 * members this app calls. There is no QQ app or server here (and the app's QQ login only shows
 * "敬请期待"): it keeps the session's token and openid, and a sign-in result reports a cancel.
 */
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken mToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** A sign-in activity's result: no QQ app answers here, so the listener is told of a cancel. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    /** True once both the access token and the openid are set. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken.getAccessToken()) && !TextUtils.isEmpty(mToken.getOpenId());
    }

    public QQToken getQQToken() {
        return mToken;
    }
}
