/*
 * Drives a settings screen that shows the app version and the size of a cache directory under the
 * SD card path, plus three switches whose states are loaded from and written back to GPSStore.
 * Clearing the cache and checking for updates both show a progress dialog and post a delayed
 * message to mHandler. The handler then hides the dialog and either resets the size label, shows a
 * toast or opens the update dialog. Accepting that dialog starts UpdateIntentService, and progress
 * broadcasts on ACTION_NAME update the dialog's bar and launch the package installer at 100. The
 * receiver is registered at the end of ininlayout and unregistered in onDestroy.
 */
package com.ixveria.aqtc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.dialog.UpDateDialog;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.service.UpdateIntentService;
import com.ixveria.aqtc.store.GPSStore;
import com.ixveria.aqtc.store.UpdateStore;
import com.ixveria.aqtc.userdefineview.SlideSwitchView;
import com.ixveria.aqtc.util.FileHelper;
import com.ixveria.aqtc.util.FileUtil;
import com.ixveria.aqtc.util.GetFileSizeUtil;
import com.ixveria.aqtc.util.ImageLoader;
import com.ixveria.aqtc.util.OpenDoorUtil;

import java.io.File;

public class SetUpActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, versioncode, clearcacherighttext;
    private ImageView top_backs;
    private ImageLoader imageLoader;
    private LinearLayout aboutus;
    private RelativeLayout checkupdate, clear, re_lock;
    private GPSStore gpsStore;

    private GetFileSizeUtil fileSizeUtil;
    /**
     * Formatted cache size; an empty string means there is nothing to clear, which the clear click
     * and the handler both rely on.
     */
    private String countsFileSize = "";
    private FileHelper fileHelper;

    private SlideSwitchView switch_locate, switch_notice, switch_opendoor;

    private UpdateStore updateStore;

    /**
     * Action of the progress broadcasts this screen listens for; the sender must use the same
     * string for the receiver to see them.
     */
    protected static final String ACTION_NAME = "com.update.huidiaoforsetup";

    @Override
    public void ininlayout() {
        title = (TextView) findViewById(R.id.title);
        title.setText("设置");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        versioncode = (TextView) findViewById(R.id.versioncode);
        versioncode.setText(SHTApp.versionName);
        checkupdate = (RelativeLayout) findViewById(R.id.checkupdate);
        checkupdate.setOnClickListener(this);
        imageLoader = new ImageLoader(this, false);
        clear = (RelativeLayout) findViewById(R.id.clear);
        clear.setOnClickListener(this);
        clearcacherighttext = (TextView) findViewById(R.id.clearcacherighttext);
        aboutus = (LinearLayout) findViewById(R.id.aboutus);
        aboutus.setOnClickListener(this);


        fileHelper = new FileHelper();
        fileSizeUtil = new GetFileSizeUtil();
        String file_logs_dir = FileHelper.getSDPath() + "/lifepass";


        re_lock = (RelativeLayout) findViewById(R.id.re_lock);

        // Any failure while measuring the directory is only printed, which leaves countsFileSize
        // empty so the label is hidden.
        try {
            countsFileSize = fileSizeUtil.FormetFileSize(fileSizeUtil.getFileSize(new File(file_logs_dir)));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A formatted size of ".00B" is treated like no cache at all: the label is hidden and the
        // value cleared, so the clear button shows the empty-cache toast.
        if (countsFileSize == null || countsFileSize.equals("") || countsFileSize.equals(".00B")) {
            clearcacherighttext.setVisibility(View.GONE);
            countsFileSize = "";
        } else {
            clearcacherighttext.setText(countsFileSize);
        }

        gpsStore = new GPSStore(SetUpActivity.this);
        updateStore = new UpdateStore(SetUpActivity.this);

        // Each switch defaults to on when no value has been saved yet.
        boolean isAutoLocate = gpsStore.getBoolean("isAutoLocate", true);
        boolean isOpenJpush = gpsStore.getBoolean("isOpenJpush", true);
        boolean isOpenAutoLock = gpsStore.getBoolean("isOpenAutoLock", true);

        switch_locate = (SlideSwitchView) findViewById(R.id.switch_locate);
        switch_notice = (SlideSwitchView) findViewById(R.id.switch_notice);
        switch_opendoor = (SlideSwitchView) findViewById(R.id.switch_opendoor);

        switch_locate.setChecked(isAutoLocate);
        switch_notice.setChecked(isOpenJpush);
        switch_opendoor.setChecked(isOpenAutoLock);

        switch_opendoor.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {

            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
                // Both branches write the switch state under the same key and commit, so the
                // preference always mirrors the switch.
                if (isChecked) {
                    gpsStore.putBoolean("isOpenAutoLock", isChecked);
                    gpsStore.commit();
                } else {
                    gpsStore.putBoolean("isOpenAutoLock", isChecked);
                    gpsStore.commit();
                }
            }
        });

        switch_locate.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {

            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
                if (isChecked) {
                    gpsStore.putBoolean("isAutoLocate", true);
                    gpsStore.commit();
                } else {
                    gpsStore.putBoolean("isAutoLocate", false);
                    gpsStore.commit();
                }
            }
        });

        switch_notice.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {

            @Override
            public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
                // Besides saving the preference, toggles push delivery right away through
                // SHTApp.openOrCloseJpush.
                if (isChecked) {
                    gpsStore.putBoolean("isOpenJpush", true);
                    gpsStore.commit();
                    SHTApp.openOrCloseJpush(true);
                } else {
                    gpsStore.putBoolean("isOpenJpush", false);
                    gpsStore.commit();
                    SHTApp.openOrCloseJpush(false);
                }
            }
        });

        OpenDoorUtil doorUtil = OpenDoorUtil.getInstance();
        // The lock row is shown only when the shared OpenDoorUtil instance holds at least one
        // lock; a null list also hides it.
        if (doorUtil.lockList == null || doorUtil.lockList.size() == 0) {
            re_lock.setVisibility(View.GONE);
        } else {
            re_lock.setVisibility(View.VISIBLE);
        }

        // Registered last, after the views the receiver touches have been looked up; onDestroy
        // unregisters it.
        registerBroadcastReceiver();
    }

    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        //注册广播
        // Only senders holding this app's signature permission, the app itself, reach it.
        registerReceiver(mBroadcastReceiver, myIntentFilter, getPackageName() + ".permission.BROADCAST", null);
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_setup;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.aboutus:
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.checkupdate:
                showProgressDialog("检查更新...", true);


                // No request is made here: the result comes from SHTApp.isNeedUpdateVersion. The
                // 600 ms delay lets the progress dialog show before message 4 opens the update
                // dialog or message 3 reports that no update is needed.
                if (SHTApp.isNeedUpdateVersion) {
                    mHandler.sendEmptyMessageDelayed(4, 600);
                } else {
                    mHandler.sendEmptyMessageDelayed(3, 600);
                }


                break;
            case R.id.clear:
                // Clears the loader's cache; 800 ms later, message 1 hides the dialog and the size
                // label.
                if (countsFileSize != null && !countsFileSize.equals("")) {
                    showProgressDialog("正在清除...", false);
                    imageLoader.clearCache();
                    mHandler.sendEmptyMessageDelayed(1, 800);
                } else {
                    Toast.makeText(SetUpActivity.this, "暂时没有缓存数据!", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * onDestroy removes all pending messages from this handler, so none of the delayed messages
     * runs after the screen is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    // Resetting the size makes a second clear tap show the empty-cache toast
                    // instead of clearing again.
                    countsFileSize = "";
                    clearcacherighttext.setVisibility(View.GONE);
                    break;
                case 3:
                    hideProgressDialog();
                    Toast.makeText(SetUpActivity.this, "你的版本已经是最新的！", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    hideProgressDialog();
                    UpdateVersion();
                    break;
                default:
                    break;
            }
        }
    };


    UpDateDialog chooseAlertDialog;

    private void UpdateVersion() {
        // Resets the stop flag so a new download can proceed; choosing the negative button sets it
        // back to true.
        SHTApp.isStopUpdateThread = false;
        UpdateStore updateStore = new UpdateStore(getApplicationContext());
        // The description, version and download URL are read from UpdateStore, each defaulting to
        // an empty string.
        String android_version_desc = updateStore.getString("android_version_desc", "");
        String android_version = updateStore.getString("android_version", "");
        final String android_download_url = updateStore.getString("android_download_url", "");

        chooseAlertDialog = new UpDateDialog(SetUpActivity.this, android_version_desc, getResources().getString(R.string.nav_update_note), android_version, R.style.FullDialog);
        chooseAlertDialog.setAlterListener(new InterFaces.OnAlterListener() {

            @Override
            public void positive() {
                Toast.makeText(SetUpActivity.this, "正在下载新版本，请稍后!", Toast.LENGTH_LONG).show();
                Intent updateIntent = new Intent(SetUpActivity.this, UpdateIntentService.class);
                updateIntent.putExtra("name", getResources().getString(R.string.app_name));
                updateIntent.putExtra("loadUrl", android_download_url);
                updateIntent.putExtra("isFromSetUp", true);
                startService(updateIntent);
            }

            @Override
            public void nagative() {
                SHTApp.isStopUpdateThread = true;
            }
        });
        chooseAlertDialog.show();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_NAME)) {
                // Extras missing from the broadcast read as 0. The two sizes are divided by 1024
                // with integer division before display, e.g. 1,536,000 becomes 1500.
                int count = intent.getIntExtra("data", 0);
                int downloadCount = intent.getIntExtra("downloadCount", 0);
                int totalSize = intent.getIntExtra("totalSize", 0);
                // The dialog is null if no update dialog has been opened on this screen; in that
                // case the broadcast is only checked for completion.
                if (null != chooseAlertDialog) {
                    chooseAlertDialog.setProgressBar(count, downloadCount / 1024, totalSize / 1024);
                }
                // At 100, the file in FileUtil.updateFile is opened with the package-archive MIME
                // type; FLAG_ACTIVITY_NEW_TASK starts the installer as a separate task.
                if (count == 100) {
                    Uri uri = Uri.fromFile(FileUtil.updateFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SetUpActivity.this.startActivity(installIntent);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with registerBroadcastReceiver, which ininlayout calls.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
