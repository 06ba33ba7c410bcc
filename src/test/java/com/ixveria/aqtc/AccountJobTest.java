package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.ixveria.aqtc.activity.AccountManagerActivity;
import com.ixveria.aqtc.activity.CheckPhoneActivity;
import com.ixveria.aqtc.activity.ForgetPasswordActivity;
import com.ixveria.aqtc.activity.KKDDActivity;
import com.ixveria.aqtc.activity.KuaiDianActivity;
import com.ixveria.aqtc.activity.LoginActivity;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.activity.ModifyNameActivity;
import com.ixveria.aqtc.activity.ModifyPhoneActivity;
import com.ixveria.aqtc.activity.RegisterActivity;
import com.ixveria.aqtc.activity.SetUpPswActivity;
import com.ixveria.aqtc.activity.UpdatePasswordActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.model.AccountManagerModel;
import com.ixveria.aqtc.model.MineNewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 19-23, 26, 27: log in, register, passwords, phone, account and "mine", through their screens. */
@RunWith(AppRunner.class)
public class AccountJobTest {

    @After
    public void awaitTasks() {
        Phone.awaitTasks();
    }

    /** Job 20: the "mine" tab's 注册, an SMS code, a password and the ticked agreement register a new phone. */
    @Test
    public void registerFromMineTab() {
        ActivityController<MainActivity> main = Phone.start();
        Phone.click(main.get(), R.id.tv_tab_menu3);
        Phone.click(main.get(), R.id.login_register);
        RegisterActivity reg = Phone.next(RegisterActivity.class, 5000);
        Phone.click(reg, R.id.tv_text_xieyi);
        assertTrue(Phone.started(WebViewActivity.class).getStringExtra("url").endsWith("c=Article&a=agreement"));
        String phone = Phone.freshPhone();
        Phone.type(reg, R.id.ed_phone, phone);
        Phone.type(reg, R.id.ed_inputvalidcode, codeBy(reg, R.id.btn_getcode, phone));
        Phone.type(reg, R.id.ed_psw, "abc123");
        assertFalse(reg.findViewById(R.id.btn_sure).isEnabled());
        Phone.click(reg, R.id.checked);
        Phone.click(reg, R.id.btn_sure);
        assertTrue(Phone.waitFor(reg::isFinishing, 5000));
        assertEquals("abc123", Phone.user(phone).get("passwd").getAsString());
        main.pause().resume();
        assertTrue(Phone.waitFor(() -> phone.equals(Phone.text(main.get(), R.id.new_phone)), 5000));
    }

    /** Job 19: the shop's "mine" tab opens the login; a wrong password shows the server's message, the right one logs in. */
    @Test
    public void loginFromShopMineTab() {
        String phone = registered("pass12");
        ActivityController<MainActivity> main = Phone.start();
        Phone.click(main.get(), R.id.fjkd);
        ActivityController<KuaiDianActivity> shop = Phone.screen(KuaiDianActivity.class);
        Phone.click(shop.get(), R.id.tv_tab_menu3);
        Phone.click(shop.get(), R.id.te_login);
        LoginActivity login = Phone.next(LoginActivity.class, 5000);
        Phone.click(login, R.id.weixin_login);
        assertTrue(Phone.toastShows("您还未安装微信客户端"));
        Phone.type(login, R.id.phone, phone);
        Phone.type(login, R.id.password, "wrong1");
        Phone.click(login, R.id.btn_sure);
        assertTrue(Phone.toastShows("密码错误"));
        Phone.type(login, R.id.password, "pass12");
        Phone.click(login, R.id.btn_sure);
        assertTrue(Phone.waitFor(login::isFinishing, 5000));
        assertEquals(120, shadowOf(login).getResultCode());
        shop.pause().resume();
        assertTrue(Phone.waitFor(() -> phone.equals(Phone.text(shop.get(), R.id.new_phone)), 5000));
        assertEquals(Phone.user(phone).get("nickname").getAsString(), Phone.text(shop.get(), R.id.new_name));
    }

