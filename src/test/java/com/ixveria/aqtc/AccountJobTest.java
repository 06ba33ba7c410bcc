package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixveria.aqtc.activity.AccountManagerActivity;
import com.ixveria.aqtc.activity.CheckPhoneActivity;
import com.ixveria.aqtc.activity.ForgetPasswordActivity;
import com.ixveria.aqtc.activity.KKDDActivity;
import com.ixveria.aqtc.activity.KuaiDianActivity;
import com.ixveria.aqtc.activity.LauncherActivity;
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
import com.ixveria.aqtc.server.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 19-23, 26, 27: log in, register, passwords, phone, account and "mine", through their screens. */
@RunWith(AppRunner.class)
public class AccountJobTest {
    private static int serial = (int) (System.nanoTime() % 10000000);

    /** Job 20: the "mine" tab's 注册, an SMS code, a password and the ticked agreement register a new phone. */
    @Test
    public void registerFromMineTab() {
        ActivityController<MainActivity> main = startMain();
        click(main.get(), R.id.tv_tab_menu3);
        click(main.get(), R.id.login_register);
        RegisterActivity reg = Phone.next(RegisterActivity.class, 5000);
        click(reg, R.id.tv_text_xieyi);
        assertTrue(nextIntent(WebViewActivity.class).getStringExtra("url").endsWith("c=Article&a=agreement"));
        String phone = freshPhone();
        type(reg, R.id.ed_phone, phone);
        type(reg, R.id.ed_inputvalidcode, codeBy(reg, R.id.btn_getcode, phone));
        type(reg, R.id.ed_psw, "abc123");
        assertFalse(reg.findViewById(R.id.btn_sure).isEnabled());
        click(reg, R.id.checked);
        click(reg, R.id.btn_sure);
        assertTrue(Phone.waitFor(reg::isFinishing, 5000));
        assertEquals("abc123", serverUser(phone).get("passwd").getAsString());
        main.pause().resume();
        assertTrue(Phone.waitFor(() -> phone.equals(text(main.get(), R.id.new_phone)), 5000));
    }

    /** Job 19: the shop's "mine" tab opens the login; a wrong password shows the server's message, the right one logs in. */
    @Test
    public void loginFromShopMineTab() {
        String phone = registered("pass12");
        ActivityController<MainActivity> main = startMain();
        click(main.get(), R.id.fjkd);
        ActivityController<KuaiDianActivity> shop = next(KuaiDianActivity.class);
        click(shop.get(), R.id.tv_tab_menu3);
        click(shop.get(), R.id.te_login);
        LoginActivity login = Phone.next(LoginActivity.class, 5000);
        click(login, R.id.weixin_login);
        assertTrue(toastShows("您还未安装微信客户端"));
        type(login, R.id.phone, phone);
        type(login, R.id.password, "wrong1");
        click(login, R.id.btn_sure);
        assertTrue(toastShows("密码错误"));
        type(login, R.id.password, "pass12");
        click(login, R.id.btn_sure);
        assertTrue(Phone.waitFor(login::isFinishing, 5000));
        assertEquals(120, shadowOf(login).getResultCode());
        shop.pause().resume();
        assertTrue(Phone.waitFor(() -> phone.equals(text(shop.get(), R.id.new_phone)), 5000));
        assertEquals(serverUser(phone).get("nickname").getAsString(), text(shop.get(), R.id.new_name));
    }

