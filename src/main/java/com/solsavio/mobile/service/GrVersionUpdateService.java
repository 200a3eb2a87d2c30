/*
 * Downloads an update package in an IntentService, which handles intents one at a time on its own
 * worker thread, then asks the system installer to open the file. The target path and download URL
 * come from the sdCardPath and url extras, and the parent directory is created before writing.
 */
package com.solsavio.mobile.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import com.solsavio.mobile.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包（extras url、sdCardPath），完成后打开安装界面。
 */
public class GrVersionUpdateService extends IntentService {

    public GrVersionUpdateService() {
        super("GrVersionUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        File file = new File(intent.getStringExtra("sdCardPath"));
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(intent.getStringExtra("url")).openConnection();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // Copies the response to the file in 8 KB chunks until read returns -1.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            conn.disconnect();
        } catch (Exception e) {
            // Any failure is only logged, and the method returns before the install step, so no
            // installer opens.
            Log.e("solsavio", "update download failed: " + e);
            return;
        }
        // 安装包以 file:// 交给安装器，关闭该进程对 file:// Uri 的检查（API 24 起默认会抛异常）
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
