package com.ixveria.aqtc.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.ixveria.aqtc.model.SmsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the unread messages of an SMS box (the inbox for SmsReceiverCS), newest first.
 */
public class SmsContent {

    private Activity activity;
    private Uri uri;

    public SmsContent(Activity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    public List<SmsInfo> getSmsInfo() {
        List<SmsInfo> infos = new ArrayList<SmsInfo>();
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{"body"}, "read=?",
                new String[]{"0"}, "date desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SmsInfo info = new SmsInfo();
                info.setSmsbody(cursor.getString(0));
                infos.add(info);
            }
            cursor.close();
        }
        return infos;
    }
}
