package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixveria.aqtc.activity.AllSjActivity;
import com.ixveria.aqtc.activity.ConfirmOrderActivity;
import com.ixveria.aqtc.activity.CreateOrderActivity;
import com.ixveria.aqtc.activity.DianPuInfoActivity;
import com.ixveria.aqtc.activity.GroupInFoActivity;
import com.ixveria.aqtc.activity.GroupInFoActivity2;
import com.ixveria.aqtc.activity.LoginActivity;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.activity.PGrounpActivity;
import com.ixveria.aqtc.activity.PingLunInFoActivity;
import com.ixveria.aqtc.activity.SHAddressManagerActivity;
import com.ixveria.aqtc.activity.TuWenInfosActivity;
import com.ixveria.aqtc.activity.ZiTiAddressActivity;
import com.ixveria.aqtc.fragment.TuanGouFragment;
import com.ixveria.aqtc.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** Group-buy deals (jobs 5-8): browse with filters, the deal page and collect, buy, pin-group join. */
@RunWith(AppRunner.class)
@Config(qualifiers = "h900dp")
public class GroupJobTest {

    @After
    public void awaitTasks() {
        Phone.awaitTasks();
    }

    @Test
    public void twoFiltersGiveTheirOwnLists() {
        MainActivity main = groupTab();
        filter(main, 0, "休闲娱乐", "KTV");
        assertTrue(Phone.waitFor(() -> !Phone.texts(list(main)).contains("双人牛排套餐"), 10000));
        assertTrue(Phone.texts(list(main)).contains("中包欢唱3小时"));
        filter(main, 0, "全部分类", null);
        filter(main, 1, "蜀山区", "大蜀山");
        assertTrue(Phone.waitFor(() -> Phone.texts(list(main)).contains("当季水果礼盒"), 10000));
        assertFalse(Phone.texts(list(main)).contains("中包欢唱3小时"));
        assertFalse(Phone.texts(list(main)).contains("双人牛排套餐"));
    }

