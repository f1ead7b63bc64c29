/*
 * Stand-in for the social share and sign-in SDK (not served): something that can be shared.
 */
package com.umeng.socialize.media;

public interface UMediaObject {
}
