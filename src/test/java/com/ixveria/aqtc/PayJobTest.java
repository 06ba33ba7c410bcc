package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixveria.aqtc.activity.ConfirmOrderActivity;
import com.ixveria.aqtc.activity.DiscountCardActivity;
import com.ixveria.aqtc.activity.LoginActivity;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.activity.MyWalletActivity;
import com.ixveria.aqtc.activity.OldDiscountCardActivity;
import com.ixveria.aqtc.activity.RechargeActivity;
import com.ixveria.aqtc.activity.ScanActivity;
import com.ixveria.aqtc.activity.WebPayActivity;
import com.ixveria.aqtc.activity.YHMDActivity;
import com.ixveria.aqtc.dialog.ShowCodeDialog;
import com.ixveria.aqtc.server.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 17, 18, 25: pay an order, the pay code and the scan, the wallet and recharge, through their screens. */
@RunWith(AppRunner.class)
public class PayJobTest {

    @After
    public void awaitTasks() {
        Phone.awaitTasks();
    }

    /** Job 18: 优惠买单 makes a store order; its pay screen takes a platform coupon and the balance: the order is
     * paid and the balance drops by what the server charged; the paid order can't be paid again. */
    @Test
    public void storeOrderPaidFromBalanceWithCoupon() {
        JsonObject user = user("120.00");
        String hadId = Phone.giveCoupon(user, null, "8", "30");
        startMain();
        YHMDActivity yhmd = Phone.open(YHMDActivity.class, new Intent().putExtra("store_id", "403"));
        assertTrue(Phone.waitFor(() -> Phone.texts(yhmd).contains("付款给  庐州牛肉面"), 5000));
        Phone.type(yhmd, R.id.et_jine, "60");
        Phone.click(yhmd, R.id.btn_sure);
        Intent payIntent = Phone.started(ConfirmOrderActivity.class);
        JsonObject order = Phone.order(payIntent.getStringExtra("orderId"));
        ConfirmOrderActivity pay = Phone.openPay(payIntent);
        Phone.payWithCouponAndBalance(pay, hadId);
        assertEquals("平台优惠券：减 ¥8.0", Phone.text(pay, R.id.sys_coupon));
        assertEquals("paid", order.get("status").getAsString());
        assertEquals("68.00", user.get("now_money").getAsString());
        assertTrue(pay.isFinishing());
        ConfirmOrderActivity again = Phone.open(ConfirmOrderActivity.class, payIntent);
        assertTrue(Phone.toastShows("获取订单信息失败"));
        assertTrue(again.isFinishing());
    }

    /** The other deductions: the merchant's member card (Pay&a=check asked again with it), a merchant coupon
     * and the score come off what is shown, and the server takes the same before the balance pays the rest. */
    @Test
    public void memberCardMerchantCouponAndScoreComeOffTheRest() {
        JsonObject user = user("100.00");
        user.addProperty("score_count", "250");
        String cardId = giveCard(user, "212", "10.00");
        String hadId = Phone.giveCoupon(user, "212", "15", "50");
        startMain();
        JsonObject order = storeOrder("403", "100");
        ConfirmOrderActivity pay = Phone.openPay(new Intent().putExtra("type", "store").putExtra("orderId", id(order)));
        Phone.click(pay, R.id.member_card);
        Phone.pick(pay, OldDiscountCardActivity.class, R.id.mlist, cardId);
        assertTrue(Phone.waitFor(() -> "还需支付 ¥90.00".equals(Phone.text(pay, R.id.need_pay)), 5000));
        RadioGroup ways = pay.findViewById(R.id.paylist);
        assertTrue(((RadioButton) ways.getChildAt(0)).isChecked());
        Phone.click(pay, R.id.mer_coupon);
        Phone.pick(pay, DiscountCardActivity.class, R.id.listview, hadId);
        Phone.click(pay, R.id.cb_score);
        assertEquals("还需支付 ¥72.50", Phone.text(pay, R.id.need_pay));
        Phone.click(pay, R.id.cb_balance);
        Phone.click(pay, R.id.btn_pay);
        assertTrue(Phone.toastShows("支付成功"));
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
        ConfirmOrderActivity pay = Phone.openPay(new Intent().putExtra("type", "store").putExtra("orderId", id(order)));
        assertEquals("还需支付 ¥60.00", Phone.text(pay, R.id.need_pay));
        Phone.click(pay, R.id.btn_pay);
        Intent web = Phone.started(WebPayActivity.class);
        assertEquals("unionpay", web.getStringExtra("_paytype"));
        assertTrue(web.getStringExtra("url").endsWith("/wap.php?c=Pay&a=go_pay"));
        assertTrue(Phone.texts(Phone.open(WebPayActivity.class, web)).contains("支付中心"));
        RadioGroup methods = pay.findViewById(R.id.paylist);
        methods.check(methods.getChildAt(methods.getChildCount() - 1).getId());
        Phone.click(pay, R.id.btn_pay);
        assertTrue(Phone.toastShows("微信支付不可用，订单未支付"));
        Phone.click(pay, R.id.cb_balance);
        assertEquals("还需支付 ¥50.00", Phone.text(pay, R.id.need_pay));
        Phone.click(pay, R.id.btn_pay);
        assertTrue(Phone.toastShows("余额不足，请先充值"));
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals("10.00", user.get("now_money").getAsString());
        assertFalse(pay.isFinishing());
    }

