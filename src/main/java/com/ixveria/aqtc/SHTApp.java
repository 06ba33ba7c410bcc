/*
 * Holds app-wide state in static fields and sets up shared services when the process starts.
 * onCreate records the application context and installs a default HTTPS socket factory. It then
 * loads the saved login ticket, phone and location from UserStore and GPSStore, applies the saved
 * push switch, reads the saved community village and configures the image loader. Many static
 * helpers read applicationContext, so they only work after onCreate has run. storeUser, clearUser
 * and storeWeixinOpenUnionID write user data back through UserStore, while getHttpQueue lazily
 * builds one Volley queue that every caller shares through the static field.
 */
package com.ixveria.aqtc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixveria.aqtc.model.AllCategoryFatherModel;
import com.ixveria.aqtc.model.CategoryFatherModel;
import com.ixveria.aqtc.model.CidModel;
import com.ixveria.aqtc.model.DiQuModel;
import com.ixveria.aqtc.model.NewGroupMerchanterModel;
import com.ixveria.aqtc.model.NewSortModel;
import com.ixveria.aqtc.model.TypeModel;
import com.ixveria.aqtc.model.UserModel;
import com.ixveria.aqtc.store.CommunityStore;
import com.ixveria.aqtc.store.GPSStore;
import com.ixveria.aqtc.store.UserStore;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 自定义的Application对象，保存全局对象
 */
public class SHTApp extends MultiDexApplication {

    //渠道号
    public static String BuildCode;

    public static boolean isBuildNew = false; // 判断版本是否是新版本


    // 父分类列表
    public static List<CategoryFatherModel> category_list;
    // 分润金额链接
    public static String fenrun_money_url;
    // 分润奖励链接
    public static String fenrun_award_url;
    // 是否开启积分分润
    public static String open_score_fenrun;
    //    新版首页排序使用的类型列表
    public static List<NewSortModel> sort_list;
    //    新版首页商品分类使用的类型列表
    public static List<TypeModel> type_list;

    /**
     * Maps the server's type text onto guess_you_like_tpye: "group" gives 1, "shop" gives 2 and
     * "meal" gives 3. Null, empty or any other text leaves the current value unchanged, which
     * starts at -1.
     */
    public static void setCaiNiXiHuanType(String caiNiXiHuanType) {
        // TextUtils.isEmpty covers both null and "", so equals below is never called on null.
        if (!TextUtils.isEmpty(caiNiXiHuanType)) {
            if (caiNiXiHuanType.equals("shop")) {
                guess_you_like_tpye = 2;
            } else if (caiNiXiHuanType.equals("group")) {
                guess_you_like_tpye = 1;
            } else if (caiNiXiHuanType.equals("meal")) {
                guess_you_like_tpye = 3;
            }
        }
    }

    // 微信支付ID
    public static String WEIXINAPPID = null;
    public static String WEIXINAppSecret = null;
    public static String mch_id = null;
    public static String API_KEY = null;
    /**
     * Stays null until initApi runs; initApi builds it from WEIXINAPPID, so the app id must be
     * assigned first.
     */
    public static IWXAPI api = null;
    // 版本号
    public static int versionCode;
    // 版本名
    public static String versionName;
    // 错误码
    public static String errorCode;
    // 错误信息
    public static String errorMsg;
    // 判断是否是单城市
    public static boolean isSingleCity = false;
    /**
     * 经纬度
     */
    public static double Lat, Log;

    /**
     * 定位的名称
     */
    public static String LocateName;

    /**
     * 定位的cityid
     */
    public static String area_id, area_name;
    public static String area_id2, area_name2;

    /**
     * Filled by initLocate from the "cityName" key of GPSStore, or "" when that key was never
     * saved.
     */
    public static String CityName;
    // reqQueue

    public static RequestQueue queue;


    // 获取Http的连接池
    public static RequestQueue getHttpQueue() {
        // The queue is built only on the first call, and later calls return the same instance. On
        // that first build, a ClearCacheRequest against the "volley" cache directory is queued, so
        // the disk cache is emptied once per process. If newRequestQueue throws, queue stays null,
        // null is returned and the next call tries again. If a later step throws, the
        // already-built queue is returned.
        try {
            if (queue == null) {
                queue = Volley.newRequestQueue(applicationContext);
                // 清空磁盘缓存
                File cacheDir = new File(applicationContext.getCacheDir(),
                        "volley");
                DiskBasedCache cache = new DiskBasedCache(cacheDir);
                queue.start();
                // A null callback means the clear runs without notifying anyone when it finishes.
                queue.add(new ClearCacheRequest(cache, null));

                return queue;
            } else {
                return queue;
            }
        } catch (Exception e) {
            return queue;
        }

    }

