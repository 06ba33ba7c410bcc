/* Replacement backend: the calls of the start and the home page (Config, Home, Home_like, Adver, Service&a=cat_list, Changecity). */
package com.ixveria.aqtc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixveria.aqtc.server.ReplacementServer.Refusal;

import java.util.Map;
import java.util.TreeMap;

class StartApi {

    static void register(final ReplacementServer s) {
        final JsonObject d = s.data;
        s.route("Config", "index", call -> {
            if (Boolean.getBoolean("aqtc.server.closed")) {
                throw new Refusal("60000002", "系统维护中，暂停服务", null);
            }
            JsonObject result = d.getAsJsonObject("config").deepCopy();
            JsonObject city = cityByName(d, call.get("area_name"));
            JsonObject c = new JsonObject();
            c.add("area_id", city.get("area_id"));
            c.add("area_name", city.get("area_name"));
            result.add("city", c);
            return result;
        });
        final long start = System.currentTimeMillis() / 1000;
        s.route("Home", "index", call -> {
            JsonObject home = d.getAsJsonObject("home").getAsJsonObject(cityOf(d, call.get("now_city")).get("area_id").getAsString()).deepCopy();
            // the rolling deals run until their end (seconds after the server's start); the reply gives the time left
            long left = home.has("activity_end_offset") ? start + home.remove("activity_end_offset").getAsLong() - System.currentTimeMillis() / 1000 : 0;
            if (left > 0) {
                JsonObject t = new JsonObject();
                t.addProperty("d", left / 86400);
                t.addProperty("h", left % 86400 / 3600);
                t.addProperty("m", left % 3600 / 60);
                t.addProperty("s", left % 60);
                home.add("activity_time", t);
            } else {
                home.remove("sActivity");
            }
            return home;
        });
        s.route("Home", "get_city_id_by_name", call -> {
            JsonObject city = ReplacementServer.findBy(d.getAsJsonArray("cities"), "area_name", call.get("now_city"));
            if (city == null) {
                throw new Refusal("该城市未开通");
            }
            JsonObject r = new JsonObject();
            r.add("city_id", city.get("area_id"));
            return r;
        });
        s.route("Changecity", "index", call -> {
            JsonArray hot = new JsonArray();
            Map<String, JsonArray> byLetter = new TreeMap<>();
            for (JsonElement e : d.getAsJsonArray("cities")) {
                JsonObject city = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("area_id", city.get("area_id"));
                item.add("area_name", city.get("area_name"));
                if (city.get("hot").getAsBoolean()) {
                    hot.add(item);
                }
                byLetter.computeIfAbsent(city.get("letter").getAsString(), k -> new JsonArray()).add(item);
            }
            JsonObject r = new JsonObject();
            JsonArray letters = new JsonArray();
            JsonObject all = new JsonObject();
            for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) {
                letters.add(e.getKey());
                all.add(e.getKey(), e.getValue());
            }
            r.add("hot_city", hot);
            r.add("aCity", letters);
            r.add("all_city", all);
            return r;
        });
        s.route("Home_like", "index", call -> {
            String type = d.getAsJsonObject("config").get("home_like_type").getAsString();
            String cityId = cityOf(d, call.get("city_id")).get("area_id").getAsString();
            JsonArray items = new JsonArray();
            for (JsonElement e : d.getAsJsonArray(type + "s")) {
                if (e.getAsJsonObject().get("city").getAsString().equals(cityId)) {
                    items.add(e);
                }
            }
            int size = 3;
            int page = Math.max(1, call.getInt("page", 1));
            JsonArray content = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
                content.add(items.get(i));
            }
            JsonObject r = new JsonObject();
            r.addProperty("type", type);
            r.addProperty("page_all", (items.size() + size - 1) / size);
            r.add("content", content);
            return r;
        });
        s.route("Home", "rand_coupon", call -> {
            // a logged-in user gets one random coupon a day
            JsonObject user = call.user();
            JsonArray given = new JsonArray();
            if (user != null) {
                String today = String.valueOf(System.currentTimeMillis() / 86400000L);
                JsonArray days = user.getAsJsonArray("coupon_days");
                if (!days.contains(new com.google.gson.JsonPrimitive(today))) {
                    days.add(today);
                    JsonArray all = d.getAsJsonArray("coupons");
                    JsonObject coupon = all.get(s.random.nextInt(all.size())).getAsJsonObject().deepCopy();
                    user.getAsJsonArray("coupons").add(coupon);
                    given.add(coupon);
                }
            }
            JsonObject r = new JsonObject();
            r.add("coupon", given);
            r.addProperty("coupon_count", user == null ? 0 : user.getAsJsonArray("coupons").size());
            return r;
        });
        s.route("Adver", "app_fullscreen_get", call -> {
            long now = System.currentTimeMillis() / 1000;
            String cityId = cityOf(d, call.get("now_city")).get("area_id").getAsString();
            for (JsonElement e : d.getAsJsonArray("adverts")) {
                JsonObject a = e.getAsJsonObject();
                long begin = now + a.get("begin_offset").getAsLong();
                long end = now + a.get("end_offset").getAsLong();
                if (a.get("city").getAsString().equals(cityId) && begin < now && now < end) {
                    JsonObject r = new JsonObject();
                    r.add("id", a.get("id"));
                    r.add("android_pic", a.get("android_pic"));
                    r.add("url", a.get("url"));
                    r.addProperty("begin_time", begin);
                    r.addProperty("end_time", end);
                    r.add("play_time", a.get("play_time"));
                    return r;
                }
            }
            throw new Refusal("暂无广告");
        });
        s.route("Adver", "app_fullscreen_data_collect", call -> {
            String key = call.get("adver_id") + "/" + call.get("type");
            JsonObject stats = d.getAsJsonObject("advert_stats");
            stats.addProperty(key, (stats.has(key) ? stats.get(key).getAsInt() : 0) + 1);
            return stats.get(key);
        });
        s.route("Service", "cat_list", call -> d.getAsJsonArray("errand_categories").deepCopy());
    }

    /** The city of an id, else the first city. */
    static JsonObject cityOf(JsonObject d, String id) {
        JsonObject city = ReplacementServer.findBy(d.getAsJsonArray("cities"), "area_id", id);
        return city != null ? city : d.getAsJsonArray("cities").get(0).getAsJsonObject();
    }

    static JsonObject cityByName(JsonObject d, String name) {
        JsonObject city = ReplacementServer.findBy(d.getAsJsonArray("cities"), "area_name", name);
        return city != null ? city : d.getAsJsonArray("cities").get(0).getAsJsonObject();
    }
}