    /** The SMS-code login: a wrong code is refused; a new phone's code registers it without a password,
     * so its account page offers 设置密码, which sets one. */
    @Test
    public void codeLoginRegistersAPhoneThatThenSetsAPassword() {
        LoginActivity login = Phone.open(LoginActivity.class, new Intent());
        String phone = Phone.freshPhone();
        Phone.type(login, R.id.phone, phone);
        Phone.click(login, R.id.tv_choose_longin_type);
        String code = codeBy(login, R.id.tv_getcode, phone);
        assertTrue(Phone.waitFor(() -> Phone.text(login, R.id.tv_getcode).startsWith("已发送("), 3000));
        Phone.type(login, R.id.password, code.equals("000000") ? "111111" : "000000");
        Phone.click(login, R.id.btn_sure);
        assertTrue(Phone.toastShows("验证码错误"));
        Phone.type(login, R.id.password, code);
        Phone.click(login, R.id.btn_sure);
        assertTrue(Phone.waitFor(login::isFinishing, 5000));
        AccountManagerActivity account = Phone.open(AccountManagerActivity.class, new Intent());
        clickRow(account, "设置密码");
        SetUpPswActivity set = Phone.next(SetUpPswActivity.class, 5000);
        Phone.type(set, R.id.password1, "new456");
        Phone.type(set, R.id.password2, "new456");
        Phone.click(set, R.id.btn_sure);
        assertTrue(Phone.toastShows("设置成功"));
        assertEquals("new456", Phone.user(phone).get("passwd").getAsString());
    }

    /** Job 21: 账户管理 › 修改密码 sends a code to the user's phone, then a new password; the old one then fails. */
    @Test
    public void changePasswordFromAccountPage() {
        String phone = registered("old123");
        ActivityController<MainActivity> main = Phone.start();
        loginOnMineTab(main, phone, "old123");
        Phone.click(main.get(), R.id.re_new_top);
        AccountManagerActivity account = Phone.next(AccountManagerActivity.class, 5000);
        clickRow(account, "修改密码");
        ForgetPasswordActivity forget = Phone.next(ForgetPasswordActivity.class, 5000);
        assertEquals(phone, Phone.text(forget, R.id.phone));
        Phone.type(forget, R.id.inputcode, codeBy(forget, R.id.validcode, phone));
        Phone.click(forget, R.id.btn_sure);
        UpdatePasswordActivity update = Phone.next(UpdatePasswordActivity.class, 5000);
        Phone.type(update, R.id.password1, "new456");
        Phone.type(update, R.id.password2, "new456");
        Phone.click(update, R.id.btn_sure);
        assertTrue(Phone.toastShows("密码已重置,请用新密码登录!"));
        main.pause().resume();
        assertTrue(Phone.waitFor(() -> Phone.texts(main.get()).contains("会员登录"), 5000));
        Phone.type(main.get(), R.id.phone, phone);
        Phone.type(main.get(), R.id.password, "old123");
        Phone.click(main.get(), R.id.btn_sure);
        assertTrue(Phone.waitFor(() -> main.get().findViewById(R.id.login_errortext).isShown(), 5000));
        loginOnMineTab(main, phone, "new456");
    }

    /** Job 22: 账户管理 › 修改手机号 checks the old phone's code, then the new phone's; the user is logged out
     * and logs in with the new phone. */
    @Test
    public void changePhoneFromAccountPage() {
        String phone = registered("pass12");
        ActivityController<MainActivity> main = Phone.start();
        loginOnMineTab(main, phone, "pass12");
        Phone.click(main.get(), R.id.re_new_top);
        AccountManagerActivity account = Phone.next(AccountManagerActivity.class, 5000);
        clickRow(account, "修改手机号");
        CheckPhoneActivity check = Phone.next(CheckPhoneActivity.class, 5000);
        assertEquals(phone, Phone.text(check, R.id.phone));
        Phone.type(check, R.id.inputcode, codeBy(check, R.id.validcode, phone));
        Phone.click(check, R.id.btn_sure);
        ModifyPhoneActivity modify = Phone.next(ModifyPhoneActivity.class, 5000);
        String newPhone = Phone.freshPhone();
        Phone.type(modify, R.id.phone, newPhone);
        Phone.type(modify, R.id.inputcode, codeBy(modify, R.id.validcode, newPhone));
        Phone.click(modify, R.id.btn_sure);
        assertTrue(Phone.toastShows("修改手机号成功,请重新登录！"));
        assertNull(Phone.user(phone));
        main.pause().resume();
        assertTrue(Phone.waitFor(() -> Phone.texts(main.get()).contains("会员登录"), 5000));
        loginOnMineTab(main, newPhone, "pass12");
        assertEquals(newPhone, Phone.text(main.get(), R.id.new_phone));
    }

