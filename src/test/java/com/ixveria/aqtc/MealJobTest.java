package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ixveria.aqtc.activity.AppointActivity;
import com.ixveria.aqtc.activity.ConfirmOrderActivity;
import com.ixveria.aqtc.activity.GroupInFoActivity;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.activity.PGrounpActivity;
import com.ixveria.aqtc.activity.TipsActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.activity.YHMDActivity;
import com.ixveria.aqtc.fragment.MealFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;



/** Restaurants (the meal tab), paying a store with its discount (优惠买单) and booking a service (预约). */
@RunWith(AppRunner.class)
public class MealJobTest {

    @After
    public void awaitTasks() {
        Phone.awaitTasks();
    }

    @Before
    public void freshProcess() {
        // A new process has no area list yet (ParserUtil fills it once, from the first filter reply).
        SHTApp.isHaveDiquList = false;
        SHTApp.diquList = null;
    }

    @Test
    public void mealTabListsTheCitysRestaurantsUnderTwoFilters() {
        View tab = mealTab(start());
        ListView list = (ListView) tab.findViewById(R.id.can_content_view);
        assertTrue(rows(list).contains("合肥牛排馆(三里庵店)\n") && rows(list).contains("蜀香火锅(黄山路店)\n")
                && rows(list).contains("老城铜锅涮肉(滨湖店)\n") && !rows(list).contains("金陵大牌档"));
        // a deal under a restaurant opens the deal
        ((ViewGroup) row(list, "合肥牛排馆(三里庵店)").findViewById(R.id.li_add)).getChildAt(0).performClick();
        assertEquals("101", Phone.started(GroupInFoActivity.class).getStringExtra("group_id"));
        // a pin-group deal under a restaurant opens its pin group
        ((ViewGroup) row(list, "蜀香火锅(黄山路店)").findViewById(R.id.li_add)).getChildAt(0).performClick();
        PGrounpActivity pin = Phone.next(PGrounpActivity.class, 5000);
        assertTrue(Phone.waitFor(() -> Phone.texts(pin).contains("鸳鸯锅底+荤素拼盘，2人成团"), 10000));

        choose(tab, 0, "火锅", "全部");
        assertTrue(Phone.waitFor(() -> !Phone.texts(list).contains("合肥牛排馆"), 5000));
        assertTrue(rows(list).contains("蜀香火锅(黄山路店)") && rows(list).contains("老城铜锅涮肉(滨湖店)"));
        choose(tab, 1, "蜀山区", "全部");
        assertTrue(Phone.waitFor(() -> !Phone.texts(list).contains("老城铜锅涮肉"), 5000));
        assertTrue(rows(list).contains("蜀香火锅(黄山路店)") && !rows(list).contains("老城铜锅涮肉"));

        list.performItemClick(row(list, "蜀香火锅(黄山路店)"), 0, 0);
        assertTrue(Phone.started(WebViewActivity.class).getStringExtra("url").endsWith("wap.php?c=Foodshop&a=shop&store_id=402"));
    }

    @Test
    public void discountedPaymentOfTwoAmountsReachesThePayScreen() throws Exception {
        Phone.newUser();
        View tab = mealTab(start());
        row((ListView) tab.findViewById(R.id.can_content_view), "合肥牛排馆(三里庵店)").findViewById(R.id.re_discount).performClick();
        YHMDActivity pay = Phone.next(YHMDActivity.class, 5000);
        assertTrue(Phone.waitFor(() -> Phone.texts(pay).contains("8.8折优惠"), 5000));
        pay.findViewById(R.id.tips).performClick();
        assertTrue(Phone.texts(Phone.next(TipsActivity.class, 5000)).contains("买单优惠不与团购同享"));

        type(pay, "200", "50");
        // 150 discountable at 8.8折 = 132, plus the 50 = 182; 5% of 200 back as score
        assertEquals("确认支付¥182", Phone.text(pay, R.id.btn_sure));
        assertEquals("-18元", Phone.text(pay, R.id.tv_youhui));
        assertTrue(Phone.text(pay, R.id.tv2).startsWith("本单可返10"));
        pay.findViewById(R.id.btn_sure).performClick();
        Intent confirm = Phone.started(ConfirmOrderActivity.class);
        assertEquals("store", confirm.getStringExtra("type"));
        assertEquals("182.00", Phone.order(confirm.getStringExtra("orderId")).get("total").getAsString());
    }

