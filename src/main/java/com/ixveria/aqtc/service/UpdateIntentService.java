/*
 * Downloads the file named by the loadUrl extra into FileUtil.updateFile, after
 * FileUtil.createFile is called with the name extra. While writing it broadcasts progress,
 * choosing the action by the isFromSetUp extra. Errors are printed, and no broadcast reports them.
 */
package com.ixveria.aqtc.service;

import android.app.IntentService;
import android.content.Intent;

import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.util.FileUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UpdateIntentService extends IntentService {

    /**
     * Ten seconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10 * 1000;// 超时

    private String app_name;
    private String app_url;

    /**
     * Chooses which broadcast action receives the progress; it defaults to false when the extra is
     * absent.
     */
    private boolean isFromSetUp;

    public UpdateIntentService() {
        super("UpdateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        app_name = intent.getStringExtra("name");
        app_url = intent.getStringExtra("loadUrl");
        isFromSetUp = intent.getBooleanExtra("isFromSetUp", false);
        // Called before FileUtil.updateFile is read as the target path on the next line.
        FileUtil.createFile(app_name);
        try {
            downloadUpdateFile(app_url, FileUtil.updateFile.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ===========下载更新文件==============
    public long downloadUpdateFile(String down_url, String file) throws Exception {
        int down_step = 1;// 进度步长
        int totalSize;// 文件总大小
        int downloadCount = 0;// 已经下载好的大小
        int updateCount = 0;// 已通知的进度

        URL url = new URL(down_url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(TIMEOUT);
        httpURLConnection.setReadTimeout(TIMEOUT);
        // 不压缩传输，以便getContentLength()取到文件总大小
        httpURLConnection.setRequestProperty("Accept-Encoding", "identity");

        // This is -1 when the length is unknown; compression is disabled above so that the length
        // can be read.
        totalSize = httpURLConnection.getContentLength();

        InputStream inputStream = null;// 输入流
        OutputStream outputStream = null;// 输出流文件输出流
        try {
        inputStream = httpURLConnection.getInputStream();
        outputStream = new FileOutputStream(file, false);
        byte[] buffer = new byte[1024]; // 缓冲大小
        int readsize = 0;// 每次读取的文件的大小
        // 读取大小
        while ((readsize = inputStream.read(buffer)) != -1 && !SHTApp.isStopUpdateThread) {
            // 保存文件
            outputStream.write(buffer, 0, readsize);
            downloadCount += readsize;// 累计已下载的大小
            // At most one broadcast is sent per chunk, and each one advances updateCount by one
            // percent. Example: totalSize 5120, downloadCount 3072 gives 60, and 60 - 1 >= 3 moves
            // updateCount from 3 to 4.
            if (updateCount == 0 || (int) (downloadCount * 100L / totalSize) - down_step >= updateCount) {
                updateCount += down_step;
                // 广播下载进度
                Intent localIntent;
                // Setup screens listen on a separate action from the other caller.
                if (isFromSetUp) {
                    localIntent = new Intent("com.update.huidiaoforsetup");
                } else {
                    localIntent = new Intent("com.update.huidiao");
                }
                // "data" holds the step percentage; the receivers also get the raw byte counts, so
                // they can show sizes.
                localIntent.putExtra("data", updateCount);
                localIntent.putExtra("downloadCount", downloadCount);
                localIntent.putExtra("totalSize", totalSize);
                sendBroadcast(localIntent);
            }
        }
        } finally {
        // The connection and streams are released here whether the loop finishes or throws.
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        if (inputStream != null) {
            inputStream.close();
        }
        if (outputStream != null) {
            outputStream.close();
        }
        }

        // Returns the bytes written, which is less than totalSize when SHTApp.isStopUpdateThread
        // ended the loop early.
        return downloadCount;
    }

}
