/*
 * Stand-in for the social share and sign-in SDK (not served). It keeps what it is given, shares
 * nothing over the network, and its sign-in answers that nobody is signed in.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class UMSocialService {

    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onError(Exception e, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    public static class Config {
        private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);

        public void removePlatform(SHARE_MEDIA... platforms) {
            Collections.addAll(removed, platforms);
        }
    }

    private final Config config = new Config();
    private final List<UMediaObject> shareMedia = new ArrayList<UMediaObject>();
    private String shareContent;
    private Activity shareBoardActivity;
    private SHARE_MEDIA postedPlatform;

    public Config getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareMedia(UMediaObject media) {
        shareMedia.add(media);
    }

    /** The share panel: the stand-in only notes the activity it was opened over. */
    public void openShare(Activity activity, boolean forceLogin) {
        shareBoardActivity = activity;
    }

    /** Shares what was set to one platform; the stand-in only notes the platform. */
    public void postShare(Context context, SHARE_MEDIA platform) {
        postedPlatform = platform;
    }

    public SHARE_MEDIA getPostedPlatform() {
        return postedPlatform;
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(new IllegalStateException("nobody is signed in to " + platform), platform);
    }
}
