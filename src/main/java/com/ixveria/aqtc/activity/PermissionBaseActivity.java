package com.ixveria.aqtc.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.ixveria.aqtc.util.PermissionUtility;

/**
 * Sets initContentID() as the content and asks for getPermissions() at run time;
 * getAllGrantedPermission() runs once all of them are granted (at once if they already are).
 */
public abstract class PermissionBaseActivity extends FragmentActivity {
    private static final int REQUEST_CODE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentID());
        if (new PermissionUtility(this).permissionSet(getPermissions())) {
            ActivityCompat.requestPermissions(this, getPermissions(), REQUEST_CODE_PERMISSIONS);
        } else {
            getAllGrantedPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (!new PermissionUtility(this).permissionSet(getPermissions())) {
            getAllGrantedPermission();
        }
    }

    public abstract int initContentID();

    public abstract String[] getPermissions();

    public abstract void getAllGrantedPermission();
}
