/*
 * Stand-in for the social share and sign-in SDK (not served): a platform's keys. The stand-in
 * signs nobody in, so adding a platform registers nothing.
 */
package com.umeng.socialize.sso;

public class UMSsoHandler {
    protected final String appId;
    protected final String appKey;

    public UMSsoHandler(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void addToSocialSDK() {
    }
}
