/*
 * Gathers helpers used across the app: dp/px conversion, null-safe strings, second-based
 * timestamps turned into dates or relative ages, view visibility set from JSON fields, a loading
 * dialog, the app's version name, and share set-up for a social sharing service. The share methods
 * only fill the given controller with content and platform handlers. shareToComstomSina posts
 * whatever content was last set, so the fill calls must come first. instance() supplies the single
 * object through which setCrashHandler, the only non-static method, is called.
 */
package com.norrono.maoyule.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norrono.maoyule.R;
import com.norrono.maoyule.crash.CrashHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共方法工具类
 */
public class BaseTools {

    private static BaseTools _tool;

    /**
     * One formatter shared by every toDateM call; it uses the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_FOMATER = new SimpleDateFormat(
            "yyyy-MM-dd");


    /**
     * Created on the first call and returned unchanged on every later one.
     */
    public static BaseTools instance() {
        if (_tool == null)
            _tool = new BaseTools();
        return _tool;
    }


    /**
     * Only flags "a", "c", "h" and "t" set label text and show the label; any other value,
     * including null, hides it.
     */
    public static void setTitleType(View view, TextView tv_flag, String flag) {
        // Shown first, then hidden again in the last branch when the flag matches no known type.
        tv_flag.setVisibility(View.VISIBLE);
        if ("a".equals(flag)) {
            tv_flag.setText(view.getContext().getString(R.string.hot_topic));
        } else if ("c".equals(flag)) {
            tv_flag.setText(view.getContext().getString(R.string.recommend));
        } else if ("h".equals(flag)) {
            tv_flag.setText(view.getContext().getString(R.string.toutiao));
        } else if ("t".equals(flag)) {
            tv_flag.setText(view
                    .getContext().getString(R.string.special_report));
        } else {
            tv_flag.setVisibility(View.GONE);
        }
    }

