/*
 * Runs shake-to-open for Bluetooth door locks through the BlueLockPub SDK, as one shared instance
 * from getInstance. getDoorList fetches the user's locks into lockList, then initShackAndBlueLock
 * registers this class for SDK callbacks, starts a ShakeListener and scans; scan results for known
 * locks fill LEDeviceMap, strongest signal first. A shake broadcasts an intent when devices are
 * known, and positive opens the strongest device with its password from lockList. mHandler re-arms
 * shake detection after 5 s and posts a failure status after 7 s unless openCloseDeviceCallBack
 * cancels it; outcomes go out as EventBus events.
 */
package com.ixveria.aqtc.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.events.OpenDoorStatus;
import com.ixveria.aqtc.events.ShowOpenDoorImg;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.LockModel;
import com.ixveria.aqtc.store.GPSStore;
import com.ixveria.aqtc.userdefineview.ShakeListener;

import de.greenrobot.event.EventBus;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class OpenDoorUtil implements BlueLockPubCallBack,ShakeListener.OnShakeListener {
    private static OpenDoorUtil openDoorUtil;
    private Context context;
    /**
     * Codes for mHandler messages, matched in its handleMessage switch.
     */
    private static final int STOPSCAN = 1;
    private static final int STARTSHAKE = 2;
    private static final int TIMEOUT = 3;
    private static final int RESCAN = 5;
    /**
     * Locks fetched from the server; scanned devices are checked against it and their passwords
     * are taken from it.
     */
    public List<LockModel> lockList;
    private ShakeListener mShakeListener;
    private GPSStore gpsStore;
    private boolean isOpenAutoLock;
    /**
     * While true, onShake ignores every shake.
     */
    public boolean isPause;

    private BlueLockPub blueLockPub;
    private String passWordString;
    private String mLEDeviceId;
    private LEDevice mLEDevice;
    /**
     * Scanned devices keyed by RSSI, largest first; because the key is the signal value, two
     * devices reported at the same RSSI replace each other.
     */
    private Map<Integer, LEDevice> LEDeviceMap;
    private ActionUtil actionUtil;
    /**
     * 5000 ms: length of the first scan and the delay before shake detection restarts.
     */
    private static final int TIMEREACT = 5 * 1000;
    /**
     * 7000 ms: how long an open attempt may wait before OpenDoorStatus(-1) is posted.
     */
    private static final int TIMEOUTTIMEREACT =7* 1000;
    /**
     * Built with no Looper argument, so it runs on the thread that first calls getInstance, which
     * must have a Looper, normally the main thread.
     */
    public Handler mHandler;

    /**
     * Creates the instance on the first call; later calls return the same object and its state.
     */
    public static OpenDoorUtil getInstance() {
        if (openDoorUtil == null) {
            openDoorUtil = new OpenDoorUtil();
        }
        return openDoorUtil;
    }

    public OpenDoorUtil() {
        context = SHTApp.getInstance().applicationContext;
        actionUtil = ActionUtil.getInstance();
        mShakeListener = null;
        gpsStore = new GPSStore(context);
        isPause = false;
        // 按信号强度从大到小排序
        LEDeviceMap = new TreeMap<Integer, LEDevice>(new Comparator<Integer>() {
            // Reversed arguments order keys from largest to smallest: compare(-60, -75) returns
            // -75 - (-60) = -15, so -60 comes before -75.
            @Override
            public int compare(Integer obj1, Integer obj2) {
                return obj2 - obj1;
            }
        });
        mHandler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case OpenDoorUtil.STOPSCAN: {
                        if (blueLockPub != null) {
                            blueLockPub.stopScanDevice();
                        }
                        // Shake detection is stopped only when the finished scan found nothing to
                        // open.
                        if (OpenDoorUtil.this.LEDeviceMap.isEmpty()) {
                            if (mShakeListener != null) {
                                mShakeListener.stop();
                            }
                        }
                        break;
                    }
                    case OpenDoorUtil.STARTSHAKE: {
                        if (mShakeListener != null) {
                            mShakeListener.start();
                        }
                        break;
                    }
                    case OpenDoorUtil.TIMEOUT: {//开锁超时
                        EventBus.getDefault().post(new OpenDoorStatus(-1));
                        break;
                    }
                    // Queued only by openCloseDeviceCallBack, which the SDK reaches after
                    // initShackAndBlueLock has set blueLockPub.
                    case RESCAN: {//扫描设备
                        blueLockPub.scanDevice(3000);
                        break;
                    }
                }
            }
        };
    }

    /**
     * Returns the live map, so callers see later scan updates.
     */
    public Map getMap() {
        return LEDeviceMap;
    }

    /**
     * Needs lockList set first, because scan results are matched against it; the callback is
     * registered before the scan starts so results reach scanDeviceCallBack.
     */
    public void initShackAndBlueLock() {

        blueLockPub = BlueLockPub.bleLockInit(context);
        blueLockPub.setResultCallBack(this);

        mShakeListener = new ShakeListener(context);
        mShakeListener.setOnShakeListener(this);
        blueLockPub.scanDevice(TIMEREACT);
    }

    /**
     * 获取门禁list
     */
    public void getDoorList() {
        // The auto-lock setting defaults to true; when it is off, this method does nothing.
        isOpenAutoLock = gpsStore.getBoolean("isOpenAutoLock", true);
        if (isOpenAutoLock) {
            // Fetches only when no locks are cached and a non-empty ticket exists; with cached
            // locks the open-door image event is posted at once.
            if (lockList == null || lockList.size() == 0) {
                if (SHTApp.ticket != null && !SHTApp.ticket.equals("")) {
                    actionUtil.getLockList();
                    actionUtil.setGetList(new InterFaces.interGetList() {

                        @Override
                        public void success(List mlist) {
                            // Storing the list before initShackAndBlueLock makes it available to
                            // isExit and getPassWord once scan results arrive.
                            lockList = mlist;
                            initShackAndBlueLock();
                            EventBus.getDefault().post(new ShowOpenDoorImg());
                        }

                        @Override
                        public void faild() {

                        }
                    });
                }
            } else {
                EventBus.getDefault().post(new ShowOpenDoorImg());
            }
        }
    }

    /**
     * Callbacks with empty bodies satisfy BlueLockPubCallBack and ignore their results.
     */
    @Override
    public void onBleInit(int result) {

    }

    @Override
    public void readDeviceInfoCallBack(int reuslt, String deviceId, int deviceStatus) {

    }

    @Override
    public void connectingDeviceCallBack(int currentStep) {

    }

    @Override
    public void connectDeviceCallBack(int result, int failedStep) {

    }

    @Override
    public void disconnectDeviceCallBack(int result, int reason) {

    }

    @Override
    public void scanDeviceCallBack(LEDevice device, int result, int RSSI) {
        // Only device type "05" is considered; other types are dropped.
        if (device.getDeviceType().equals("05")) {
            updateDeviceMap(device, RSSI);
        }
    }

    private boolean isExit(LEDevice device) {
        boolean isExit = false;
        for (LockModel lockModel : lockList) {
            // Substring match: door_device_id only has to contain the scanned id.
            if (lockModel.door_device_id.contains(device.getDeviceId())) {
                isExit = true;
                break;
            }
        }
        return isExit;
    }

    /**
     * Keeps one entry per device at its latest RSSI: the old entry whose id ends with the scanned
     * id is removed, then the device is stored under the new RSSI. Example: a lock seen at -70 and
     * then at -55 ends up only under key -55. Synchronized on this object, like the block in
     * positive, since both use mLEDevice and mLEDeviceId as scratch fields.
     */
    private synchronized void updateDeviceMap(LEDevice device, int RSSI) {
        if (!isExit(device)) {
            return;
        }
        Set<Integer> keySet = LEDeviceMap.keySet();
        Iterator<Integer> iter = keySet.iterator();
        while (iter.hasNext()) {
            Integer key = iter.next();
            mLEDevice = LEDeviceMap.get(key);
            if (mLEDevice == null) {
                continue;
            }
            mLEDeviceId = mLEDevice.getDeviceId();
            if (mLEDeviceId.endsWith(device.getDeviceId())) {
                // Breaking right after remove keeps the iterator from advancing over a changed
                // map.
                LEDeviceMap.remove(key);
                break;
            }
        }

        LEDeviceMap.put(RSSI, device);
    }

    /**
     * Nothing is cleared when a scan ends, so entries from earlier scans stay until replaced.
     */
    @Override
    public void scanDeviceEndCallBack(int result) {
    }

    /**
     * 根据设备ID从lockList中得到该设备对应的密码
     */
    private String getPassWord(String deviceId) {
        // Returns the password of the first lock whose door_device_id contains deviceId, or null
        // when none matches or no locks are loaded.
        if (lockList == null || lockList.size() == 0) {
            return null;
        }
        int lockListSize = lockList.size();
        for (int i = 0; i < lockListSize; i++) {
            LockModel lockModel = lockList.get(i);
            if (lockModel.door_device_id.contains(deviceId)) {
                return lockModel.door_psword;
            }
        }
        return null;
    }

    @Override
    public void onShake() {
        if (isPause) {// 不需要摇使门开的情况
            return;
        }

        // Re-read on every shake, so a change to the setting applies to the next shake.
        isOpenAutoLock = gpsStore.getBoolean("isOpenAutoLock", true);
        if (isOpenAutoLock) {
            // With no devices: start a 3 s scan, tell the user, pause shake detection and re-arm
            // it after 5 s.
            if (LEDeviceMap.isEmpty()) {
                if (blueLockPub != null) {
                    blueLockPub.scanDevice(3000);
                }
                Toast.makeText(context, "未发现门禁设备！", Toast.LENGTH_SHORT).show();
                mShakeListener.stop();
                mHandler.sendEmptyMessageDelayed(OpenDoorUtil.STARTSHAKE,
                        TIMEREACT);
            } else {
                Intent intent;
                // The broadcast action depends on SHTApp.isComeFromCommunity; the listener is
                // stopped first, so further shakes are ignored until STARTSHAKE arrives.
                if (SHTApp.isComeFromCommunity) {
                    intent = new Intent("com.ixveria.aqtc.opendooor.huidiaoforcommunity");
                } else {
                    intent = new Intent("com.ixveria.aqtc.opendoor.huidiao");
                }
                mShakeListener.stop();
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Opens the strongest device off the main thread, holding the same lock as updateDeviceMap so
     * the map cannot change mid-read.
     */
    public void positive() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (OpenDoorUtil.this) {
                Set<Integer> keySet = LEDeviceMap.keySet();
                Iterator<Integer> iter = keySet.iterator();

                // 只尝试信号最强的设备
                if (iter.hasNext()) {
                    Integer key = iter.next();
                    if (!LEDeviceMap.isEmpty()) {
                        mLEDevice = LEDeviceMap.get(key);
                        if (mLEDevice != null) {
                            mLEDeviceId = mLEDevice.getDeviceId();
                            passWordString = getPassWord(mLEDeviceId);
                            // Without a matching password nothing is sent and no message is
                            // queued.
                            if (passWordString != null) {
                                blueLockPub.oneKeyOpenDevice(mLEDevice,
                                        mLEDevice.getDeviceId(), passWordString);

                                // Both delays start together: shake detection returns after 5 s,
                                // and the failure status follows at 7 s unless
                                // openCloseDeviceCallBack removes TIMEOUT first.
                                mHandler.sendEmptyMessageDelayed(OpenDoorUtil.STARTSHAKE,
                                        TIMEREACT);

                                mHandler.sendEmptyMessageDelayed(OpenDoorUtil.TIMEOUT,
                                        TIMEOUTTIMEREACT);
                            }
                        } else {
                            mHandler.sendEmptyMessageDelayed(OpenDoorUtil.STARTSHAKE,
                                    TIMEREACT);
                        }
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(OpenDoorUtil.STARTSHAKE,
                            TIMEREACT);
                    // The toast is posted to mHandler because this code runs on a worker thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "未扫描到设备！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                }
            }

        }).start();
    }

    /**
     * Declines an open: only re-arms shake detection after 5 s.
     */
    public void nagative() {
        mHandler.sendEmptyMessageDelayed(OpenDoorUtil.STARTSHAKE,
                TIMEREACT);
    }

    @Override
    public void readVerInfoCallBack(int result, String hardwareInfo,
                                    String softwareInfo, int versiontype) {

    }

    @Override
    public void servicefoundCallBack(int result, int deviceStatus) {

    }

    @Override
    public void resetDeviceCallBack(int result) {

    }

    @Override
    public void openCloseDeviceCallBack(int operate, int result, String... args) {
        // Removing TIMEOUT first stops a late OpenDoorStatus(-1) from following the real result.
        mHandler.removeMessages(TIMEOUT);
        if (operate == 0) {
            //开锁成功，500ms后重新扫描
            mHandler.sendEmptyMessageDelayed(RESCAN,500);
        }
        // Every result, success or not, is forwarded with operate as the status value.
        EventBus.getDefault().post(new OpenDoorStatus(operate));
    }

    @Override
    public void registeDeviceCallBack(int result) {

    }

    @Override
    public void readDeviceConfigCallBack(int result, int buttonWaitTime, int OpenWaitTime, int out1Time, int lockTime) {

    }

    @Override
    public void readDeviceConfigCallBack(int result, int buttonWaitTime, int OpenWaitTime, int out1Time, int lockTime, int out2Time) {

    }

    @Override
    public void setDeviceConfigCallBack(int result) {

    }

    @Override
    public void readInputStatusCallBack(int result, int inputStatus) {

    }

    @Override
    public void flashAddKeyCallBack(int result) {

    }

    @Override
    public void modifyDeviceNamCallBack(int result) {

    }

    @Override
    public void modifyDevicePasswordCallBack(int result) {

    }

    @Override
    public void addPaswdAndCardKeyCallBack(int result) {

    }

    @Override
    public void flashDeleteKeyCallBack(int result) {

    }

    @Override
    public void deletePaswdAndCardKeyCallBack(int result) {

    }

    @Override
    public void readLockRecordCallBack(int result, int totalLen, int packIndex, List lockRecordList) {

    }

    @Override
    public void delLockRecordCallBack(int result) {

    }

    @Override
    public void configServerCallBack(int result) {

    }

    @Override
    public void configWifiCallBack(int result) {

    }

    @Override
    public void configWifiHeartBeatCallBack(int result) {

    }

    @Override
    public void setClockCallBack(int result) {

    }

    @Override
    public void readClockCallBack(int result, int year, int month, int day, int hour, int minute, int second) {

    }

    @Override
    public void confCommunityUnitCallBack(int result) {

    }

    @Override
    public void readCommunityUnitCallBack(int result, int totalLen, int packIndex, List unitList) {

    }

    @Override
    public void delCommunityUnitCallBack(int result) {

    }

    @Override
    public void readDeviceUnitCallBack(int result, String deviceId, String strUnitId) {

    }

    @Override
    public void confDeviceIdAndUnitCallBack(int result) {

    }

    @Override
    public void setGPRSAPNCallBack(int result) {

    }

    @Override
    public void readGPRSAPNCallBack(int result, String strApn) {

    }

    @Override
    public void setDefaultDeviceCallBack(int result) {

    }

    @Override
    public void readPaswdAndCardKeyCallBack(int result, int infoSum, int infoIndex, String verChar, int validTime) {

    }

    @Override
    public void flashReadKeyWithIndexCallBack(int result) {

    }
}
