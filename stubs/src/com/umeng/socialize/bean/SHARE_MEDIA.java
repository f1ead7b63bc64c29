/*
 * Stand-in for the social share and sign-in SDK (not served): the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA, RENREN, DOUBAN
}
