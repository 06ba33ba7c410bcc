/*
 * Fetches the startup image settings and a list stored in SHTApp.cidList, then keeps the image and
 * its schedule current in UpdateStore. onHandleIntent reads the advType and advId extras, creates
 * the store and the shared Volley queue, and then posts two form requests whose replies arrive
 * later. The image reply goes to callBack. If the returned picture matches the stored one,
 * callBack only rewrites the schedule fields. Otherwise it downloads the picture on a new thread
 * and saves the fields only when at least one byte arrived. Each saved update is followed by
 * updateStatus, which reports advId and advType to the data-collect URL.
 */
package com.ixveria.aqtc.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.AdvImgContentModel;
import com.ixveria.aqtc.model.AdvImgResultModel;
import com.ixveria.aqtc.model.CidConetentModel;
import com.ixveria.aqtc.store.UpdateStore;
import com.ixveria.aqtc.util.FileUtil;
import com.ixveria.aqtc.util.UrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DownloadPicIntentService extends IntentService {
    /**
     * onDestroy passes these tags to cancelAll on the shared queue.
     */
    private static final String TAG = "DownloadPicIntentService";
    private static final String TAG2 = "updatestatus";
    /**
     * Ten seconds, applied in downloadUpdateFile as both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10 * 1000;// 超时
    /**
     * One queue is shared by every request here; getRequestQueue creates it once and reuses it
     * afterward.
     */
    private RequestQueue mQueue;
    private UpdateStore updateStore;
    /**
     * advId and advType are set in onHandleIntent and read later by updateStatus's getParams, so
     * they hold the values from the latest intent.
     */
    private String advId;
    private String advType;

    public DownloadPicIntentService() {
        super("UpdateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        advType = intent.getStringExtra("advType");
        advId = intent.getStringExtra("advId");
        // The store must exist before loadImg runs, because the response and error callbacks write
        // to it.
        updateStore = new UpdateStore(getApplicationContext());

        mQueue = getRequestQueue();
        // Both calls only enqueue requests and return at once; the replies are delivered afterward
        // on Volley's delivery thread.
        loadImg();
        initHelpMeBuy();

    }


    private void loadImg() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getAdvImg(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callBack(s);
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a failed request the schedule is cleared: both times become 0 and url and
                // android_pic become null, while id and play_time keep their old values.
                updateStore.putLong("begin_time", 0);
                updateStore.putLong("end_time", 0);
                updateStore.putString("url", null);
                updateStore.putString("android_pic", null);
                updateStore.commit();
            }
        }) {
            // These pairs become the POST form body; client "2" is sent by all three requests in
            // this class.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("now_city", SHTApp.area_id);
                map.put("client", "2");
                return map;
            }
        };
        mQueue.add(stringRequest);
    }


    private void initHelpMeBuy() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.helpmebuy(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A body containing both "DOCTYPE" and "html" is taken as an HTML page and
                // ignored; anything else is parsed as JSON with the shared Gson instance.
                if (s.contains("DOCTYPE") && s.contains("html")) {
                    // 返回的是HTML页面，不处理
                } else {
                    CidConetentModel mCidConetentModel = SHTApp.gson.fromJson(s, CidConetentModel.class);
                    if (mCidConetentModel != null) {
                        // The list is replaced only when errorCode is 0 and errorMsg is exactly
                        // "success"; otherwise the previous SHTApp.cidList stays.
                        if (mCidConetentModel.getErrorCode() == 0 && mCidConetentModel.getErrorMsg().equals("success")) {
                            SHTApp.cidList = mCidConetentModel.getResult();
                        }
                    }
                }
            }
        }
                , new Response.ErrorListener() {
            // A failed request leaves SHTApp.cidList unchanged.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("client", "2");
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        if (mQueue != null) {
            mQueue.cancelAll(TAG);
            mQueue.cancelAll(TAG2);
        }
        super.onDestroy();
    }


    /***********************更新开机动画状态****************************/

    private void updateStatus() {
        // getRequestQueue returns the existing mQueue when there is one, so this request joins the
        // same queue as the others.
        mQueue = getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.data_collect(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        ss(s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("now_city", SHTApp.area_id);
                map.put("client", "2");
                // The report carries the ad id and type from the intent extras.
                map.put("adver_id", advId);
                map.put("type", advType);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Prints a fixed line and does not use the response text.
     */
    private void ss(String ss) {
        System.out.println("11");
    }

    private void callBack(String result) {
        AdvImgContentModel mAdvImgContentModel;
        AdvImgResultModel mAdvImgResultModel;

        // Here any result containing "DOCTYPE" is treated as an HTML page and nothing in the store
        // is changed.
        if (!TextUtils.isEmpty(result) && result.contains("DOCTYPE")) {
            return;// 返回的是HTML页面
        } else mAdvImgContentModel = SHTApp.gson.fromJson(result, AdvImgContentModel.class);

        // The result is used only when it parsed, errorCode is 0 and errorMsg equals "success";
        // any other case falls to the final else, which clears the schedule.
        if (mAdvImgContentModel != null && mAdvImgContentModel.getErrorCode() == 0 && mAdvImgContentModel.getErrorMsg().equals("success")) {
            mAdvImgResultModel = mAdvImgContentModel.getResult();
            if (mAdvImgResultModel != null) {
                // 判断使用老图片
                String oldAndroidPic = updateStore.getString("android_pic", null);
                // Matching picture URLs skip the download: for example, if the stored value is
                // "a.jpg" and the server returns "a.jpg", only the times, url, id and play_time
                // are rewritten.
                if (!TextUtils.isEmpty(oldAndroidPic) && oldAndroidPic.equals(mAdvImgResultModel.getAndroid_pic())) {
                    //没有更新图片 直接使用老图片 更新开机动画状态
                    updateStore.putLong("begin_time", mAdvImgResultModel.getBegin_time());
                    updateStore.putLong("end_time", mAdvImgResultModel.getEnd_time());
                    updateStore.putString("url", mAdvImgResultModel.getUrl());
                    updateStore.putString("android_pic", mAdvImgResultModel.getAndroid_pic());
                    updateStore.putString("id", mAdvImgResultModel.getId());
                    updateStore.putInt("play_time", mAdvImgResultModel.getPlay_time());
                    updateStore.commit();

                    // Reports the status only after commit, so the stored settings are already
                    // saved when the report is sent.
                    updateStatus();
                    return;
                } else {
                    // The download runs on its own thread because this callback runs on the main
                    // thread, and Android does not allow network I/O there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String app_name = "down_adv_img";
                            String app_url = mAdvImgResultModel.getAndroid_pic();
                            // 下载开机动画
                            if (TextUtils.isEmpty(app_url)) return;
                            // createFile2 is called before FileUtil.updateFile is read as the
                            // download target.
                            FileUtil.createFile2(app_name);
                            try {
                                long ss = downloadUpdateFile(app_url, FileUtil.updateFile.toString());
                                // Zero bytes (an empty body, or the stop flag set before the first
                                // write) leaves the stored settings untouched, so the previous
                                // android_pic stays in the store.
                                if (ss > 0) {
                                    updateStore.putLong("begin_time", mAdvImgResultModel.getBegin_time());
                                    updateStore.putLong("end_time", mAdvImgResultModel.getEnd_time());
                                    updateStore.putString("url", mAdvImgResultModel.getUrl());
                                    updateStore.putString("android_pic", mAdvImgResultModel.getAndroid_pic());
                                    updateStore.putString("id", mAdvImgResultModel.getId());
                                    updateStore.putInt("play_time", mAdvImgResultModel.getPlay_time());
                                    updateStore.commit();
                                    updateStatus();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } else {
                // A success reply with no result clears the times, url and picture, but keeps id
                // and play_time.
                updateStore.putLong("begin_time", 0);
                updateStore.putLong("end_time", 0);
                updateStore.putString("url", null);
                updateStore.putString("android_pic", null);
                updateStore.commit();
            }
        } else {
            // A failed or unparsed reply also clears id; play_time keeps its old value.
            updateStore.putLong("begin_time", 0);
            updateStore.putLong("end_time", 0);
            updateStore.putString("id", null);
            updateStore.putString("url", null);
            updateStore.putString("android_pic", null);
            updateStore.commit();
        }
    }


    /**
     * Creates the queue on first use, starts it, and queues a ClearCacheRequest for the disk
     * cache. Any exception is caught and the current mQueue is returned, which is still null if
     * creation itself failed.
     */
    private RequestQueue getRequestQueue() {
        try {
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(getApplicationContext());
            }
            // "volley" is the cache directory that Volley.newRequestQueue uses, so the
            // ClearCacheRequest empties the cached responses of this queue.
            File cacheDir = new File(getCacheDir(), "volley");
            DiskBasedCache cache = new DiskBasedCache(cacheDir);

            mQueue.start();
            mQueue.add(new ClearCacheRequest(cache, null));
        } catch (Exception e) {
            return mQueue;
        }
        return mQueue;
    }


    // ===========下载开机动画==============
    public long downloadUpdateFile(String down_url, String file) throws Exception {
        // down_step is one percentage point; updateCount tracks the recorded percentage.
        int down_step = 1;// 进度步长
        int downloadCount = 0;// 已经下载好的大小
        int updateCount = 0;// 已记录的进度

        URL url = new URL(down_url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(TIMEOUT);
        httpURLConnection.setReadTimeout(TIMEOUT);
        // 不压缩传输，以便getContentLength()取到文件总大小
        httpURLConnection.setRequestProperty("Accept-Encoding", "identity");

        // This is -1 when the server sends no length.
        int totalSize = httpURLConnection.getContentLength();// 文件总大小

        InputStream inputStream = null;// 输入流
        OutputStream outputStream = null;// 输出流文件输出流
        try {
            inputStream = httpURLConnection.getInputStream();
            // false truncates the target file, so an earlier picture at the same path is
            // overwritten.
            outputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024]; // 缓冲大小
            int readsize = 0;// 每次读取的文件的大小
            // 读取大小
            while ((readsize = inputStream.read(buffer)) != -1 && !SHTApp.isStopUpdateThread) {
                // 保存文件
                outputStream.write(buffer, 0, readsize);
                // The running byte count becomes the return value.
                downloadCount += readsize;// 累计已下载的大小
                // updateCount == 0 skips the division on the first chunk. Example: totalSize 2000,
                // after the second 1024-byte chunk downloadCount is 2048; 2048*100/2000 = 102, and
                // 102 - 1 >= 1, so updateCount goes from 1 to 2. updateCount rises by at most one
                // step per chunk.
                if (updateCount == 0 || (int) (downloadCount * 100L / totalSize) - down_step >= updateCount) {
                    updateCount += down_step;
                }
            }
        } finally {
            // Nested finally blocks make each close run even if the one before it throws; the
            // connection is disconnected last.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } finally {
                    httpURLConnection.disconnect();
                }
            }
        }

        // Returns the bytes written, which can be fewer than totalSize if
        // SHTApp.isStopUpdateThread stopped the loop; callBack treats any positive count as a
        // finished download.
        return downloadCount;
    }

}
