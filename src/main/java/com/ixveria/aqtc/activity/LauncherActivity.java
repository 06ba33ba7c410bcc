/*
 * Runs the launch screen once the permission base class has the permissions it asks for. It
 * records the screen size, a device id and the app version in static SHTApp fields. A background
 * thread reads a stored splash ad, and an AsyncTask fetches configuration from the network at the
 * same time. The ad image, skip button and countdown are shown only if the stored ad is valid. Two
 * flags decide when to leave: isJumpUp marks that the splash is over (skipped, clicked, countdown
 * finished, or no ad) and isLoadCompleted marks that configuration was applied. Whichever of these
 * happens second calls jumpToMainActivity, which passes the stored tab labels and URLs to
 * MainActivity.
 */
package com.ixveria.aqtc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.dialog.InteractiveSingleBtnDialog;
import com.ixveria.aqtc.dialog.OnDialogClickListener;
import com.ixveria.aqtc.model.ConfigurationParametersModel;
import com.ixveria.aqtc.model.HoverImgModel;
import com.ixveria.aqtc.store.ChooseAddressGPSStore;
import com.ixveria.aqtc.store.GPSStore;
import com.ixveria.aqtc.store.UpdateStore;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.userdefineview.RoundProgressBar;
import com.ixveria.aqtc.util.DataUtil;
import com.ixveria.aqtc.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LauncherActivity extends PermissionBaseActivity {
    /**
     * Delay in milliseconds between the background thread finishing its read of the ad data and
     * the LOADLAYOUT message that builds the splash layout.
     */
    private static final int LOADLAYOUTDELAYEDTIME = 1000;//广告延迟时长
    private static final int COUNTDOWNTIME = 1000;//倒计时间隔时长
    /**
     * Message codes for handler: LOADLAYOUT builds the splash layout, COUNTDOWN advances the skip
     * text by one second.
     */
    private static final int LOADLAYOUT = 1;
    private static final int COUNTDOWN = 2;
    MyAsyncTask asyncTask;
    /**
     * Seconds left on the skip countdown. The default is 3, and it is replaced by the stored
     * play_time clamped to the range 3 to 9 when an ad is active.
     */
    private int progressTime = 3;
    /**
     * isJumpUp is set when the splash is over; isLoadCompleted is set at the end of
     * doSuccessAction. Each exit path checks the other flag, so navigation happens once both are
     * true, or earlier through the offline and null-result paths.
     */
    private boolean isJumpUp = false, isLoadCompleted = false;
    private View view;
    private String url;
    Bitmap b;
    private ImageView launcher_background;
    private RoundProgressBar roundbar;
    private AlphaAnimation start_anima;
    /**
     * advType starts as "recieve" and becomes "click" or "jump" depending on how the user left the
     * ad. It is sent to MainActivity with advId.
     */
    private String imgUrl = null, clickUrl = null, advType = "recieve", advId;
    /**
     * Created on the activity's thread, so messages posted from the ad-reading thread are handled
     * on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADLAYOUT:
                    ininlayout();
                    break;
                case COUNTDOWN:
                    // Each tick lowers progressTime by one and reposts itself until it reaches
                    // zero. For example, starting at 3 the text shows "跳过2秒", then "跳过1秒", then
                    // "跳过0秒", and the next tick posts nothing.
                    if (progressTime > 0) {
                        progressTime--;
                        roundbar.setText("跳过" + progressTime + "秒");
                        handler.sendEmptyMessageDelayed(COUNTDOWN, COUNTDOWNTIME);
                    }
                    break;
            }
        }
    };
    private UserStore userStore;
    private UpdateStore updateStore;
    private GPSStore gpsStore;
    private ChooseAddressGPSStore addressGPSStore;
    /**
     * 运行时权限
     */
    static final String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * Opens the Uri through the content resolver and decodes it. The result is null for a null
     * Uri, a missing file or data that cannot be decoded.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        if (uri != null) {
            try {
                InputStream is = getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    public int initContentID() {
        return R.layout.activity_launcher;
    }

    @Override
    public void getAllGrantedPermission() {
        initData();
    }

    @Override
    public String[] getPermissions() {
        return PERMISSION;
    }

    /**
     * Falls back in order: the telephony device id; then the Wi-Fi MAC address with colons removed
     * (for example "01:23:45:67:89:ab" becomes "0123456789ab"); then ANDROID_ID with ':', '-' and
     * '_' removed.
     */
    private String getDeviceId_2() {
        TelephonyManager tm = (TelephonyManager) getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String str = tm.getDeviceId();
        if (!TextUtils.isEmpty(str)) {
            return str;
        } else {
            WifiManager manager;
            String MacAddress = null;
            manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (manager != null) {
                MacAddress = manager.getConnectionInfo().getMacAddress();
            }
            if (!TextUtils.isEmpty(MacAddress)) {
                str = MacAddress.replaceAll(":", "");
                return str;
            } else {
                str = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID)
                        .replaceAll(":", "").replaceAll("-", "").replaceAll("_", "");
                return str;
            }
        }
    }
    /**
     * The stores and asyncTask are created before the reader thread starts and before doAction
     * runs, because both paths use updateStore, gpsStore and asyncTask.
     */
    private void initData() {
        userStore = new UserStore(getApplicationContext());

        DisplayMetrics dm = new DisplayMetrics();

        dm = getResources().getDisplayMetrics();

        SHTApp.screenWidth = dm.widthPixels;

        SHTApp.screenHeight = dm.heightPixels;

        float density = dm.density;

        SHTApp.deviceUuid = getDeviceId_2();
        // The id is also persisted in userStore under "deviceUuid".
        userStore.putString("deviceUuid", SHTApp.deviceUuid);
        userStore.commit();
        SHTApp.BuildCode = Build.VERSION.RELEASE;
        try {
            PackageInfo packageInfo = getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            // versionCode is compared later in doSuccessAction with the server's version to flag
            // an update.
            SHTApp.versionCode = packageInfo.versionCode;
            SHTApp.versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SHTApp.initJPushTags();
        asyncTask = new MyAsyncTask(this);
        gpsStore = new GPSStore(getApplicationContext());
        updateStore = new UpdateStore(getApplicationContext());
        // Reads ad settings and decodes the image file off the UI thread, then hands control back
        // through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //读取广告数据
                String android_pic = updateStore.getString("android_pic", null);
                long begin_time = updateStore.getLong("begin_time", 0);
                long end_time = updateStore.getLong("end_time", 0);
                // An ad counts only if a picture value exists, both times are nonzero, and the
                // current time is strictly between them. With begin 1000 and end 2000, a time of
                // 1500 shows the ad; 2000 does not.
                if (!TextUtils.isEmpty(android_pic) && begin_time != 0 && end_time != 0) {
                    // Milliseconds are divided by 1000 because the stored begin and end times are
                    // compared in seconds.
                    long cTime = new Date().getTime() / 1000;
                    if (cTime > begin_time && cTime < end_time) {
                        //加载图片
                        File file = new File(Environment.getExternalStorageDirectory() + "/com.ixveria.aqtc/down_adv_img.png");
                        // If this file is missing, imgUrl stays null and ininlayout treats the
                        // launch as having no ad, even though progressTime and advId are still
                        // read below.
                        if (file.exists()) {
                            imgUrl = Environment.getExternalStorageDirectory() + "/com.ixveria.aqtc/down_adv_img.png";
                            b = BitmapFactory.decodeFile(imgUrl);
                            clickUrl = updateStore.getString("url", null);
                        }
                        // Clamped into 3..9: a stored 1 becomes 3, 12 becomes 9, and 5 stays 5.
                        progressTime = updateStore.getInt("play_time", 3);
                        progressTime = progressTime < 3 ? 3 : progressTime;
                        progressTime = progressTime > 9 ? 9 : progressTime;
                        advId = updateStore.getString("id", null);
                    }
                }
                // doSuccessAction creates this store itself if the network result arrives before
                // this line runs.
                addressGPSStore = new ChooseAddressGPSStore(getApplicationContext());
                // Posted whether or not an ad was found, so the layout is always built about one
                // second after the read.
                handler.sendEmptyMessageDelayed(LOADLAYOUT, LOADLAYOUTDELAYEDTIME);
            }
        }).start();
        // The network fetch starts right away on the UI thread, in parallel with the ad read
        // above.
        doAction();
    }

    /**
     * Runs on the UI thread from LOADLAYOUT. It also captures the "url" extra of the launching
     * intent, which is forwarded to MainActivity.
     */
    private void ininlayout() {
        view = View.inflate(this, R.layout.activity_launcher, null);
        setContentView(view);
        url = getIntent().getStringExtra("url");
        //广告数据
        launcher_background = (ImageView) findViewById(R.id.launcher_background);
        if (!TextUtils.isEmpty(imgUrl)) {
            if (b != null) {
                launcher_background.setImageBitmap(b);
            }
            // The ad is clickable only when a click URL was stored. A click stores it in
            // SHTApp.advUrl before leaving.
            if (!TextUtils.isEmpty(clickUrl)) {
                launcher_background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click, skip and countdown-end paths each set isJumpUp and jump only
                        // if configuration is already loaded; otherwise doSuccessAction does the
                        // jump when it finishes.
                        roundbar.stop();
                        isJumpUp = true;
                        advType = "click";
                        SHTApp.advUrl = clickUrl;
                        if (isLoadCompleted) {
                            jumpToMainActivity();
                        }
                    }
                });
            }
            roundbar = (RoundProgressBar) findViewById(R.id.roundbar);
            roundbar.setVisibility(View.VISIBLE);
            // The ring is given the same number of seconds as the text countdown driven by
            // COUNTDOWN.
            roundbar.setTime(progressTime);
            roundbar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    roundbar.stop();
                    isJumpUp = true;
                    advType = "jump";
                    if (isLoadCompleted) {
                        jumpToMainActivity();
                    }
                }
            });
            roundbar.setLoadCompleted(new RoundProgressBar.progressLoadCompleted() {

                @Override
                public void loadCompleted() {
                    isJumpUp = true;
                    // Navigation is wrapped in runOnUiThread so it runs on the UI thread whichever
                    // thread delivers the completion callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isLoadCompleted) {
                                jumpToMainActivity();
                            }
                        }
                    });
                }
            });

            // The view fades from half to full opacity over 600 ms. The ring and the first
            // COUNTDOWN tick start when the fade begins, so the countdown starts once the ad is
            // visible.
            start_anima = new AlphaAnimation(0.5f, 1.0f);
            start_anima.setDuration(600);
            view.startAnimation(start_anima);
            start_anima.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    roundbar.start();
                    handler.sendEmptyMessageDelayed(COUNTDOWN, COUNTDOWNTIME);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
        } else {
            // No ad means the splash is already over, so only the configuration still gates
            // navigation.
            isJumpUp = true;
            if (isLoadCompleted) {
                jumpToMainActivity();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics and push session tracking are paired with the matching calls in onPause.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    private void doAction() {
        // Offline launches skip the configuration fetch and go to MainActivity after 400 ms.
        if (SHTApp.isNetworkConnected()) {
            asyncTask.execute();
        } else {
            delayToMain();
        }
    }

    private void delayToMain() {
        // The timer fires once after 400 ms and cancels itself inside the task, so its thread
        // ends. jumpToMainActivity then runs on the timer thread.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                timer.cancel();
                jumpToMainActivity();
            }
        };
        timer.schedule(task, 400);
    }

    /**
     * Maps HoverImgModel entries at array keys 2..5 to slots 0..3, stored as pic_path,
     * hover_pic_path and name with the slot number appended. Slot 1's url is saved as tUrl and
     * slot 2's as kUrl. If any of the four entries is missing, the else branch blanks every slot
     * and both URLs, so the stored set is either complete or entirely empty.
     */
    private void doStoreImg(SparseArray array) {
        for (int i = 0; i < 4; i++) {
            HoverImgModel model = (HoverImgModel) array.get(i + 2);
            if (i == 1) {
                if (model != null) {
                    userStore.putString("tUrl", model.url);
                } else {
                    userStore.putString("tUrl", "");
                }
                userStore.commit();
            } else if (i == 2) {
                if (model != null) {
                    userStore.putString("kUrl", model.url);
                } else {
                    userStore.putString("kUrl", "");
                }
                userStore.commit();
            }
            if (model != null) {
                userStore.putString("pic_path" + i, model.pic_path);
                userStore.putString("hover_pic_path" + i, model.hover_pic_path);
                userStore.putString("name" + i, model.name);
                userStore.commit();
            } else {
                userStore.putString("pic_path0", "");
                userStore.putString("pic_path1", "");
                userStore.putString("pic_path2", "");
                userStore.putString("pic_path3", "");
                userStore.putString("hover_pic_path0", "");
                userStore.putString("hover_pic_path1", "");
                userStore.putString("hover_pic_path2", "");
                userStore.putString("hover_pic_path3", "");
                userStore.putString("kUrl", "");
                userStore.putString("tUrl", "");
                userStore.putString("name0", "");
                userStore.putString("name1", "");
                userStore.putString("name2", "");
                userStore.putString("name3", "");
                userStore.commit();
                break;
            }
        }
    }

    private void doSuccessAction(SparseArray array) {
        // Key 1 holds the configuration model. The image slots are stored before the null check,
        // so they are updated even when the model is absent.
        ConfigurationParametersModel model = (ConfigurationParametersModel) array.get(1);
        doStoreImg(array);
        if (model != null) {
            String area_id = model.area_id;
            String area_name = model.area_name;
            // The server area is persisted to gpsStore and set as both area pairs in SHTApp before
            // any saved address is applied.
            gpsStore.putString("area_id", area_id);
            gpsStore.putString("area_name", area_name);
            gpsStore.commit();
            SHTApp.area_id = area_id;
            SHTApp.area_name = area_name;
            SHTApp.area_id2 = area_id;
            SHTApp.area_name2 = area_name;
            SHTApp.WEIXINAPPID = model.pay_weixinapp_appid;
            SHTApp.WEIXINAppSecret = model.pay_weixinapp_appsecret;
            SHTApp.mch_id = model.pay_weixinapp_mchid;
            SHTApp.API_KEY = model.pay_weixinapp_key;
            // The store can still be null if the network result arrived before the ad-reading
            // thread created it.
            if (addressGPSStore == null) {
                addressGPSStore = new ChooseAddressGPSStore(getApplicationContext());
            }
            String addressName = addressGPSStore.getString("addressName", null);
            String addressId = addressGPSStore.getString("addressId", null);
            SHTApp.meal_alias_name = model.meal_alias_name;
            SHTApp.pay_alipay_app_open = model.pay_alipay_app_open;
            // The payment keys are persisted only when the open flag equals 1.
            if (SHTApp.pay_alipay_app_open == 1) {
                userStore.putString("pay_alipay_app_pid", model.pay_alipay_app_pid);
                userStore.putString("pay_alipay_app_count", model.pay_alipay_app_count);
                userStore.putString("pay_alipay_app_private_key", model.pay_alipay_app_private_key);
                userStore.putString("new_pay_alipay_app_pid", model.new_pay_alipay_app_pid);
                userStore.putString("new_pay_alipay_app_private_key", model.new_pay_alipay_app_private_key);
                userStore.commit();
            }
            // A previously chosen address overrides the server area in SHTApp, but not the area
            // saved in gpsStore.
            if (!StringUtil.isEmpty(addressName) && !StringUtil.isEmpty(addressId)) {
                SHTApp.area_id = addressId;
                SHTApp.area_name = addressName;
                SHTApp.area_id2 = addressId;
                SHTApp.area_name2 = addressName;
            }
            // Called only after the area fields hold their final values.
            SHTApp.initApi();
            // A server versionCode of 12 against an installed 11 sets the update flag and persists
            // the description, name, code and download URL in updateStore.
            if (model.versionCode > SHTApp.versionCode) {
                SHTApp.isNeedUpdateVersion = true;
                updateStore.putString("android_version_desc", model.about);
                updateStore.putString("android_version", model.versionName);
                updateStore.putInt("android_version_code", model.versionCode);
                updateStore.putString("android_download_url", model.android_download_url);
                updateStore.commit();
            }
            // Only a many_city value of 1 means multiple cities; any other value, including 0,
            // selects single-city mode.
            if (model.many_city != 1) {
                SHTApp.isSingleCity = true;
            } else {
                SHTApp.isSingleCity = false;
            }
            // Key 15 is an optional list of strings. SHTApp.listString is replaced only when the
            // list is non-empty.
            @SuppressWarnings("unchecked")
            List<String> listString = (List<String>) array.get(15);
            if (listString != null && listString.size() != 0) {
                SHTApp.listString = listString;
            }
            // Set only after all configuration is applied. The jump happens here if the splash
            // finished first.
            isLoadCompleted = true;
            if (isJumpUp) {
                jumpToMainActivity();
            }
        }
    }

    /**
     * Reached from the UI thread, the timer thread and onPostExecute. When the error code equals
     * that fixed value and a message is present, a dialog that cannot be cancelled shows the
     * message, and either button finishes and exits the process.
     */
    private void jumpToMainActivity() {
        if (!TextUtils.isEmpty(SHTApp.errorCode) && SHTApp.errorCode.equals("60000002") && !TextUtils.isEmpty(SHTApp.errorMsg)) {
            InteractiveSingleBtnDialog singleBtnDialog = new InteractiveSingleBtnDialog(this);
            singleBtnDialog.setTitle("系统关闭");
            singleBtnDialog.setSummary(SHTApp.errorMsg);
            singleBtnDialog.setCancelable(false);
            singleBtnDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    finish();
                    System.exit(0);
                }

                @Override
                public void onCancel() {
                    finish();
                    System.exit(0);
                }
            });
            singleBtnDialog.show();
        } else {
            // Tab labels come from the name0..name3 slots written by doStoreImg. Empty or missing
            // labels fall back to fixed defaults; for slots 1 and 2 the SHTApp alias is used
            // first, and a default is written back to SHTApp when the alias was empty.
            String firstName = userStore.getString("name0", null);
            String group_alias_name = userStore.getString("name1", null);
            String meal_alias_name = userStore.getString("name2", null);
            String mineName = userStore.getString("name3", null);
            if (TextUtils.isEmpty(firstName)) {
                firstName = "首页";
            }
            if (TextUtils.isEmpty(group_alias_name)) {
                if (TextUtils.isEmpty(SHTApp.group_alias_name)) {
                    SHTApp.group_alias_name = "团购";
                }
                group_alias_name = SHTApp.group_alias_name;
            }
            if (TextUtils.isEmpty(meal_alias_name)) {
                if (TextUtils.isEmpty(SHTApp.meal_alias_name)) {
                    SHTApp.meal_alias_name = "餐饮";
                }
                meal_alias_name = SHTApp.meal_alias_name;
            }

            if (TextUtils.isEmpty(mineName)) {
                mineName = "我的";
            }
            // These are null when doStoreImg never ran, as on the offline path.
            String tUrl = userStore.getString("tUrl", null);
            String kUrl = userStore.getString("kUrl", null);

            Intent main = new Intent(this, MainActivity.class);
            main.putExtra("firstName", firstName);
            main.putExtra("tUrl", tUrl);
            main.putExtra("kUrl", kUrl);
            main.putExtra("advType", advType);
            main.putExtra("advId", advId);
            main.putExtra("mineName", mineName);
            main.putExtra("meal_alias_name", meal_alias_name);
            main.putExtra("group_alias_name", group_alias_name);
            // url is assigned only in ininlayout, so it is null if navigation happens before the
            // LOADLAYOUT message has run.
            main.putExtra("url", url);
            startActivity(main);
            // The launcher finishes so it is not left on the back stack.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup recycles the ad bitmap and cancels the fetch. It also removes pending LOADLAYOUT
        // and COUNTDOWN messages so they do not run after destruction, and stops the ring.
        getWindow().setBackgroundDrawable(null);
        if (b != null) {
            b.recycle();
        }
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (roundbar != null) {
            roundbar.stop();
        }
        super.onDestroy();
    }

    /**
     * Static nested class holding only a SoftReference, so the task keeps no strong reference to
     * the activity; if the reference is cleared, the result is dropped.
     */
    static class MyAsyncTask extends AsyncTask<Void, Void, SparseArray> {
        private SoftReference<LauncherActivity> activityRef;

        public MyAsyncTask(
                LauncherActivity launcherActivity) {
            activityRef = new SoftReference<LauncherActivity>(launcherActivity);
        }

        @Override
        protected SparseArray doInBackground(Void... params) {
            // Runs on a background thread. The returned SparseArray is read with key 1 for
            // configuration, keys 2..5 for image models and key 15 for the string list.
            DataUtil data = DataUtil.getInstance();
            return data.getNetInfos();
        }

        @Override
        protected void onPostExecute(SparseArray netInfos) {
            super.onPostExecute(netInfos);
            if (activityRef.get() != null) {
                if (netInfos != null) {
                    activityRef.get().doSuccessAction(netInfos);
                } else {
                    activityRef.get().jumpToMainActivity();
                }
            }
        }

    }
}
