package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixveria.aqtc.activity.ConfirmOrderActivity;
import com.ixveria.aqtc.activity.DiscountCardActivity;
import com.ixveria.aqtc.activity.LauncherActivity;
import com.ixveria.aqtc.activity.LoginActivity;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.activity.MyWalletActivity;
import com.ixveria.aqtc.activity.OldDiscountCardActivity;
import com.ixveria.aqtc.activity.RechargeActivity;
import com.ixveria.aqtc.activity.ScanActivity;
import com.ixveria.aqtc.activity.WebPayActivity;
import com.ixveria.aqtc.activity.YHMDActivity;
import com.ixveria.aqtc.dialog.ShowCodeDialog;
import com.ixveria.aqtc.model.HongBaoModel;
import com.ixveria.aqtc.model.SystemCouponModel;
import com.ixveria.aqtc.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Jobs 17, 18, 25: pay an order, the pay code and the scan, the wallet and recharge, through their screens. */
@RunWith(AppRunner.class)
public class PayJobTest {
    /** Job 18: 优惠买单 makes a store order; its pay screen takes a platform coupon and the balance: the order is
     * paid and the balance drops by what the server charged; the paid order can't be paid again. */
    @Test
    public void storeOrderPaidFromBalanceWithCoupon() {
        JsonObject user = user("120.00");
        String hadId = giveCoupon(user, null, "8", "30");
        startMain();
        YHMDActivity yhmd = Phone.open(YHMDActivity.class, new Intent().putExtra("store_id", "403"));
        assertTrue(Phone.waitFor(() -> Phone.texts(yhmd).contains("付款给  庐州牛肉面"), 5000));
        type(yhmd, R.id.et_jine, "60");
        click(yhmd, R.id.btn_sure);
        Intent payIntent = nextIntent(ConfirmOrderActivity.class);
        JsonObject order = Phone.order(payIntent.getStringExtra("orderId"));
        ConfirmOrderActivity pay = openPay(payIntent);
        click(pay, R.id.sys_coupon);
        pick(pay, DiscountCardActivity.class, R.id.listview, hadId);
        assertEquals("平台优惠券：减 ¥8.0", text(pay, R.id.sys_coupon));
        click(pay, R.id.cb_balance);
        assertEquals("还需支付 ¥0.00", text(pay, R.id.need_pay));
        click(pay, R.id.btn_pay);
        assertTrue(toastShows("支付成功"));
        assertEquals("paid", order.get("status").getAsString());
        assertEquals("68.00", user.get("now_money").getAsString());
        assertTrue(pay.isFinishing());
        ConfirmOrderActivity again = Phone.open(ConfirmOrderActivity.class, payIntent);
        assertTrue(toastShows("获取订单信息失败"));
        assertTrue(again.isFinishing());
    }

    /** The other deductions: the merchant's member card (Pay&a=check asked again with it), a merchant coupon
     * and the score come off what is shown, and the server takes the same before the balance pays the rest. */
    @Test
    public void memberCardMerchantCouponAndScoreComeOffTheRest() {
        JsonObject user = user("100.00");
        user.addProperty("score_count", "250");
        String cardId = giveCard(user, "212", "10.00");
        String hadId = giveCoupon(user, "212", "15", "50");
        startMain();
        JsonObject order = storeOrder("403", "100");
        ConfirmOrderActivity pay = openPay(new Intent().putExtra("type", "store").putExtra("orderId", id(order)));
        click(pay, R.id.member_card);
        pick(pay, OldDiscountCardActivity.class, R.id.mlist, cardId);
        assertTrue(Phone.waitFor(() -> "还需支付 ¥90.00".equals(text(pay, R.id.need_pay)), 5000));
        click(pay, R.id.mer_coupon);
        pick(pay, DiscountCardActivity.class, R.id.listview, hadId);
        click(pay, R.id.cb_score);
        assertEquals("还需支付 ¥72.50", text(pay, R.id.need_pay));
        click(pay, R.id.cb_balance);
        click(pay, R.id.btn_pay);
        assertTrue(toastShows("支付成功"));
        assertEquals("paid", order.get("status").getAsString());
        assertEquals("27.50", user.get("now_money").getAsString());
        assertEquals("0", user.get("score_count").getAsString());
    }

