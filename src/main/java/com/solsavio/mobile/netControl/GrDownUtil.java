/*
 * Downloads one image on the SDK's single worker thread, after first sending the caller's message
 * code to its handler. The whole response is read into memory so its byte count is known, and then
 * decoded. The listener always receives the URL, bitmap, byte count and context on the main
 * thread. Because the worker thread is shared, a download waits behind any SDK request already
 * queued.
 */
package com.solsavio.mobile.netControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.solsavio.mobile.utils.SolsaVioThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载：先让 handler 显示缓存图片，再下载，在主线程把图片与字节数交给监听。
 */
public class GrDownUtil {

    public interface OnDownCompelet {
        void downCompelet(String path, Object object, int imageLength, Context context);
    }

    public static void down(final Context ctx, Handler handler, int what, final String url, final OnDownCompelet listener) {
        handler.sendEmptyMessage(what);
        SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                int length = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and each read are limited to ten seconds. Going over either limit
                    // throws, and the download then counts as failed.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    conn.disconnect();
                    byte[] data = out.toByteArray();
                    length = data.length;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, length);
                } catch (Exception e) {
                    // The listener still runs on failure. It gets bitmap null and length 0, or a
                    // real length with a null bitmap when the bytes don't decode as an image.
                    e.printStackTrace();
                }
                final Bitmap image = bitmap;
                final int imageLength = length;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.downCompelet(url, image, imageLength, ctx);
                    }
                });
            }
        });
    }
}
