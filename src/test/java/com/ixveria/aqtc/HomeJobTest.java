package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixveria.aqtc.activity.ChangeCityActivity;
import com.ixveria.aqtc.activity.LauncherActivity;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.activity.TuanGouOtherActivity;
import com.ixveria.aqtc.model.CityListModel;
import com.ixveria.aqtc.service.DownloadPicIntentService;
import com.ixveria.aqtc.store.ChooseAddressGPSStore;
import com.ixveria.aqtc.store.UpdateStore;
import com.ixveria.aqtc.util.DBSelectInfo;
import com.ixveria.aqtc.util.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** Start with the splash advert and the config, the home page, and choosing or switching city. */
@RunWith(AppRunner.class)
public class HomeJobTest {
    @After
    public void tearDown() {
        Phone.awaitTasks();
        SHTApp.isChangCity = false;
        SHTApp.isChangCityForKuaiDian = false;
        SHTApp.isChangCityForSY = false;
    }

    @Test
    public void advertStoredByOneStartIsTheSplashOfTheNextWithItsSkipCountdown() {
        SHTApp.cidList = null;
        Phone.start();
        runService();
        UpdateStore store = new UpdateStore(Phone.app());
        assertTrue(Phone.waitFor(() -> "7".equals(store.getString("id", null)), 10000));
        assertTrue(Phone.waitFor(() -> SHTApp.cidList != null && !SHTApp.cidList.isEmpty(), 5000)); // errand categories
        int jumps = advertStat("7/jump");

        LauncherActivity launcher = Phone.open(LauncherActivity.class, new Intent());
        assertTrue(Phone.waitFor(() -> launcher.findViewById(R.id.roundbar) != null
                && launcher.findViewById(R.id.roundbar).getVisibility() == View.VISIBLE, 5000));
        assertTrue(((ImageView) launcher.findViewById(R.id.launcher_background)).getDrawable() instanceof BitmapDrawable);
        assertTrue(Phone.waitFor(() -> Phone.texts(launcher).contains("跳过3秒"), 10000));
        assertTrue(Phone.waitFor(() -> Phone.texts(launcher).contains("跳过2秒"), 10000));
        launcher.findViewById(R.id.roundbar).performClick();
        Intent main = Phone.started(MainActivity.class);
        assertEquals("jump", main.getStringExtra("advType"));
        assertEquals("7", main.getStringExtra("advId"));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        runService();
        assertTrue(Phone.waitFor(() -> advertStat("7/jump") == jumps + 1, 10000));
    }