    /** What is left for a web method opens the web pay page; WeChat leaves the order unpaid; a balance that
     * can't cover the rest is refused with the server's message and takes nothing. */
    @Test
    public void webPayOpensWeChatAndShortBalanceLeaveTheOrderUnpaid() {
        JsonObject user = user("10.00");
        startMain();
        JsonObject order = storeOrder("403", "60");
        ConfirmOrderActivity pay = openPay(new Intent().putExtra("type", "store").putExtra("orderId", id(order)));
        assertEquals("还需支付 ¥60.00", text(pay, R.id.need_pay));
        click(pay, R.id.btn_pay);
        Intent web = nextIntent(WebPayActivity.class);
        assertEquals("unionpay", web.getStringExtra("_paytype"));
        assertTrue(web.getStringExtra("url").endsWith("/wap.php?c=Pay&a=go_pay"));
        assertTrue(Phone.texts(Phone.open(WebPayActivity.class, web)).contains("支付中心"));
        RadioGroup methods = pay.findViewById(R.id.paylist);
        methods.check(methods.getChildAt(methods.getChildCount() - 1).getId());
        click(pay, R.id.btn_pay);
        assertTrue(toastShows("微信支付不可用，订单未支付"));
        click(pay, R.id.cb_balance);
        assertEquals("还需支付 ¥50.00", text(pay, R.id.need_pay));
        click(pay, R.id.btn_pay);
        assertTrue(toastShows("余额不足，请先充值"));
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals("10.00", user.get("now_money").getAsString());
        assertFalse(pay.isFinishing());
    }

