// Stands in for UGCKit's DownloadUtil (not served here): downloads over HTTP into <external files>/<saveDir>/<name>.
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
    private static DownloadUtil instance;
    private final Context context;

    private DownloadUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadUtil get(Context context) {
        if (instance == null) instance = new DownloadUtil(context);
        return instance;
    }

    public static String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** Reports on a background thread; the file is removed again when the download fails. */
    public void download(String url, String saveDir, DownloadListener listener) {
        new Thread(() -> {
            File file = new File(new File(context.getExternalFilesDir(null), saveDir), getNameFromUrl(url));
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) throw new java.io.IOException("HTTP " + conn.getResponseCode());
                long total = conn.getContentLengthLong();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) listener.onDownloading((int) (done * 100 / total));
                    }
                }
                listener.onDownloadSuccess(file.getAbsolutePath());
            } catch (Exception e) {
                file.delete();
                listener.onDownloadFailed();
            }
        }).start();
    }

    public interface DownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
