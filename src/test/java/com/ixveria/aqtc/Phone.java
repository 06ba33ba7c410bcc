package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixveria.aqtc.activity.ConfirmOrderActivity;
import com.ixveria.aqtc.activity.DiscountCardActivity;
import com.ixveria.aqtc.activity.LauncherActivity;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.model.HongBaoModel;
import com.ixveria.aqtc.model.SystemCouponModel;
import com.ixveria.aqtc.server.ReplacementServer;
import com.ixveria.aqtc.util.ParserUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Runs the app under Robolectric the way a phone does: against the replacement server, one screen after another. */
public final class Phone {
    private Phone() {
    }

    /**
     * The replacement server of this run, started once (AppRunner loads it outside the sandboxes and the
     * system properties hold it); the app's ROOT_URL points at it. Call it before the app starts.
     */
    public static ReplacementServer server() {
        synchronized (System.getProperties()) {
            ReplacementServer server = (ReplacementServer) System.getProperties().get("aqtc.server");
            if (server == null) {
                try {
                    server = ReplacementServer.start(0);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                System.getProperties().put("aqtc.server", server);
                System.setProperty("aqtc.root.url", server.url());
            }
            return server;
        }
    }

    /** A phone no user has yet. */
    public static String freshPhone() {
        return "137" + String.format("%08d", Long.parseLong(server().newId()));
    }

    /** Registers the phone on the server with the password, as the register screen does it (not logged in); the reply. */
    public static JsonObject register(String phone, String passwd) {
        ReplacementServer s = server();
        JsonObject reply = s.answer("Login/register", Map.of("phone", phone, "code", s.sendCode(phone), "passwd", passwd));
        assertEquals(reply.toString(), 0, reply.get("errorCode").getAsInt());
        return reply;
    }

    /** A fresh user registered on the server and logged in the way the app's own login stores one; its phone. */
    public static String newUser() {
        String phone = freshPhone();
        SHTApp.storeUser(ParserUtil.parserUserModel(register(phone, "123456").toString()));
        return phone;
    }

    /** The server's user of a phone as it stands now (null if none). */
    public static JsonObject user(String phone) {
        return ReplacementServer.findBy(server().data.getAsJsonArray("users"), "phone", phone);
    }

    /** The server's stored order of that id. */
    public static JsonObject order(String id) {
        JsonObject order = ReplacementServer.findBy(server().data.getAsJsonArray("orders"), "order_id", id);
        if (order == null) {
            throw new AssertionError("no order " + id);
        }
        return order;
    }

    /** The last SMS code the server sent to the phone in its log from line FROM on (waits for it). */
    public static String smsCode(String phone, int from) {
        List<String> log = server().log;
        String[] code = new String[1];
        assertTrue("no SMS to " + phone, waitFor(() -> {
            synchronized (log) {
                for (String line : log.subList(from, log.size())) {
                    if (line.startsWith("SMS to " + phone + ": code ")) {
                        code[0] = line.substring(line.lastIndexOf(' ') + 1);
                    }
                }
            }
            return code[0] != null;
        }, 5000));
        return code[0];
    }

    /** A coupon (a platform one, or a merchant's) of DISCOUNT off orders of at least ORDERMONEY given to the user; its had_id. */
    public static String giveCoupon(JsonObject user, String merId, String discount, String orderMoney) {
        JsonObject c = new JsonObject();
        if (merId != null) {
            c.addProperty("mer_id", merId);
        }
        c.addProperty("had_id", server().newId());
        c.addProperty("coupon_id", "1");
        c.addProperty("name", "测试券");
        c.addProperty("discount", discount);
        c.addProperty("order_money", orderMoney);
        c.addProperty("add_time", System.currentTimeMillis() / 1000);
        c.addProperty("days", 30);
        user.getAsJsonArray("coupons").add(c);
        return c.get("had_id").getAsString();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The start a user makes (launcher → home, as StartTest shows), permissions granted; the home page's controller. */
    public static ActivityController<MainActivity> start() {
        grantAll();
        open(LauncherActivity.class, new Intent());
        return screen(MainActivity.class);
    }

    /** Grants what a user grants when asked. */
    public static void grantAll() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CALL_PHONE);
    }

