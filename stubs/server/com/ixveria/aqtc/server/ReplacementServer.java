/*
 * Replacement backend for the app (stands in for the real appapi.php server, which can't be had here).
 * It answers POST /appapi.php?c=<C>&a=<A> with {"errorCode":0,"errorMsg":"success","result":...}
 * from its own seed data (data.json beside this file) and keeps what users do in memory.
 * Bound to 127.0.0.1 only. Settings (system properties):
 *   aqtc.server.closed=true   Config&a=index answers errorCode 60000002 ("system closed").
 * Start by hand: see the README (port as the first argument).
 */
package com.ixveria.aqtc.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ReplacementServer {

    /** One API call: the form, the query and the reply's extra top-level fields. */
    public interface Handler {
        JsonElement handle(Call call) throws Refusal;
    }

    /** A refused call: errorCode (non-zero), errorMsg and an optional result. */
    public static class Refusal extends Exception {
        final String code;
        final JsonElement result;

        public Refusal(String msg) {
            this("1", msg, null);
        }

        public Refusal(String code, String msg, JsonElement result) {
            super(msg);
            this.code = code;
            this.result = result;
        }
    }

    public class Call {
        public final Map<String, String> form;
        final JsonObject top = new JsonObject();

        Call(Map<String, String> form) {
            this.form = form;
        }

        public String get(String key) {
            String v = form.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double getDouble(String key, double def) {
            try {
                return Double.parseDouble(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in user of the ticket, or null. */
        public JsonObject user() {
            String uid = tickets.get(get("ticket"));
            return uid == null ? null : findBy(data.getAsJsonArray("users"), "uid", uid);
        }

        public JsonObject needUser() throws Refusal {
            JsonObject u = user();
            if (u == null) {
                throw new Refusal("20000001", "请先登录", null);
            }
            return u;
        }

        /** Adds a field beside errorCode/errorMsg/result in the reply. */
        public void top(String key, JsonElement value) {
            top.add(key, value);
        }
    }

    public final JsonObject data;
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, String> tickets = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Random random = new Random();
    final Gson gson = new Gson();
    private HttpServer http;
    private int nextId = 1000;

    public ReplacementServer() {
        data = new JsonObject();
        seed("data.json");
        StartApi.register(this);
        AccountApi.register(this);
        GroupApi.register(this);
        MealApi.register(this);
        SearchApi.register(this);
        ShopApi.register(this);
        PayApi.register(this);
        ErrandApi.register(this);
        AddressApi.register(this);
        CommunityApi.register(this);
        MiscApi.register(this);
    }

    /** Adds the top-level sections of a seed file beside this class to the data. */
    public void seed(String name) {
        try (InputStream in = ReplacementServer.class.getResourceAsStream(name)) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void route(String c, String a, Handler handler) {
        routes.put(c + "/" + a, handler);
    }

    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    /** Sends an SMS code to a phone: here the message is the server's log. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        log("SMS to " + phone + ": code " + code);
        return code;
    }

    public boolean checkCode(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone));
    }

    public String login(JsonObject user) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, user.get("uid").getAsString());
        return ticket;
    }

    public String imageUrl(String name) {
        return url() + "/img/" + name + ".png";
    }

    public static JsonObject findBy(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/img/")) {
            BitMatrix code = PayApi.codePicture(path);
            body = code == null ? png(64, 64, (x, y) -> path.hashCode()) : png(code.getWidth(), code.getHeight(),
                    (x, y) -> code.get(x, y) ? 0 : 0xFFFFFF);
            type = "image/png";
        } else if (path.startsWith("/download/")) {
            // the update package of config.appConfig.android_download_url: a stand-in file of an app's
            // size (the app's progress reaches 100% only after 100 reads of up to 1 KB)
            body = new byte[256 * 1024];
            byte[] name = ("update package stand-in " + path).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(name, 0, body, 0, name.length);
            type = "application/vnd.android.package-archive";
        } else {
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String route = query.get("c") + "/" + query.get("a");
            body = answer(route, form).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs one route with its form and wraps the reply in the envelope. */
    public JsonObject answer(String route, Map<String, String> form) {
        Handler handler = routes.get(route);
        Call call = new Call(form);
        JsonObject reply = new JsonObject();
        try {
            if (handler == null) {
                throw new Refusal("404", "接口不存在: " + route, null);
            }
            JsonElement result = handler.handle(call);
            reply.addProperty("errorCode", 0);
            reply.addProperty("errorMsg", "success");
            reply.add("result", result == null ? new JsonObject() : absolute(result.deepCopy()));
        } catch (Refusal r) {
            reply.addProperty("errorCode", r.code);
            reply.addProperty("errorMsg", r.getMessage());
            if (r.result != null) {
                reply.add("result", r.result);
            }
        }
        for (Map.Entry<String, JsonElement> e : call.top.entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        log(route + " " + form.keySet() + " -> " + reply.get("errorCode"));
        return reply;
    }

    /** The data names its pictures and pages by path: the reply gives them on this server. */
    JsonElement absolute(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(url() + e.getAsString());
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(absolute(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, absolute(array.get(i)));
            }
        }
        return e;
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /**
     * A PNG of the RGB colour of each pixel: the pictures the data names are small solid squares, their colour
     * taken from the name; a pay code's are its barcode and QR code.
     */
    static byte[] png(int w, int h, IntBinaryOperator rgb) throws IOException {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                int c = rgb.applyAsInt(x, y);
                raw[row + 1 + x * 3] = (byte) (c >> 16);
                raw[row + 2 + x * 3] = (byte) (c >> 8);
                raw[row + 3 + x * 3] = (byte) c;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] payload) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[] {(byte) (payload.length >>> 24), (byte) (payload.length >>> 16),
                (byte) (payload.length >>> 8), (byte) payload.length});
        out.write(t);
        out.write(payload);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(payload);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ReplacementServer server = start(port);
        System.out.println("Replacement server on " + server.url()
                + " (run the app with -Daqtc.root.url=" + server.url() + ")");
    }
}
