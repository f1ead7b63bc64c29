/*
 * Full-screen viewer for a picture set whose descriptor arrives as a JSON string in the
 * "JSONObject" intent extra. onCreate runs initUI, which binds views and shows a progress dialog,
 * then operation. operation builds the set's URL and queues a Volley request. Its response fills
 * the title, the description, the share content for QQ, QQ Zone and WeChat, and the ViewPager with
 * the response's "items" list. A tap on the picture area toggles the top bar and bottom
 * description panel with slide animations. isHidden is shared between that toggle and
 * onPageSelected, and listMap holds the loaded items for the page counter.
 */
package com.norrono.maoyule.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norrono.maoyule.MaoyuleApp;
import com.norrono.maoyule.R;
import com.norrono.maoyule.adapter.news.ViewPagerAdapter;
import com.norrono.maoyule.util.BaseTools;
import com.norrono.maoyule.util.JsonAdapter;
import com.norrono.maoyule.util.JsonConvertor;
import com.norrono.maoyule.util.Util;
import com.norrono.maoyule.widget.TopMenuWidget;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowPicActivity extends BaseActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener
{
    private static final String TAG = ShowPicActivity.class.getName();

    private String desc;
    /**
     * Root view inflated in onCreate; its height is the slide distance for the bottom panel.
     */
    private View view;
    private Dialog dialog;
    private int firstX;
    private int lastX;
    private int lastY;
    /**
     * Starts at -1 so an ACTION_UP with no recorded ACTION_DOWN fails the "below the top bar"
     * check, since a height is never below -1.
     */
    private int firstY = -1;
    // 判断是否已经隐藏掉了头部
    private boolean isHidden = false;

    /**
     * Null until the response arrives; onPageSelected reads it to build the counter text.
     */
    private List<Map<String, Object>> listMap;

    private UMSocialService mController;
    private TopMenuWidget top_menu;
    private RelativeLayout layout_desc;
    private TextView pic_news_title;
    private TextView page_text;
    private TextView tv_desc;
    private ViewPager view_pager;

    /**
     * Returns null until the picture-set response has been parsed; this class never writes it into
     * tv_desc itself.
     */
    public String getDesc()
    {
        return desc;
    }

    public TextView getTv_desc()
    {
        return tv_desc;
    }

    public TopMenuWidget getTop_menu()
    {
        return top_menu;
    }

    public RelativeLayout getLayout_desc()
    {
        return layout_desc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand so the root view can be kept in the view field.
        view = LayoutInflater.from(this).inflate(
                R.layout.show_pic_activity, null);
        setContentView(view);
        initUI();
        // operation uses dialog, top_menu, layout_desc and the pager, so initUI must have assigned
        // them first.
        operation();
    }

    private void initUI()
    {

        mController = UMServiceFactory
                .getUMSocialService("com.umeng.share");

        // The progress dialog is dismissed when the request answers or fails, or in operation's
        // finally block when nothing is requested.
        dialog = BaseTools.showRoundProcessDialog(this);
        top_menu = (TopMenuWidget) findViewById(R.id.top_menu);
        layout_desc = (RelativeLayout) findViewById(R.id.layout_desc);
        pic_news_title = (TextView) findViewById(R.id.pic_news_title);
        page_text = (TextView) findViewById(R.id.page_text);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        view_pager = (ViewPager) findViewById(R.id.view_pager);

        // Back and share taps from the top bar are both handled in onClick.
        top_menu.getLine().setVisibility(View.GONE);
        top_menu.getIv_back().setOnClickListener(this);
        top_menu.getIv_operation().setOnClickListener(this);
    }

    private void operation()
    {
        // requested becomes true only after the request is queued; until then the finally block is
        // responsible for closing the progress dialog.
        String objStr = getIntent().getStringExtra("JSONObject");
        boolean requested = false;
        try
        {
            // When the extra is missing or empty, nothing is requested and the pager stays empty.
            // The finally block then dismisses the dialog.
            if (objStr != null && objStr.length() > 0)
            {
                // A malformed extra makes this constructor throw JSONException, which skips the
                // request; the finally block then dismisses the dialog.
                final JsonAdapter obj = new JsonAdapter(new JSONObject(objStr));
                top_menu.setBackgroundColor(Color.TRANSPARENT);
                layout_desc.setBackgroundColor(Color.TRANSPARENT);

                // The picture set is fetched from siteURL/id; the shares use the item's own image.
                String url = Util.getFullUrl(obj.getString("siteURL"), obj.getString("id"));
                Log.i(TAG, "url===========" + url);
                // 获取图片集的接口
                JsonObjectRequest req = new JsonObjectRequest(url, null,
                        new Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                try
                                {
                                    // Dismissed first, so the spinner closes even if a later
                                    // getString call throws and the rest of this handler is
                                    // skipped.
                                    dialog.dismiss();
                                    Log.i(TAG, response.toString());
                                    // 标题
                                    pic_news_title
                                            .setText(BaseTools
                                                    .getString(response
                                                            .getString("title")));
                                    // 描述
                                    desc = BaseTools.getString(response
                                            .getString("desc"));

                                    // The share link is siteURL with "view/" and the id appended
                                    // directly, so siteURL "s/" and id "42" give "s/view/42"; no
                                    // separator is added.
                                    StringBuffer sb = new StringBuffer();
                                    sb.append(obj.getString("siteURL"));
                                    sb.append("view/");
                                    sb.append(obj.getString("id"));
                                    Log.i(TAG, "share url ====" + sb.toString());
                                    // 分享
                                    BaseTools
                                            .initShare(mController, obj, ShowPicActivity.this);
                                    // 设置QQ分享内容
                                    BaseTools.fillQQShareContent(mController,
                                            ShowPicActivity.this, obj, sb.toString());
                                    // 设置QQ空间分享内容(有图)
                                    BaseTools.fillQQZoneShareContent(
                                            mController,
                                            ShowPicActivity.this,
                                            obj,
                                            sb.toString(),
                                            new UMImage(
                                                    ShowPicActivity.this,
                                                    Util.getFullUrl(
                                                            obj.getString("mediaURL"),
                                                            obj.getString("img"))));
                                    // 设置微信朋友圈分享内容
                                    BaseTools
                                            .weixinFriendsCircleShareContent(
                                                    mController,
                                                    new UMImage(
                                                            ShowPicActivity.this,
                                                            Util.getFullUrl(
                                                                    obj.getString("mediaURL"),
                                                                    obj.getString("img"))),
                                                    obj.getString("desc"),
                                                    obj.getString("title"),
                                                    sb.toString());
                                    // 设置微信好友分享内容
                                    BaseTools
                                            .weixinFriendShareContent(
                                                    mController,
                                                    new UMImage(
                                                            ShowPicActivity.this,
                                                            Util.getFullUrl(
                                                                    obj.getString("mediaURL"),
                                                                    obj.getString("img"))),
                                                    obj.getString("desc"),
                                                    obj.getString("title"),
                                                    sb.toString());

                                    // The "items" array of the response becomes the pager's data;
                                    // the counter below depends on whether it is empty.
                                    listMap = JsonConvertor.getList(
                                            response.toString(), "items");
                                    ViewPagerAdapter adapter = new ViewPagerAdapter(
                                            ShowPicActivity.this, listMap);
                                    view_pager.setAdapter(adapter);
                                    view_pager.setCurrentItem(0);
                                    view_pager
                                            .setOnPageChangeListener(ShowPicActivity.this);

                                    // 禁止滑动
                                    view_pager.setEnabled(false);

                                    if (listMap != null && listMap.size() > 0)
                                    {
                                        // The first page is shown at index 0, so the counter
                                        // starts at "1/" plus the item count, for example "1/5".
                                        page_text.setText("1/" + listMap.size());
                                    }
                                    else
                                    {
                                        page_text.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                // On failure the pager is left without an adapter and listMap
                                // stays null.
                                dialog.dismiss();
                                VolleyLog.e("Error: ", error.getMessage());
                                Log.i(TAG, "error.getMessage()==========="
                                        + error.getMessage());
                            }
                        });
                MaoyuleApp.getInstance().addToRequestQueue(req);
                requested = true;
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        } finally
        {
            if (dialog != null && !requested)
            {
                dialog.dismiss();
            }
        }
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {

        // DOWN records the start point and UP the end point; any other action, and any UP that is
        // not a tap, goes to the normal dispatch.
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            firstY = (int) ev.getY();
            firstX = (int) ev.getX();
            break;
        case MotionEvent.ACTION_UP:
            lastY = (int) ev.getY();
            lastX = (int) ev.getX();
            // A release counts as a tap when the press started below the top bar, the release is
            // above the pager's bottom edge, and it moved less than 3 px on both axes, so down
            // (100,200) then up (300,201) is a swipe. A tap returns true without calling super,
            // so child views never receive this UP.
            if (top_menu.getHeight() < firstY
                    && (firstY == lastY || Math.abs(firstY - lastY) < 3)
                    && (lastX == firstX || Math.abs(firstX - lastX) < 3)
                    && lastY < view_pager.getHeight())
            {// 点击事件
                // isHidden flips before hiding and after showing, and onPageSelected reads it to
                // keep the bars hidden when the page changes.
                if (!isHidden)
                {
                    isHidden = true;
                    hiddenTopMenu();
                    hiddenBottomMenu();
                } else
                {
                    showTopMenu();
                    showBottomMenu();
                    isHidden = false;
                }
                return true;
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 显示底部菜单
    private void showBottomMenu()
    {
        // The panel is made visible before the animation so the slide up from one root-height
        // below can be seen; fillAfter keeps it at its final position.
        layout_desc.setVisibility(View.VISIBLE);
        TranslateAnimation showBottomMenuTa = new TranslateAnimation(0, 0,
                view.getHeight(), 0);
        showBottomMenuTa.setDuration(100);
        showBottomMenuTa.setFillAfter(true);
        layout_desc.startAnimation(showBottomMenuTa);
    }

    // 隐藏底部菜单
    private void hiddenBottomMenu()
    {
        // Slides the panel from its place down by the root view's height over 100 ms; visibility
        // is set to GONE right after the animation starts.
        TranslateAnimation hiddenBottomMenuTa = new TranslateAnimation(0, 0,
                0, view.getHeight());
        hiddenBottomMenuTa.setDuration(100);
        hiddenBottomMenuTa.setFillAfter(true);
        layout_desc.startAnimation(hiddenBottomMenuTa);
        layout_desc.setVisibility(View.GONE);
    }

    // 显示头部菜单
    private void showTopMenu()
    {
        // Made visible first, then slid down from one top-bar height above into place over 100 ms.
        top_menu.setVisibility(View.VISIBLE);
        TranslateAnimation showTopMenuTa = new TranslateAnimation(0, 0,
                -top_menu.getHeight(), 0);
        showTopMenuTa.setDuration(100);
        showTopMenuTa.setFillAfter(true);
        top_menu.startAnimation(showTopMenuTa);
    }

    // 隐藏头部菜单
    private void hiddenTopMenu()
    {
        // Slides the bar up by its own height, then marks it GONE; showTopMenu uses the same
        // height as its start offset.
        TranslateAnimation hiddenTopMenuTa = new TranslateAnimation(0, 0, 0,
                -top_menu.getHeight());
        hiddenTopMenuTa.setDuration(100);
        hiddenTopMenuTa.setFillAfter(true);
        top_menu.startAnimation(hiddenTopMenuTa);
        top_menu.setVisibility(View.GONE);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A request that answers after the screen closes finds the dialog already gone.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v)
    {
        // Back calls onBackPressed and then finish; the share button opens the panel filled in
        // onResponse.
        switch (v.getId())
        {
        case R.id.iv_back:
            onBackPressed();
            finish();
            break;
        case R.id.iv_operation:
            mController.openShare(ShowPicActivity.this, false);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int currentPage)
    {

        // currentPage is zero-based, so selecting index 2 of 5 items shows "3/5"; with no items
        // the counter is hidden instead.
        if (listMap != null && listMap.size() > 0)
        {
            page_text.setText((currentPage + 1) + "/" + listMap.size());
        }
        else
        {
            page_text.setVisibility(View.GONE);
        }

        // When the bars are toggled off, GONE is applied again on each page change so both stay
        // hidden.
        if (isHidden)
        {
            top_menu.setVisibility(View.GONE);
            layout_desc.setVisibility(View.GONE);
        }
    }
}
