/*
 * Runs third-party OAuth through the Umeng social service for a given platform. Each stage is
 * reported as a toast: start, success, missing result, error and cancel. stance returns one shared
 * instance, created lazily under the class lock. The listener keeps the passed context until its
 * callbacks fire.
 */
package com.norrono.maoyule.dao;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrono.maoyule.R;
import com.norrono.maoyule.util.MyToast;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 第三方登录授权
 */
public class LoginVerificate {
	private static LoginVerificate instance;

	public static synchronized LoginVerificate stance() {
		if (instance == null) {
			instance = new LoginVerificate();
		}
		return instance;
	}

	/**
	 * 向平台请求授权，用 accredit_* 提示结果
	 */
	public void setDoOauthVerify(final Context context, SHARE_MEDIA platform) {
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login");
		controller.doOauthVerify(context, platform, new UMSocialService.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				MyToast.showTextToast(context, R.string.accredit_start);
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Completion counts as success only when the bundle exists and carries a non-empty
				// "uid"; a null bundle or empty uid gets the error toast.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					MyToast.showTextToast(context, R.string.accredit_accomplish);
				} else {
					MyToast.showTextToast(context, R.string.accredit_error);
				}
			}

			@Override
			public void onError(Exception e, SHARE_MEDIA platform) {
				MyToast.showTextToast(context, R.string.accredit_exception);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				MyToast.showTextToast(context, R.string.accredit_cancel);
			}
		});
	}
}
