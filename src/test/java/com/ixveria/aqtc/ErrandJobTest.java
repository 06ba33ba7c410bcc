package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixveria.aqtc.activity.ChooseNewAddressActivity;
import com.ixveria.aqtc.activity.ConfirmOrderActivity;
import com.ixveria.aqtc.activity.LoginActivity;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.activity.SHAddressManagerActivity;
import com.ixveria.aqtc.activity.ThingsInfosActivity;
import com.ixveria.aqtc.activity.UniversalPapTuiActivity;
import com.ixveria.aqtc.fragment.HelpMeBuyFragment;
import com.ixveria.aqtc.fragment.HelpMeDelieveFragment;
import com.ixveria.aqtc.model.TimeModel;
import com.ixveria.aqtc.service.DownloadPicIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Errands (job 16): help me buy at a given place, help me deliver between two addresses; the fees and the refusals. */
@RunWith(AppRunner.class)
@Config(qualifiers = "h900dp")
public class ErrandJobTest {

    @After
    public void awaitTasks() {
        Phone.awaitTasks();
    }

    @Test
    public void buyAtAGivenPlaceChargesTheDistanceOverTheBaseAndReachesThePayScreen() {
        user("31.8500", "117.2500");
        UniversalPapTuiActivity pap = errands(2);
        View buy = tab(pap, HelpMeBuyFragment.class);
        assertTrue(Phone.waitFor(() -> Phone.texts(buy).contains("安徽省合肥市"), 10000));
        ((EditText) buy.findViewById(R.id.ev_request)).setText("两斤苹果");
        ((EditText) buy.findViewById(R.id.et_jine)).setText("20");
        buy.findViewById(R.id.li_zhiding).performClick();
        ChooseNewAddressActivity place = Phone.next(ChooseNewAddressActivity.class, 5000);
        ListView places = place.findViewById(R.id.mlist);
        EditText search = place.findViewById(R.id.edit_main);
        search.setText("万达");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(Phone.waitFor(() -> Phone.texts(places).contains("马鞍山路万达广场"), 20000));
        places.performItemClick(places.getChildAt(0), 0, 0);
        shadowOf(pap).receiveResult(new Intent(pap, ChooseNewAddressActivity.class), shadowOf(place).getResultCode(),
                shadowOf(place).getResultIntent());
        // 4.26 km: 6 + (4.26 - 3) * 1.5 = 7.88
        assertEquals("¥7.88", text(buy, R.id.tv_sum_all));
        ConfirmOrderActivity pay = submit(buy);
        assertTrue(Phone.waitFor(() -> Phone.texts(pay).contains("还需支付 ¥7.88"), 10000));
        assertEquals("7.88", Phone.order(pay.getIntent().getStringExtra("orderId")).get("total").getAsString());
    }

    @Test
    public void deliverAtAnEveningSlotChargesItsDistanceWeightAndTipAndReachesThePayScreen() {
        user("31.8500", "117.2500");
        address("赵六", "31.9000", "117.2900", "0");
        UniversalPapTuiActivity pap = errands(2);
        Phone.tap(pap.getWindow().getDecorView(), "帮我送");
        View give = tab(pap, HelpMeDelieveFragment.class);
        assertTrue(Phone.waitFor(() -> text(give, R.id.tv_time).startsWith("立即取件"), 10000));
        pickUp(pap, give, "赵六");
        slot(give, "20:00");
        goods(pap, give, 8);
        assertEquals("文件/100元以下/8公斤", text(give, R.id.tv_choose_wupin));
        give.findViewById(R.id.switch_tips).performClick();
        give.findViewById(R.id.tv_5).performClick();
        // 6.73 km at 20:00: 10 + (6.73 - 3) * 2.5 = 19.32; 8 kg: 2 + (8 - 5) * 1.5 = 6.5; tip 5
        assertEquals("¥25.82", text(give, R.id.tv_paotui_tips));
        assertEquals("¥30.82", text(give, R.id.tv_sum_all));
        ConfirmOrderActivity pay = submit(give);
        assertTrue(Phone.waitFor(() -> Phone.texts(pay).contains("还需支付 ¥30.82"), 10000));
        JsonObject order = Phone.order(pay.getIntent().getStringExtra("orderId"));
        assertEquals("30.82", order.get("total").getAsString());
        assertEquals("赵六", order.getAsJsonObject("from_address").get("name").getAsString());
    }

