package com.ixveria.aqtc.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ixveria.aqtc.model.SmsInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each inbox change schedules its own Timer. The 800 ms read runs on that timer's thread and
 * writes infos there.
 */
public class SmsReceiverCS extends ContentObserver {
    //定时器，800毫秒之后进行短信读取
    private Activity activity;
    private Handler handler;
    private List<SmsInfo> infos;
    public SmsReceiverCS(Handler handler, Activity activity) {
        super(handler);
        this.activity = activity;
        this.handler=handler;
    }

    @Override
    public void onChange(boolean selfChange) {

        Uri inboxUri = Uri.parse(Strs.SYS_SMSCONTENT);
        final SmsContent smscontent = new SmsContent(activity, inboxUri);
        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                infos=smscontent.getSmsInfo();
               if(infos.size()>0){
                   System.out.println(infos.size()+"--");
                   // Only the first entry's body is sent, as what=1, arg1=1, arg2=1. An empty
                   // result sends nothing.
                   Message m = handler.obtainMessage(1, 1, 1, infos.get(0).getSmsbody());
                   handler.sendMessage(m);
               }
            }

        }, 800);
        super.onChange(selfChange);
    }
}