    @Test
    public void dealPageShowsTheDealAndCollectNeedsLogin() {
        String phone = Phone.freshPhone();
        Phone.register(phone, "123456");
        MainActivity main = groupTab();
        Phone.tap(list(main), "双人牛排套餐");
        GroupInFoActivity deal = Phone.next(GroupInFoActivity.class, 10000);
        assertTrue(Phone.waitFor(() -> Phone.texts(deal).contains("合肥牛排馆(万达店)"), 10000));
        assertTrue(Phone.texts(deal).contains("牛排很嫩，环境也不错"));
        deal.findViewById(R.id.re_shoucang).performClick();
        LoginActivity login = Phone.next(LoginActivity.class, 2000);
        ((TextView) login.findViewById(R.id.phone)).setText(phone);
        ((TextView) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.btn_sure).performClick();
        assertTrue(Phone.waitFor(login::isFinishing, 10000));
        deal.findViewById(R.id.re_shoucang).performClick();
        assertTrue(Phone.waitFor(() -> "已加入收藏！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("[\"101\"]", Phone.user(phone).get("group_collects").toString());
    }

    @Test
    public void twoBoughtByDeliveryBecomeAnOrderWithTheRightTotal() {
        Phone.newUser();
        addAddresses();
        MainActivity main = groupTab();
        Phone.tap(list(main), "当季水果礼盒");
        GroupInFoActivity deal = Phone.next(GroupInFoActivity.class, 10000);
        assertTrue(Phone.waitFor(() -> Phone.texts(deal).contains("产地直发，当季鲜果混装5斤"), 10000));
        Phone.tap(deal.getWindow().getDecorView(), "立即购买");
        CreateOrderActivity buy = Phone.next(CreateOrderActivity.class, 10000);
        assertTrue(Phone.waitFor(() -> Phone.texts(buy).contains("8.0元"), 10000));
        buy.findViewById(R.id.add).performClick();
        assertEquals("127.8元", Phone.text(buy, R.id.total_money));
        buy.findViewById(R.id.btn_sure).performClick();
        ConfirmOrderActivity pay = Phone.next(ConfirmOrderActivity.class, 10000);
        assertEquals("group", pay.getIntent().getStringExtra("type"));
        assertTrue(Phone.waitFor(() -> Phone.texts(pay).contains("还需支付 ¥127.80"), 10000));
        assertEquals("127.80", Phone.order(pay.getIntent().getStringExtra("orderId")).get("total").getAsString());
    }

    @Test
    public void pinGroupJoinReachesThePayScreen() {
        String phone = Phone.newUser();
        MainActivity main = groupTab();
        Phone.tap(list(main), "中包欢唱3小时");
        PGrounpActivity pin = Phone.next(PGrounpActivity.class, 10000);
        assertTrue(Phone.waitFor(() -> Phone.texts(pin).contains("K歌达人"), 10000));
        assertFalse(Phone.texts(pin).contains("麦霸")); // a full group is not offered
        Phone.tap(pin.getWindow().getDecorView(), "去参团");
        CreateOrderActivity buy = Phone.next(CreateOrderActivity.class, 10000);
        assertTrue(Phone.waitFor(() -> Phone.texts(buy).contains(phone), 10000));
        buy.findViewById(R.id.btn_sure).performClick();
        ConfirmOrderActivity pay = Phone.next(ConfirmOrderActivity.class, 10000);
        assertTrue(Phone.waitFor(() -> Phone.texts(pay).contains("还需支付 ¥68.00"), 10000));
        assertEquals("701", Phone.order(pay.getIntent().getStringExtra("orderId")).get("gid").getAsString());
    }

    @Test
    public void dealLeadsToItsDetailReviewsStoreOtherDealsAndShare() {
        Phone.tap(list(groupTab()), "双人牛排套餐");
        GroupInFoActivity deal = Phone.next(GroupInFoActivity.class, 10000);
        assertTrue(Phone.waitFor(() -> Phone.texts(deal).contains("合肥牛排馆(万达店)"), 10000));
        View d = deal.getWindow().getDecorView();
        Phone.tap(d, "图文详情");
        Activity detail = Phone.next(TuWenInfosActivity.class, 10000);
        File html = new File(detail.getCacheDir(), "hello.html");
        assertTrue(Phone.waitFor(() -> html.exists() && read(html).contains("西冷牛排2份+例汤2份+甜品1份"), 10000));
        Phone.tap(d, "2人评论");
        Activity replies = Phone.next(PingLunInFoActivity.class, 10000);
        assertTrue(Phone.waitFor(() -> Phone.texts(replies).contains("分量足，周末人有点多"), 10000));
        ListView stores = deal.findViewById(R.id.address_listview);
        stores.performItemClick(stores.getChildAt(1), 1, 0);
        Activity store = Phone.next(DianPuInfoActivity.class, 10000);
        assertTrue(Phone.waitFor(() -> Phone.texts(store).contains("包河区马鞍山路130号万达广场3楼"), 10000));
        Phone.tap(d, "全部3家分店");
        assertTrue(Phone.texts(Phone.next(AllSjActivity.class, 10000)).contains("合肥牛排馆(滨湖店)"));
        ListView others = deal.findViewById(R.id.otherListview);
        others.performItemClick(others.getChildAt(0), 0, 0);
        Activity other = Phone.next(GroupInFoActivity2.class, 10000);
        assertTrue(Phone.waitFor(() -> Phone.texts(other).contains("菲力牛排1份+例汤1份"), 10000));
        Phone.tap(d, "分享");
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    /** The group tab's list loads its second page when the user reaches its end. */
    @Test
    public void theEndOfTheListLoadsTheNextPage() {
        ListView rows = list(groupTab()).findViewById(R.id.can_content_view);
        Phone.swipeToTheEnd(rows);
        assertTrue(Phone.waitFor(() -> rows.getCount() == 11 + 1, 5000));
        Phone.swipeToTheEnd(rows);
        assertTrue(Phone.texts(rows).contains("豪华包6小时"));
    }

    /** An order of a deal with wx_cheap made in the app has it taken off: ×2 of 68 less 2 is charged 134. */
    @Test
    public void theAppDiscountComesOffTheOrderAndIsCharged() {
        JsonObject user = Phone.user(Phone.newUser());
        user.addProperty("now_money", "200.00");
        Phone.start();
        CreateOrderActivity buy = Phone.open(CreateOrderActivity.class, new Intent().putExtra("group_id", "104"));
        assertTrue(Phone.waitFor(() -> "68.0元".equals(Phone.text(buy, R.id.total_money)), 10000));
        buy.findViewById(R.id.add).performClick();
        int orders = Phone.server().data.getAsJsonArray("orders").size();
        buy.findViewById(R.id.btn_sure).performClick();
        buy.findViewById(R.id.btn_sure).performClick(); // a second tap while the order is sent makes no second one
        ConfirmOrderActivity pay = Phone.openPay(Phone.started(ConfirmOrderActivity.class));
        assertEquals(orders + 1, Phone.server().data.getAsJsonArray("orders").size());
        assertEquals("还需支付 ¥134.00", Phone.text(pay, R.id.need_pay));
        Phone.click(pay, R.id.cb_balance);
        Phone.click(pay, R.id.btn_pay);
        assertTrue(Phone.toastShows("支付成功"));
        assertEquals("66.00", user.get("now_money").getAsString());
    }

    /** A deal that didn't load: its picture opens nothing, on both deal pages. */
    @Test
    public void thePictureOfADealThatDidNotLoadOpensNothing() {
        Phone.start();
        for (Class<? extends Activity> page : Arrays.asList(GroupInFoActivity.class, GroupInFoActivity2.class)) {
            Activity deal = Phone.open(page, new Intent().putExtra("group_id", "999"));
            Phone.awaitTasks();
            Phone.idle(500);
            deal.findViewById(R.id.topimg).performClick();
            assertNull(shadowOf(deal).getNextStartedActivity());
        }
    }

    /** A pin deal short of buyers says how many it still lacks, on both deal pages. */
    @Test
    public void aPinDealSaysHowManyItStillLacks() {
        JsonObject g = ReplacementServer.findBy(Phone.server().data.getAsJsonArray("groups"), "group_id", "101");
        g.addProperty("open_num", 5);
        g.addProperty("open_now_num", 2);
        try {
            Phone.start();
            for (Class<? extends Activity> page : Arrays.asList(GroupInFoActivity.class, GroupInFoActivity2.class)) {
                Activity deal = Phone.open(page, new Intent().putExtra("group_id", "101"));
                assertTrue(Phone.waitFor(() -> "还差3份成团".equals(Phone.text(deal, R.id.p_or_zu_status)), 10000));
            }
        } finally {
            g.remove("open_num");
            g.remove("open_now_num");
        }
    }

    @Test
    public void quantityOutsideTheLimitsIsRefused() {
        Phone.newUser();
        Phone.start();
        CreateOrderActivity buy = Phone.open(CreateOrderActivity.class, new Intent().putExtra("group_id", "101"));
        assertTrue(Phone.waitFor(() -> "128.0元".equals(Phone.text(buy, R.id.total_money)), 10000));
        buy.findViewById(R.id.jian).performClick();
        assertEquals("1", Phone.text(buy, R.id.counts));
        for (int i = 0; i < 5; i++) {
            buy.findViewById(R.id.add).performClick();
        }
        assertEquals("限购5份", ShadowToast.getTextOfLatestToast());
        assertEquals("5", Phone.text(buy, R.id.counts));
        assertEquals("640.0元", Phone.text(buy, R.id.total_money));
    }

    @Test
    public void expressFeeIsWaivedFromTheFreeShippingAmount() {
        CreateOrderActivity buy = fruitOrder();
        assertEquals("67.9元", Phone.text(buy, R.id.total_money));
        buy.findViewById(R.id.add).performClick();
        buy.findViewById(R.id.add).performClick();
        assertEquals("包邮", Phone.text(buy, R.id.tv_freight));
        assertEquals("179.7元", Phone.text(buy, R.id.total_money));
        buy.findViewById(R.id.btn_sure).performClick();
        ConfirmOrderActivity pay = Phone.openPay(Phone.started(ConfirmOrderActivity.class));
        assertEquals("还需支付 ¥179.70", Phone.text(pay, R.id.need_pay));
        JsonObject order = Phone.order(pay.getIntent().getStringExtra("orderId"));
        assertEquals("179.70", order.get("total").getAsString());
        assertEquals(0, order.get("express_fee").getAsDouble(), 0);
    }

    @Test
    public void pickUpAtAChosenAddressPaysNoExpressFee() {
        CreateOrderActivity buy = fruitOrder();
        buy.findViewById(R.id.ddzt).performClick();
        assertEquals("59.9元", Phone.text(buy, R.id.total_money));
        buy.findViewById(R.id.li_ddzt).performClick();
        ZiTiAddressActivity pick = Phone.next(ZiTiAddressActivity.class, 10000);
        ListView places = pick.findViewById(R.id.mlistview);
        assertTrue(Phone.waitFor(() -> places.getChildCount() == 2, 10000));
        places.performItemClick(places.getChildAt(1), 1, 0);
        shadowOf(buy).receiveResult(new Intent(buy, ZiTiAddressActivity.class), shadowOf(pick).getResultCode(),
                shadowOf(pick).getResultIntent());
        assertTrue(Phone.texts(buy).contains("包河区徽州大道6669号自提点"));
        buy.findViewById(R.id.btn_sure).performClick();
        ConfirmOrderActivity pay = Phone.openPay(Phone.started(ConfirmOrderActivity.class));
        assertEquals("还需支付 ¥59.90", Phone.text(pay, R.id.need_pay));
        JsonObject order = Phone.order(pay.getIntent().getStringExtra("orderId"));
        assertEquals("59.90", order.get("total").getAsString());
        assertEquals("602", order.getAsJsonObject("pick_address").get("pick_addr_id").getAsString());
    }

    @Test
    public void theDefaultAddressComesFirstAndThePickerChangesIt() {
        CreateOrderActivity buy = fruitOrder();
        assertEquals("张三", Phone.text(buy, R.id.u_name));
        buy.findViewById(R.id.li_choose_ps_address).performClick();
        SHAddressManagerActivity picker = Phone.next(SHAddressManagerActivity.class, 10000);
        ListView rows = picker.findViewById(R.id.mlistview);
        assertTrue(Phone.waitFor(() -> rows.getChildCount() == 2, 10000));
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        shadowOf(buy).receiveResult(new Intent(buy, SHAddressManagerActivity.class), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        assertEquals("李四", Phone.text(buy, R.id.u_name));
        buy.findViewById(R.id.btn_sure).performClick();
        JsonObject order = Phone.order(Phone.next(ConfirmOrderActivity.class, 10000).getIntent().getStringExtra("orderId"));
        assertEquals("李四", order.getAsJsonObject("address").get("name").getAsString());
    }

    @Test
    public void startingAPinGroupChargesTheLeaderPriceAndOpensTheGroup() {
        String nickname = Phone.user(Phone.newUser()).get("nickname").getAsString();
        Phone.start();
        PGrounpActivity pin = Phone.open(PGrounpActivity.class, new Intent().putExtra("group_id", "102"));
        assertTrue(Phone.waitFor(() -> Phone.texts(pin).contains("K歌达人"), 10000));
        pin.findViewById(R.id.re_pintuan).performClick();
        CreateOrderActivity buy = Phone.next(CreateOrderActivity.class, 10000);
        assertTrue(Phone.waitFor(() -> "63.0元".equals(Phone.text(buy, R.id.total_money)), 10000));
        assertEquals("单价(团长优惠)", Phone.text(buy, R.id.textdanjia));
        buy.findViewById(R.id.btn_sure).performClick();
        ConfirmOrderActivity pay = Phone.openPay(Phone.started(ConfirmOrderActivity.class));
        assertEquals("还需支付 ¥63.00", Phone.text(pay, R.id.need_pay));
        JsonObject order = Phone.order(pay.getIntent().getStringExtra("orderId"));
        assertEquals("63.00", order.get("total").getAsString());
        PGrounpActivity again = Phone.open(PGrounpActivity.class, new Intent().putExtra("group_id", "102"));
        assertTrue(Phone.waitFor(() -> Phone.texts(again).contains(nickname), 10000));
    }

    // ---- helpers ----

    /** The order screen of the fruit box (delivered, 8 yuan express fee, free from 150) for a new user with two addresses. */
    static CreateOrderActivity fruitOrder() {
        Phone.newUser();
        addAddresses();
        Phone.start();
        CreateOrderActivity buy = Phone.open(CreateOrderActivity.class, new Intent().putExtra("group_id", "105"));
        assertTrue(Phone.waitFor(() -> Phone.text(buy, R.id.tv_freight).contains("8.0元"), 10000));
        return buy;
    }

    /** Start → home → the group tab, its first page loaded. */
    static MainActivity groupTab() {
        MainActivity main = Phone.start().get();
        main.findViewById(R.id.tv_tab_menu1).performClick();
        assertTrue(Phone.waitFor(() -> Phone.texts(list(main)).contains("双人牛排套餐"), 10000));
        return main;
    }

    static View list(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TuanGouFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no group tab");
    }

    /** Opens filter tab i and taps the entry, then the sub-entry if given; waits for the reload. */
    static void filter(MainActivity main, int i, String entry, String sub) {
        ((ViewGroup) list(main).findViewById(R.id.expandtab_view)).getChildAt(i).performClick();
        Phone.idle(100);
        PopupWindow popup = shadowOf(Phone.app()).getLatestPopupWindow();
        Phone.tap(popup.getContentView().findViewById(R.id.listView), entry);
        Phone.idle(100);
        if (sub != null) {
            Phone.tap(popup.getContentView().findViewById(R.id.listView2), sub);
        }
        Phone.idle(100);
        assertTrue(Phone.waitFor(() -> list(main).findViewById(R.id.re_load).getVisibility() != View.VISIBLE, 10000));
    }

    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Two delivery addresses for the user, added as the address screen adds them; the second, 张三's, is the default. */
    static void addAddresses() {
        for (String name : new String[] {"李四", "张三"}) {
            assertEquals(0, Phone.server().answer("My/edit_adress", Map.of("ticket", SHTApp.ticket, "name", name,
                    "phone", "13900000000", "latitude", "31.85", "longitude", "117.2", "adress", name + "家", "detail", "2栋301",
                    "zipcode", "230000", "default", name.equals("张三") ? "1" : "0")).get("errorCode").getAsInt());
        }
    }
}