    /**
     * 屏幕宽度
     */
    public static int screenWidth;

    /**
     * 屏幕高度
     */
    public static int screenHeight;

    /**
     * 域名的数组
     */
    public static List<String> listString;
    public static String register_agreement_url;

    public static boolean isRuningProcess;

    /**
     * 是否要更新版本
     */

    public static boolean isNeedUpdateVersion = false;

    /**
     * 是否开通支付宝支付
     */
    public static int pay_alipay_app_open;

    /**
     * 是否有广告
     */
    public static boolean is_app_adver = false;

    public static String advUrl;


    /**
     * 积分名称
     */
    public static String score_name = "积分";

    /**
     * cash_alias_name
     */

    public static String cash_alias_name = "优惠买单";

    // 切换城市的标志
    public static boolean isChangCity = false;
    public static boolean isChangCityForKuaiDian = false;
    public static boolean isChangCityForSY = false;

    // 添加城市时城市列表信息
    public static List<DiQuModel> diquList;

    public List<DiQuModel> getDiquList() {
        return diquList;
    }

    /**
     * Writes the shared static, so the value is visible to every reader of diquList, static or
     * through any SHTApp instance.
     */
    public void setDiquList(List<DiQuModel> diquList) {
        SHTApp.diquList = diquList;
    }

    // 是否有城市区域列表缓存
    public static boolean isHaveDiquList = false;

    // 是否有城市团购列表缓存
    public static boolean isHaveGorungCategoryList = false;

    //是否需要显示活动开门乐按钮
    public static boolean isShowOpenDoorImg = true;

    // 热搜词的类型
    public static String search_default_type = "group";
    //是否来自社区

    public static boolean isComeFromCommunity = false;

    /**
     * Created in onCreate for iniData. The static user helpers below build their own UserStore
     * from applicationContext instead of using this field.
     */
    public UserStore userStore;

    /**
     * Loaded by iniData and replaced by storeUser. clearUser sets ticket to "" but does not touch
     * phone, so both null (never stored) and "" can mean there is no login ticket.
     */
    public static String phone = null, ticket = null; // 用户编号/登录票据

    /**
     * Null until assigned elsewhere. initJPushTags sends whatever it holds as the only push tag.
     */
    public static String deviceUuid = null; // 设备编号

    /**
     * Loaded by initCommnity from CommunityStore, and null when those keys were never saved.
     */
    public static String village_name = null, village_id = null;

    /**
     * Assigned in onCreate, so after startup getInstance returns the running Application.
     */
    private static SHTApp instance = null;

    public GPSStore gpsStore;
    //Gson解析工具
    public static Gson gson;
    /**
     * Null until onCreate assigns it. Every static helper that passes it to a store, a system
     * service or the push library depends on that.
     */
    public static Context applicationContext = null;

    // 分类中的父分类
    public static List<AllCategoryFatherModel> groupGategoryList;

    public static List<CidModel> cidList;

    public static int cIndex;


    // 停止更新线程
    public static boolean isStopUpdateThread = false;

    /**
     * Returns the object set in onCreate. Only when called before onCreate does it construct an
     * SHTApp directly; onCreate is not run for that object, so its gpsStore and userStore stay
     * null.
     */
    public static SHTApp getInstance() {
        if (instance == null) {
            instance = new SHTApp();
        }
        return instance;
    }

    /**
     * 各业务的别名
     */
    public static String group_alias_name = null;
    public static String meal_alias_name = null;
    public static String shop_alias_name;

    /**
     * 判断社区有没有广告
     */

    public static boolean is_app_adver_communite = true;


    /**
     * 进入猜你喜欢的类型
     */
    public static int guess_you_like_tpye = -1;

    /**
     * 滑动数量限制
     */
    public static int silder_limit = 10;


    /**
     * 是否有预约
     */
    public static int have_appoint;

    // 商家列表
    public static List<NewGroupMerchanterModel> sjList = new ArrayList<>();


    /**
     * 分润按钮的位置
     */
    public static int fenrun_btn_location;

