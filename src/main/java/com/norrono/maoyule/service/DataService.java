/*
 * Downloads the user's channels for offline reading over Wi-Fi. It first empties the news table
 * and saved pictures, then asks for the first page of each channel with a positive load id. For
 * each item of type 2, 3 or 4 it queues the image URLs and starts an article download. Each
 * article gets its local images queued and rewritten to file paths and its stylesheet pointed at
 * an asset, and is then saved. Counters hold back the image pass until all channels have answered
 * and no article is pending; each finished image then moves the progress bar forward.
 */
package com.norrono.maoyule.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norrono.maoyule.MaoyuleApp;
import com.norrono.maoyule.bean.ChannelItem;
import com.norrono.maoyule.bean.ChannelManage;
import com.norrono.maoyule.data.DataStorageReadListener;
import com.norrono.maoyule.data.storage.SqliteDataStorage;
import com.norrono.maoyule.util.HttpClientTool;
import com.norrono.maoyule.util.ImageAsyncTask;
import com.norrono.maoyule.util.JsonAdapter;
import com.norrono.maoyule.util.SaveBitmap;
import com.norrono.maoyule.util.Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DataService implements DataStorageReadListener {

    private Context context;
    private SQLiteDatabase db;
    /**
     * Group 2 captures the src value, and \\1 makes the closing quote match the opening one. Only
     * tags closed with /> match, and DOTALL lets the lazy .*? span line breaks inside a tag.
     */
    public static final Pattern IMG_PATTERN = Pattern.compile(
            "<img\\s+.*?src\\s*=\\s*(['\"])([^\"']*)(\\1)[^>]*?/>",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CASE);
    private RequestQueue mQueue;
    private String media;
    private SqliteDataStorage sqliteDataStorage = new SqliteDataStorage();
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    String filePath = SaveBitmap.getSDPath() + SaveBitmap.APPPATH + "/css";

    /**
     * downloadNum counts channel responses received or failed, downloadCount counts channels
     * requested in addAll, progressNum counts images reported finished, and htmlNum counts article
     * downloads still running.
     */
    private int downloadNum;
    private int downloadCount;
    private int progressNum;
    private int htmlNum;

    /**
     * Lets the image pass start only once per run; registerBroadcastReceivers sets it back to
     * true.
     */
    private boolean downLoadStatus = true;

    /**
     * Image URLs from channel items and article bodies, in the order found; downloadImg starts one
     * task per entry, and the list size is the progress denominator.
     */
    private LinkedList<String> mImgUrlList = new LinkedList<String>();
    private LinkedList<ImageAsyncTask> mAsyncTaskList = new LinkedList<ImageAsyncTask>();

    private ProgressBar mProgressBar;
    /**
     * Created without a Looper argument, so it handles messages on the thread that built this
     * service, and that thread must have a Looper.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int progress;
            switch (msg.what) {
                case 1:
                    progressNum++;
                    // Percent of queued images done. Example: 3 of 12 gives 3 / 12 × 100 = 25.
                    progress = (int) (((float) progressNum / mImgUrlList.size()) * 100);
                    mProgressBar.setProgress(progress);
                    break;
            }
        }

    };

    public DataService(ProgressBar progressBar) {
        mProgressBar = progressBar;
        context = MaoyuleApp.getInstance().getApplicationContext();
        // The application instance must be set up before this service is built.
        db = MaoyuleApp.getInstance().getSQLiteOpenHelper().getWritableDatabase();
        mQueue = Volley.newRequestQueue(context);
        userChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(
                MaoyuleApp.getApp().getSQLHelper()).getUserChannel();
    }

    public void registerBroadcastReceivers() {

        // Re-arms the one-time image pass before a new run; only a connected Wi-Fi network starts
        // the download.
        downLoadStatus = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo mobNetWorkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobNetWorkInfo != null && mobNetWorkInfo.isConnected()) {
        }
        if (wifiNetWorkInfo != null && wifiNetWorkInfo.isConnected()) {
            this.channel();
        }
    }

    public void channel() {
        // Old rows and pictures are removed before the new fetch starts, so nothing this run saves
        // is deleted.
        delAll();
        SaveBitmap.delPic();
        addAll();
    }

    public void delAll() {

        String sql = "select  * from news";
        Cursor cur = db.rawQuery(sql, null);
        if (cur.getCount() > 0) {
            // An empty where clause removes every row of the table.
            db.delete("news", "", new String[]{});
        }
        cur.close();
    }

    /**
     * 下载从主页面添加的栏目文章内容
     */
    public void addAll() {
        downloadCount = 0;
        downloadNum = 0;
        progressNum = 0;
        // Only channels with a positive load id are fetched, and each one adds to downloadCount.
        for (int i = 0; i < userChannelList.size(); i++) {
            // Example: channels with load ids 0, 3 and 5 make downloadCount 2, and two first-page
            // requests go out.
            int loadId = userChannelList.get(i).getLoadId();

            if (0 < loadId) {
                downloadCount++;
                sqliteDataStorage.loadFromNetwork(userChannelList.get(i).getId(), 0, this);
            }
        }
    }

    @Override
    public void onBerforeLoad() {
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void onFinish(JSONObject response) {
        try {
            // Counted first, so a response that fails to parse still counts toward downloadCount.
            downloadNum++;
            // Re-parsing the text gives a copy, so the mediaURL written into items below leaves
            // the response object unchanged.
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // The view root is kept in a field; addData appends item ids to it to form article
            // URLs.
            media = jsonObject.getString("view");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                // Raw items carry no media root; the lists copy it in from "media" the same way.
                item.put("mediaURL", jsonObject.getString("media"));
                if (item.getString("type")
                        .equalsIgnoreCase("2")) {
                    JsonAdapter itemAdapter = new JsonAdapter(item);
                    String imgUrl = Util.getFullUrl(itemAdapter.getString("mediaURL"), itemAdapter.getString("img"));
                    loadImage(imgUrl);
                    addData(imgUrl, itemAdapter, i, downloadNum);
                }
                if (item.getString("type")
                        .equalsIgnoreCase("3")) {
                    JsonAdapter itemAdapter = new JsonAdapter(item);
                    JSONArray imgs = itemAdapter.getJSONArray("imgs");

                    // addData runs once per listed image, so an item with three images starts
                    // three article downloads and raises htmlNum by three.
                    for (int j = 0; j < imgs.length(); j++) {
                        String imgUrl = Util.getFullUrl(itemAdapter.getString("mediaURL"), imgs.getString(j));
                        loadImage(imgUrl);
                        addData(imgUrl, itemAdapter, i, downloadNum);
                    }
                }
                if (item.getString("type")
                        .equalsIgnoreCase("4")) {
                    JsonAdapter itemAdapter = new JsonAdapter(item);
                    String imgUrl = Util.getFullUrl(itemAdapter.getString("mediaURL"), itemAdapter.getString("img"));
                    loadImage(imgUrl);
                    addData(imgUrl, itemAdapter, i, downloadNum);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Checked after every response. If articles are still downloading, the last one to finish
        // runs this check instead.
        downloadImgWhenAllSaved();
    }

    @Override
    public void onError() {
        downloadNum++;
        downloadImgWhenAllSaved();
    }

    public void loadImage(String imgUrl) {
        mImgUrlList.add(imgUrl);
    }

    public void loadHTML(String viewId, String htmlUrl, int position, int parentPosition) {
        DownloadTxtAsyncTask asyncTask = new DownloadTxtAsyncTask(position, parentPosition, htmlUrl,
                viewId);
        // Raised before the task starts and lowered in onPostExecute on the main thread, so the
        // image pass waits for every article that was started.
        htmlNum++;
        asyncTask.execute();
    }

    private void addData(String imgUrl, JsonAdapter dataAdapter, int position, int parentPosition) {
        String id = dataAdapter.getString("id");
        // The id is appended to the view root with no separator added.
        String htmlUrl = media + id;
        loadHTML(id, htmlUrl, position, parentPosition);
    }

    private void downloadImg() {
        if (null != mImgUrlList && mImgUrlList.size() > 0) {
            int size = mImgUrlList.size();
            for (int i = 0; i < size; i++) {
                String imgUrl = mImgUrlList.get(i);
                ImageAsyncTask task = new ImageAsyncTask(context, imgUrl, mHandler);
                task.execute();
                mAsyncTaskList.add(task);
            }
        }
    }

    /**
     * Image downloads start once, when every channel has answered or failed and no article
     * download is still running, so every image the articles queued is fetched.
     */
    private void downloadImgWhenAllSaved() {
        // Example: with downloadCount 3, the third channel answer makes downloadNum 3. If two
        // articles are still running, htmlNum is 2 and the pass waits. The last article's
        // onPostExecute brings htmlNum to 0 and starts the pass.
        if (downLoadStatus && htmlNum == 0 && downloadNum >= downloadCount) {
            downLoadStatus = false;
            downloadImg();
            Log.i("mImgUrlList-->", mImgUrlList.size() + "");
        }
    }

    public void cancelDownload() {
        if (mAsyncTaskList != null) {
            int size = mAsyncTaskList.size();
            for (int i = 0; i < size; i++) {
                // 取消线程
                mAsyncTaskList.get(i).cancel(true);
                mAsyncTaskList.get(i).setIsRunning(false);
            }
            // Both lists are emptied after cancelling, so a later pass starts from nothing.
            mImgUrlList.clear();
            mAsyncTaskList.clear();
        }
    }

    /**
     * Downloads one article body off the main thread, then rewrites its image links and saves it
     * under its view id.
     */
    private class DownloadTxtAsyncTask extends AsyncTask<String, String, String> {

        private String mUrl;
        private int mPosition;
        private String viewId;
        private int mParentPosition;

        public DownloadTxtAsyncTask(int position, int parentPosition, String htmlUrl, String id) {
            this.mPosition = position;
            this.mParentPosition = parentPosition;
            this.mUrl = htmlUrl;
            this.viewId = id;
        }

        @Override
        protected String doInBackground(String... params) {
            String requestContent = null;
            try {
                // Any failure is swallowed and leaves the result null, which onPostExecute treats
                // as nothing to save.
                requestContent = HttpClientTool.getRequestContent(context, mUrl);
            } catch (Exception e) {
            }
            return requestContent;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Lowered whether or not the download worked, so a failed article does not hold back
            // the image pass.
            htmlNum--;
            if (null != result) {
                // The matcher reads the original text, and the replacements below build new
                // strings, so they do not disturb the search.
                Matcher mc = IMG_PATTERN.matcher(result);
                while (mc.find()) {
                    String groupString = mc.group(2);
                    // Only images with maoyule in their address are queued and rewritten; others
                    // keep their remote src.
                    if (groupString.contains("maoyule")) {
                        loadImage(groupString);
                        // Example: a src ending in /up/maoyule/pic/a.jpg becomes
                        // _up_maoyule_pic_a.jpg once slashes turn to underscores. Cutting from the
                        // last maoyule gives maoyule_pic_a.jpg, and dropping the extension leaves
                        // maoyule_pic_a. The index taken from the original string still fits,
                        // since each slash becomes exactly one underscore.
                        String group = groupString.replaceAll("/", "_").substring(
                                groupString.lastIndexOf("maoyule"),
                                groupString.length());
                        String imgPath = group.subSequence(0, group.lastIndexOf("."))
                                .toString();
                        // replaced as plain text, so a src with "." or "?" in it is found as it is
                        result = result.replace(groupString, "file:///" + filePath + "/"
                                + imgPath);
                    }
                }
                // Points the page's stylesheet link at the bundled app.h5.css asset before the
                // article is stored under its view id.
                result = result.replaceAll("/app/h5.css", "file:///android_asset/" + "app.h5.css");
                sqliteDataStorage.saveHTML(viewId, result);
            }
            downloadImgWhenAllSaved();

        }

    }
}