    /**
     * 获取屏幕宽度(像素)
     */
    public static final int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    /**
     * 结果退出动画提示框
     *
     * @param mContext
     * @return
     */
    public static Dialog showRoundProcessDialog(final Context mContext) {

        // Only the first press of the back key, not its repeats, finishes the activity behind the
        // dialog, so mContext must be an Activity.
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    ((Activity) mContext).finish();
                    return true;
                } else {
                    return false;
                }

            }
        };

        Dialog mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setOnKeyListener(keyListener);
        // A touch outside closes just the dialog and leaves the activity open.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        // Set after show(), once the dialog has built its own layout, so this layout replaces it.
        mDialog.setContentView(R.layout.loading_process_dialog_anim);
        return mDialog;
    }

    /**
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 11 dp gives
        // 16.5 + 0.5 = 17.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp(像素)
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding: at density 1.5, 25 px gives 16.67 + 0.5, which casts to 17.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 当字符串为null的时候返回一个空白的字符串而不是null
     *
     * @param object
     * @return
     */
    public static String getString(Object object) {
        return getString(object, "");
    }

    /**
     * 返回一个带有默认值的字符串，当字符串为null的时候返回默认值
     *
     * @param object
     * @param defaults 默认值
     * @return
     */
    public static String getString(Object object, String defaults) {
        // The default is checked even when object is non-null, so a null default always throws.
        if (defaults == null) {
            throw new NullPointerException("defaults cannot be null!");
        }
        return object != null ? object.toString() : defaults;

    }

    public void setCrashHandler(Context context) {
        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册crashHandler
        crashHandler.init(context);
    }

    /**
     * 将秒级时间戳转换为 yyyy-MM-dd 格式的日期，解析失败时返回空字符串
     *
     * @param dateStr
     * @return
     */
    public static String toDateM(String dateStr) {
        String s = "";
        try {
            // Null or non-numeric input throws NumberFormatException, which is caught below, so
            // the result stays empty.
            long loc_time = Long.valueOf(dateStr);
            // Seconds are multiplied by 1000 because Date takes milliseconds.
            s = DATE_FOMATER.format(new Date(loc_time * 1000));
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 判断内容是否为空，为空的话就隐藏，否则就显示并填充数据
     *
     * @param tv
     * @param data
     * @param key
     */
    public static void setVisibleOrGone(TextView tv, JSONObject data, String key) {
        try {
            // A missing key throws JSONException and hides the view, the same as an empty value.
            if ("".equals(getString(data.getString(key)))) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(data.getString(key));
            }
        } catch (JSONException e) {
            tv.setVisibility(View.GONE);
        }

    }

    //加载四个分享图标
    public static void initShare(UMSocialService mController, JsonAdapter obj, Context context) {
        mController.setShareContent(obj.getString("desc"));
        // The image URL is built from the item's mediaURL and img fields, the mediaURL that
        // prepared news items carry.
        mController.setShareMedia(new UMImage(context, Util.getFullUrl(obj.getString("mediaURL"), obj.getString("img"))));
        // Two platforms are removed from the controller's configuration.
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
        // 设置微信分享
        UMServiceFactory.getUMSocialService("com.umeng.share");
        // The two WeChat handlers are built the same way; only the second is switched to circle
        // sharing by setToCircle.
        UMWXHandler wxHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.addToSocialSDK();

        // 设置微信朋友圈分享
        UMWXHandler wxCircleHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 添加QQ分享
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context, "", "");
        // Both QQ handlers cast context to Activity, so initShare must be given an Activity.
        qqSsoHandler.addToSocialSDK();

        // 添加QQ空间
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) context, "", "");
        qZoneSsoHandler.addToSocialSDK();
    }


    /**
     * 分享到微信好友
     * @param url         网址
     * @param content     内容
     * @param title       标题
     * @param localImage  图片
     */
    public static void weixinFriendShareContent(UMSocialService mController,UMImage localImage,String content,String title,String url) {
        // 设置微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        // 设置分享文字
        weixinContent.setShareContent(content);
        // 设置title
        weixinContent.setTitle(title);
        // 设置分享内容跳转URL
        weixinContent.setTargetUrl(url);
        // 设置分享图片
        weixinContent.setShareImage(localImage);
        // Only sets the media on the controller; nothing is sent here, and a later post call uses
        // it.
        mController.setShareMedia(weixinContent);
    }


    /**
     * 分享到微信朋友圈
     * @param url         网址
     * @param localImage  图片
     * @param mController 分享服务
     * @param content     内容
     * @param title       标题
     */
    public static void weixinFriendsCircleShareContent(UMSocialService mController,UMImage localImage,String content,String title,String url) {
        // 设置微信朋友圈分享内容
        CircleShareContent circleMedia = new CircleShareContent();
        // 设置分享文字
        circleMedia.setShareContent(content);
        // 设置title
        circleMedia.setTitle(title);
        // 设置分享图片
        circleMedia.setShareImage(localImage);
        // 设置分享内容跳转URL
        circleMedia.setTargetUrl(url);
        // Sets the same fields as the friend variant, but as circle content.
        mController.setShareMedia(circleMedia);
    }


    /**
     * Builds the QQ content from the item's desc and title, with an image made from mediaURL plus
     * img, and uses the link passed in.
     */
    public static void fillQQShareContent(UMSocialService mController, Context context, JsonAdapter obj, String url) {
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(obj.getString("desc"));
        qqShareContent.setTitle(obj.getString("title"));
        qqShareContent.setShareImage(new UMImage(context, Util.getFullUrl(obj.getString("mediaURL"), obj.getString("img"))));
        qqShareContent.setTargetUrl(url);
        mController.setShareMedia(qqShareContent);


    }

    /**
     * Unlike the QQ variant, takes a ready-made image instead of building one from the item.
     */
    public static void fillQQZoneShareContent(UMSocialService mController, Context context, JsonAdapter obj, String url, UMImage urlImage) {
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(obj.getString("desc"));
        qzone.setTargetUrl(url);
        qzone.setTitle(obj.getString("title"));
        qzone.setShareImage(urlImage);
        mController.setShareMedia(qzone);
    }


    /**
     * 获取当前程序的版本号
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        //包管理者对象PackageManager
        PackageManager pm = context.getPackageManager();
        try {
            //获取包的基本信息，版本名称
            PackageInfo packageInfo = pm.getPackageInfo("com.norrono.maoyule", 0);
            // If the fixed package name is not found, the exception is printed and the empty
            // string is returned.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 距发布的时长：一分钟内"刚刚"，一小时内"n分钟前"，一天内"n小时前"，更早为发布日期
     *
     * @param lastTime 距发布的毫秒数
     * @param time     发布的秒级时间戳
     */
    public static String getBetweenTime(long lastTime, String time) {
        // Integer division truncates. Example: 30 seconds gives 0 minutes and "刚刚", 150 minutes
        // gives "2小时前", and 1440 minutes or more falls through to the date.
        long minutes = lastTime / (60 * 1000);
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return (minutes / 60) + "小时前";
        }
        // Past one day the age is dropped and time is formatted by toDateM, which gives an empty
        // string for bad input.
        return toDateM(time);
    }

    /**
     * 把已设置的分享内容分享到新浪微博
     */
    public static void shareToComstomSina(UMSocialService mController, Activity context) {
        // Posts the content already set on the controller; the fill methods above must have run
        // first.
        mController.postShare(context, SHARE_MEDIA.SINA);
    }

}