    @Test
    public void aMissingAddressIsRefusedBeforeAnythingIsSent() {
        Phone.newUser();
        certify();
        UniversalPapTuiActivity pap = errands(2);
        View buy = tab(pap, HelpMeBuyFragment.class);
        assertTrue(Phone.waitFor(() -> text(buy, R.id.tv_time).startsWith("立即配送"), 10000));
        assertEquals("请先添加地址", text(buy, R.id.tv_address));
        ((EditText) buy.findViewById(R.id.ev_request)).setText("一袋米");
        ((EditText) buy.findViewById(R.id.et_jine)).setText("50");
        refused(buy, "请选择收货地址");
        Phone.tap(pap.getWindow().getDecorView(), "帮我送");
        View give = tab(pap, HelpMeDelieveFragment.class);
        assertTrue(Phone.waitFor(() -> text(give, R.id.tv_time).startsWith("立即取件"), 10000));
        refused(give, "请选择取货地址");
    }

    @Test
    public void deliveryFeesWithinTheBaseDistanceAndWeightAndTheTipCap() {
        user("31.8500", "117.2500");
        address("近邻", "31.8600", "117.2600", "0"); // 1.46 km
        UniversalPapTuiActivity pap = errands(2);
        Phone.tap(pap.getWindow().getDecorView(), "帮我送");
        View give = tab(pap, HelpMeDelieveFragment.class);
        assertTrue(Phone.waitFor(() -> text(give, R.id.tv_time).startsWith("立即取件"), 10000));
        slot(give, "08:00");
        pickUp(pap, give, "近邻");
        goods(pap, give, 5);
        assertEquals("¥10", text(give, R.id.tv_paotui_tips)); // 8 + 2, nothing over 3 km or 5 kg
        goods(pap, give, 7);
        assertEquals("¥13", text(give, R.id.tv_paotui_tips)); // + (7 - 5) * 1.5
        goods(pap, give, 3);
        assertEquals("¥10", text(give, R.id.tv_paotui_tips));
        give.findViewById(R.id.switch_tips).performClick();
        give.findViewById(R.id.tv_else).performClick();
        ((EditText) give.findViewById(R.id.ed_else)).setText("1500");
        assertEquals("¥1010", text(give, R.id.tv_sum_all));
    }

    /** Logged out, 帮我买 asks for the login; logged in there, it opens the errand screen, which needs the real-name check. */
    @Test
    public void theErrandScreenNeedsTheLoginTheRealNameCheckAndTheService() {
        String phone = Phone.freshPhone();
        Phone.register(phone, "123456");
        MainActivity main = home(2);
        Phone.tap(main.getWindow().getDecorView(), "帮我买");
        assertTrue(Phone.toastShows("请先登录"));
        LoginActivity login = Phone.next(LoginActivity.class, 5000);
        Phone.type(login, R.id.phone, phone);
        Phone.type(login, R.id.password, "123456");
        Phone.click(login, R.id.btn_sure);
        assertTrue(Phone.waitFor(login::isFinishing, 5000));
        Phone.tap(main.getWindow().getDecorView(), "帮我买");
        UniversalPapTuiActivity pap = Phone.next(UniversalPapTuiActivity.class, 5000);
        assertTrue(Phone.waitFor(() -> dialog("去实名认证") != null, 10000));
        dialog("去实名认证").findViewById(R.id.dialog_cancel).performClick();
        assertTrue(pap.isFinishing());

        JsonArray categories = Phone.server().data.getAsJsonArray("errand_categories");
        Phone.server().data.add("errand_categories", new JsonArray());
        try {
            UniversalPapTuiActivity closed = errands(0);
            Dialog notice = dialog("温馨提示");
            assertEquals("抱歉！平台暂未开通跑腿功能，请耐心等待开通", ((TextView) notice.findViewById(R.id.dialog_description)).getText().toString());
            notice.findViewById(R.id.dialog_ok).performClick();
            assertTrue(closed.isFinishing());
        } finally {
            Phone.server().data.add("errand_categories", categories);
        }
    }

    // ---- helpers ----