    /** Job 17, pay code: 更多 › 付款码 asks a logged-out user to log in, then shows the code and polls; the code
     * is renewed each minute; a store's scan of the current code opens the pay screen with its order. */
    @Test
    public void payCodeScannedByStoreOpensItsOrder() {
        MainActivity main = startMain();
        click(main, R.id.erweima);
        PopupWindow popup = shadowOf(Phone.app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_paycode).performClick();
        assertTrue(toastShows("请先登录!"));
        Intent loginIntent = nextIntent(LoginActivity.class);
        JsonObject user = user("0.00");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        type(login.get(), R.id.phone, user.get("phone").getAsString());
        type(login.get(), R.id.password, "123456");
        click(login.get(), R.id.btn_sure);
        assertTrue(Phone.waitFor(login.get()::isFinishing, 5000));
        login.pause().stop().destroy();
        ShowCodeDialog dialog = (ShowCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && !popup.isShowing());
        String first = waitForCode(user, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        String renewed = waitForCode(user, first);
        assertTrue(storeScan(first, "35").contains("付款码无效"));
        String reply = storeScan(renewed, "35");
        Intent payIntent = nextIntent(ConfirmOrderActivity.class);
        assertEquals("store", payIntent.getStringExtra("type"));
        assertTrue(reply.contains("\"" + payIntent.getStringExtra("orderId") + "\""));
        assertFalse(dialog.isShowing());
        ConfirmOrderActivity pay = openPay(payIntent);
        assertTrue(text(pay, R.id.order_info).endsWith("合计 ¥35.00"));
    }

    /** Job 17, scan: 更多 › 扫一扫 opens the camera; a frame without a code is passed over, a QR code
     * "store_<id>" goes back to the home page, which opens that order's pay screen. */
    @Test
    public void scannedStoreCodeOpensItsOrder() throws Exception {
        user("0.00");
        MainActivity main = startMain();
        JsonObject order = storeOrder("403", "20");
        Intent scanIntent = scan(main);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        SurfaceView preview = scan.findViewById(R.id.preview);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // the camera the screen opened (Robolectric's stand-in): its preview callback gets the frames
        Field field = ScanActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        assertFalse(scan.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame("store_" + id(order), size.width, size.height));
        assertTrue(scan.isFinishing());
        assertEquals(100, shadowOf(scan).getResultCode());
        shadowOf(main).receiveResult(scanIntent, 100, shadowOf(scan).getResultIntent());
        Intent payIntent = nextIntent(ConfirmOrderActivity.class);
        assertEquals("store", payIntent.getStringExtra("type"));
        assertEquals(id(order), payIntent.getStringExtra("orderId"));
    }

    /** What the home page does with a scanned text: only "<type>_<id>" with "store" in it is an order; other
     * text is 非法订单!; a store code scanned while logged out asks for the login. */
    @Test
    public void scannedTextThatIsNoStoreOrderIsRefused() {
        MainActivity main = startMain();
        Intent scanIntent = scan(main);
        shadowOf(main).receiveResult(scanIntent, 100, new Intent().putExtra("str", "store_123"));
        assertTrue(toastShows("请先登录!"));
        nextIntent(LoginActivity.class);
        user("0.00");
        for (String text : new String[] {"https://example.com/x", "store_1_2"}) {
            ShadowToast.reset();
            shadowOf(main).receiveResult(scanIntent, 100, new Intent().putExtra("str", text));
            assertTrue(text, toastShows("非法订单!"));
        }
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
    }

    /** Job 25: the "mine" tab's 我的钱包 shows the server's balance, score and level; 充值 of an amount makes a
     * recharge order of that amount and opens its pay screen, where the balance may not pay it. */
    @Test
    public void walletShowsBalanceAndRechargeMakesItsOrder() {
        JsonObject user = user("80.50");
        user.addProperty("score_count", "120");
        user.addProperty("level", "2");
        MainActivity main = startMain();
        click(main, R.id.tv_tab_menu3);
        assertTrue(Phone.waitFor(() -> main.findViewById(R.id.li_qianbao).isShown(), 8000));
        click(main, R.id.li_qianbao);
        MyWalletActivity wallet = Phone.next(MyWalletActivity.class, 5000);
        assertTrue(Phone.waitFor(() -> "80.5".equals(text(wallet, R.id.te_yue))
                && "120".equals(text(wallet, R.id.te_count)), 5000));
        assertEquals("银卡会员", text(wallet, R.id.te_dengji));
        click(wallet, R.id.chongzhi);
        RechargeActivity recharge = Phone.next(RechargeActivity.class, 5000);
        click(recharge, R.id.btn_sure);
        assertTrue(toastShows("格式不正确！"));
        type(recharge, R.id.number, "50.255");
        assertEquals("50.25", text(recharge, R.id.number));
        click(recharge, R.id.btn_sure);
        Intent payIntent = nextIntent(ConfirmOrderActivity.class);
        assertEquals("recharge", payIntent.getStringExtra("type"));
        JsonObject order = Phone.order(payIntent.getStringExtra("orderId"));
        assertEquals("50.25", order.get("total").getAsString());
        ConfirmOrderActivity pay = openPay(payIntent);
        assertEquals("余额充值", text(pay, R.id.order_name));
        click(pay, R.id.cb_balance);
        click(pay, R.id.btn_pay);
        assertTrue(toastShows("充值订单不能使用余额支付"));
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals("80.50", user.get("now_money").getAsString());
    }

    // ---- helpers ----

    private static MainActivity startMain() {
        Phone.grantAll();
        Phone.open(LauncherActivity.class, new Intent());
        MainActivity main = Phone.next(MainActivity.class, 10000);
        assertTrue(Phone.waitFor(() -> main.findViewById(R.id.erweima).isShown(), 10000));
        return main;
    }

    /** 更多 › 扫一扫: the scan screen the home page starts for its result. */
    private static Intent scan(MainActivity main) {
        click(main, R.id.erweima);
        shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_sys).performClick();
        return nextIntent(ScanActivity.class);
    }

    /** A camera preview frame (NV21: the grey plane, then neutral colour) holding a QR code of the text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        byte[] data = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(data, (byte) 128);
        BitMatrix qr = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                data[y * width + x] = (byte) (qr != null && qr.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    /** A fresh user, logged in (Phone.newUser), with a balance. */
    private static JsonObject user(String money) {
        JsonObject user = ReplacementServer.findBy(Phone.server().data.getAsJsonArray("users"), "phone", Phone.newUser());
        user.addProperty("now_money", money);
        return user;
    }