    /** The SMS-code login: a wrong code is refused; a new phone's code registers it without a password,
     * so its account page offers 设置密码, which sets one. */
    @Test
    public void codeLoginRegistersAPhoneThatThenSetsAPassword() {
        LoginActivity login = Phone.open(LoginActivity.class, new Intent());
        String phone = freshPhone();
        type(login, R.id.phone, phone);
        click(login, R.id.tv_choose_longin_type);
        String code = codeBy(login, R.id.tv_getcode, phone);
        assertTrue(Phone.waitFor(() -> text(login, R.id.tv_getcode).startsWith("已发送("), 3000));
        type(login, R.id.password, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_sure);
        assertTrue(toastShows("验证码错误"));
        type(login, R.id.password, code);
        click(login, R.id.btn_sure);
        assertTrue(Phone.waitFor(login::isFinishing, 5000));
        AccountManagerActivity account = Phone.open(AccountManagerActivity.class, new Intent());
        clickRow(account, "设置密码");
        SetUpPswActivity set = Phone.next(SetUpPswActivity.class, 5000);
        type(set, R.id.password1, "new456");
        type(set, R.id.password2, "new456");
        click(set, R.id.btn_sure);
        assertTrue(toastShows("设置成功"));
        assertEquals("new456", serverUser(phone).get("passwd").getAsString());
    }

    /** Job 21: 账户管理 › 修改密码 sends a code to the user's phone, then a new password; the old one then fails. */
    @Test
    public void changePasswordFromAccountPage() {
        String phone = registered("old123");
        ActivityController<MainActivity> main = startMain();
        loginOnMineTab(main, phone, "old123");
        click(main.get(), R.id.re_new_top);
        AccountManagerActivity account = Phone.next(AccountManagerActivity.class, 5000);
        clickRow(account, "修改密码");
        ForgetPasswordActivity forget = Phone.next(ForgetPasswordActivity.class, 5000);
        assertEquals(phone, text(forget, R.id.phone));
        type(forget, R.id.inputcode, codeBy(forget, R.id.validcode, phone));
        click(forget, R.id.btn_sure);
        UpdatePasswordActivity update = Phone.next(UpdatePasswordActivity.class, 5000);
        type(update, R.id.password1, "new456");
        type(update, R.id.password2, "new456");
        click(update, R.id.btn_sure);
        assertTrue(toastShows("密码已重置,请用新密码登录!"));
        main.pause().resume();
        assertTrue(Phone.waitFor(() -> Phone.texts(main.get()).contains("会员登录"), 5000));
        type(main.get(), R.id.phone, phone);
        type(main.get(), R.id.password, "old123");
        click(main.get(), R.id.btn_sure);
        assertTrue(Phone.waitFor(() -> main.get().findViewById(R.id.login_errortext).isShown(), 5000));
        loginOnMineTab(main, phone, "new456");
    }

    /** Job 22: 账户管理 › 修改手机号 checks the old phone's code, then the new phone's; the user is logged out
     * and logs in with the new phone. */
    @Test
    public void changePhoneFromAccountPage() {
        String phone = registered("pass12");
        ActivityController<MainActivity> main = startMain();
        loginOnMineTab(main, phone, "pass12");
        click(main.get(), R.id.re_new_top);
        AccountManagerActivity account = Phone.next(AccountManagerActivity.class, 5000);
        clickRow(account, "修改手机号");
        CheckPhoneActivity check = Phone.next(CheckPhoneActivity.class, 5000);
        assertEquals(phone, text(check, R.id.phone));
        type(check, R.id.inputcode, codeBy(check, R.id.validcode, phone));
        click(check, R.id.btn_sure);
        ModifyPhoneActivity modify = Phone.next(ModifyPhoneActivity.class, 5000);
        String newPhone = freshPhone();
        type(modify, R.id.phone, newPhone);
        type(modify, R.id.inputcode, codeBy(modify, R.id.validcode, newPhone));
        click(modify, R.id.btn_sure);
        assertTrue(toastShows("修改手机号成功,请重新登录！"));
        assertNull(serverUser(phone));
        main.pause().resume();
        assertTrue(Phone.waitFor(() -> Phone.texts(main.get()).contains("会员登录"), 5000));
        loginOnMineTab(main, newPhone, "pass12");
        assertEquals(newPhone, text(main.get(), R.id.new_phone));
    }

