// Stand-in here for the Bluetooth door-lock SDK's BlueLockPub (the SDK is not served): no radio is used.
// The locks "in range" come from the setting (a Java system property, read at each scan and open)
//   stub.bluelock.devices   comma list of id:rssi or id:rssi:password, default 0A1B2C3D4E5F:-60
// (the id must not contain ':'; every lock is of type "05", the door-lock type). A scan reports each
// listed lock through scanDeviceCallBack, then scanDeviceEndCallBack when its time is up. An open
// request answers openCloseDeviceCallBack(0, 0, id) when the lock is listed and the password matches
// the listed one (any non-empty password when none is listed), else openCloseDeviceCallBack(1, 1, id).
// All answers come on the main looper, as the real SDK calls back asynchronously.
package com.dh.bluelock.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;

public class BlueLockPub {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BlueLockPubCallBack callBack;

    private final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            callBack.scanDeviceEndCallBack(0);
        }
    };

    public static BlueLockPub bleLockInit(Context context) {
        return new BlueLockPub();
    }

    public void setResultCallBack(BlueLockPubCallBack callBack) {
        this.callBack = callBack;
    }

    private static String[] devices() {
        return System.getProperty("stub.bluelock.devices", "0A1B2C3D4E5F:-60").split(",");
    }

    public void scanDevice(int timeMillis) {
        handler.removeCallbacks(scanEnd);
        for (String entry : devices()) {
            final String[] parts = entry.trim().split(":");
            if (parts.length < 2) {
                continue;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.scanDeviceCallBack(new LEDevice(parts[0], "05"), 0, Integer.parseInt(parts[1]));
                }
            });
        }
        handler.postDelayed(scanEnd, timeMillis);
    }

    public void stopScanDevice() {
        handler.removeCallbacks(scanEnd);
    }

    public void oneKeyOpenDevice(LEDevice device, final String deviceId, String password) {
        boolean opened = false;
        for (String entry : devices()) {
            String[] parts = entry.trim().split(":");
            if (parts.length >= 2 && parts[0].equals(deviceId)) {
                opened = parts.length > 2 ? parts[2].equals(password) : password.length() > 0;
            }
        }
        final int operate = opened ? 0 : 1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.openCloseDeviceCallBack(operate, operate, deviceId);
            }
        });
    }
}
