package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixveria.aqtc.activity.AboutUsActivity;
import com.ixveria.aqtc.activity.BaiDuMapActivity;
import com.ixveria.aqtc.activity.ConfirmOrderActivity;
import com.ixveria.aqtc.activity.GroupInFoActivity;
import com.ixveria.aqtc.activity.ImagePagerActivity;
import com.ixveria.aqtc.activity.LoginActivity;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.activity.PGrounpActivity;
import com.ixveria.aqtc.activity.SetUpActivity;
import com.ixveria.aqtc.activity.TopNewsActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.activity.WebViewActivity2;
import com.ixveria.aqtc.activity.WebViewActivity3;
import com.ixveria.aqtc.activity.YHMDActivity;
import com.ixveria.aqtc.dialog.UpDateDialog;
import com.ixveria.aqtc.fragment.FirstNewsFragment;
import com.ixveria.aqtc.fragment.NewsFragment;
import com.ixveria.aqtc.service.UpdateIntentService;
import com.ixveria.aqtc.store.GPSStore;
import com.ixveria.aqtc.util.FileHelper;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/** Nearby merchants, headlines, settings and update, web pages and their JS bridge, full-screen images (jobs 31-35). */
@RunWith(AppRunner.class)
@Config(qualifiers = "h900dp")
public class MiscJobTest {

    @After
    public void awaitTasks() {
        Phone.awaitTasks();
    }