    /** Lets the main looper, its clock and the network run until the condition holds (or the time is up). */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets what a test left running (the app's AsyncTasks run one after another) end in it, not in the next test. */
    public static void awaitTasks() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty(), 20000);
        idle(100);
    }

    public static void idle(long millis) {
        waitFor(() -> false, millis);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity of that class the app started, now created and shown. */
    public static <T extends Activity> T next(Class<T> expected, long millis) {
        return open(expected, started(expected, millis));
    }

    /** The next activity of that class the app started, shown, with its controller (to pause and resume it). */
    public static <T extends Activity> ActivityController<T> screen(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup();
    }

    /** The intent of the next activity of that class the app started (not opened). */
    public static Intent started(Class<? extends Activity> cls) {
        return started(cls, 10000);
    }

    private static Intent started(Class<? extends Activity> cls, long millis) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(cls.getName()), millis);
        if (next[0] == null || !cls.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("not started: " + cls.getSimpleName() + ", last: " + next[0]);
        }
        return next[0];
    }

    /** The pay screen of an order, once Pay&a=check has filled it. */
    public static ConfirmOrderActivity openPay(Intent intent) {
        ConfirmOrderActivity pay = open(ConfirmOrderActivity.class, intent);
        assertTrue(texts(pay), waitFor(() -> text(pay, R.id.need_pay).startsWith("还需支付"), 5000));
        return pay;
    }

    /** The coupon or card picker the pay screen started for a result: its row of that id is tapped, the answer goes back. */
    public static void pick(ConfirmOrderActivity pay, Class<? extends Activity> cls, int listId, String id) {
        Intent intent = started(cls);
        Activity picker = open(cls, intent);
        AdapterView<?> list = picker.findViewById(listId);
        waitFor(() -> list.getCount() > 0, 5000);
        for (int row = 0; row < list.getCount(); row++) {
            Object item = list.getItemAtPosition(row);
            if (id.equals(item instanceof HongBaoModel ? ((HongBaoModel) item).card_id : ((SystemCouponModel) item).getHad_id())) {
                list.performItemClick(list.getChildAt(row), row, row);
            }
        }
        assertTrue("not picked: " + id, picker.isFinishing());
        shadowOf(pay).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(100);
    }

    /** On the pay screen: a platform coupon (its had_id), the balance for the rest, nothing left to pay, 支付 → paid. */
    public static void payWithCouponAndBalance(ConfirmOrderActivity pay, String hadId) {
        click(pay, R.id.sys_coupon);
        pick(pay, DiscountCardActivity.class, R.id.listview, hadId);
        click(pay, R.id.cb_balance);
        assertEquals("还需支付 ¥0.00", text(pay, R.id.need_pay));
        click(pay, R.id.btn_pay);
        assertTrue("not paid: " + ShadowToast.getTextOfLatestToast(), toastShows("支付成功"));
    }

    /** Clicks the view of that id (it must be shown and enabled), then lets the app run a moment. */
    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("not shown or not enabled: " + a.getResources().getResourceEntryName(id), v.isShown() && v.isEnabled());
        v.performClick();
        idle(100);
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Swipes the list up until its last row shows. */
    public static void swipeToTheEnd(ListView list) {
        for (int i = 0; i < 5 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            swipeUp(list);
        }
    }

    private static void swipeUp(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() * 0.8f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * v.getHeight() * 0.06f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - v.getHeight() * 0.6f, 0));
        Phone.idle(1000);
    }

    /** Taps the shown view whose text is the text (or the clickable view holding it), as a finger on it would. */
    public static void tap(View root, String text) {
        View v = find(root, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString().trim()));
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The first shown view under root that is so; fails with what root shows. */
    public static View find(View root, Predicate<View> is) {
        View found = findOrNull(root, is);
        if (found == null) {
            throw new AssertionError("not shown in:\n" + texts(root));
        }
        return found;
    }

    private static View findOrNull(View v, Predicate<View> is) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (is.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findOrNull(((ViewGroup) v).getChildAt(i), is);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Whether the latest toast shows the text (waits for it). */
    public static boolean toastShows(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** The texts a user sees on the screen, one per line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * The server drops the next n calls of that route ("c/a") unanswered, as a lost connection does, then
     * answers it again; the count tells how many it has dropped. A Volley request is lost after 2: Java's
     * HttpURLConnection sends a failed POST once more unless its length is fixed, as NetUtil's is.
     */
    @SuppressWarnings("unchecked")
    public static AtomicInteger drop(String route, int n) throws ReflectiveOperationException {
        Field field = ReplacementServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        Map<String, ReplacementServer.Handler> routes = (Map<String, ReplacementServer.Handler>) field.get(server());
        ReplacementServer.Handler served = routes.get(route);
        AtomicInteger dropped = new AtomicInteger();
        routes.put(route, call -> {
            if (dropped.incrementAndGet() >= n) {
                routes.put(route, served);
            }
            throw new IllegalStateException("dropped");
        });
        return dropped;
    }

    /** Draws the window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
