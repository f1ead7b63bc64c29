/*
 * Stand-in for the social share and sign-in SDK (not served).
 */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
