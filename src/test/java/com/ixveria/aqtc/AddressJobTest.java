package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixveria.aqtc.activity.AccountManagerActivity;
import com.ixveria.aqtc.activity.AddAddressActivity;
import com.ixveria.aqtc.activity.ChooseNewAddressActivity;
import com.ixveria.aqtc.activity.ChooseNewCityActivity;
import com.ixveria.aqtc.activity.ConfirmOrderActivity;
import com.ixveria.aqtc.activity.CreateOrderActivity;
import com.ixveria.aqtc.activity.SHAddressManagerActivity;
import com.ixveria.aqtc.model.AccountManagerModel;
import com.ixveria.aqtc.model.GroupAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 24: the user's delivery addresses, managed from "mine" and picked by the order forms. */
@RunWith(AppRunner.class)
public class AddressJobTest {

    @After
    public void awaitTasks() {
        Phone.awaitTasks();
    }

    private String phone;
    private Activity main;

    /** A user logged in starts the app: the launcher sets the device id every call sends, the home tab locates the city. */
    @Before
    public void start() {
        phone = Phone.newUser();
        main = Phone.start().get();
        assertTrue(Phone.waitFor(() -> "合肥市".equals(SHTApp.CityName), 8000));
    }

    @Test
    public void addTwoEditOneDeleteOneFromMine() {
        ActivityController<SHAddressManagerActivity> list = addressesFromMine();
        ListView rows = list.get().findViewById(R.id.mlistview);
        add(list, "王小五", "13900001111", "政务", "5号楼301");
        add(list, "赵小六", "13900002222", "万达", "8号楼802");
        assertTrue(Phone.waitFor(() -> rows.getChildCount() == 2, 5000));
        assertEquals(held(), shown(rows));

        rows.getChildAt(0).findViewById(R.id.bianji).performClick();
        AddAddressActivity form = Phone.next(AddAddressActivity.class, 5000);
        assertEquals("13900001111", Phone.text(form, R.id.ed_phone));
        Phone.type(form, R.id.ed_name, "王小五改");
        Phone.type(form, R.id.ed_phone, "13900003333");
        Phone.click(form, R.id.btn_sure);
        assertTrue(Phone.waitFor(form::isFinishing, 5000));
        assertEquals("编辑成功！", ShadowToast.getTextOfLatestToast());
        list.pause().resume();
        assertTrue(Phone.waitFor(() -> shown(rows).contains("王小五改 13900003333"), 5000));

        rows.getChildAt(1).findViewById(R.id.delete).performClick();
        assertTrue(Phone.waitFor(() -> rows.getChildCount() == 1, 5000));
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        JsonArray left = addresses();
        assertEquals(1, left.size());
        assertEquals("王小五改", left.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(held(), shown(rows));
    }

    /** The form refuses, before any call, a short name, a missing or short phone and a missing location. */
    @Test
    public void theFormRefusesWhatItChecks() {
        int from = Phone.server().log.size();
        AddAddressActivity form = Phone.open(AddAddressActivity.class, new Intent());
        Phone.type(form, R.id.ed_name, "王");
        assertRefused(form, "姓名最少2个字！");
        Phone.type(form, R.id.ed_name, "王小五");
        Phone.type(form, R.id.ed_address, "5号楼301");
        assertRefused(form, "电话不能为空！");
        Phone.type(form, R.id.ed_phone, "139000");
        assertRefused(form, "电话长度小于7！");
        Phone.type(form, R.id.ed_phone, "13900001111");
        assertRefused(form, "请选择位置！");
        Phone.idle(300);
        List<String> log = Phone.server().log;
        synchronized (log) {
            assertFalse(log.subList(from, log.size()).stream().anyMatch(l -> l.startsWith("My/edit_adress")));
        }
    }

    /** An order form opens the list as a picker with its current address ticked; the address tapped comes back
     * and the order placed is sent there. */
    @Test
    public void anOrderFormPicksAnAddress() {
        String home = store("王小五", 31.82, 117.23);
        String work = store("赵小六", 31.812, 117.245);
        CreateOrderActivity form = Phone.open(CreateOrderActivity.class, new Intent().putExtra("group_id", "105"));
        assertTrue(Phone.waitFor(() -> form.findViewById(R.id.u_name) != null && "王小五".equals(Phone.text(form, R.id.u_name)), 5000));
        Phone.click(form, R.id.li_choose_ps_address);
        Intent request = Phone.started(SHAddressManagerActivity.class);
        assertEquals(home, request.getStringExtra("adress_id"));
        SHAddressManagerActivity picker = Phone.open(SHAddressManagerActivity.class, request);
        ListView rows = picker.findViewById(R.id.mlistview);
        assertTrue(Phone.waitFor(() -> rows.getChildCount() == 2, 5000));
        assertTrue(rows.getChildAt(0).findViewById(R.id.checked).isSelected());
        assertFalse(rows.getChildAt(1).findViewById(R.id.checked).isSelected());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("赵小六", Phone.text(form, R.id.u_name));
        Phone.click(form, R.id.btn_sure);
        String id = Phone.started(ConfirmOrderActivity.class).getStringExtra("orderId");
        assertEquals(work, Phone.order(id).getAsJsonObject("address").get("adress_id").getAsString());
    }

    /** Picked for a store, an address outside its delivery radius is marked and refused; one inside comes back. */
    @Test
    public void aStoreTakesOnlyAnAddressItDelivers() {
        String near = store("王小五", 31.82, 117.23);
        store("赵小六", 32.02, 118.79);
        Intent request = new Intent().putExtra("adress_id", near).putExtra("storeId", "302");
        SHAddressManagerActivity picker = Phone.open(SHAddressManagerActivity.class, request);
        ListView rows = picker.findViewById(R.id.mlistview);
        assertTrue(Phone.waitFor(() -> rows.getChildCount() == 2, 5000));
        assertFalse(rows.getChildAt(0).findViewById(R.id.errorText).isShown());
        assertTrue(rows.getChildAt(1).findViewById(R.id.errorText).isShown());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals("该地址不在商家配送范围内", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(90, shadowOf(picker).getResultCode());
        assertEquals(near, ((GroupAddress) shadowOf(picker).getResultIntent().getSerializableExtra("model")).adress_id);
    }

    /** The map screen's city (切换城市, listed by letter) decides where the search looks; the address is filed
     * under that city's district. */
    @Test
    public void aPlaceInAnotherCity() {
        AddAddressActivity form = Phone.open(AddAddressActivity.class, new Intent());
        Phone.type(form, R.id.ed_name, "钱小七");
        Phone.type(form, R.id.ed_phone, "13900004444");
        Phone.type(form, R.id.ed_address, "2号楼");
        Phone.click(form, R.id.li_hintmyaddress);
        Intent request = Phone.started(ChooseNewAddressActivity.class);
        ChooseNewAddressActivity map = Phone.open(ChooseNewAddressActivity.class, request);
        settle(map);
        Phone.click(map, R.id.tv_city_name);
        Intent cityRequest = Phone.started(ChooseNewCityActivity.class);
        ChooseNewCityActivity cities = Phone.open(ChooseNewCityActivity.class, cityRequest);
        ViewGroup list = cities.findViewById(R.id.recyclerView);
        assertTrue(Phone.waitFor(() -> Phone.texts(list).contains("N\n南京市"), 5000));
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("南京市".equals(text(list.getChildAt(i), R.id.name))) {
                list.getChildAt(i).performClick();
            }
        }
        assertEquals("2", shadowOf(cities).getResultIntent().getStringExtra("area_id"));
        shadowOf(map).receiveResult(cityRequest, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("南京市", Phone.text(map, R.id.tv_city_name));
        settle(map);
        search(map, "夫子庙");
        shadowOf(form).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        Phone.click(form, R.id.btn_sure);
        assertTrue(Phone.waitFor(form::isFinishing, 5000));
        JsonObject a = addresses().get(0).getAsJsonObject();
        assertEquals("夫子庙 江苏省 南京市 秦淮区", a.get("adress").getAsString() + " " + a.get("province_txt").getAsString()
                + " " + a.get("city_txt").getAsString() + " " + a.get("area_txt").getAsString());
    }

    // ---- helpers ----

    /** "mine" (the fourth tab) › the user's header › 账户管理 › 收货地址. */
    private ActivityController<SHAddressManagerActivity> addressesFromMine() {
        Phone.click(main, R.id.tv_tab_menu3);
        assertTrue(Phone.waitFor(() -> main.findViewById(R.id.re_new_top).isShown(), 8000));
        Phone.click(main, R.id.re_new_top);
        AccountManagerActivity account = Phone.next(AccountManagerActivity.class, 5000);
        ListView rows = account.findViewById(R.id.mlistview);
        assertTrue(Phone.waitFor(() -> rows.getCount() > 0, 5000));
        for (int i = 0; i < rows.getCount(); i++) {
            if ("收货地址".equals(((AccountManagerModel) rows.getItemAtPosition(i)).title)) {
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        return Robolectric.buildActivity(SHAddressManagerActivity.class, Phone.started(SHAddressManagerActivity.class)).setup();
    }

    /** 新增收货地址: the form, a place searched on the map screen, 添加; back on the list. */
    private static void add(ActivityController<SHAddressManagerActivity> list, String name, String phone, String query, String detail) {
        Phone.click(list.get(), R.id.btn_sure);
        AddAddressActivity form = Phone.next(AddAddressActivity.class, 5000);
        Phone.type(form, R.id.ed_name, name);
        Phone.type(form, R.id.ed_phone, phone);
        Phone.click(form, R.id.li_hintmyaddress);
        Intent request = Phone.started(ChooseNewAddressActivity.class);
        ChooseNewAddressActivity map = Phone.open(ChooseNewAddressActivity.class, request);
        settle(map);
        search(map, query);
        shadowOf(form).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        Phone.type(form, R.id.ed_address, detail);
        Phone.click(form, R.id.btn_sure);
        assertTrue(Phone.waitFor(form::isFinishing, 5000));
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        list.pause().resume();
    }

    /** Waits for the searches around the map's centre to fail and show their hint (the geocoder's host is out of reach). */
    private static void settle(ChooseNewAddressActivity map) {
        for (int i = 0; i < 2; i++) {
            assertTrue(Phone.waitFor(() -> map.findViewById(R.id.nodata).isShown() && !map.findViewById(R.id.loading).isShown(), 10000));
            Phone.idle(300);
        }
        assertEquals("没有结果？试试搜索吧!", Phone.text(map, R.id.text));
    }

    /** Types a place into the map screen's box, sends it and taps the first place found. */
    private static void search(ChooseNewAddressActivity map, String query) {
        EditText box = map.findViewById(R.id.edit_main);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView places = map.findViewById(R.id.mlist);
        assertTrue(Phone.waitFor(() -> places.getChildCount() > 0 && places.isShown(), 5000));
        assertTrue(text(places.getChildAt(0), R.id.jm).contains(query));
        places.performItemClick(places.getChildAt(0), 0, 0);
        assertTrue(map.isFinishing());
    }

    private static void assertRefused(AddAddressActivity form, String toast) {
        Phone.click(form, R.id.btn_sure);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** An address stored for the logged-in user the way the form stores one; its id. */
    private String store(String name, double lat, double lng) {
        Map<String, String> form = new HashMap<>();
        form.put("ticket", SHTApp.ticket);
        form.put("name", name);
        form.put("phone", "13900009999");
        form.put("adress", name + "家");
        form.put("detail", "1号楼");
        form.put("latitude", "" + lat);
        form.put("longitude", "" + lng);
        assertTrue(Phone.server().answer("My/edit_adress", form).toString().contains("success"));
        JsonArray all = addresses();
        return all.get(all.size() - 1).getAsJsonObject().get("adress_id").getAsString();
    }

    /** The rows as the user sees them: name, phone, district, place and detail. */
    private static String shown(ListView rows) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            s.append(text(row, R.id.name)).append(' ').append(text(row, R.id.phone)).append(' ').append(text(row, R.id.address)).append('\n');
        }
        return s.toString();
    }

    /** The same of what the server holds for the user. */
    private String held() {
        StringBuilder s = new StringBuilder();
        for (JsonElement e : addresses()) {
            JsonObject a = e.getAsJsonObject();
            s.append(a.get("name").getAsString()).append(' ').append(a.get("phone").getAsString()).append(' ')
                    .append(a.get("area_txt").getAsString()).append(' ').append(a.get("adress").getAsString()).append(' ')
                    .append(a.get("detail").getAsString()).append('\n');
        }
        return s.toString();
    }

    private JsonArray addresses() {
        JsonObject user = Phone.user(phone);
        return user.has("addresses") ? user.getAsJsonArray("addresses") : new JsonArray();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
