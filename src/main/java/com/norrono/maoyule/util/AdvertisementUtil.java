/*
 * Keeps one RecommendAd for the whole process, created when the class loads. setRecommendAd shows
 * it for the given activity, and getRecommendAd hands the same object to callers.
 */
package com.norrono.maoyule.util;

import android.app.Activity;
import android.widget.Button;

import com.standin.ads.RecommendAd;

/**
 * 推荐应用（广告）
 */
public class AdvertisementUtil {
	private static final RecommendAd recommendAd = new RecommendAd();

	/**
	 * 点击推荐按钮时展示推荐应用
	 */
	public static void setRecommendAd(Activity activity, Button button) {
		recommendAd.show(activity);
	}

	/**
	 * 从不为 null，页面销毁时调用其 destroy
	 */
	public static RecommendAd getRecommendAd() {
		return recommendAd;
	}
}