    /**
     * 使用系统默认的证书校验设置HTTPS连接
     */
    @SuppressLint("TrulyRandom")
    public static void handleSSLHandshake() {
        // Passing null key and trust managers makes SSLContext use the platform defaults. Its
        // factory then becomes the default for every HttpsURLConnection opened afterwards. Any
        // exception is swallowed, which leaves the previous default factory in place.
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance returns this object to anything triggered during the rest of
        // startup.
        instance = this;
        // 设置https连接
        handleSSLHandshake();
        applicationContext = getApplicationContext();
        // Both stores must exist before iniData, because iniData and initLocate read from them,
        // and initJPush later reads gpsStore.
        gpsStore = new GPSStore(applicationContext);
        gson = new Gson();
        userStore = new UserStore(applicationContext);
        iniData();
        //极光推送
        JPushInterface.init(this);
        // JPushInterface.init has to come before resumePush or stopPush. initJPush then applies
        // the switch the user saved, which defaults to on.
        initJPush();
        // Village name and id come from a separate CommunityStore, not UserStore, so clearUser
        // leaves them in place.
        initCommnity();

        //ImageLoader操作
        File cacheDir = StorageUtils.getOwnCacheDirectory(applicationContext, "com.ixveria.aqtc");
        // Memory cache is 2 * 1024 * 1024 = 2,097,152 bytes. Disc limit is 50 * 1024 * 1024 =
        // 52,428,800 bytes (the file count is not applied once a disc cache is given). Three loader
        // threads run at priority NORM_PRIORITY - 2 = 3. LIFO loads the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                applicationContext).memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)
                .discCache(new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(applicationContext, 5 * 1000, 30 * 1000)) // connectTimeout
                // (5 s),
                // readTimeout
                // (30 s)超时时间
                .build();
        // The loader must be initialised before any display call. The options constants at the end
        // of the class are built from this config's defaults per call.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Reads the saved village name and id into the statics, using null when a key is absent.
     */
    private void initCommnity() {

        CommunityStore communityStore = new CommunityStore(getApplicationContext());

        village_name = communityStore.getString("village_name", null);
        village_id = communityStore.getString("village_id", null);
    }

    /**
     * 初始化极光推送标签
     */
    public static void initJPushTags() {
        // Holds a single element, deviceUuid, even when it is null. The alias and the callback are
        // passed as null.
        Set<String> tags = new LinkedHashSet<String>();
        String deviceUuid = SHTApp.deviceUuid;
        tags.add(deviceUuid);
        JPushInterface.setAliasAndTags(applicationContext, null, tags, null);
    }

    // 设置开启或者不开启推送
    private void initJPush() {
        // The switch is read from GPSStore under "isOpenJpush", so code that saves the user's
        // choice has to write the same key to the same store.
        boolean isOpenJpush = gpsStore.getBoolean("isOpenJpush", true);
        if (isOpenJpush) {
            JPushInterface.resumePush(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }
    }

    // 初始化微信支付的api
    public static void initApi() {

        // Needs applicationContext from onCreate and WEIXINAPPID already set. registerApp is given
        // that same id, and true is the SDK's signature-check flag.
        api = WXAPIFactory.createWXAPI(applicationContext, WEIXINAPPID, true);
        api.registerApp(WEIXINAPPID);
    }


    // 开启或者关闭极光推送
    public static void openOrCloseJpush(boolean b) {
        // Only resumes or stops push for the running app and saves nothing. The next start
        // therefore applies whatever "isOpenJpush" holds in GPSStore.
        if (b) {
            JPushInterface.resumePush(applicationContext);

        } else {
            JPushInterface.stopPush(applicationContext);

        }
    }


    // 初始化user
    private void iniData() {
        // A null default marks a key that was never written. After clearUser the stored values are
        // empty strings instead.
        ticket = userStore.getString("ticket", null);
        phone = userStore.getString("phone", null);
        initLocate();
    }

    /**
     * 初始化定位城市信息
     */
    public void initLocate() {
        // Public so it can be called again after new location data is saved to GPSStore. Latitude
        // and longitude are stored as text: a missing key parses "0.0" to 0.0, while non-numeric
        // text throws NumberFormatException out of this method, and out of onCreate during
        // startup.
        LocateName = gpsStore.getString("locateName", "");
        Lat = Double.parseDouble(gpsStore.getString("lat", "0.0"));
        Log = Double.parseDouble(gpsStore.getString("lng", "0.0"));
        area_id = gpsStore.getString("area_id", "");
        area_name = gpsStore.getString("area_name", "");
        CityName = gpsStore.getString("cityName", "");
    }

    /**
     * 通过宽高比例，适配LinearLayout
     *
     * @param view
     * @param widthPercent
     * @param heightPercent
     */
    public static void AdapterScreenForLinearLayout(View view,
                                                    double widthPercent, double heightPercent) {
        // The cast only succeeds when the view sits in a LinearLayout; any other parent throws
        // ClassCastException. screenWidth and screenHeight must already be set, or both sizes come
        // out 0. The (int) cast truncates: 1080 × 0.333 = 359.64 gives 359.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        lp.width = (int) (screenWidth * widthPercent);
        lp.height = (int) (screenHeight * heightPercent);
        view.setLayoutParams(lp);
    }

    /**
     * 通过宽高比例，适配RelativeLayout
     *
     * @param view
     * @param widthPercent
     * @param heightPercent
     */
    public static void AdapterScreenForRelativeLayout(View view,
                                                      double widthPercent, double heightPercent) {
        // Same calculation as the LinearLayout version, but the view's parent must be a
        // RelativeLayout for the cast to work. For example, screenHeight 1920 × 0.25 gives a
        // height of 480.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        lp.width = (int) (screenWidth * widthPercent);
        lp.height = (int) (screenHeight * heightPercent);
        view.setLayoutParams(lp);
    }

    /**
     * 通过宽高比例，适配FrameLayout
     *
     * @param view
     * @param widthPercent
     * @param heightPercent
     */
    public static void AdapterScreenForFrameLayout(View view,
                                                   double widthPercent, double heightPercent) {
        // Same calculation again for a view whose parent is a FrameLayout. Only width and height
        // change; margins and gravity in the existing params are kept.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        lp.width = (int) (screenWidth * widthPercent);
        lp.height = (int) (screenHeight * heightPercent);
        view.setLayoutParams(lp);
    }

    private void resetLayout() {
        View v = null;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
                .getLayoutParams();
        params.topMargin = 6;
        v.setLayoutParams(params);
    }

    /**
     * 判断应用的网络是否链接
     *
     * @return true 已链接 false 未连接
     */
    public static boolean isNetworkConnected() {
        // Looks at the active network only: none gives null and therefore false. isAvailable is
        // used rather than isConnected, so a network that is available but still connecting counts
        // as true.
        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by the display density and adds 0.5 before the int cast, which rounds
        // positive results to the nearest pixel. At density 1.5, 5 dp gives 7.5 + 0.5 = 8 px; at
        // density 3.0, 10.3 dp gives 31.4, so 31 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the context it is given, not applicationContext. The result is true only when an active
     * network exists and its type is TYPE_WIFI.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 重新存储用户登录信息
     *
     * @param user
     */
    public static void storeUser(UserModel user) {
        // A fresh UserStore is built for each call, and every field is written before the single
        // commit at the end. The static ticket and phone are updated here too, so code reading
        // them sees the new login without reloading. user must not be null.
        UserStore userStroe = new UserStore(applicationContext);
        userStroe.putString("ticket", user.ticket);
        ticket = user.ticket;
        SHTApp.phone = user.phone;

        userStroe.putString("uid", user.uid);
        userStroe.putString("web_openid", user.web_openid);
        userStroe.putString("union_id", user.union_id);

        userStroe.putString("phone", user.phone);
        userStroe.putString("nickname", user.nickname);
        userStroe.putString("sex", user.sex);
        userStroe.putString("province", user.province);
        userStroe.putString("city", user.city);
        userStroe.putString("avatar", user.avatar);

        userStroe.putString("coupon_count", user.coupon_count);
        userStroe.putString("qq", user.qq);

        userStroe.putString("add_time", user.add_time);
        userStroe.putString("add_ip", user.add_ip);
        userStroe.putString("last_time", user.last_time);
        userStroe.putString("last_ip", user.last_ip);

        userStroe.putString("score_count", user.score_count);
        userStroe.putString("now_money", user.now_money);

        userStroe.putString("is_check_phone", user.is_check_phone);
        userStroe.putString("is_follow", user.is_follow);
        userStroe.putString("status", user.status);
        userStroe.putString("truename", user.truename);

        userStroe.putString("birthday", user.birthday);
        userStroe.putString("occupation", user.occupation);

        userStroe.putString("message", user.message);
        userStroe.putString("weidian_sessid", user.weidian_sessid);
        userStroe.putString("email", user.email);
        userStroe.putString("importid", user.importid);
        userStroe.putString("level", user.level);
        userStroe.putString("youaddress", user.youaddress);
        userStroe.commit();
    }

    // 保存openid和unionid
    public static void storeWeixinOpenUnionID(String openid, String unionid) {
        // "union_id" is the same key storeUser writes, so a later storeUser or clearUser replaces
        // it. The "openid" key is separate from "web_openid" and is not reset by clearUser.
        UserStore userStore = new UserStore(applicationContext);
        userStore.putString("openid", openid);
        userStore.putString("union_id", unionid);
        userStore.commit();
    }

    /**
     * 清空用户的信息
     */
    public static void clearUser() {

        // Writes "" to exactly the keys storeUser writes, rather than removing them. The static
        // ticket becomes "" as well, while the static phone and the "openid" key keep their
        // values.
        UserStore userStroe = new UserStore(applicationContext);
        userStroe.putString("ticket", "");
        ticket = "";

        userStroe.putString("uid", "");
        userStroe.putString("web_openid", "");
        userStroe.putString("union_id", "");

        userStroe.putString("phone", "");
        userStroe.putString("nickname", "");
        userStroe.putString("sex", "");
        userStroe.putString("province", "");
        userStroe.putString("city", "");
        userStroe.putString("avatar", "");

        userStroe.putString("coupon_count", "");
        userStroe.putString("qq", "");

        userStroe.putString("add_time", "");
        userStroe.putString("add_ip", "");
        userStroe.putString("last_time", "");
        userStroe.putString("last_ip", "");

        userStroe.putString("score_count", "");
        userStroe.putString("now_money", "");

        userStroe.putString("is_check_phone", "");
        userStroe.putString("is_follow", "");
        userStroe.putString("status", "");
        userStroe.putString("truename", "");

        userStroe.putString("birthday", "");
        userStroe.putString("occupation", "");

        userStroe.putString("message", "");
        userStroe.putString("weidian_sessid", "");
        userStroe.putString("email", "");
        userStroe.putString("importid", "");
        userStroe.putString("level", "");
        userStroe.putString("youaddress", "");

        userStroe.commit();
    }

    /**
     * 发送登录结果的广播
     *
     * @param isLoginSuccess
     */
    public static void sendLandBroadcast(boolean isLoginSuccess) {
        // Chooses the broadcast action from flags saved in UserStore. The login-screen flag is
        // checked first, so it wins when both flags are true, and neither flag selects the default
        // action. Every branch carries the result under "isLoginStatus". The flags are read but
        // not reset here.
        UserStore userStore = new UserStore(applicationContext);
        if (userStore.getBoolean("isComeFromLoginActivity", false)) {
            Intent intent = new Intent("com.weixin.loginhuidiao");
            intent.putExtra("isLoginStatus", isLoginSuccess);
            applicationContext.sendBroadcast(intent);
        } else if (userStore.getBoolean("isComeFromCommunityActivity", false)) {
            // 社区登录时发送的一个广播
            Intent intent = new Intent("com.weixin.huidiaoforcommunity");
            intent.putExtra("isLoginStatus", isLoginSuccess);
            applicationContext.sendBroadcast(intent);

        } else {
            Intent intent = new Intent("com.weixin.huidiao");
            intent.putExtra("isLoginStatus", isLoginSuccess);
            applicationContext.sendBroadcast(intent);
        }
    }

    /**
     * RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888. IN_SAMPLE_INT decodes at a
     * reduced size by an integer sample factor. These options keep images in memory only.
     */
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).build();


    /**
     * Adds disk caching and rounded corners with radius 12. hitload2 is shown both when the URI is
     * empty and when loading fails.
     */
    public static final DisplayImageOptions options_cacheOnDiscWithRound = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
            .showImageForEmptyUri(R.drawable.hitload2)
            .showImageOnFail(R.drawable.hitload2)
            .displayer(new RoundedBitmapDisplayer(12))//圆角的弧度
            .build();

    /**
     * Like options, but also caches on disk. No placeholder is set, so empty or failed loads fall
     * back to the loader's defaults.
     */
    public static final DisplayImageOptions options_cacheOnDisc = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisc()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * For user avatars: disk-cached, with def_user_icon2 shown for an empty URI or a failed load.
     */
    public static final DisplayImageOptions options_cacheOnDisc_HeadImg = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheOnDisc()
            .showImageForEmptyUri(R.drawable.def_user_icon2)
            .showImageOnFail(R.drawable.def_user_icon2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

}