    @Test
    public void nearbyMerchantsAreListedAndMarkedAndATapOpensTheMerchant() {
        MainActivity main = start();
        assertTrue(Phone.waitFor(() -> SHTApp.Lat > 0, 5000)); // the home page has located the phone
        main.findViewById(R.id.fjsj).performClick();
        BaiDuMapActivity map = Phone.next(BaiDuMapActivity.class, 5000);
        ListView list = map.findViewById(R.id.mlist);
        assertTrue(Phone.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
        String rows = Phone.texts(list); // within reach, nearest first (万达店 is 7 km away)
        assertTrue(rows.startsWith("合肥牛排馆(三里庵店)\n0551-65550101"));
        assertTrue(rows.contains("合肥鲜果园(大蜀山店)\n0551-65550105\n蜀山区黄山路605号"));
        ViewGroup mapView = map.findViewById(R.id.bmapView);
        assertEquals(2, mapView.getChildCount());
        mapView.getChildAt(1).performClick();
        assertTrue(Phone.started(WebViewActivity.class).getStringExtra("url").endsWith("c=Merchant&a=shop&store_id=805"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(Phone.started(WebViewActivity.class).getStringExtra("url").endsWith("c=Merchant&a=shop&store_id=801"));
    }

    @Test
    public void withoutALocationTheNearbyMapSaysTheRequestFailed() {
        GPSStore gps = new GPSStore(Phone.app()); // locating is off, in the app's settings and on the phone
        gps.putBoolean("isAutoLocate", false);
        gps.commit();
        LocationManager locating = (LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locating).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locating).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = start();
        main.findViewById(R.id.fjsj).performClick();
        BaiDuMapActivity map = Phone.next(BaiDuMapActivity.class, 5000);
        assertTrue(Phone.waitFor(() -> "数据请求失败！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, ((ListView) map.findViewById(R.id.mlist)).getAdapter().getCount());
        assertEquals(0, ((ViewGroup) map.findViewById(R.id.bmapView)).getChildCount());
    }

    @Test
    public void headlinesShowTwoCategoriesWithPagedNewsThatOpenAsWebPages() {
        TopNewsActivity top = headlines();
        ListView local = newsList(top, 0);
        assertTrue(Phone.waitFor(() -> rows(local).contains("上拉加载更多"), 10000));
        assertEquals(15, count(local));
        assertTrue(rows(local).startsWith("合肥地铁新线开通试运营"));
        local.scrollListBy(local.getHeight()); // scrolled to the end: the next page
        assertTrue(Phone.waitFor(() -> rows(local).contains("没有更多了"), 10000));
        assertEquals(17, count(local));
        assertTrue(rows(local).contains("全民健身中心免费开放日"));

        tab(top, "便民资讯");
        ListView service = newsList(top, 1);
        assertTrue(Phone.waitFor(() -> rows(service).contains("没有更多了"), 10000));
        assertEquals(3, count(service));
        service.performItemClick(null, 0, 0);
        assertTrue(Phone.started(WebViewActivity.class).getStringExtra("url").endsWith("c=Appnews&a=detail&id=201"));
        service.performItemClick(null, 3, 0); // the footer row past the last item opens nothing
        Phone.idle(300);
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
    }

    /** A headline list made again starts from its first page; a page that fails ends the loading and leaves no spinner. */
    @Test
    public void headlinesStartOverWhenMadeAgainAndAFailedPageEndsTheLoading() throws Exception {
        TopNewsActivity top = headlines();
        ListView first = newsList(top, 0);
        assertTrue(Phone.waitFor(() -> rows(first).contains("上拉加载更多"), 10000));
        first.scrollListBy(first.getHeight());
        assertTrue(Phone.waitFor(() -> count(first) == 17, 10000));
        Fragment tab = top.getSupportFragmentManager().getFragments().get(0);
        top.getSupportFragmentManager().beginTransaction().detach(tab).commitNow(); // as a pager does off screen
        top.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        ListView local = newsList(top, 0);
        assertTrue(Phone.waitFor(() -> rows(local).contains("上拉加载更多"), 10000));
        assertTrue(rows(local).startsWith("合肥地铁新线开通试运营"));

        AtomicInteger dropped = Phone.drop("Appnews/news", 1);
        local.scrollListBy(local.getHeight());
        assertTrue(Phone.waitFor(() -> dropped.get() == 1 && rows(local).contains("没有更多了"), 10000));
        assertEquals(15, count(local));
        AtomicInteger droppedToo = Phone.drop("Appnews/news", 1);
        tab(top, "便民资讯");
        View service = (View) newsList(top, 1).getParent().getParent();
        assertTrue(Phone.waitFor(() -> droppedToo.get() == 1 && !service.findViewById(R.id.re_loading).isShown(), 10000));
    }

    @Test
    public void settingsKeepTwoSwitchesClearTheCacheAndListTheAboutItems() throws Exception {
        Phone.newUser();
        File cached = new File(FileHelper.getSDPath() + "/lifepass/picture");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SetUpActivity setup = settings(start());
        assertEquals("2.00K", Phone.text(setup, R.id.clearcacherighttext));
        setup.findViewById(R.id.switch_locate).performClick();
        setup.findViewById(R.id.switch_notice).performClick();
        GPSStore gps = new GPSStore(Phone.app());
        assertFalse(gps.getBoolean("isAutoLocate", true));
        assertFalse(gps.getBoolean("isOpenJpush", true));

        setup.findViewById(R.id.clear).performClick();
        assertTrue(Phone.waitFor(() -> !setup.findViewById(R.id.clearcacherighttext).isShown(), 3000));
        assertFalse(cached.exists());
        setup.findViewById(R.id.clear).performClick();
        assertEquals("暂时没有缓存数据!", ShadowToast.getTextOfLatestToast());

        setup.findViewById(R.id.aboutus).performClick();
        AboutUsActivity about = Phone.next(AboutUsActivity.class, 5000);
        ListView items = about.findViewById(R.id.mlistview);
        assertTrue(Phone.waitFor(() -> Phone.texts(items).equals("关于我们\n用户协议\n联系客服\n"), 10000));
        items.performItemClick(items.getChildAt(1), 1, 0);
        assertTrue(Phone.started(WebViewActivity.class).getStringExtra("url").endsWith("c=Article&a=agreement"));
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloadedThenInstalled() throws Exception {
        JsonObject app = Phone.server().data.getAsJsonObject("config").getAsJsonObject("appConfig");
        JsonObject saved = app.deepCopy();
        app.addProperty("android_version_code", 2);
        app.addProperty("android_version", "1.1");
        app.addProperty("android_version_desc", "修复已知问题<br />\r\n新增附近商家");
        try {
            Phone.newUser();
            MainActivity main = start();
            assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpDateDialog, 5000)); // offered on the home page
            Dialog home = ShadowDialog.getLatestDialog();
            home.findViewById(R.id.btn_nagative).performClick(); // 以后再说
            SetUpActivity setup = settings(main);
            setup.findViewById(R.id.checkupdate).performClick();
            assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() != home && ShadowDialog.getLatestDialog() instanceof UpDateDialog, 3000));
            UpDateDialog offer = (UpDateDialog) ShadowDialog.getLatestDialog();
            assertEquals("发现新版本\n1.1\n修复已知问题\n新增附近商家\n以后再说\n立即更新\n", Phone.texts(offer.getWindow().getDecorView()));
            offer.findViewById(R.id.btn_positive).performClick();
            assertEquals("正在下载新版本，请稍后!", ShadowToast.getTextOfLatestToast());
            offer.findViewById(R.id.btn_positive).performClick(); // tapped again: one download only
            assertEquals("正在下载，请稍后...", ShadowToast.getTextOfLatestToast());
            Intent download = startedService(UpdateIntentService.class);
            assertEquals(Phone.server().url() + "/download/app.apk", download.getStringExtra("loadUrl"));
            Robolectric.buildIntentService(UpdateIntentService.class, download).create().handleIntent();
            Intent install = started(Intent.ACTION_VIEW);
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(install.getData().getPath());
            assertEquals("城市生活.apk", apk.getName());
            assertEquals(256 * 1024, apk.length());
            assertFalse(offer.isShowing());
        } finally {
            Phone.server().data.getAsJsonObject("config").add("appConfig", saved);
            SHTApp.isNeedUpdateVersion = false;
        }
    }

    @Test
    public void noUpdateIsOfferedWhenTheAppIsTheLatest() {
        Phone.newUser();
        SetUpActivity setup = settings(start());
        setup.findViewById(R.id.checkupdate).performClick();
        assertTrue(Phone.waitFor(() -> "你的版本已经是最新的！".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpDateDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void webPageLinksOpenNativeScreensAndItsBridgeLogsInAndPays() {
        Phone.grantAll();
        String phone = Phone.freshPhone();
        Phone.register(phone, "123456"); // not logged in on this phone
        WebViewActivity web = page(WebViewActivity.class, "/wap.php?c=Merchant&a=shop&store_id=801");
        WebView page = webView(web);
        follow(page, "/wap.php?c=Group&a=detail&group_id=101");
        assertEquals("101", Phone.started(GroupInFoActivity.class).getStringExtra("group_id"));
        follow(page, "/wap.php?c=Group&a=detail&group_id=101&pin_num=2"); // a pin deal's link ends with its size
        assertEquals("101", Phone.started(PGrounpActivity.class).getStringExtra("group_id"));
        follow(page, "/wap.php?c=My&a=pay&store_id=801"); // paying the store needs a login first
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        Phone.started(LoginActivity.class);

        WebViewActivity bridge = (WebViewActivity) shadowOf(page).getJavascriptInterface("lifepasslogin");
        bridge.startJsToJavaFunction(); // the page asks the app to log the user in
        Intent asked = Phone.started(LoginActivity.class);
        LoginActivity login = Phone.open(LoginActivity.class, asked);
        Phone.type(login, R.id.phone, phone);
        Phone.type(login, R.id.password, "123456");
        login.findViewById(R.id.btn_sure).performClick();
        assertTrue(Phone.waitFor(login::isFinishing, 10000));
        shadowOf(web).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("javascript:androidRefresh('" + SHTApp.ticket + "','" + SHTApp.deviceUuid + "')", shadowOf(page).getLastLoadedUrl());
        follow(page, "/wap.php?c=My&a=pay&store_id=801");
        assertEquals("801", Phone.started(YHMDActivity.class).getStringExtra("store_id"));

        bridge.payCheck("group", "9001");
        bridge.payCheck("group", "9001"); // a second tap on the page's pay button opens nothing more
        Intent pay = Phone.started(ConfirmOrderActivity.class);
        assertEquals("group", pay.getStringExtra("type"));
        assertEquals("9001", pay.getStringExtra("orderId"));
        Phone.idle(300);
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
        otherSitesOpenInTheBrowser(page);
    }

    @Test
    public void pageLinksToTheMemberCentreAndHomeCloseThePageOnTheMainScreensTab() {
        MainActivity main = start();
        ViewPager tabs = main.findViewById(R.id.viewPager);
        Activity paid = page(WebViewActivity2.class, "/wap.php?c=Pay&a=result&order_id=1"); // the page after a web payment
        otherSitesOpenInTheBrowser(webView(paid));
        follow(webView(paid), "/wap.php?c=My&a=index");
        assertTrue(paid.isFinishing());
        assertTrue(Phone.waitFor(() -> tabs.getCurrentItem() == 3, 3000));
        Activity advert = page(WebViewActivity3.class, "/wap.php?c=Article&a=agreement"); // a page the main screen opened
        otherSitesOpenInTheBrowser(webView(advert));
        follow(webView(advert), "/wap.php?c=Home&a=index");
        assertTrue(advert.isFinishing());
        assertTrue(Phone.waitFor(() -> tabs.getCurrentItem() == 0, 3000));
    }

    /** A page opened while storage isn't granted closes without a crash. */
    @Test
    public void aPageOpenedWithoutStorageClosesCleanly() {
        Robolectric.buildActivity(WebViewActivity3.class, new Intent().putExtra("url",
                Phone.server().url() + "/wap.php?c=Article&a=agreement")).setup().pause().stop().destroy();
    }

    @Test
    public void aDealsPictureOpensFullScreenAndATapClosesIt() {
        GroupInFoActivity deal = Phone.open(GroupInFoActivity.class, new Intent().putExtra("group_id", "101"));
        assertTrue(Phone.waitFor(() -> Phone.texts(deal).contains("合肥牛排馆(万达店)"), 10000));
        deal.findViewById(R.id.topimg).performClick();
        ImagePagerActivity pager = Phone.next(ImagePagerActivity.class, 3000);
        assertEquals("图片预览  1/2", Phone.text(pager, R.id.title));
        ViewPager pages = pager.findViewById(R.id.pager);
        pages.setCurrentItem(1);
        assertEquals("图片预览  2/2", Phone.text(pager, R.id.title));
        ImageView image = (ImageView) pages.getChildAt(1);
        assertTrue(Phone.waitFor(() -> image.getDrawable() != null, 5000));
        image.performClick();
        assertTrue(pager.isFinishing());
    }

    // ---- helpers ----

    private static MainActivity start() {
        MainActivity main = Phone.start().get();
        assertTrue(Phone.waitFor(() -> Phone.texts(main).contains("合肥头条"), 10000));
        return main;
    }

    /** The member page's settings button (the user is logged in). */
    private static SetUpActivity settings(MainActivity main) {
        main.findViewById(R.id.tv_tab_menu3).performClick();
        assertTrue(Phone.waitFor(() -> main.findViewById(R.id.mine_set).isShown(), 10000));
        main.findViewById(R.id.mine_set).performClick();
        return Phone.next(SetUpActivity.class, 5000);
    }

    /** The web page of the server's path opened in that web screen. */
    private static <T extends Activity> T page(Class<T> screen, String path) {
        return Phone.open(screen, new Intent().putExtra("url", Phone.server().url() + path));
    }

    private static WebView webView(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(R.id.li_webview)).getChildAt(0);
    }

    /** A link to another site opens in the browser, away from the page's bridge; one of the server's site loads in the page. */
    private static void otherSitesOpenInTheBrowser(WebView page) {
        shadowOf(Phone.app()).clearNextStartedActivities();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://outside.example/");
        assertEquals("https://outside.example/", shadowOf(Phone.app()).getNextStartedActivity().getDataString());
        assertNotEquals("https://outside.example/", shadowOf(page).getLastLoadedUrl());
        follow(page, "/wap.php?c=Article&a=agreement");
        assertEquals(Phone.server().url() + "/wap.php?c=Article&a=agreement", shadowOf(page).getLastLoadedUrl());
    }

    /** The page's link to that path followed, as the web view hands it to the app first. */
    private static void follow(WebView page, String path) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Phone.server().url() + path);
    }

    /** 头条 on the home page opened, once its two tabs have come. */
    private static TopNewsActivity headlines() {
        MainActivity main = start();
        main.findViewById(R.id.myheadlines).performClick();
        TopNewsActivity top = Phone.next(TopNewsActivity.class, 5000);
        assertTrue(Phone.waitFor(() -> Phone.texts(top.findViewById(R.id.tabs)).equals("本地头条\n便民资讯\n"), 10000));
        return top;
    }

    /** The list of the headline tab at that position. */
    private static ListView newsList(TopNewsActivity top, int position) {
        for (Fragment f : top.getSupportFragmentManager().getFragments()) {
            if (position == 0 ? f instanceof FirstNewsFragment : f instanceof NewsFragment) {
                return (ListView) f.getView().findViewById(R.id.mylist);
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static void tab(TopNewsActivity top, String name) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) top.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (Phone.texts(strip.getChildAt(i)).contains(name)) {
                strip.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** The news items of the list (without its footer). */
    private static int count(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** What the list's rows show, all of them (as the user scrolls), and its footer. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(Phone.texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** The next started activity with that action. */
    private static Intent started(String action) {
        Intent[] next = new Intent[1];
        assertTrue(action, Phone.waitFor(() -> (next[0] = shadowOf(Phone.app()).getNextStartedActivity()) != null
                && action.equals(next[0].getAction()), 5000));
        return next[0];
    }

    private static Intent startedService(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(Phone.app()).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }
}
