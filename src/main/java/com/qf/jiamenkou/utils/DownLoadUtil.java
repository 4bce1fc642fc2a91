/*
 * Singleton that downloads one URL to a file with OkHttp's async enqueue. Every listener call runs
 * on an OkHttp worker thread, not the main thread. The latest Call is kept in downCall so a caller
 * can cancel it, and each new download replaces that reference. Progress is a percentage of
 * Content-Length. A failed or non-2xx response deletes the partial file and reports
 * onDownloadFailed.
 */
package com.qf.jiamenkou.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述: 文件下载(OkHttp), 回调在子线程
 */
public class DownLoadUtil {

    private static DownLoadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private Call downCall;

    public static synchronized DownLoadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownLoadUtil();
        }
        return downloadUtil;
    }

    public Call getDownCall() {
        return downCall;
    }

    /**
     * @param url      下载地址
     * @param saveDir  保存目录
     * @param fileName 文件名
     */
    public void download(String url, String saveDir, String fileName, OnDownloadListener listener) {
        downCall = okHttpClient.newCall(new Request.Builder().url(url).build());
        downCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(saveDir, fileName);
                // Try-with-resources closes the file, stream and response in reverse order even on
                // failure. The file is created before the status check, which is why the catch
                // deletes it.
                try (Response r = response; InputStream is = r.body().byteStream(); OutputStream fos = new FileOutputStream(file)) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    // contentLength is -1 when the length is unknown, so progress then stays at 0.
                    long total = r.body().contentLength();
                    long sum = 0;
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Multiplies before dividing, in long arithmetic. For example, 512000 of
                        // 2048000 bytes gives 25. The callback fires once per read chunk, up to
                        // 2048 bytes each.
                        listener.onDownloading(total > 0 ? (int) (sum * 100 / total) : 0);
                    }
                } catch (Exception e) {
                    file.delete();
                    listener.onDownloadFailed(e);
                    return;
                }
                // Reached only after all streams are closed, so the file is complete when the
                // listener sees it.
                listener.onDownloadSuccess(file);
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