    /** Job 23: 账户管理 shows the user's rows; 昵称 renames the user; 退出登录 logs out. */
    @Test
    public void renameAndLogOutOnAccountPage() {
        String phone = registered("pass12");
        ActivityController<MainActivity> main = Phone.start();
        loginOnMineTab(main, phone, "pass12");
        Phone.click(main.get(), R.id.re_new_top);
        ActivityController<AccountManagerActivity> account = Phone.screen(AccountManagerActivity.class);
        clickRow(account.get(), "昵称");
        ModifyNameActivity name = Phone.next(ModifyNameActivity.class, 5000);
        Phone.type(name, R.id.ed_main, "新名字");
        Phone.click(name, R.id.btn_sure);
        assertTrue(Phone.toastShows("修改成功!"));
        assertTrue(name.isFinishing());
        account.pause().resume();
        assertTrue(Phone.waitFor(() -> Phone.texts(account.get()).contains("新名字"), 5000));
        Phone.click(account.get(), R.id.btn_sure);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(Phone.toastShows("退出成功!"));
        main.pause().resume();
        assertTrue(Phone.waitFor(() -> Phone.texts(main.get()).contains("会员登录"), 5000));
        assertEquals("新名字", Phone.user(phone).get("nickname").getAsString());
    }

    /** Job 26: the "mine" tab shows the logged-in user's money, score and level; its order, collection and release
     * entries open their pages. */
    @Test
    public void mineTabShowsTheUserAndOpensItsOrders() {
        String phone = registered("pass12");
        setUser(phone, "now_money", "12.50");
        setUser(phone, "score_count", "35");
        ActivityController<MainActivity> main = Phone.start();
        loginOnMineTab(main, phone, "pass12");
        Activity a = main.get();
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), Phone.text(a, R.id.new_name));
        assertEquals("12.50", Phone.text(a, R.id.new_yue));
        assertEquals("35", Phone.text(a, R.id.new_jifen));
        assertEquals("VIP1", Phone.text(a, R.id.new_vip));
        assertEquals("0", item(a, R.id.new_discountgrid, "优惠券").number);
        clickItem(a, R.id.new_ordergridnew, "快店订单");
        Phone.started(KKDDActivity.class);
        clickItem(a, R.id.new_ordergridnew, "团购订单");
        assertTrue(Phone.started(WebViewActivity.class).getStringExtra("url").endsWith("/wap.php?c=My&a=group_order_list"));
        clickItem(a, R.id.new_collectiongrid, "团购收藏");
        assertTrue(Phone.started(WebViewActivity.class).getStringExtra("url").endsWith("/wap.php?c=My&a=group_collect"));
        Phone.tap(a.findViewById(R.id.li_main), "我的跑腿");
        assertTrue(Phone.started(WebViewActivity.class).getStringExtra("url").endsWith("/wap.php?c=My&a=service_list"));
    }

    /** Job 27: with profit sharing on in the config, the home page and the "mine" tab lead to its pages. */
    @Test
    public void profitSharingLinksWhenTheConfigOpensThem() {
        String phone = registered("pass12");
        setUser(phone, "fenrun_money", "8.80");
        setConfig("open_score_fenrun", "1");
        setConfig("fenrun_btn_location", 2);
        try {
            ActivityController<MainActivity> main = Phone.start();
            loginOnMineTab(main, phone, "pass12");
            assertEquals("8.80", Phone.text(main.get(), R.id.tv_fr_much));
            assertEquals("8.80", Phone.text(main.get(), R.id.tv_kyyj));
            Phone.click(main.get(), R.id.re_frqb);
            assertTrue(Phone.started(WebViewActivity.class).getStringExtra("url").endsWith("c=Fenrun&a=money"));
            Phone.click(main.get(), R.id.tv_tab_menu0);
            Phone.click(main.get(), R.id.li_new_yj);
            assertTrue(Phone.started(WebViewActivity.class).getStringExtra("url").endsWith("c=Fenrun&a=award"));
        } finally {
            setConfig("open_score_fenrun", "0");
            setConfig("fenrun_btn_location", 0);
            SHTApp.isBuildNew = false;
        }
    }

    /** The phone checks of the login and register screens refuse an empty or malformed phone before any call. */
    @Test
    public void emptyOrMalformedPhoneIsRefused() {
        int calls = Phone.server().log.size();
        LoginActivity login = Phone.open(LoginActivity.class, new Intent());
        Phone.type(login, R.id.password, "abc123");
        Phone.click(login, R.id.btn_sure);
        assertTrue(Phone.toastShows("请输入手机号！"));
        Phone.type(login, R.id.phone, "12345678901");
        Phone.click(login, R.id.btn_sure);
        assertTrue(Phone.toastShows("请输入正确的手机号码！"));
        Phone.click(login, R.id.tv_choose_longin_type);
        Phone.type(login, R.id.phone, "1390000000");
        Phone.click(login, R.id.tv_getcode);
        assertTrue(Phone.toastShows("请输入正确的手机号码！"));
        RegisterActivity reg = Phone.open(RegisterActivity.class, new Intent());
        Phone.click(reg, R.id.btn_getcode);
        assertTrue(Phone.toastShows(reg.getString(R.string.toast_error_phone)));
        Phone.type(reg, R.id.ed_phone, "139000000001");
        Phone.click(reg, R.id.btn_getcode);
        assertTrue(Phone.toastShows("请输入正确的手机号码！"));
        List<String> log = Phone.server().log;
        synchronized (log) {
            assertFalse(log.subList(calls, log.size()).stream().anyMatch(l -> l.startsWith("Login/") || l.startsWith("SMS")));
        }
    }

    // ---- helpers ----

    /** The "mine" tab's login form, then its member page. */
    private static void loginOnMineTab(ActivityController<MainActivity> main, String phone, String passwd) {
        Phone.click(main.get(), R.id.tv_tab_menu3);
        Phone.type(main.get(), R.id.phone, phone);
        Phone.type(main.get(), R.id.password, passwd);
        Phone.click(main.get(), R.id.btn_sure);
        assertTrue(Phone.waitFor(() -> phone.equals(Phone.text(main.get(), R.id.new_phone))
                && main.get().findViewById(R.id.mainpage).isShown(), 8000));
    }

    /** A new phone registered with the server the way the register screen does it. */
    private static String registered(String passwd) {
        String phone = Phone.freshPhone();
        Phone.register(phone, passwd);
        return phone;
    }

    private static void setUser(String phone, String key, String value) {
        Phone.user(phone).addProperty(key, value);
    }

    private static void setConfig(String key, Object value) {
        Phone.server().data.getAsJsonObject("config").getAsJsonObject("config").addProperty(key, String.valueOf(value));
    }

    /** Clicks the button, then reads the code the server "sent" to the phone (its log). */
    private static String codeBy(Activity a, int button, String phone) {
        int from = Phone.server().log.size();
        Phone.click(a, button);
        return Phone.smsCode(phone, from);
    }

    private static void clickRow(Activity account, String title) {
        AdapterView<?> list = account.findViewById(R.id.mlistview);
        Phone.waitFor(() -> list.getCount() > 0, 5000);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((AccountManagerModel) list.getItemAtPosition(i)).title)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title + " in " + Phone.texts(account));
    }

    private static MineNewModel item(Activity a, int grid, String title) {
        AdapterView<?> view = a.findViewById(grid);
        for (int i = 0; i < view.getCount(); i++) {
            if (title.equals(((MineNewModel) view.getItemAtPosition(i)).title)) {
                return (MineNewModel) view.getItemAtPosition(i);
            }
        }
        throw new AssertionError("no item " + title);
    }

    private static void clickItem(Activity a, int grid, String title) {
        AdapterView<?> view = a.findViewById(grid);
        for (int i = 0; i < view.getCount(); i++) {
            if (title.equals(((MineNewModel) view.getItemAtPosition(i)).title)) {
                view.performItemClick(view.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }
}