    /** The picker started for a result by the pay screen: its row of that id is tapped, the answer goes back. */
    private static void pick(ConfirmOrderActivity pay, Class<? extends Activity> cls, int listId, String id) {
        Intent intent = nextIntent(cls);
        Activity picker = Robolectric.buildActivity(cls, intent).setup().get();
        AdapterView<?> list = picker.findViewById(listId);
        assertTrue(Phone.waitFor(() -> list.getCount() > 0, 5000));
        for (int row = 0; row < list.getCount(); row++) {
            Object item = list.getItemAtPosition(row);
            if (id.equals(item instanceof HongBaoModel ? ((HongBaoModel) item).card_id : ((SystemCouponModel) item).getHad_id())) {
                list.performItemClick(list.getChildAt(row), row, row);
            }
        }
        assertTrue(picker.isFinishing());
        shadowOf(pay).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Phone.idle(100);
    }

    /** A member card of a merchant given to the user; its card_id. */
    private static String giveCard(JsonObject user, String merId, String price) {
        JsonObject c = new JsonObject();
        c.addProperty("card_id", Phone.server().newId());
        c.add("uid", user.get("uid"));
        c.addProperty("mer_id", merId);
        c.addProperty("title", "测试会员卡");
        c.addProperty("price", price);
        c.addProperty("statdate", System.currentTimeMillis() / 1000 - 86400);
        c.addProperty("enddate", System.currentTimeMillis() / 1000 + 86400);
        Phone.server().data.getAsJsonArray("cards").add(c);
        return c.get("card_id").getAsString();
    }

    /** A coupon (a platform one, or a merchant's) of discount off orders of at least orderMoney given to the
     * user; its had_id. */
    private static String giveCoupon(JsonObject user, String merId, String discount, String orderMoney) {
        JsonObject c = new JsonObject();
        if (merId != null) {
            c.addProperty("mer_id", merId);
        }
        c.addProperty("had_id", Phone.server().newId());
        c.addProperty("coupon_id", "1");
        c.addProperty("name", "测试券");
        c.addProperty("discount", discount);
        c.addProperty("order_money", orderMoney);
        c.addProperty("add_time", System.currentTimeMillis() / 1000);
        c.addProperty("days", 30);
        user.getAsJsonArray("coupons").add(c);
        return c.get("had_id").getAsString();
    }

    /** A 优惠买单 order of the logged-in user, made the way YHMDActivity asks for one. */
    private static JsonObject storeOrder(String storeId, String money) {
        Map<String, String> form = new HashMap<>();
        form.put("ticket", SHTApp.ticket);
        form.put("store_id", storeId);
        form.put("total_money", money);
        JsonObject reply = Phone.server().answer("My/store_order", form);
        return Phone.order(reply.getAsJsonObject("result").get("order_id").getAsString());
    }

    private static String id(JsonObject order) {
        return order.get("order_id").getAsString();
    }

    /** The pay screen, once Pay&a=check has filled it. */
    private static ConfirmOrderActivity openPay(Intent intent) {
        ConfirmOrderActivity pay = Phone.open(ConfirmOrderActivity.class, intent);
        assertTrue(Phone.waitFor(() -> text(pay, R.id.need_pay).startsWith("还需支付"), 5000));
        return pay;
    }

    /** The user's live pay code on the server, once it differs from the given one. */
    private static String waitForCode(JsonObject user, String not) {
        final String[] code = new String[1];
        assertTrue(Phone.waitFor(() -> {
            JsonObject c = ReplacementServer.findBy(Phone.server().data.getAsJsonArray("pay_codes"), "uid",
                    user.get("uid").getAsString());
            code[0] = c == null ? null : c.get("code").getAsString();
            return code[0] != null && !code[0].equals(not);
        }, 5000));
        return code[0];
    }

    /** A store scans a pay code for an amount (the replacement server's own route). */
    private static String storeScan(String code, String money) {
        Map<String, String> form = new HashMap<>();
        form.put("code", code);
        form.put("money", money);
        return Phone.server().answer("ScanPay/store_scan", form).toString();
    }

    private static Intent nextIntent(Class<? extends Activity> cls) {
        final Intent[] next = new Intent[1];
        Phone.waitFor(() -> (next[0] = shadowOf(Phone.app()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(cls.getName()), 10000);
        assertNotNull("not started: " + cls.getSimpleName(), next[0]);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void click(Activity a, int id) {
        android.view.View v = a.findViewById(id);
        assertTrue("not shown or not enabled: " + a.getResources().getResourceEntryName(id), v.isShown() && v.isEnabled());
        v.performClick();
        Phone.idle(100);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean toastShows(String text) {
        return Phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }
}
