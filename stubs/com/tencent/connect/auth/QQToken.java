/*
 * Stand-in for the Tencent QQ SDK (com.tencent.connect.auth), which no registry here serves: only
 * what this app needs. The session of a QQ sign-in: access token and openid.
 */
package com.tencent.connect.auth;

public class QQToken {

    private String mAccessToken;
    private String mOpenId;

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }
}
