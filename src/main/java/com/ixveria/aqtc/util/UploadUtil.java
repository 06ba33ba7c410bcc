package com.ixveria.aqtc.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads a file as a multipart/form-data POST on a background thread. The listener hears, on the
 * main thread, the file size, the bytes sent so far, and at the end the HTTP status with the reply
 * body (or -1 with the error text when the upload failed).
 */
public class UploadUtil {

    private static UploadUtil uploadUtil;
    private OnUploadProcessListener onUploadProcessListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnUploadProcessListener {
        void initUpload(int fileSize);

        void onUploadProcess(int uploadSize);

        void onUploadDone(int responseCode, String message);
    }

    public static UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        this.onUploadProcessListener = listener;
    }

    /**
     * Sends the file at filePath under the form field fileKey, with params as plain form fields.
     */
    public void uploadFile(final String filePath, final String fileKey, final String requestURL,
            final Map<String, String> params) {
        new Thread() {
            @Override
            public void run() {
                upload(filePath, fileKey, requestURL, params);
            }
        }.start();
    }

    private void upload(String filePath, String fileKey, String requestURL, Map<String, String> params) {
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            File file = new File(filePath);
            final int fileSize = (int) file.length();
            post(new Runnable() {
                public void run() {
                    onUploadProcessListener.initUpload(fileSize);
                }
            });
            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setChunkedStreamingMode(4096);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            StringBuilder fields = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                fields.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n")
                        .append(entry.getValue() == null ? "" : entry.getValue()).append("\r\n");
            }
            fields.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(fileKey)
                    .append("\"; filename=\"").append(file.getName()).append("\"\r\n")
                    .append("Content-Type: application/octet-stream\r\n\r\n");
            out.write(fields.toString().getBytes("UTF-8"));
            in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            int sent = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sent += len;
                final int uploadSize = sent;
                post(new Runnable() {
                    public void run() {
                        onUploadProcessListener.onUploadProcess(uploadSize);
                    }
                });
            }
            in.close();
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            final int code = conn.getResponseCode();
            InputStream reply = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (reply != null) {
                while ((len = reply.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                reply.close();
            }
            conn.disconnect();
            done(code, bytes.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            done(-1, "上传失败：" + e.getMessage());
        }
    }

    private void done(final int code, final String message) {
        post(new Runnable() {
            public void run() {
                onUploadProcessListener.onUploadDone(code, message);
            }
        });
    }

    private void post(Runnable runnable) {
        if (onUploadProcessListener != null) {
            handler.post(runnable);
        }
    }
}
