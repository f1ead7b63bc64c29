/*
 * Settings screen built as a list of setting rows plus a login picture. onCreate runs initView,
 * then initData, then initEvent. initView binds the rows and initData fills their icons, labels
 * and visibility. initData also shows the current cache size and version. initEvent sends every
 * click to onClick. onClick either opens another screen, asks before clearing the picture cache,
 * or shows a lazily created login dialog whose QQ and WeChat buttons come back through the same
 * onClick.
 */
package com.norrono.maoyule.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norrono.maoyule.R;
import com.norrono.maoyule.dao.LoginVerificate;
import com.norrono.maoyule.util.SaveBitmap;
import com.norrono.maoyule.util.Util;
import com.norrono.maoyule.widget.SettingItemView;
import com.norrono.maoyule.widget.TopMenuWidget;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;

public class SettingActivity extends BaseActivity implements
        View.OnClickListener
{
    private TopMenuWidget topMenuWidget; // 顶部导航

    /**
     * Rows are bound in initView and styled in initData; each row exposes its icon, text, toggle
     * and divider subviews through getters.
     */
    private SettingItemView mAboutUs;// 关于
    private SettingItemView mFeedback;// 反馈
    private SettingItemView mCurrentVersion;// 当前版本
    private SettingItemView mNightMode;// 夜间模式
    private SettingItemView mClearCache;// 清除缓存
    private SettingItemView mOfflineRead;// 离线阅读
    private SettingItemView mShare;// 分享好友
    private SettingItemView mCollection;// 收藏
    /**
     * Social service fetched under the descriptor "com.umeng.share", the same descriptor the
     * picture viewer uses for sharing.
     */
    private UMSocialService mController;
    /**
     * Created on the first tap of the login picture and reused afterwards, so its click listeners
     * are attached only once.
     */
    private Dialog mLoginDialog;
    private Button mLoginPic;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // initData and initEvent dereference the fields assigned here, so initView must run first.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView()
    {
        super.initView();
        topMenuWidget = (TopMenuWidget) findViewById(R.id.top_menu);
        mCollection = (SettingItemView) findViewById(R.id.id_collection);
        mShare = (SettingItemView) findViewById(R.id.id_share);
        mOfflineRead = (SettingItemView) findViewById(R.id.id_offlineRead);
        mClearCache = (SettingItemView) findViewById(R.id.id_clearCache);
        mNightMode = (SettingItemView) findViewById(R.id.id_nightMode);
        mCurrentVersion = (SettingItemView) findViewById(R.id.id_currentVersion);
        mFeedback = (SettingItemView) findViewById(R.id.id_feedback);
        mAboutUs = (SettingItemView) findViewById(R.id.id_aboutUs);
        mLoginPic = (Button) findViewById(R.id.login_pic);

    }

    @Override
    protected void initData()
    {
        super.initData();
        topMenuWidget.getIv_main().setVisibility(View.GONE);
        topMenuWidget.getIv_operation().setVisibility(View.GONE);
        topMenuWidget.getIv_text().setText(R.string.settings);

        // The collection, share, night mode and feedback rows are hidden with GONE, so their
        // listeners are registered but can never fire.
        mCollection.setVisibility(View.GONE);
        mCollection.getmIdLeftIcon().setImageResource(R.drawable.collectx);
        mCollection.getmIdLeftView().setText(R.string.collection);
        mCollection.getmIdRightIcon().setImageResource(
                R.drawable.biz_fb_problem_list_item_arrow);

        mShare.setVisibility(View.GONE);
        mShare.getmIdLeftIcon().setImageResource(R.drawable.sharex);
        mShare.getmIdLeftView().setText(R.string.share_fridents);
        mShare.getmIdRightIcon()
                .setImageResource(R.drawable.biz_fb_problem_list_item_arrow);

        mOfflineRead.getmIdLeftIcon()
                .setImageResource(R.drawable.readx);
        mOfflineRead.getmIdLeftView().setText(R.string.no_line_reading);
        mOfflineRead.getmIdRightIcon().setImageResource(
                R.drawable.biz_fb_problem_list_item_arrow);
        // The divider is made INVISIBLE rather than GONE, so the row keeps its height without
        // drawing the line.
        mOfflineRead.getmLineView().setVisibility(View.INVISIBLE);

        mClearCache.getmIdLeftIcon().setImageResource(R.drawable.clearx);
        mClearCache.getmIdLeftView().setText(R.string.clear_cache);
        mClearCache.getmIdRightIcon().setVisibility(View.GONE);
        // The size label reflects only the folder returned by SaveBitmap.getCachePath(), the same
        // folder clearCacheDialog empties.
        File file = new File(SaveBitmap.getCachePath());
        try
        {
            // The byte count is passed to getFileSizeString as a decimal string; if measuring
            // throws, the stack trace is printed and the right text keeps its layout default.
            long fileSize = Util.getFolderSize(file);
            mClearCache.getmIdRigthView().setText(
                    Util.getFileSizeString(Long.toString(fileSize)));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        mNightMode.setVisibility(View.GONE);
        mNightMode.getmIdLeftIcon().setImageResource(R.drawable.nightx);
        mNightMode.getmIdLeftView().setText(R.string.night_mode);
        mNightMode.getmIdToggleBtn().setVisibility(View.VISIBLE);
        mNightMode.getmIdRightIcon().setVisibility(View.GONE);
        mNightMode.getmIdRigthView().setVisibility(View.GONE);
        mNightMode.getmLineView().setVisibility(View.INVISIBLE);

        mCurrentVersion.getmIdLeftIcon().setImageResource(
                R.drawable.versionx);
        mCurrentVersion.getmIdLeftView().setText(R.string.current_version);
        // Shows the app's version name with a "V " prefix, for example "V 1.2" when getVersionName
        // returns "1.2".
        mCurrentVersion.getmIdRigthView()
                .setText("V " + Util.getVersionName(this));
        mCurrentVersion.getmIdRightIcon().setVisibility(View.GONE);

        mFeedback.setVisibility(View.GONE);
        mFeedback.getmIdLeftIcon().setImageResource(R.drawable.feedbackx);
        mFeedback.getmIdLeftView().setText(R.string.feed_back);
        mFeedback.getmIdRightIcon().setImageResource(
                R.drawable.biz_fb_problem_list_item_arrow);

        mAboutUs.getmIdLeftIcon().setImageResource(R.drawable.about3x);
        mAboutUs.getmIdLeftView().setText(R.string.about_yuletoutiao);
        mAboutUs.getmIdRightIcon().setImageResource(
                R.drawable.biz_fb_problem_list_item_arrow);
        mAboutUs.getmLineView().setVisibility(View.INVISIBLE);

        mController = UMServiceFactory
                .getUMSocialService("com.umeng.share");

    }

    @Override
    protected void initEvent()
    {
        super.initEvent();
        // The same activity listens to every row and the login picture; the dialog's two buttons
        // are added later in displayLoginDialog.
        mLoginPic.setOnClickListener(this);
        mCollection.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mOfflineRead.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
        mNightMode.setOnClickListener(this);
        mCurrentVersion.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);

    }

    /**
     * Click dispatch by view id. The login picture opens the login dialog. Ids that have no case,
     * such as those for share, night mode, version and feedback, fall to default and do nothing.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.id_collection:
            Intent collectIntent = new Intent(this, CollectActivity.class);
            startActivity(collectIntent);
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
            break;

        case R.id.id_offlineRead:
            Intent offineRead_intent = new Intent(this, OfflineReadActivity.class);
            startActivity(offineRead_intent);
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
            break;

        case R.id.id_clearCache:
            clearCacheDialog();
            break;
        case R.id.login_pic:
            displayLoginDialog();
            break;
        case R.id.id_aboutUs:
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            break;

        // These ids belong to views in the login dialog's layout, not the activity layout, and
        // reach here only after displayLoginDialog has registered them.
        case R.id.id_qqLogin:
            // The QQ handler is added to the social SDK before OAuth verification is started for
            // SHARE_MEDIA.QQ, then the dialog is closed.
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
                    "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qqSsoHandler.addToSocialSDK();
            LoginVerificate.stance().setDoOauthVerify(this,
                    SHARE_MEDIA.QQ);
            dialogDismiss();
            break;
        case R.id.id_weixinLogin:
            // Same sequence as the QQ case: register the WeChat handler, start OAuth verification
            // for SHARE_MEDIA.WEIXIN, then close the dialog.
            UMWXHandler wxHandler = new UMWXHandler(this,
                    "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            wxHandler.addToSocialSDK();
            LoginVerificate.stance().setDoOauthVerify(this,
                    SHARE_MEDIA.WEIXIN);
            dialogDismiss();
            break;
        default:
            break;
        }
    }

    private void displayLoginDialog()
    {
        // First call creates, shows and fills the dialog; later calls only reshow it when the
        // activity is not finishing and the dialog is hidden.
        if (mLoginDialog == null)
        {
            mLoginDialog = new AlertDialog.Builder(this).create();
            mLoginDialog.setCanceledOnTouchOutside(true);
            mLoginDialog.show();
            // The custom layout is set after show(), and the button lookups depend on it, so the
            // listeners are attached last.
            mLoginDialog.setContentView(R.layout.login_dialog_view);
            mLoginDialog.findViewById(R.id.id_qqLogin).setOnClickListener(
                    this);
            mLoginDialog.findViewById(R.id.id_weixinLogin).setOnClickListener(
                    this);
        } else if (!isFinishing() && !mLoginDialog.isShowing())
        {
            mLoginDialog.show();
        }
    }

    private void dialogDismiss()
    {
        // Each guard avoids a call on a dialog that was never created, is already hidden, or
        // belongs to a finishing activity.
        if (!isFinishing() && (null != mLoginDialog) && mLoginDialog.isShowing())
        {
            mLoginDialog.dismiss();
        }
    }

    /**
     * clearCacheDialog提示是否清除缓冲
     */
    protected void clearCacheDialog()
    {
        // A new confirmation dialog is built on each click; nothing is deleted until the positive
        // button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.cacheDelete));
        builder.setTitle(getString(R.string.toasts));
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        File file = new File(SaveBitmap.getCachePath());
                        if (file.exists())
                        {
                            // Only the entries listed directly in the cache folder are deleted one
                            // by one; listFiles returns null when the folder cannot be listed,
                            // which the check skips.
                            File[] files = file.listFiles();
                            if (null != files && files.length > 0)
                            {
                                for (int i = 0; i < files.length; i++)
                                {
                                    files[i].delete();
                                }
                            }
                        }
                        // The size label is reset to the fixed text "0.00B" instead of measuring
                        // the folder again.
                        mClearCache.getmIdRigthView().setText("0.00B");
                        Toast.makeText(SettingActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

}