    static Dialog dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.dialog_title);
            if (d.isShowing() && t != null && title.equals(t.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    static void certify() {
        JsonObject u = Phone.user(SHTApp.phone);
        Phone.server().data.getAsJsonArray("errand_certified").add(u.get("uid"));
    }

    /** 立即下单 with a field left out: the form's own toast and no confirm dialog. */
    static void refused(View form, String toast) {
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tv_bure).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    /** A fresh logged-in user who passed the real-name check, with the default address at lat/lng. */
    static void user(String lat, String lng) {
        Phone.newUser();
        certify();
        address("王五", lat, lng, "1");
    }

    static void address(String name, String lat, String lng, String def) {
        JsonObject r = Phone.server().answer("My/edit_adress", Map.of("ticket", SHTApp.ticket, "name", name, "phone", "13900000000",
                "latitude", lat, "longitude", lng, "adress", name + "家", "detail", "1栋101", "default", def));
        assertEquals(r.toString(), 0, r.get("errorCode").getAsInt());
    }

    /** Start → home (its service run, which fetches the errand categories) → the errand entry of the home menu. */
    static UniversalPapTuiActivity errands(int categories) {
        MainActivity main = home(categories);
        Phone.tap(main.getWindow().getDecorView(), "帮我买");
        return Phone.next(UniversalPapTuiActivity.class, 5000);
    }

    /** Start → home, once its service run has fetched the errand categories and its menu shows 帮我买. */
    static MainActivity home(int categories) {
        SHTApp.cidList = null;
        MainActivity main = Phone.start().get();
        Intent service = shadowOf(Phone.app()).getNextStartedService();
        Robolectric.buildIntentService(DownloadPicIntentService.class, service).create().handleIntent().destroy();
        assertTrue(Phone.waitFor(() -> SHTApp.cidList != null && SHTApp.cidList.size() == categories, 10000));
        assertTrue(Phone.waitFor(() -> ("\n" + Phone.texts(main)).contains("\n帮我买\n"), 10000));
        return main;
    }

    /** The pick-up address chosen in the address list (收货地址管理). */
    static void pickUp(Activity pap, View give, String name) {
        give.findViewById(R.id.tv_address_de_qu).performClick();
        SHAddressManagerActivity list = Phone.next(SHAddressManagerActivity.class, 5000);
        ListView rows = list.findViewById(R.id.mlistview);
        assertTrue(Phone.waitFor(() -> Phone.texts(rows).contains(name), 10000));
        int i = Phone.texts(rows.getChildAt(0)).contains(name) ? 0 : 1;
        rows.performItemClick(rows.getChildAt(i), i, i);
        shadowOf(pap).receiveResult(new Intent(pap, SHAddressManagerActivity.class), shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());
        assertTrue(text(give, R.id.tv_address_de_qu).contains(name + "家"));
    }

    /** The pick-up time: the second day (a whole one, whatever the hour now) at that hour. */
    static void slot(View give, String hour) {
        give.findViewById(R.id.tv_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ListView days = time.findViewById(R.id.list_left), hours = time.findViewById(R.id.list_right);
        days.performItemClick(days.getChildAt(1), 1, 1);
        Phone.idle(100);
        int at = 0;
        while (!((TimeModel) hours.getAdapter().getItem(at)).getTime().equals(hour)) {
            at++;
        }
        hours.performItemClick(hours.getChildAt(at - hours.getFirstVisiblePosition()), at, at);
        assertTrue(text(give, R.id.tv_time).endsWith(" " + hour));
    }

    /** The goods (物品信息): papers of under 100 yuan weighing kg. */
    static void goods(Activity pap, View give, int kg) {
        give.findViewById(R.id.tv_choose_wupin).performClick();
        ThingsInfosActivity things = Phone.next(ThingsInfosActivity.class, 5000);
        Phone.tap(things.getWindow().getDecorView(), "文件");
        things.findViewById(R.id.re_weight).performClick();
        ListView weights = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        weights.performItemClick(weights.getChildAt(kg - 1), kg - 1, kg - 1);
        things.findViewById(R.id.re_value).performClick();
        ListView values = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        values.performItemClick(values.getChildAt(0), 0, 0);
        things.findViewById(R.id.tv_sure).performClick();
        shadowOf(pap).receiveResult(new Intent(pap, ThingsInfosActivity.class), shadowOf(things).getResultCode(),
                shadowOf(things).getResultIntent());
    }

    static View tab(UniversalPapTuiActivity pap, Class<? extends Fragment> cls) {
        for (Fragment f : pap.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** 立即下单, then OK on the 去支付 dialog. */
    static ConfirmOrderActivity submit(View form) {
        form.findViewById(R.id.tv_bure).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_ok).performClick();
        return Phone.next(ConfirmOrderActivity.class, 10000);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