    @Test
    public void systemClosedReplyShowsItsDialogAndGoesNoFurther() {
        System.setProperty("aqtc.server.closed", "true");
        try {
            Phone.grantAll();
            Phone.open(LauncherActivity.class, new Intent());
            assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("系统关闭", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
            assertEquals("系统维护中，暂停服务", ((TextView) dialog.findViewById(R.id.dialog_description)).getText().toString());
            Phone.idle(1500);
            assertNull(shadowOf(Phone.app()).getNextStartedActivity());
        } finally {
            System.clearProperty("aqtc.server.closed");
            SHTApp.errorCode = null;
            SHTApp.errorMsg = null;
        }
    }

    @Test
    public void homePageShowsTheCityContentsTheRandomCouponAndPagesGuessYouLike() {
        String phone = Phone.newUser();
        MainActivity main = Phone.start().get();
        View home = home(main);
        assertTrue(Phone.waitFor(() -> Phone.texts(home).contains("一元抢合肥电影票"), 10000));
        String texts = Phone.texts(home);
        for (String s : new String[] {"合肥市", "团购", "餐饮", "快店", "帮我买", "合肥社区", "合肥头条：新店开业", "合肥美食", "剩余64"}) {
            assertTrue(s, texts.contains(s));
        }
        // 合肥's two head adverts (the second, 预约, since the meal job's appointment banner)
        assertEquals(2, ((ViewPager) home.findViewById(R.id.mvp_Ad)).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.li_threeimg).getVisibility());

        String coupon = Phone.user(phone).getAsJsonArray("coupons").get(0).getAsJsonObject().get("name").getAsString();
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(coupon), 5000));
        ShadowDialog.getLatestDialog().dismiss();

        ListView list = home.findViewById(R.id.can_content_view);
        assertTrue(Phone.waitFor(() -> list.getCount() == 3 + 2, 5000));
        Phone.swipeToTheEnd(list);
        assertTrue(Phone.waitFor(() -> list.getCount() >= 6 + 2, 5000));
        assertTrue(Phone.texts(list.getAdapter().getView(4, null, list)).contains("当季水果礼盒5斤"));
        list.performItemClick(null, list.getCount() - 1, 0); // the loading footer opens nothing
    }

    @Test
    public void choosingAndSwitchingCityChangesTheHomePageAndKeepsTheHistory() {
        ActivityController<MainActivity> main = Phone.start();
        View home = home(main.get());
        assertTrue(Phone.waitFor(() -> Phone.texts(home).contains("一元抢合肥电影票"), 10000));

        ChangeCityActivity city = chooseCity(main);
        assertEquals(View.GONE, city.findViewById(R.id.li_zuijin).getVisibility());
        pickHotCity(city, "南京市");
        back(main, city);
        assertTrue(Phone.waitFor(() -> Phone.texts(home).contains("一元抢南京盐水鸭"), 5000));
        assertTrue(Phone.texts(home).startsWith("南京市"));

        ChangeCityActivity again = chooseCity(main);
        pickHotCity(again, "合肥市");
        back(main, again);
        assertTrue(Phone.waitFor(() -> Phone.texts(home).contains("一元抢合肥电影票"), 5000));

        ChangeCityActivity third = chooseCity(main);
        // the history grid is in the city list's header, which shows once the list has come
        View recent = third.findViewById(R.id.zuijingcitygridview);
        assertTrue(Phone.waitFor(() -> third.findViewById(R.id.loading).getVisibility() == View.GONE, 10000));
        assertTrue(Phone.texts(recent), Phone.waitFor(() -> "合肥市\n南京市\n".equals(Phone.texts(recent)), 5000));
    }

    /** Leaving the city list before it has come closes it without a crash when the list comes. */
    @Test
    public void leavingTheCityListBeforeItComes() {
        ActivityController<MainActivity> main = Phone.start();
        main.get().findViewById(R.id.leftname).performClick();
        main.pause();
        Robolectric.buildActivity(ChangeCityActivity.class, Phone.started(ChangeCityActivity.class)).create().destroy();
        Phone.awaitTasks();
    }

    // ---- the rules and branches the jobs rest on ----

    @Test
    public void splashShowsOnlyInsideItsTimeWindowAndForAtLeastThreeSeconds() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        storeAdvert(now - 7200, now - 3600, 1, "");
        Phone.grantAll();
        LauncherActivity expired = Phone.open(LauncherActivity.class, new Intent());
        Phone.started(MainActivity.class);
        assertEquals(View.GONE, expired.findViewById(R.id.roundbar).getVisibility());

        storeAdvert(now - 3600, now + 3600, 1, "");
        LauncherActivity shown = Phone.open(LauncherActivity.class, new Intent());
        assertTrue(Phone.waitFor(() -> Phone.texts(shown).contains("跳过2秒"), 10000));
        assertTrue(Phone.waitFor(() -> Phone.texts(shown).contains("跳过0秒"), 10000));
        Phone.started(MainActivity.class);
    }

    @Test
    public void tappingTheSplashOpensItsTargetAndReportsTheClick() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        storeAdvert(now - 3600, now + 3600, 4, Phone.server().url() + "/wap.php?c=Group&a=index&cat_url=meishi");
        int clicks = advertStat("7/click");
        try {
            Phone.grantAll();
            LauncherActivity launcher = Phone.open(LauncherActivity.class, new Intent());
            assertTrue(Phone.waitFor(() -> launcher.findViewById(R.id.roundbar).getVisibility() == View.VISIBLE, 5000));
            launcher.findViewById(R.id.launcher_background).performClick();
            Phone.screen(MainActivity.class);
            assertEquals("meishi", Phone.started(TuanGouOtherActivity.class).getStringExtra("catUrl"));
            runService();
            assertTrue(Phone.waitFor(() -> advertStat("7/click") == clicks + 1, 10000));
        } finally {
            SHTApp.advUrl = null;
        }
    }

    @Test
    public void guessYouLikeListsTheKindTheConfigNames() throws Exception {
        try {
            setConfig("home_like_type", "meal");
            View meals = home(Phone.start().get());
            Phone.swipeToTheEnd((ListView) meals.findViewById(R.id.can_content_view));
            assertTrue(Phone.waitFor(() -> Phone.texts(meals).contains("蜀香火锅(黄山路店)"), 5000));
            setConfig("home_like_type", "shop");
            View shops = home(Phone.start().get());
            Phone.swipeToTheEnd((ListView) shops.findViewById(R.id.can_content_view));
            assertTrue(Phone.waitFor(() -> Phone.texts(shops).contains("邻家便利超市"), 5000));
        } finally {
            setConfig("home_like_type", "group");
        }
    }

    @Test
    public void locatedInAnotherCityTheHomePageOffersToSwitchToIt() {
        System.setProperty("stub.location.city", "南京市");
        try {
            MainActivity main = Phone.start().get();
            assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("切换城市"), 10000));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
            assertTrue(Phone.waitFor(() -> Phone.texts(home(main)).contains("一元抢南京盐水鸭"), 5000));
            assertEquals("2", new ChooseAddressGPSStore(Phone.app()).getString("addressId", null));
        } finally {
            System.clearProperty("stub.location.city");
        }
    }

    @Test
    public void aChosenCityOutlastsTheNextStartAndOneCityHidesTheChoice() {
        ChooseAddressGPSStore chosen = new ChooseAddressGPSStore(Phone.app());
        chosen.putString("addressName", "南京市");
        chosen.putString("addressId", "2");
        chosen.commit();
        View home = home(Phone.start().get());
        assertTrue(Phone.waitFor(() -> Phone.texts(home).contains("一元抢南京盐水鸭"), 10000));
        assertEquals(View.VISIBLE, home.findViewById(R.id.leftname).getVisibility());
        try {
            setConfig("many_city", 0);
            View single = home(Phone.start().get());
            assertEquals(View.GONE, single.findViewById(R.id.leftname).getVisibility());
        } finally {
            setConfig("many_city", 1);
        }
    }

    @Test
    public void cityHistoryKeepsTheSixLatestNewestFirstWithoutRepeats() {
        DBSelectInfo db = new DBSelectInfo(Phone.app());
        for (int i = 1; i <= 7; i++) {
            db.insertHistorySearchForCity("城市" + i, String.valueOf(i));
        }
        db.insertHistorySearchForCity("城市5", "5");
        StringBuilder names = new StringBuilder();
        for (Object city : db.getHistorySearchListForCity()) {
            names.append(((CityListModel) city).area_name).append(' ');
        }
        assertEquals("城市7 城市6 城市5 城市4 城市3 城市2 ", names.toString());
    }

    // ---- helpers ----

    /** Runs the service MainActivity started, as the system does. */
    private static void runService() {
        Intent intent = shadowOf(Phone.app()).getNextStartedService();
        assertEquals(DownloadPicIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildIntentService(DownloadPicIntentService.class, intent).create().handleIntent().destroy();
    }

    private static View home(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** Taps the city name on the home page; the city list opens over the paused home page. */
    private static ChangeCityActivity chooseCity(ActivityController<MainActivity> main) {
        main.get().findViewById(R.id.leftname).performClick();
        main.pause();
        return Phone.next(ChangeCityActivity.class, 5000);
    }

    private static void back(ActivityController<MainActivity> main, Activity closed) {
        assertTrue(closed.isFinishing());
        main.resume();
    }

    private static void pickHotCity(ChangeCityActivity city, String name) {
        GridView grid = city.findViewById(R.id.hotcitygridview);
        assertTrue(Phone.waitFor(() -> Phone.texts(grid).contains(name), 5000));
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Phone.texts(grid.getChildAt(i)).contains(name)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no " + name + " in " + Phone.texts(grid));
    }

    /** An advert as a previous start leaves it: UpdateStore's fields and the downloaded picture. */
    private static void storeAdvert(long begin, long end, int playTime, String url) throws Exception {
        UpdateStore store = new UpdateStore(Phone.app());
        store.putString("android_pic", Phone.server().url() + "/img/splash_hefei.png");
        store.putLong("begin_time", begin);
        store.putLong("end_time", end);
        store.putString("url", url);
        store.putString("id", "7");
        store.putInt("play_time", playTime);
        store.commit();
        FileUtil.createFile2("down_adv_img");
        try (FileOutputStream out = new FileOutputStream(FileUtil.updateFile)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Changes the server's config. */
    private static void setConfig(String key, Object value) {
        JsonObject config = Phone.server().data.getAsJsonObject("config");
        if (value instanceof String) {
            config.addProperty(key, (String) value);
        } else {
            config.addProperty(key, (Number) value);
        }
    }

    private static int advertStat(String key) {
        JsonObject stats = Phone.server().data.getAsJsonObject("advert_stats");
        return stats.has(key) ? stats.get(key).getAsInt() : 0;
    }
}
