package com.ixveria.aqtc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixveria.aqtc.server.ReplacementServer;
import com.ixveria.aqtc.util.ParserUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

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

    /** A fresh user registered on the server and logged in the way the app's own login stores one; its phone. */
    public static String newUser() {
        ReplacementServer s = server();
        String phone = "137" + String.format("%08d", Long.parseLong(s.newId()));
        JsonObject reply = s.answer("Login/register", Map.of("phone", phone, "code", s.sendCode(phone), "passwd", "123456"));
        SHTApp.storeUser(ParserUtil.parserUserModel(reply.toString()));
        return phone;
    }

    /** The server's stored order of that id. */
    public static JsonObject order(String id) {
        JsonObject order = ReplacementServer.findBy(server().data.getAsJsonArray("orders"), "order_id", id);
        if (order == null) {
            throw new AssertionError("no order " + id);
        }
        return order;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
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

    public static void idle(long millis) {
        waitFor(() -> false, millis);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app started, now created and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected, long millis) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(expected.getName()), millis);
        if (next[0] == null || !expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("not started: " + expected.getSimpleName() + ", last: " + next[0]);
        }
        return open(expected, next[0]);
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