    /** Job 17, pay code: 更多 › 付款码 asks a logged-out user to log in, then shows the code as a barcode and a QR
     * code and polls; the code is renewed each minute, a lost renewal or poll is tried again; a store's scan of the current code opens the pay screen with its order. */
    @Test
    public void payCodeScannedByStoreOpensItsOrder() throws Exception {
        MainActivity main = startMain();
        Phone.click(main, R.id.erweima);
        PopupWindow popup = shadowOf(Phone.app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_paycode).performClick();
        assertTrue(Phone.toastShows("请先登录!"));
        JsonObject user = user("0.00");
        ActivityController<LoginActivity> login = Phone.screen(LoginActivity.class);
        Phone.type(login.get(), R.id.phone, user.get("phone").getAsString());
        Phone.type(login.get(), R.id.password, "123456");
        Phone.click(login.get(), R.id.btn_sure);
        assertTrue(Phone.waitFor(login.get()::isFinishing, 5000));
        login.pause().stop().destroy();
        ShowCodeDialog dialog = (ShowCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && !popup.isShowing());
        String first = waitForCode(user, null);
        assertEquals(first, decode(dialog, R.id.img_tiaoxing));
        assertEquals(first, decode(dialog, R.id.img_erwei));
        AtomicInteger lostRenewal = Phone.drop("ScanPay/get_payid", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(Phone.waitFor(() -> lostRenewal.get() == 2, 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // a lost renewal is tried again
        String renewed = waitForCode(user, first);
        AtomicInteger lostPoll = Phone.drop("ScanPay/scan_order", 2);
        assertTrue(Phone.waitFor(() -> lostPoll.get() == 2, 5000)); // and so is a lost poll
        assertTrue(storeScan(first, "35").contains("付款码无效"));
        String reply = storeScan(renewed, "35");
        Intent payIntent = Phone.started(ConfirmOrderActivity.class);
        assertEquals("store", payIntent.getStringExtra("type"));
        assertTrue(reply.contains("\"" + payIntent.getStringExtra("orderId") + "\""));
        assertFalse(dialog.isShowing());
        ConfirmOrderActivity pay = Phone.openPay(payIntent);
        assertTrue(Phone.text(pay, R.id.order_info).endsWith("合计 ¥35.00"));
    }

    /** Job 17, scan: 更多 › 扫一扫 opens the camera; a frame without a code is passed over, a QR code
     * "store_<id>" goes back to the home page, which opens that order's pay screen. */
    @Test
    public void scannedStoreCodeOpensItsOrder() throws Exception {
        user("0.00");
        MainActivity main = startMain();
        JsonObject order = storeOrder("403", "20");
        Intent scanIntent = scan(main);
        ScanActivity scan = Phone.open(ScanActivity.class, scanIntent);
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
        Intent payIntent = Phone.started(ConfirmOrderActivity.class);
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
        assertTrue(Phone.toastShows("请先登录!"));
        Phone.started(LoginActivity.class);
        user("0.00");
        for (String text : new String[] {"https://example.com/x", "store_1_2"}) {
            ShadowToast.reset();
            shadowOf(main).receiveResult(scanIntent, 100, new Intent().putExtra("str", text));
            assertTrue(text, Phone.toastShows("非法订单!"));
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
        Phone.click(main, R.id.tv_tab_menu3);
        assertTrue(Phone.waitFor(() -> main.findViewById(R.id.li_qianbao).isShown(), 8000));
        Phone.click(main, R.id.li_qianbao);
        MyWalletActivity wallet = Phone.next(MyWalletActivity.class, 5000);
        assertTrue(Phone.waitFor(() -> "80.5".equals(Phone.text(wallet, R.id.te_yue))
                && "120".equals(Phone.text(wallet, R.id.te_count)), 5000));
        assertEquals("银卡会员", Phone.text(wallet, R.id.te_dengji));
        Phone.click(wallet, R.id.chongzhi);
        RechargeActivity recharge = Phone.next(RechargeActivity.class, 5000);
        Phone.click(recharge, R.id.btn_sure);
        assertTrue(Phone.toastShows("格式不正确！"));
        Phone.type(recharge, R.id.number, "50.255");
        assertEquals("50.25", Phone.text(recharge, R.id.number));
        Phone.click(recharge, R.id.btn_sure);
        Intent payIntent = Phone.started(ConfirmOrderActivity.class);
        assertEquals("recharge", payIntent.getStringExtra("type"));
        JsonObject order = Phone.order(payIntent.getStringExtra("orderId"));
        assertEquals("50.25", order.get("total").getAsString());
        ConfirmOrderActivity pay = Phone.openPay(payIntent);
        assertEquals("余额充值", Phone.text(pay, R.id.order_name));
        Phone.click(pay, R.id.cb_balance);
        Phone.click(pay, R.id.btn_pay);
        assertTrue(Phone.toastShows("充值订单不能使用余额支付"));
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals("80.50", user.get("now_money").getAsString());
    }

    // ---- helpers ----

    private static MainActivity startMain() {
        MainActivity main = Phone.start().get();
        assertTrue(Phone.waitFor(() -> main.findViewById(R.id.erweima).isShown(), 10000));
        return main;
    }

    /** 更多 › 扫一扫: the scan screen the home page starts for its result. */
    private static Intent scan(MainActivity main) {
        Phone.click(main, R.id.erweima);
        shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_sys).performClick();
        return Phone.started(ScanActivity.class);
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
        JsonObject user = Phone.user(Phone.newUser());
        user.addProperty("now_money", money);
        return user;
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

    /** A 优惠买单 order of the logged-in user, made the way YHMDActivity asks for one. */
    private static JsonObject storeOrder(String storeId, String money) {
        JsonObject reply = Phone.server().answer("My/store_order",
                Map.of("ticket", SHTApp.ticket, "store_id", storeId, "total_money", money));
        return Phone.order(reply.getAsJsonObject("result").get("order_id").getAsString());
    }

    private static String id(JsonObject order) {
        return order.get("order_id").getAsString();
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

    /** The text zxing reads in the picture that the dialog shows in that view, once it has come. */
    private static String decode(Dialog dialog, int id) throws NotFoundException {
        ImageView view = dialog.findViewById(id);
        assertTrue(Phone.waitFor(() -> view.getDrawable() instanceof BitmapDrawable, 5000));
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    /** A store scans a pay code for an amount (the replacement server's own route). */
    private static String storeScan(String code, String money) {
        return Phone.server().answer("ScanPay/store_scan", Map.of("code", code, "money", money)).toString();
    }
}
