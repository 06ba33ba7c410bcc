/*
 * Replacement backend: residential communities (House&a=index, lbs_search, village_list, village_index,
 * village_shop_list, house_service, village_my, house_phone), the neighbours' board (House_bbs&a=index, aricle_info,
 * bbs_aricele_zan) and the user's doors (Login&a=door_list). Seed: community.json (communities with their services
 * and phone books, households, doors, posts and their likers); likes are kept in memory.
 */
package com.ixveria.aqtc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixveria.aqtc.server.ReplacementServer.Call;
import com.ixveria.aqtc.server.ReplacementServer.Refusal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class CommunityApi {

    static final int PAGE = 10, BBS_PAGE = 5;

    static void register(final ReplacementServer s) {
        s.seed("community.json");
        final JsonObject d = s.data;
        s.route("House", "index", call -> {
            JsonObject user = call.user();
            String kw = call.get("keyword").trim(), city = call.get("city");
            List<JsonObject> found = new ArrayList<>();
            JsonArray mine = new JsonArray();
            for (JsonObject v : GroupApi.all(d, "villages")) {
                if ((city.isEmpty() || v.get("city").getAsString().equals(city))
                        && (v.get("village_name").getAsString().contains(kw) || v.get("village_address").getAsString().contains(kw))) {
                    found.add(item(v, call));
                }
                if (user != null && !households(d, user, v.get("village_id").getAsString()).isEmpty()) {
                    mine.add(item(v, call));
                }
            }
            found.sort(Comparator.comparingDouble(o -> o.get("km").getAsDouble()));
            JsonObject r = new JsonObject();
            r.addProperty("totalPage", (found.size() + PAGE - 1) / PAGE);
            r.add("village_list", ShopApi.page(found, call.getInt("page", 1), PAGE));
            r.add("village_me", mine);
            return r;
        });
        s.route("House", "village_list", call -> {
            JsonObject user = call.needUser();
            JsonArray r = new JsonArray();
            for (JsonObject h : households(d, user, village(d, call).get("village_id").getAsString())) {
                r.add(ShopApi.copy(h, "pigcms_id", "address", "usernum"));
            }
            return r;
        });
        s.route("House", "village_index", call -> {
            JsonObject v = village(d, call);
            String id = v.get("village_id").getAsString();
            long now = System.currentTimeMillis() / 1000;
            JsonArray menus = new JsonArray(), acts = new JsonArray(), news = new JsonArray();
            for (JsonObject m : GroupApi.all(d, "village_menus")) {
                JsonObject c = m.deepCopy();
                c.addProperty("url", m.get("url").getAsString() + "&village_id=" + id);
                menus.add(c);
            }
            for (JsonObject a : GroupApi.where(d, "village_activities", "village_id", id)) {
                if (a.get("end").getAsLong() > now) {
                    JsonObject c = ShopApi.copy(a, "title", "pic");
                    c.addProperty("time_str", day(a.get("begin").getAsLong(), "yyyy.MM.dd") + "至" + day(a.get("end").getAsLong(), "yyyy.MM.dd"));
                    c.addProperty("url", "/wap.php?c=House&a=village_activity&village_id=" + id);
                    acts.add(c);
                }
            }
            List<JsonObject> items = GroupApi.where(d, "village_news", "village_id", id);
            items.sort(Comparator.comparingLong(o -> -o.get("add_time").getAsLong()));
            for (JsonObject n : items.subList(0, Math.min(5, items.size()))) {
                JsonObject c = ShopApi.copy(n, "title");
                c.addProperty("add_time", day(n.get("add_time").getAsLong(), "yyyy-MM-dd"));
                news.add(c);
            }
            JsonObject r = new JsonObject();
            r.add("silider_list", v.get("slider"));
            r.add("index_service_cat_list", menus);
            r.addProperty("activity_listurl", "/wap.php?c=House&a=village_activitylist&village_id=" + id);
            r.add("activity_list", acts);
            r.addProperty("news_url", "/wap.php?c=House&a=village_newslist&village_id=" + id);
            r.add("news_list", news);
            return r;
        });
        s.route("House", "village_shop_list", call -> {
            JsonObject v = village(d, call);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject sh : GroupApi.all(d, "shops")) {
                double km = km(v, sh);
                if (km <= sh.get("delivery_radius").getAsDouble()) {
                    JsonObject c = ShopApi.card(sh, call);
                    c.addProperty("distance", km);
                    c.addProperty("range", GroupApi.range(km));
                    found.add(c);
                }
            }
            found.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
            JsonArray r = new JsonArray();
            found.forEach(r::add);
            return r;
        });
        s.route("House", "house_service", call -> {
            JsonObject r = new JsonObject();
            r.add("cat_list", village(d, call).get("services"));
            return r;
        });
        s.route("House", "house_phone", call -> {
            JsonObject v = village(d, call);
            JsonArray groups = new JsonArray();
            List<String> cats = new ArrayList<>();
            for (JsonElement e : v.getAsJsonArray("phones")) {
                String cat = e.getAsJsonObject().get("cat_name").getAsString();
                if (!cats.contains(cat)) {
                    cats.add(cat);
                    groups.add(new JsonArray());
                }
                groups.get(cats.indexOf(cat)).getAsJsonArray().add(e);
            }
            JsonObject r = new JsonObject();
            r.add("phone", v.get("property"));
            r.add("phone_list", groups);
            return r;
        });
        s.route("House", "village_my", call -> {
            JsonObject user = call.needUser();
            JsonObject v = village(d, call);
            JsonObject h = null;
            for (JsonObject o : households(d, user, v.get("village_id").getAsString())) {
                h = o.get("pigcms_id").getAsString().equals(call.get("pigcms_id")) ? o : h;
            }
            if (h == null) {
                throw new Refusal("您还不是该小区的业主");
            }
            JsonObject u = ShopApi.copy(user, "name:nickname", "avatar", "img:avatar", "money:now_money", "score:score_count", "level");
            u.add("address", h.get("address"));
            u.add("usernum", h.get("usernum"));
            u.addProperty("url", "/wap.php?c=House&a=village_my_info&village_id=" + v.get("village_id").getAsString());
            u.addProperty("my_money_url", "/wap.php?c=My&a=my_money");
            JsonObject r = new JsonObject();
            r.add("user", u);
            r.add("list", d.get("village_my_menu"));
            return r;
        });
        s.route("House", "lbs_search", call -> {
            JsonObject v = village(d, call);
            String kw = call.get("keyword").trim();
            List<JsonObject> found = new ArrayList<>();
            for (String key : new String[] {"stores", "shops"}) {
                for (JsonObject o : GroupApi.all(d, key)) {
                    if (km(v, o) <= 5 && o.get("name").getAsString().contains(kw)) {
                        JsonObject c = ShopApi.copy(o, "name", "address:adress");
                        c.addProperty("km", km(v, o));
                        c.addProperty("url", key.equals("shops") ? "/wap.php?c=Shop&a=index#shop-" + o.get("store_id").getAsString()
                                : "/wap.php?c=Merchant&a=shop&store_id=" + o.get("store_id").getAsString());
                        found.add(c);
                    }
                }
            }
            found.sort(Comparator.comparingDouble(o -> o.get("km").getAsDouble()));
            JsonArray list = new JsonArray();
            found.forEach(list::add);
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });
        s.route("House_bbs", "index", call -> {
            String id = village(d, call).get("village_id").getAsString();
            String uid = liker(s, call);
            List<JsonObject> posts = GroupApi.where(d, "bbs_posts", "village_id", id);
            posts.sort(Comparator.comparingLong(o -> -o.get("time").getAsLong()));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : posts) {
                items.add(post(d, p, uid));
            }
            JsonArray types = new JsonArray();
            for (JsonObject t : GroupApi.all(d, "bbs_types")) {
                JsonObject c = ShopApi.copy(t, "cat_name", "cat_logo");
                c.addProperty("url", "/wap.php?c=Bbs&a=web_aricle_list&cat_id=" + t.get("cat_id").getAsString() + "&village_id=" + id);
                types.add(c);
            }
            JsonObject r = new JsonObject();
            r.addProperty("newBbsAriclePage", (items.size() + BBS_PAGE - 1) / BBS_PAGE);
            r.add("indexType", types);
            r.add("newBbsAricleList", ShopApi.page(items, call.getInt("page", 1), BBS_PAGE));
            return r;
        });
        s.route("House_bbs", "aricle_info", call -> post(d, article(d, call), liker(s, call)));
        s.route("House_bbs", "bbs_aricele_zan", call -> {
            JsonObject p = article(d, call);
            String uid = liker(s, call);
            if (uid == null) {
                throw new Refusal("请先登录");
            }
            JsonArray likers = p.getAsJsonArray("likers");
            if (likers.contains(new JsonPrimitive(uid))) {
                throw new Refusal("您已经赞过了");
            }
            likers.add(uid);
            return null;
        });
        s.route("Login", "door_list", call -> {
            JsonObject user = call.needUser();
            JsonArray r = new JsonArray();
            for (JsonObject door : GroupApi.all(d, "doors")) {
                if (!households(d, user, door.get("village_id").getAsString()).isEmpty()) {
                    r.add(ShopApi.copy(door, "door_id", "door_device_id", "door_name", "door_psword", "floor_name", "floor_layer", "open_status"));
                }
            }
            return r;
        });
    }

    static JsonObject village(JsonObject d, Call call) throws Refusal {
        JsonObject v = ReplacementServer.findBy(d.getAsJsonArray("villages"), "village_id", call.get("village_id"));
        if (v == null) {
            throw new Refusal("小区不存在");
        }
        return v;
    }

    static List<JsonObject> households(JsonObject d, JsonObject user, String villageId) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject h : GroupApi.where(d, "households", "village_id", villageId)) {
            if (h.get("uid").getAsString().equals(user.get("uid").getAsString())) {
                r.add(h);
            }
        }
        return r;
    }

    /** A community as a list row, with its distance from the call's location. */
    static JsonObject item(JsonObject v, Call call) {
        JsonObject o = ShopApi.copy(v, "village_id", "village_name", "village_address");
        double lat = call.getDouble("lat", 0), lng = call.getDouble("long", 0);
        double km = lat == 0 || lng == 0 ? 0 : ShopApi.km(lat, lng, v.get("lat").getAsDouble(), v.get("lng").getAsDouble());
        o.addProperty("km", km);
        o.addProperty("range", km == 0 ? "" : GroupApi.range(km));
        return o;
    }

    static double km(JsonObject a, JsonObject b) {
        return ShopApi.km(a.get("lat").getAsDouble(), a.get("lng").getAsDouble(), b.get("lat").getAsDouble(), b.get("lng").getAsDouble());
    }

    static String day(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    /** The user who looks or likes: the ticket's, else the uid the app sends. */
    static String liker(ReplacementServer s, Call call) {
        JsonObject user = call.user();
        if (user == null && !call.get("uid").isEmpty()) {
            user = ReplacementServer.findBy(s.data.getAsJsonArray("users"), "uid", call.get("uid"));
        }
        return user == null ? null : user.get("uid").getAsString();
    }

    static JsonObject article(JsonObject d, Call call) throws Refusal {
        JsonObject p = ReplacementServer.findBy(d.getAsJsonArray("bbs_posts"), "aricle_id", call.get("aricle_id"));
        if (p == null || !p.get("village_id").getAsString().equals(call.get("village_id"))) {
            throw new Refusal("帖子不存在");
        }
        return p;
    }

    /** A post as the board shows it: its likes counted, zan 1 when the viewer liked it. */
    static JsonObject post(JsonObject d, JsonObject p, String uid) {
        JsonObject o = ShopApi.copy(p, "aricle_id", "bbs_id", "aricle_title:title", "aricle_content:content", "aricle_img:img", "uid:author", "address");
        JsonArray likers = p.getAsJsonArray("likers");
        o.addProperty("aricle_praise_num", likers.size());
        o.addProperty("aricle_comment_num", p.get("comments").getAsString());
        o.addProperty("zan", uid != null && likers.contains(new JsonPrimitive(uid)) ? 1 : 0);
        JsonObject cat = new JsonObject();
        cat.add("cat_name", ReplacementServer.findBy(d.getAsJsonArray("bbs_types"), "cat_id", p.get("cat").getAsString()).get("cat_name"));
        o.add("cat_id", cat);
        String time = day(p.get("time").getAsLong(), "yyyy-MM-dd HH:mm");
        o.addProperty("create_time", time);
        o.addProperty("update_time", time);
        o.addProperty("exp_time", "");
        o.addProperty("url", "/wap.php?c=Bbs&a=web_aricle_detail&aricle_id=" + p.get("aricle_id").getAsString());
        return o;
    }
}
