/*
 * Replacement for afinal's FinalHttp (not served): a small downloader. download() fetches the URL
 * into the target file off the main thread and reports onStart, onLoading, then onSuccess or
 * onFailure (errorNo is the HTTP status, or 0 when there is none) on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing here, while afinal's download returns an HttpHandler that can stop the
     * transfer.
     */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        new Thread("FinalHttp download") {
            @Override
            public void run() {
                post(new Runnable() {
                    public void run() {
                        callBack.onStart();
                    }
                });
                int status = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + status + " for " + url);
                    }
                    final long count = conn.getContentLength();
                    final File file = new File(target);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long current = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            final long done = current;
                            post(new Runnable() {
                                public void run() {
                                    callBack.onLoading(count, done);
                                }
                            });
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (final IOException e) {
                    final int errorNo = status;
                    post(new Runnable() {
                        public void run() {
                            callBack.onFailure(e, errorNo, e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
