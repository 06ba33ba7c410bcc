// Stand-in here for the Bluetooth door-lock SDK's BlueLockPubCallBack (the SDK is not served): the
// results BlueLockPub reports. The stand-in BlueLockPub calls scanDeviceCallBack, scanDeviceEndCallBack
// and openCloseDeviceCallBack; the rest are the SDK's other results, which the app implements.
package com.dh.bluelock.callback;

import com.dh.bluelock.object.LEDevice;

import java.util.List;

public interface BlueLockPubCallBack {
    void onBleInit(int result);

    void readDeviceInfoCallBack(int result, String deviceId, int deviceStatus);

    void connectingDeviceCallBack(int currentStep);

    void connectDeviceCallBack(int result, int failedStep);

    void disconnectDeviceCallBack(int result, int reason);

    void scanDeviceCallBack(LEDevice device, int result, int rssi);

    void scanDeviceEndCallBack(int result);

    void readVerInfoCallBack(int result, String hardwareInfo, String softwareInfo, int versionType);

    void servicefoundCallBack(int result, int deviceStatus);

    void resetDeviceCallBack(int result);

    /**
     * operate 0: opened; 1: refused (wrong password or lock not in range).
     */
    void openCloseDeviceCallBack(int operate, int result, String... args);

    void registeDeviceCallBack(int result);

    void readDeviceConfigCallBack(int result, int buttonWaitTime, int openWaitTime, int out1Time, int lockTime);

    void readDeviceConfigCallBack(int result, int buttonWaitTime, int openWaitTime, int out1Time, int lockTime, int out2Time);

    void setDeviceConfigCallBack(int result);

    void readInputStatusCallBack(int result, int inputStatus);

    void flashAddKeyCallBack(int result);

    void modifyDeviceNamCallBack(int result);

    void modifyDevicePasswordCallBack(int result);

    void addPaswdAndCardKeyCallBack(int result);

    void flashDeleteKeyCallBack(int result);

    void deletePaswdAndCardKeyCallBack(int result);

    void readLockRecordCallBack(int result, int totalLen, int packIndex, List lockRecordList);

    void delLockRecordCallBack(int result);

    void configServerCallBack(int result);

    void configWifiCallBack(int result);

    void configWifiHeartBeatCallBack(int result);

    void setClockCallBack(int result);

    void readClockCallBack(int result, int year, int month, int day, int hour, int minute, int second);

    void confCommunityUnitCallBack(int result);

    void readCommunityUnitCallBack(int result, int totalLen, int packIndex, List unitList);

    void delCommunityUnitCallBack(int result);

    void readDeviceUnitCallBack(int result, String deviceId, String unitId);

    void confDeviceIdAndUnitCallBack(int result);

    void setGPRSAPNCallBack(int result);

    void readGPRSAPNCallBack(int result, String apn);

    void setDefaultDeviceCallBack(int result);

    void readPaswdAndCardKeyCallBack(int result, int infoSum, int infoIndex, String verChar, int validTime);

    void flashReadKeyWithIndexCallBack(int result);
}