    /** Job 23: 账户管理 shows the user's rows; 昵称 renames the user; 退出登录 logs out. */
    @Test
    public void renameAndLogOutOnAccountPage() {
        String phone = registered("pass12");
        ActivityController<MainActivity> main = startMain();
        loginOnMineTab(main, phone, "pass12");
        click(main.get(), R.id.re_new_top);
        ActivityController<AccountManagerActivity> account = next(AccountManagerActivity.class);
        clickRow(account.get(), "昵称");
        ModifyNameActivity name = Phone.next(ModifyNameActivity.class, 5000);
        type(name, R.id.ed_main, "新名字");
        click(name, R.id.btn_sure);
        assertTrue(toastShows("修改成功!"));
        assertTrue(name.isFinishing());
        account.pause().resume();
        assertTrue(Phone.waitFor(() -> Phone.texts(account.get()).contains("新名字"), 5000));
        click(account.get(), R.id.btn_sure);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(toastShows("退出成功!"));
        main.pause().resume();
        assertTrue(Phone.waitFor(() -> Phone.texts(main.get()).contains("会员登录"), 5000));
        assertEquals("新名字", serverUser(phone).get("nickname").getAsString());
    }

    /** Job 26: the "mine" tab shows the logged-in user's money, score and level, and its order grid opens the orders. */
    @Test
    public void mineTabShowsTheUserAndOpensItsOrders() {
        String phone = registered("pass12");
        setUser(phone, "now_money", "12.50");
        setUser(phone, "score_count", "35");
        ActivityController<MainActivity> main = startMain();
        loginOnMineTab(main, phone, "pass12");
        Activity a = main.get();
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(a, R.id.new_name));
        assertEquals("12.50", text(a, R.id.new_yue));
        assertEquals("35", text(a, R.id.new_jifen));
        assertEquals("VIP1", text(a, R.id.new_vip));
        assertEquals("0", item(a, R.id.new_discountgrid, "优惠券").number);
        clickItem(a, R.id.new_ordergridnew, "快店订单");
        nextIntent(KKDDActivity.class);
        clickItem(a, R.id.new_ordergridnew, "团购订单");
        assertTrue(nextIntent(WebViewActivity.class).getStringExtra("url").endsWith("/wap.php?c=My&a=group_order_list"));
    }

    /** Job 27: with profit sharing on in the config, the home page and the "mine" tab lead to its pages. */
    @Test
    public void profitSharingLinksWhenTheConfigOpensThem() {
        String phone = registered("pass12");
        setUser(phone, "fenrun_money", "8.80");
        setConfig("open_score_fenrun", "1");
        setConfig("fenrun_btn_location", 2);
        try {
            ActivityController<MainActivity> main = startMain();
            loginOnMineTab(main, phone, "pass12");
            assertEquals("8.80", text(main.get(), R.id.tv_fr_much));
            assertEquals("8.80", text(main.get(), R.id.tv_kyyj));
            click(main.get(), R.id.re_frqb);
            assertTrue(nextIntent(WebViewActivity.class).getStringExtra("url").endsWith("c=Fenrun&a=money"));
            click(main.get(), R.id.tv_tab_menu0);
            click(main.get(), R.id.li_new_yj);
            assertTrue(nextIntent(WebViewActivity.class).getStringExtra("url").endsWith("c=Fenrun&a=award"));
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
        type(login, R.id.password, "abc123");
        click(login, R.id.btn_sure);
        assertTrue(toastShows("请输入手机号！"));
        type(login, R.id.phone, "12345678901");
        click(login, R.id.btn_sure);
        assertTrue(toastShows("请输入正确的手机号码！"));
        click(login, R.id.tv_choose_longin_type);
        type(login, R.id.phone, "1390000000");
        click(login, R.id.tv_getcode);
        assertTrue(toastShows("请输入正确的手机号码！"));
        RegisterActivity reg = Phone.open(RegisterActivity.class, new Intent());
        click(reg, R.id.btn_getcode);
        assertTrue(toastShows(reg.getString(R.string.toast_error_phone)));
        type(reg, R.id.ed_phone, "139000000001");
        click(reg, R.id.btn_getcode);
        assertTrue(toastShows("请输入正确的手机号码！"));
        List<String> log = Phone.server().log;
        synchronized (log) {
            assertFalse(log.subList(calls, log.size()).stream().anyMatch(l -> l.startsWith("Login/") || l.startsWith("SMS")));
        }
    }

    // ---- helpers ----

    private static ActivityController<MainActivity> startMain() {
        Phone.grantAll();
        Phone.open(LauncherActivity.class, new Intent());
        return next(MainActivity.class);
    }

    /** The next activity the app started, with its controller (to pause and resume it as a user returns). */
    private static <T extends Activity> ActivityController<T> next(Class<T> cls) {
        return Robolectric.buildActivity(cls, nextIntent(cls)).setup();
    }

    private static Intent nextIntent(Class<? extends Activity> cls) {
        final Intent[] next = new Intent[1];
        Phone.waitFor(() -> (next[0] = shadowOf(Phone.app()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(cls.getName()), 10000);
        assertNotNull("not started: " + cls.getSimpleName(), next[0]);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The "mine" tab's login form, then its member page. */
    private static void loginOnMineTab(ActivityController<MainActivity> main, String phone, String passwd) {
        click(main.get(), R.id.tv_tab_menu3);
        type(main.get(), R.id.phone, phone);
        type(main.get(), R.id.password, passwd);
        click(main.get(), R.id.btn_sure);
        assertTrue(Phone.waitFor(() -> phone.equals(text(main.get(), R.id.new_phone))
                && main.get().findViewById(R.id.mainpage).isShown(), 8000));
    }

    private static String freshPhone() {
        while (true) {
            String phone = "139" + String.format("%08d", serial++ % 100000000);
            if (serverUser(phone) == null) {
                return phone;
            }
        }
    }

    /** A new phone registered with the server the way the register screen does it. */
    private static String registered(String passwd) {
        String phone = freshPhone();
        String code = Phone.server().sendCode(phone);
        Map<String, String> form = new HashMap<>();
        form.put("phone", phone);
        form.put("code", code);
        form.put("passwd", passwd);
        form.put("type", "1");
        String reply = invoke(Phone.server(), "answer", "Login/register", form).toString();
        assertTrue(reply, reply.contains("\"success\""));
        return phone;
    }

    /** The server's data lives outside the sandbox (its own Gson): reached by reflection. */
    private static Object invoke(Object target, String name, Object... args) {
        try {
            for (Method m : target.getClass().getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length
                        && (args.length < 2 || m.getParameterTypes()[1].isInstance(args[1]))) {
                    return m.invoke(target, args);
                }
            }
            throw new IllegalArgumentException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object serverData() {
        try {
            return ReplacementServer.class.getField("data").get(Phone.server());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's user of a phone as it stands now (a copy). */
    private static JsonObject serverUser(String phone) {
        for (JsonElement e : JsonParser.parseString(serverData().toString()).getAsJsonObject().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void setUser(String phone, String key, String value) {
        Object users = invoke(serverData(), "getAsJsonArray", "users");
        for (Object user : (Iterable<?>) users) {
            if (user.toString().contains("\"phone\":\"" + phone + "\"")) {
                invoke(user, "addProperty", key, value);
            }
        }
    }

    private static void setConfig(String key, Object value) {
        Object config = invoke(invoke(serverData(), "getAsJsonObject", "config"), "getAsJsonObject", "config");
        invoke(config, "addProperty", key, value);
    }

    /** Clicks the button, then reads the code the server "sent" to the phone (its log). */
    private static String codeBy(Activity a, int button, String phone) {
        List<String> log = Phone.server().log;
        int from = log.size();
        click(a, button);
        Pattern p = Pattern.compile("SMS to " + phone + ": code (\\d+)");
        final String[] code = new String[1];
        Phone.waitFor(() -> {
            synchronized (log) {
                for (String line : log.subList(from, log.size())) {
                    Matcher m = p.matcher(line);
                    if (m.find()) {
                        code[0] = m.group(1);
                    }
                }
            }
            return code[0] != null;
        }, 5000);
        assertNotNull("no SMS to " + phone, code[0]);
        return code[0];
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

    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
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