    @Test
    public void eachFullStepOfTheDiscountablePartTakesTheReduction() throws Exception {
        Phone.newUser();
        YHMDActivity pay = openPay("402");
        assertTrue(Phone.waitFor(() -> Phone.texts(pay).contains("每满100元优惠10元"), 5000));
        type(pay, "80", "");
        assertEquals("确认支付¥80", Phone.text(pay, R.id.btn_sure));
        assertFalse(pay.findViewById(R.id.tv_youhui).isShown());
        type(pay, "350", "30");
        assertEquals("确认支付¥320", Phone.text(pay, R.id.btn_sure));
        assertEquals("-30元", Phone.text(pay, R.id.tv_youhui));
        pay.findViewById(R.id.btn_sure).performClick();
        assertEquals("320.00", Phone.order(Phone.started(ConfirmOrderActivity.class).getStringExtra("orderId")).get("total").getAsString());
    }

    @Test
    public void anEmptyOrTooSmallAmountIsRefused() {
        Phone.newUser();
        YHMDActivity pay = openPay("401");
        assertTrue(Phone.waitFor(() -> Phone.texts(pay).contains("8.8折优惠"), 5000));
        Button sure = (Button) pay.findViewById(R.id.btn_sure);
        type(pay, "5", "");
        type(pay, "", "");
        assertFalse(sure.isEnabled());
        int before = Phone.server().log.size();
        type(pay, "0", "");
        sure.performClick();
        assertEquals("请输入消费金额！", ShadowToast.getTextOfLatestToast());
        type(pay, "50", "80");
        sure.performClick();
        assertEquals("消费金额不能小于不可优惠金额！", ShadowToast.getTextOfLatestToast());
        Phone.idle(300);
        assertFalse(String.join("\n", Phone.server().log.subList(before, Phone.server().log.size())).contains("My/store_order"));
    }

    @Test
    public void appointmentListFilters() {
        MainActivity main = start();
        ViewPager banner = (ViewPager) main.findViewById(R.id.mvp_Ad);
        assertTrue(Phone.waitFor(() -> banner.getAdapter() != null && banner.getChildCount() == 2, 5000));
        banner.setCurrentItem(1);
        banner.getChildAt(1).performClick();
        AppointActivity appoint = Phone.next(AppointActivity.class, 5000);
        ListView list = (ListView) appoint.findViewById(R.id.mylist);
        assertTrue(Phone.waitFor(() -> Phone.texts(list).contains("日式美甲"), 5000));
        assertTrue(rows(list).contains("精剪造型") && rows(list).contains("家庭深度保洁") && !rows(list).contains("空调清洗"));

        View screen = appoint.getWindow().getDecorView();
        choose(screen, 0, "家政服务", "全部");
        assertTrue(Phone.waitFor(() -> !Phone.texts(list).contains("日式美甲"), 5000));
        assertTrue(rows(list).contains("家庭深度保洁") && !rows(list).contains("精剪造型"));
        list.performItemClick(row(list, "家庭深度保洁"), 0, 0);
        assertTrue(Phone.started(WebViewActivity.class).getStringExtra("url").endsWith("wap.php?c=Appoint&a=detail&appoint_id=503"));
        // no service of the category in the area: the no-data view
        choose(screen, 1, "包河区", "全部");
        assertTrue(Phone.waitFor(() -> appoint.findViewById(R.id.no_data).isShown(), 5000));
    }

    // ---- helpers ----

    private static MainActivity start() {
        MainActivity main = Phone.start().get();
        assertTrue(Phone.waitFor(() -> Phone.texts(main).contains("合肥头条"), 10000));
        return main;
    }

    /** Taps the meal tab; its list once loaded. */
    private static View mealTab(MainActivity main) {
        main.findViewById(R.id.tv_tab_menu2).performClick();
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof MealFragment ? f.getView() : tab;
        }
        View view = tab;
        assertTrue(Phone.waitFor(() -> Phone.texts(view.findViewById(R.id.can_content_view)).contains("合肥牛排馆"), 10000));
        return view;
    }

    /** Opens a filter tab of the screen's bar and taps the entry, then the sub-entry. */
    private static void choose(View screen, int tab, String entry, String sub) {
        ((ViewGroup) screen.findViewById(R.id.expandtab_view)).getChildAt(tab).performClick();
        View panel = shadowOf(Phone.app()).getLatestPopupWindow().getContentView();
        row((ListView) panel.findViewById(R.id.listView), entry).performClick();
        row((ListView) panel.findViewById(R.id.listView2), sub).performClick();
    }

    /** The row of a list that shows the text, as its adapter makes it. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Phone.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** What the list's rows show, all of them (as the user scrolls). */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(Phone.texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    private static void type(YHMDActivity pay, String total, String noDiscount) {
        if (!noDiscount.isEmpty() && !pay.findViewById(R.id.li_nodiscount).isShown()) {
            pay.findViewById(R.id.tv_choose).performClick();
        }
        ((EditText) pay.findViewById(R.id.et_jine)).setText(total);
        ((EditText) pay.findViewById(R.id.et_nodiscount_jine)).setText(noDiscount);
    }

    private static YHMDActivity openPay(String storeId) {
        return Phone.open(YHMDActivity.class, new Intent().putExtra("store_id", storeId));
    }
}
