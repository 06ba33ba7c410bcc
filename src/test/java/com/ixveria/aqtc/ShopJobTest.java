package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixveria.aqtc.activity.ConfirmOrderActivity;
import com.ixveria.aqtc.activity.KDChangeAddressActivity;
import com.ixveria.aqtc.activity.KDSearchActivity;
import com.ixveria.aqtc.activity.KDSubmitActivity;
import com.ixveria.aqtc.activity.KuaiDianActivity;
import com.ixveria.aqtc.activity.LauncherActivity;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.activity.NewKDOrderActivity;
import com.ixveria.aqtc.activity.NewKDInfoActivity;
import com.ixveria.aqtc.activity.NewKDOrderActivity2;
import com.ixveria.aqtc.activity.OrderDetailActivity;
import com.ixveria.aqtc.activity.SubpackageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The quick shops (快店) from the home page's 附近快店 entry: browse, order goods, the shared cart and the shop
 * orders. A tall screen keeps the goods and shop lists on it without scrolling.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ShopJobTest {

    @After
    public void awaitTasks() {
        Phone.awaitTasks();
    }

    @Test
    public void browseShops() {
        KuaiDianActivity shops = shops();
        see(shops, "邻家便利超市");
        see(shops, "487m");
        ListView rows = shops.findViewById(R.id.can_content_view);
        rows.performItemClick(null, rows.getCount() - 1, 0); // the loading footer opens nothing
        // the menu's 全部 page filters by 配送方式: 到店自提 leaves the pick-up shop only
        Phone.tap(shops.findViewById(R.id.can_content_view), "全部");
        NewKDInfoActivity all = Phone.next(NewKDInfoActivity.class, 5000);
        see(all, "徽味小厨");
        all.findViewById(R.id.re_sendtype).performClick();
        Phone.idle(300);
        Phone.tap(popup(), "到店自提");
        assertTrue(Phone.waitFor(() -> !Phone.texts(all).contains("徽味小厨"), 10000));
        see(all, "花语鲜花店");
        // the search box finds shops by name
        shops.findViewById(R.id.re_search).performClick();
        KDSearchActivity search = Phone.next(KDSearchActivity.class, 5000);
        ((EditText) search.findViewById(R.id.edit_main)).setText("便利");
        see(search, "邻家便利超市");
        assertFalse(Phone.texts(search).contains("徽味小厨"));
        // another delivery place, found by its name: back on the list, the distances are from there
        shops.findViewById(R.id.re_top).findViewById(R.id.li_main).performClick();
        KDChangeAddressActivity place = Phone.next(KDChangeAddressActivity.class, 5000);
        ((EditText) place.findViewById(R.id.edit_main)).setText("马鞍山路");
        place.findViewById(R.id.btn_search).performClick();
        see(place, "马鞍山路万达广场");
        tap(place.findViewById(R.id.listview), "马鞍山路万达广场");
        assertTrue(place.isFinishing());
        shopsScreen.pause().resume();
        see(shops, "合肥市包河区马鞍山路130号");
        see(shops, "2.1km");
    }

    /** 分类 opens (empty) when the shop config came without categories, instead of crashing the screen. */
    @Test
    public void theCategoryFilterOpensWithoutCategories() {
        JsonObject filters = Phone.server().data.getAsJsonObject("shop_filters");
        JsonElement categories = filters.remove("category_list");
        try {
            Phone.start();
            SHTApp.category_list = null; // no categories kept from an earlier visit
            int logged = Phone.server().log.size();
            NewKDInfoActivity all = Phone.open(NewKDInfoActivity.class, new Intent());
            assertTrue(Phone.waitFor(() -> Phone.server().log.subList(logged, Phone.server().log.size()).stream()
                    .anyMatch(l -> l.startsWith("Shop/index")), 5000));
            Phone.idle(300);
            all.findViewById(R.id.re_fenlei).performClick();
            popup();
        } finally {
            filters.add("category_list", categories);
        }
    }

    @Test
    public void orderGoodsWithACoupon() {
        JsonObject user = login();
        user.addProperty("now_money", "100.00");
        String platformCoupon = Phone.giveCoupon(user, null, "10", "50");
        NewKDOrderActivity shop = shop("徽味小厨");
        // take the shop's coupons, then a plain goods, a goods with a spec, and a drink past its limit
        shop.findViewById(R.id.tv_get_coupon).performClick();
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().dismiss();
        add(shop, "红烧肉盖饭");
        spec(shop, "臭鳜鱼", "大份");
        for (int i = 0; i < 4; i++) {
            add(shop, "酸梅汤");
        }
        assertEquals("该商品每单限购3杯", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(row(shop, "酸梅汤"), R.id.numcounts));
        // 22 + 68 + 3 × 6 goods, 1 + 2 + 3 × 0.5 packing
        see(shop, "¥112.5");
        Phone.tap(shop.findViewById(R.id.btn_sure), "选好了");
        KDSubmitActivity submit = Phone.next(KDSubmitActivity.class, 5000);
        // less 满60减12 and the 8 yuan coupon taken, 5 delivery less 3
        see(submit, "商家优惠券：徽味小厨8元券");
        see(submit, "待支付 ¥94.5");
        submit.findViewById(R.id.btn_sure).performClick();
        Intent payIntent = Phone.started(ConfirmOrderActivity.class);
        assertEquals("shop", payIntent.getStringExtra("type"));
        JsonObject order = Phone.order(payIntent.getStringExtra("orderId"));
        assertEquals("94.50", order.get("total").getAsString());
        // the order list shows it, unpaid, at the server's total
        KuaiDianActivity shops = shopsScreen.get();
        shops.findViewById(R.id.tv_tab_menu2).performClick();
        see(shops, "总价: ¥94.50");
        see(shops, "待付款");
        // the pay screen shows the server's total; a platform coupon takes 10 off, the balance pays the rest
        ConfirmOrderActivity pay = Phone.openPay(payIntent);
        assertTrue(Phone.text(pay, R.id.order_info).endsWith("合计 ¥94.50"));
        Phone.payWithCouponAndBalance(pay, platformCoupon);
        assertEquals("paid", order.get("status").getAsString());
        assertEquals("84.50", order.get("balance_pay").getAsString());
        assertEquals("15.50", user.get("now_money").getAsString());
        // the screens of the purchase closed; the shop orders, opened again, show it paid: waiting for the shop
        KuaiDianActivity again = shops();
        again.findViewById(R.id.tv_tab_menu2).performClick();
        see(again, "未接单");
        assertFalse(Phone.texts(again).contains("去支付"));
    }

    @Test
    public void sharedCartOfTwoIsLockedAndPaid() {
        login();
        NewKDOrderActivity shop = shop("徽味小厨");
        add(shop, "红烧肉盖饭");
        // the cart's 分包下单 starts a shared cart with the goods chosen as its first person's
        shop.findViewById(R.id.img_car).performClick();
        Phone.idle(300);
        Phone.tap(popup(), "分包下单");
        SubpackageActivity cart = Phone.next(SubpackageActivity.class, 5000);
        see(cart, "红烧肉盖饭");
        // a second person joins and chooses his goods on the shop's own page
        cart.findViewById(R.id.re_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.re_fendai).performClick();
        see(cart, "添加商品");
        Phone.tap(cart.findViewById(R.id.mlistview), "添加商品");
        NewKDOrderActivity2 second = Phone.next(NewKDOrderActivity2.class, 5000);
        see(second, "臭鳜鱼");
        add(second, "鸭血粉丝汤(限时特价)");
        Phone.tap(second.findViewById(R.id.btn_sure), "选好了");
        see(cart, "鸭血粉丝汤(限时特价)");
        // 去结算 locks the cart and goes on to the order: 22 + 9.9 goods, 1 + 1 packing, less 满30减5, 5 delivery less 0
        Phone.tap(cart.findViewById(R.id.tv_btn_sure), "去结算");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        KDSubmitActivity submit = Phone.next(KDSubmitActivity.class, 5000);
        see(submit, "待支付 ¥33.9");
        submit.findViewById(R.id.btn_sure).performClick();
        Intent payIntent = Phone.started(ConfirmOrderActivity.class);
        assertEquals("shop", payIntent.getStringExtra("type"));
        assertEquals("33.90", Phone.order(payIntent.getStringExtra("orderId")).get("total").getAsString());
        assertEquals("还需支付 ¥33.90", Phone.text(Phone.openPay(payIntent), R.id.need_pay));
    }

    @Test
    public void trackOrders() {
        login();
        // an order placed for pick-up: 2 × 22 goods, 2 packing, less 满30减5
        String id = Phone.server().answer("Shop/save_order", Map.of("ticket", SHTApp.ticket, "store_id", "301", "deliver_type", "1",
                "pick_id", "501", "productCart", "[{count:2,productId:'3101',productName:'红烧肉盖饭',productParam:[]}]"))
                .getAsJsonObject("result").get("order_id").getAsString();
        KuaiDianActivity shops = shops();
        shops.findViewById(R.id.tv_tab_menu2).performClick();
        see(shops, "总价: ¥41.00");
        see(shops, "待付款");
        Phone.tap(shops.findViewById(R.id.tv_tab_menu2).getRootView(), "去支付");
        Intent pay = Phone.started(ConfirmOrderActivity.class);
        assertEquals("shop", pay.getStringExtra("type"));
        assertEquals(id, pay.getStringExtra("orderId"));
        // paid meanwhile (as the pay calls do), the order is refreshed when the list shows again
        Phone.order(id).addProperty("status", "paid");
        shopsScreen.pause().resume();
        see(shops, "未接单");
        assertFalse(Phone.texts(shops).contains("去支付"));
    }

    @Test
    public void seckillGoodsPastTheirLimitCostTheOldPrice() {
        login();
        NewKDOrderActivity shop = shop("徽味小厨");
        for (int i = 0; i < 3; i++) {
            add(shop, "鸭血粉丝汤(限时特价)");
        }
        // the third is taken, at 15 instead of 9.9, and the server prices it the same way
        assertEquals("折扣商品限购2份，超出部分按原价计算", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(row(shop, "鸭血粉丝汤(限时特价)"), R.id.numcounts));
        see(shop, "¥37.8");
        Phone.tap(shop.findViewById(R.id.btn_sure), "选好了");
        KDSubmitActivity submit = Phone.next(KDSubmitActivity.class, 5000);
        // two at 9.9 and one at 15: 34.8 goods, 3 packing, less 满30减5, 5 delivery
        see(submit, "¥19.8");
        see(submit, "¥15");
        assertTrue(Phone.texts(submit).contains("\nx2\n"));
        see(submit, "待支付 ¥37.8");
    }

    @Test
    public void belowTheMinimumOnlyTheExtraPriceLetsTheOrderGo() {
        login();
        NewKDOrderActivity shop = shop("徽味小厨");
        add(shop, "酸梅汤");
        // 6.5 of a 20 minimum: no checkout, but the offer to pay 3 more
        TextView sure = shop.findViewById(R.id.btn_sure);
        assertEquals("还差¥13.5", sure.getText().toString());
        assertFalse(sure.isEnabled());
        shop.findViewById(R.id.tv_add_money).performClick();
        Phone.tap(sure, "选好了");
        KDSubmitActivity submit = Phone.next(KDSubmitActivity.class, 5000);
        see(submit, "不满起送价附加费：¥3元(满¥20元起送)");
        // 6 + 0.5 packing + 3 extra + 5 delivery
        see(submit, "待支付 ¥14.5");
        submit.findViewById(R.id.btn_sure).performClick();
        assertEquals("14.50", Phone.order(Phone.started(ConfirmOrderActivity.class).getStringExtra("orderId")).get("total").getAsString());
    }

    @Test
    public void anAddressOutOfRangeIsRefused() {
        login(31.885, 117.312);
        NewKDOrderActivity shop = shop("徽味小厨");
        add(shop, "红烧肉盖饭");
        Phone.tap(shop.findViewById(R.id.btn_sure), "选好了");
        KDSubmitActivity submit = Phone.next(KDSubmitActivity.class, 5000);
        see(submit, "已有地址均不在配送范围");
        int orders = Phone.server().log.size();
        submit.findViewById(R.id.btn_sure).performClick();
        Phone.idle(500);
        assertEquals("已有地址不在配送范围内!", ShadowToast.getTextOfLatestToast());
        assertFalse(String.join("\n", Phone.server().log.subList(orders, Phone.server().log.size())).contains("save_order"));
    }

    @Test
    public void aSharedCartIsResumedAfterARestart() {
        login();
        NewKDOrderActivity shop = shop("徽味小厨");
        add(shop, "红烧肉盖饭");
        shop.findViewById(R.id.img_car).performClick();
        Phone.idle(300);
        Phone.tap(popup(), "分包下单");
        ActivityController<SubpackageActivity> cart = Phone.screen(SubpackageActivity.class);
        see(cart.get(), "红烧肉盖饭");
        // the app goes to the background and is started again: Main opens the shared cart it kept
        cart.pause().saveInstanceState(new Bundle()).stop();
        Phone.open(LauncherActivity.class, new Intent());
        Phone.next(MainActivity.class, 10000);
        SubpackageActivity again = Phone.next(SubpackageActivity.class, 10000);
        assertTrue(Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("意外退出"));
        see(again, "红烧肉盖饭");
    }

    /** The shop home's screen, kept to drive its life (a user leaving it and coming back). */
    private static ActivityController<KuaiDianActivity> shopsScreen;

    /** From the start to the home page's 附近快店 entry: the shop home with its list. */
    private static KuaiDianActivity shops() {
        MainActivity main = Phone.start().get();
        see(main, "附近快店");
        main.findViewById(R.id.fjkd).performClick();
        shopsScreen = Phone.screen(KuaiDianActivity.class);
        KuaiDianActivity shops = shopsScreen.get();
        see(shops, "徽味小厨");
        return shops;
    }

    /** A shop of the list, opened, with its goods shown. */
    private static NewKDOrderActivity shop(String name) {
        tap(shops().findViewById(R.id.can_content_view), name);
        NewKDOrderActivity shop = Phone.next(NewKDOrderActivity.class, 5000);
        see(shop, "红烧肉盖饭");
        return shop;
    }

    /** Taps + on the row of a goods. */
    private static void add(Activity shop, String goods) {
        row(shop, goods).findViewById(R.id.add).performClick();
        Phone.idle(200);
    }

    /** Opens a goods, picks a spec and puts it into the cart. */
    private static void spec(Activity shop, String goods, String spec) {
        row(shop, goods).performClick();
        OrderDetailActivity detail = Phone.next(OrderDetailActivity.class, 5000);
        see(detail, spec);
        Phone.tap(detail.findViewById(R.id.li_add), spec);
        Phone.idle(300);
        detail.findViewById(R.id.te_join_shopcar).performClick();
        Phone.idle(500);
        detail.findViewById(R.id.top_backs).performClick();
        Phone.idle(300);
    }

    /** A fresh user logged in (Phone.newUser) with one delivery address near the 合肥 shops; the server's user. */
    private static JsonObject login() {
        return login(31.824, 117.228);
    }

    private static JsonObject login(double lat, double lng) {
        String phone = Phone.newUser();
        JsonObject user = Phone.user(phone);
        // the address goes straight into the user's server data
        user.add("addresses", JsonParser.parseString("[{adress_id:'" + Phone.server().newId() + "',name:'张三',phone:'" + phone
                + "',province_txt:'安徽省',city_txt:'合肥市',area_txt:'蜀山区',adress:'长江西路口',detail:'1栋101',zipcode:'230000',"
                + "defaults:'1',lat:" + lat + ",lng:" + lng + "}]"));
        return user;
    }

    /** Waits until the screen shows the text; fails with what it shows. */
    private static void see(Activity screen, String text) {
        if (!Phone.waitFor(() -> Phone.texts(screen).contains(text), 10000)) {
            throw new AssertionError("no " + text + " on " + screen.getClass().getSimpleName() + " (toast "
                    + ShadowToast.getTextOfLatestToast() + "):\n" + Phone.texts(screen));
        }
    }

    private static View popup() {
        PopupWindow p = shadowOf(Phone.app()).getLatestPopupWindow();
        assertTrue("no popup", p != null && p.isShowing());
        return p.getContentView();
    }

    /** The list row (a child of the goods list) that shows a goods' name. */
    private static View row(Activity shop, String goods) {
        ViewGroup list = shop.findViewById(R.id.goods_recycleView);
        View name = Phone.find(list, v -> v.getId() == R.id.name && goods.equals(((TextView) v).getText().toString()));
        return rowOf(name, list);
    }

    /** Taps the row of a list that shows the text. */
    private static void tap(ListView list, String text) {
        View row = rowOf(Phone.find(list, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())), list);
        list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
    }

    private static View rowOf(View v, ViewGroup list) {
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
