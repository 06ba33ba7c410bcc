// Stand-in here for Baidu's location SDK LocationClient (the SDK is not served). It reports a fix made
// from settings (Java system properties, read at each fix):
//   stub.location.lat       latitude, default 31.82
//   stub.location.lng       longitude, default 117.23
//   stub.location.city      city, default 合肥市 (given only when the option asks for the address)
//   stub.location.describe  location description, default 在合肥市政府附近 (given only when the option
//                           asks for it; set it empty to make callers see a failed fix)
// Like the real client it calls back on the main looper after start(), then every scan span
// (when it is 1000 ms or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(
                    Double.parseDouble(System.getProperty("stub.location.lat", "31.82")),
                    Double.parseDouble(System.getProperty("stub.location.lng", "117.23")),
                    option.needAddress ? System.getProperty("stub.location.city", "合肥市") : null,
                    option.needLocationDescribe ? System.getProperty("stub.location.describe", "在合肥市政府附近") : null);
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
