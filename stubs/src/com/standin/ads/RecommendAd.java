/*
 * Stand-in for the ad SDK behind util.AdvertisementUtil (its app-recommend wall): no ad is
 * fetched or shown; it only keeps whether it was asked to show.
 */
package com.standin.ads;

import android.app.Activity;

public class RecommendAd {
    private Activity activity;

    public void show(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return activity != null;
    }

    public void destroy() {
        activity = null;
    }
}
