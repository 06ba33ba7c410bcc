/* Replacement backend: the group-buy calls (Group&a=index/ajaxList/group_detail/group_reply/group_store/group_content/
 * group_buy/group_collect/get_express_fee/group_pin_detail), My&a=pick_address and Map&a=baiduToGcj02.
 * Also the list helpers (category/area trees, paging, distance, money) that MealApi and SearchApi use. */
package com.ixveria.aqtc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixveria.aqtc.server.ReplacementServer.Call;
import com.ixveria.aqtc.server.ReplacementServer.Refusal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

class GroupApi {

    static final int SIZE = 10;
    static final int PIN_HOURS = 24;
    static final Map<String, String> SORTS = Map.of("juli", "km", "sale", "-sale_count", "price", "price");

    static void register(final ReplacementServer s) {
        s.seed("group.json");
        final JsonObject d = s.data;
        if (!d.has("orders")) {
            d.add("orders", new JsonArray());
        }
        for (JsonObject p : all(d, "pin_groups")) {
            p.addProperty("end_time", now() + p.get("end_offset").getAsLong());
        }
        s.route("Group", "index", call -> {
            String city = city(d, call.get("now_city"));
            JsonObject r = new JsonObject();
            r.add("all_category_list", tree(all(d, "group_categories"), "cat", "category_list_tmp", where(d, "groups", "city", city)));
            r.add("sort_array", d.get("group_sorts"));
            r.add("all_area_list", areas(d, city));
            return r;
        });
        s.route("Group", "ajaxList", call -> {
            List<JsonObject> deals = new ArrayList<>();
            for (JsonObject g : where(d, "groups", "city", city(d, call.get("now_city")))) {
                boolean inArea = call.get("area_url").isEmpty();
                for (JsonObject st : where(d, "stores", "mer_id", text(g, "mer_id"))) {
                    inArea |= matches(d.getAsJsonArray("areas"), call.get("area_url"), text(st, "area_id"));
                }
                if (inArea && matches(d.getAsJsonArray("group_categories"), call.get("cat_url"), text(g, "cat_id"))) {
                    deals.add(g);
                }
            }
            sortBy(deals, SORTS.get(call.get("sort_id")), g -> dealKm(d, g, call));
            JsonArray list = new JsonArray();
            for (JsonObject g : page(deals, call)) {
                list.add(card(d, g, call));
            }
            JsonObject r = new JsonObject();
            r.addProperty("style", "group");
            r.addProperty("totalPage", pages(deals.size()));
            r.add("group_list", list);
            r.add("store_list", new JsonArray());
            return r;
        });
        s.route("Group", "group_detail", call -> {
            JsonObject g = deal(d, call.get("group_id"));
            JsonObject n = head(d, g, call, "intro", "tuan_type", "s_name", "merchant_name", "sale_count", "is_time",
                    "group_share_num", "open_num", "open_now_num");
            n.addProperty("image", text(g, "list_pic"));
            n.add("images", n.remove("img_arr"));
            n.addProperty("trade_type", text(g, "trade_type"));
            n.addProperty("sale_txt", "已售" + text(g, "sale_count"));
            n.addProperty("map_url", "/wap.php?c=Group&a=map&group_id=" + text(g, "group_id"));
            n.addProperty("time_array", "");
            JsonObject r = details(d, g, call);
            r.add("now_group", n);
            JsonArray packs = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonObject o : where(d, "groups", "mer_id", text(g, "mer_id"))) {
                if (!text(g, "pack").isEmpty() && text(g, "pack").equals(text(o, "pack"))) {
                    packs.add(keyValue(text(o, "group_id"), text(o, "s_name")));
                }
                if (o != g) {
                    others.add(card(d, o, call));
                }
            }
            r.add("mpackages", packs);
            r.add("merchant_group_list", others);
            return r;
        });
        s.route("Group", "group_pin_detail", call -> {
            JsonObject g = deal(d, call.get("group_id"));
            JsonObject n = head(d, g, call);
            int pinNum = (int) num(g, "pin_num");
            n.addProperty("group_desc", text(g, "intro"));
            n.addProperty("time_desc", "开团后" + PIN_HOURS + "小时内成团");
            n.addProperty("invite_num", pinNum - 1);
            n.addProperty("pin_need_num", pinNum - 1);
            JsonArray join = new JsonArray();
            for (JsonObject t : where(d, "pin_groups", "group_id", text(g, "group_id"))) {
                if (num(t, "need_num") > 0 && num(t, "end_time") > now()) {
                    JsonObject o = pick(t, "id", "group_id", "nickname", "avatar", "need_num", "end_time");
                    o.add("price", g.get("price"));
                    o.addProperty("server_time", now());
                    join.add(o);
                }
            }
            n.addProperty("can_join", join.size() > 0 ? 1 : 0);
            JsonObject r = details(d, g, call);
            r.add("now_group", n);
            r.add("pin_sign", d.get("pin_sign"));
            r.add("pin_rule", d.get("pin_rule"));
            r.add("can_join", join);
            return r;
        });
        s.route("Group", "group_reply", call -> {
            List<JsonObject> replies = where(d, "group_replies", "group_id", deal(d, call.get("group_id")).get("group_id").getAsString());
            JsonArray list = new JsonArray();
            for (JsonObject o : page(replies, call)) {
                list.add(reply(o));
            }
            JsonObject ret = new JsonObject();
            ret.addProperty("total", pages(replies.size()));
            ret.add("list", list);
            JsonObject r = new JsonObject();
            r.add("reply_return", ret);
            return r;
        });
        s.route("Group", "group_store", call -> {
            JsonObject st = ReplacementServer.findBy(d.getAsJsonArray("stores"), "store_id", call.get("store_id"));
            if (st == null) {
                throw new Refusal("店铺不存在");
            }
            String id = text(st, "store_id");
            JsonObject now = pick(st, "store_id", "name", "adress", "phone", "lng", "lat");
            now.addProperty("all_pic", text(st, "pic"));
            now.addProperty("store_url", "/wap.php?c=Merchant&a=shop&store_id=" + id);
            now.addProperty("pay_url", "/wap.php?c=My&a=pay&store_id=" + id);
            now.addProperty("map_url", "/wap.php?c=Group&a=map&store_id=" + id);
            List<JsonObject> replies = new ArrayList<>();
            JsonArray deals = new JsonArray();
            for (JsonObject g : where(d, "groups", "mer_id", text(st, "mer_id"))) {
                replies.addAll(where(d, "group_replies", "group_id", text(g, "group_id")));
                deals.add(card(d, g, call));
            }
            JsonObject score = new JsonObject();
            score.addProperty("reply_count", mean(replies));
            JsonObject r = new JsonObject();
            r.add("store_score", score);
            r.add("now_store", now);
            r.add("store_group_list", deals);
            return r;
        });
        s.route("Group", "group_content", call -> {
            JsonObject g = deal(d, call.get("group_id"));
            StringBuilder html = new StringBuilder("<h3>" + text(g, "group_name") + "</h3><p>" + text(g, "intro") + "</p>");
            for (JsonObject c : objects(g.getAsJsonArray("cue"))) {
                html.append("<p>").append(text(c, "key")).append("：").append(text(c, "value")).append("</p>");
            }
            for (JsonElement pic : images(g)) {
                html.append("<img src=\"").append(s.url()).append(pic.getAsString()).append("\"/>");
            }
            JsonObject n = pick(g, "is_time", "url");
            n.addProperty("content", html.toString());
            JsonObject r = new JsonObject();
            r.add("now_group", n);
            return r;
        });
        s.route("Group", "group_collect", call -> {
            JsonObject user = call.needUser();
            JsonPrimitive id = new JsonPrimitive(text(deal(d, call.get("group_id")), "group_id"));
            if (!user.has("group_collects")) {
                user.add("group_collects", new JsonArray());
            }
            JsonArray collects = user.getAsJsonArray("group_collects");
            if (call.get("action").equals("del")) {
                collects.remove(id);
            } else if (!collects.contains(id)) {
                collects.add(id);
            }
            return null;
        });
        s.route("Group", "get_express_fee", call -> {
            JsonObject g = deal(d, call.get("group_id"));
            JsonObject r = new JsonObject();
            r.addProperty("express_fee", num(g, "tuan_type") == 2 ? num(g, "express_fee") : 0);
            if (num(g, "full_money") > 0) {
                JsonObject t = new JsonObject();
                t.add("full_money", g.get("full_money"));
                r.add("express_template", t);
            }
            return r;
        });
        s.route("Group", "group_buy", call -> {
            JsonObject user = call.needUser();
            JsonObject g = deal(d, call.get("group_id"));
            int groupType = call.getInt("group_type", 2);
            boolean pin = num(g, "pin_num") > 0;
            if (!pin && groupType != 2) {
                throw new Refusal("该团购不支持拼团");
            }
            JsonObject team = call.get("gid").isEmpty() ? null : team(d, call.get("gid"), g, user);
            double unit = !pin || groupType == 2 ? num(g, "price")
                    : groupType == 1 ? num(g, "old_price") : sub(num(g, "price"), num(g, "leader_cheap"));
            JsonArray picks = new JsonArray();
            for (JsonObject p : where(d, "pick_addresses", "mer_id", text(g, "mer_id"))) {
                picks.add(p);
            }
            JsonObject r = new JsonObject();
            if (call.getInt("type", 1) != 2) {
                JsonObject n = pick(g, "s_name", "mer_id", "wx_cheap", "once_min", "once_max", "tuan_type", "pick_in_store");
                n.addProperty("price", unit);
                n.addProperty("pd_price", unit);
                n.addProperty("level", 0);
                JsonObject phone = new JsonObject();
                phone.addProperty("phone", text(user, "phone"));
                JsonArray adress = new JsonArray();
                for (JsonObject a : addresses(user)) {
                    JsonObject o = pick(a, "adress_id", "name", "phone", "province_txt", "city_txt", "area_txt", "adress", "detail", "zipcode");
                    // the app takes the first address as the default one
                    if (num(a, "defaults") == 1) {
                        JsonArray first = new JsonArray();
                        first.add(o);
                        first.addAll(adress);
                        adress = first;
                    } else {
                        adress.add(o);
                    }
                }
                r.add("now_group", n);
                r.add("user", phone);
                r.add("user_adress", adress);
                r.add("pick_address", picks);
                r.add("delivery_time", d.get("delivery_times"));
                return r;
            }
            int qty = call.getInt("quantity", 0);
            int min = Math.max(1, (int) num(g, "once_min"));
            int max = (int) num(g, "once_max");
            if (qty < min) {
                throw new Refusal("每单至少购买" + min + "份");
            }
            if (max > 0 && qty > max) {
                throw new Refusal("每单限购" + max + "份");
            }
            JsonObject order = new JsonObject();
            double goods = mul(unit, qty);
            double fee = 0;
            if (num(g, "tuan_type") != 2) {
                if (text(user, "phone").isEmpty()) {
                    throw new Refusal("请先绑定手机号");
                }
            } else if (!call.get("pick_addr_id").isEmpty()) {
                JsonObject p = ReplacementServer.findBy(picks, "pick_addr_id", call.get("pick_addr_id"));
                if (num(g, "pick_in_store") != 1 || p == null) {
                    throw new Refusal("请选择自提地址");
                }
                order.add("pick_address", p.deepCopy());
            } else {
                JsonObject a = null;
                for (JsonObject o : addresses(user)) {
                    a = text(o, "adress_id").equals(call.get("adress_id")) ? o : a;
                }
                if (a == null) {
                    throw new Refusal("请选择收货地址");
                }
                if (ReplacementServer.findBy(d.getAsJsonArray("delivery_times"), "key", call.get("delivery_type")) == null) {
                    throw new Refusal("请选择配送时间");
                }
                fee = num(g, "full_money") > 0 && goods >= num(g, "full_money") ? 0 : num(g, "express_fee");
                order.add("address", a.deepCopy());
                order.addProperty("delivery_type", call.get("delivery_type"));
                order.addProperty("delivery_comment", call.get("delivery_comment"));
            }
            String uid = text(user, "uid");
            order.addProperty("order_id", s.newId());
            order.addProperty("type", "group");
            order.addProperty("uid", uid);
            // an order made in the app (every order here) has the deal's wx_cheap ("APP购买再减N元") taken off
            order.addProperty("total", BigDecimal.valueOf(sub(add(goods, fee), num(g, "wx_cheap"))).setScale(2, RoundingMode.HALF_UP).toPlainString());
            order.addProperty("status", "unpaid");
            order.addProperty("name", text(g, "group_name"));
            order.add("group_id", g.get("group_id"));
            order.add("mer_id", g.get("mer_id"));
            order.addProperty("num", qty);
            order.addProperty("price", unit);
            order.addProperty("express_fee", fee);
            order.addProperty("wx_cheap", num(g, "wx_cheap"));
            order.addProperty("group_type", groupType);
            order.addProperty("create_time", now());
            if (groupType == 3) {
                // the buyer opens a pin group and leads it
                team = new JsonObject();
                team.addProperty("id", s.newId());
                team.add("group_id", g.get("group_id"));
                team.addProperty("uid", uid);
                team.addProperty("nickname", text(user, "nickname"));
                team.addProperty("avatar", text(user, "avatar"));
                team.addProperty("need_num", (int) num(g, "pin_num"));
                team.addProperty("end_time", now() + PIN_HOURS * 3600L);
                team.add("members", new JsonArray());
                d.getAsJsonArray("pin_groups").add(team);
            }
            if (team != null) {
                team.addProperty("need_num", (int) num(team, "need_num") - 1);
                team.getAsJsonArray("members").add(uid);
                order.add("gid", team.get("id"));
            }
            d.getAsJsonArray("orders").add(order);
            s.log("group order " + order.get("order_id").getAsString() + " total " + order.get("total"));
            JsonObject o = new JsonObject();
            o.add("order_id", order.get("order_id"));
            o.add("type", order.get("type"));
            r.add("order", o);
            return r;
        });
        s.route("My", "pick_address", call -> {
            JsonArray r = new JsonArray();
            for (JsonObject p : where(d, "pick_addresses", "mer_id", call.get("mer_id"))) {
                r.add(p);
            }
            for (JsonObject shop : where(d, "shops", "mer_id", call.get("mer_id"))) {
                r.addAll(shop.has("pick_addrs") ? shop.getAsJsonArray("pick_addrs") : new JsonArray());
            }
            return r;
        });
        s.route("Map", "baiduToGcj02", call -> {
            double lng = call.getDouble("baidu_lng", Double.NaN) - 0.0065;
            double lat = call.getDouble("baidu_lat", Double.NaN) - 0.006;
            if (Double.isNaN(lng + lat)) {
                throw new Refusal("坐标格式不正确");
            }
            double z = Math.sqrt(lng * lng + lat * lat) - 0.00002 * Math.sin(lat * Math.PI * 3000 / 180);
            double t = Math.atan2(lat, lng) - 0.000003 * Math.cos(lng * Math.PI * 3000 / 180);
            JsonObject r = new JsonObject();
            r.addProperty("lat", String.format("%.6f", z * Math.sin(t)));
            r.addProperty("lng", String.format("%.6f", z * Math.cos(t)));
            return r;
        });
    }

    /** The fields group_detail and group_pin_detail share in now_group. */
    static JsonObject head(JsonObject d, JsonObject g, Call call, String... more) {
        JsonObject user = call.user();
        List<JsonObject> replies = where(d, "group_replies", "group_id", text(g, "group_id"));
        JsonObject n = pick(g, "group_name", "price", "old_price", "wx_cheap", "pin_num", "url");
        for (String k : more) {
            if (g.has(k)) {
                n.add(k, g.get(k));
            }
        }
        n.add("img_arr", images(g));
        n.addProperty("is_collect", user != null && user.has("group_collects")
                && user.getAsJsonArray("group_collects").contains(g.get("group_id")) ? 1 : 0);
        // the user's score can pay up to the deal's score_deduct yuan, 100 points a yuan
        int score = user == null ? 0 : (int) Math.min(num(user, "score_count"), num(g, "score_deduct") * 100);
        n.addProperty("score", score);
        n.addProperty("score_money", String.format("%.2f", score / 100.0));
        n.addProperty("score_mean", mean(replies));
        n.addProperty("reply_count", replies.size());
        n.addProperty("group_start_time", now() + (long) num(g, "start_offset"));
        n.addProperty("now_server_time", now());
        return n;
    }

    /** Stores, first replies, notes and share of a deal. */
    static JsonObject details(JsonObject d, JsonObject g, Call call) {
        JsonArray stores = new JsonArray();
        for (JsonObject st : where(d, "stores", "mer_id", text(g, "mer_id"))) {
            JsonObject o = pick(st, "store_id", "name", "adress", "phone");
            o.addProperty("area_name", areaName(d, text(st, "area_id")));
            o.addProperty("range", range(km(call, "lat", "long", st)));
            stores.add(o);
        }
        JsonArray replies = new JsonArray();
        for (JsonObject o : where(d, "group_replies", "group_id", text(g, "group_id"))) {
            if (replies.size() < 3) {
                replies.add(reply(o));
            }
        }
        JsonObject share = new JsonObject();
        share.add("url", g.get("url"));
        share.add("pic", g.get("list_pic"));
        share.add("title", g.get("group_name"));
        share.add("content", g.get("intro"));
        JsonObject r = new JsonObject();
        r.add("store_list", stores);
        r.add("reply_list", replies);
        r.add("cue_arr", g.has("cue") ? g.get("cue") : new JsonArray());
        r.add("share", share);
        return r;
    }

    /** A deal as the lists show it. */
    static JsonObject card(JsonObject d, JsonObject g, Call call) {
        JsonObject c = pick(g, "group_id", "group_name", "name", "s_name", "merchant_name", "intro", "list_pic", "url",
                "price", "old_price", "wx_cheap", "pin_num", "sale_count");
        c.addProperty("sale_txt", "已售" + text(g, "sale_count"));
        c.addProperty("range", range(dealKm(d, g, call)));
        return c;
    }

    static JsonObject reply(JsonObject o) {
        return pick(o, "nickname", "add_time", "comment", "merchant_reply_content", "score", "pics");
    }

    static JsonArray images(JsonObject g) {
        JsonArray a = new JsonArray();
        a.add(g.get("list_pic"));
        if (g.has("images")) {
            a.addAll(g.getAsJsonArray("images"));
        }
        return a;
    }

    static JsonObject deal(JsonObject d, String id) throws Refusal {
        JsonObject g = ReplacementServer.findBy(d.getAsJsonArray("groups"), "group_id", id);
        if (g == null) {
            throw new Refusal("团购不存在");
        }
        return g;
    }

    /** An open pin group of the deal the user can join. */
    static JsonObject team(JsonObject d, String gid, JsonObject g, JsonObject user) throws Refusal {
        JsonObject t = ReplacementServer.findBy(d.getAsJsonArray("pin_groups"), "id", gid);
        if (t == null || !text(t, "group_id").equals(text(g, "group_id")) || num(t, "need_num") <= 0 || num(t, "end_time") < now()) {
            throw new Refusal("该团已满员或已结束");
        }
        if (t.getAsJsonArray("members").contains(user.get("uid"))) {
            throw new Refusal("您已参加该团");
        }
        return t;
    }

    /** The user's delivery addresses (kept by the address calls in user.addresses). */
    static List<JsonObject> addresses(JsonObject user) {
        return objects(user.getAsJsonArray("addresses"));
    }

    static double dealKm(JsonObject d, JsonObject g, Call call) {
        double best = -1;
        for (JsonObject st : where(d, "stores", "mer_id", text(g, "mer_id"))) {
            double k = km(call, "lat", "long", st);
            best = best < 0 || (k >= 0 && k < best) ? k : best;
        }
        return best;
    }

    static String areaName(JsonObject d, String id) {
        for (JsonObject a : all(d, "areas")) {
            for (JsonObject son : objects(a.getAsJsonArray("sons"))) {
                if (text(son, "id").equals(id)) {
                    return text(son, "name");
                }
            }
        }
        return "";
    }

    // ---- helpers shared with MealApi and SearchApi ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String city(JsonObject d, String id) {
        return StartApi.cityOf(d, id).get("area_id").getAsString();
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) {
            for (JsonElement e : a) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    static List<JsonObject> all(JsonObject d, String key) {
        return objects(d.getAsJsonArray(key));
    }

    static List<JsonObject> where(JsonObject d, String key, String field, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(d, key)) {
            if (text(o, field).equals(value)) {
                l.add(o);
            }
        }
        return l;
    }

    static String text(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    static double num(JsonObject o, String k) {
        try {
            return o.has(k) ? o.get(k).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                r.add(k, o.get(k));
            }
        }
        return r;
    }

    static JsonObject keyValue(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    static double mul(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    static double sub(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    static double mean(List<JsonObject> replies) {
        double sum = 0;
        for (JsonObject o : replies) {
            sum += num(o, "score");
        }
        return replies.isEmpty() ? 0 : Math.round(sum / replies.size() * 10) / 10.0;
    }

    /** Distance in km from the caller's location (form keys) to o's lat/lng; -1 when either is unknown. */
    static double km(Call call, String latKey, String lngKey, JsonObject o) {
        double lat = call.getDouble(latKey, 0), lng = call.getDouble(lngKey, 0);
        if ((lat == 0 && lng == 0) || !o.has("lat")) {
            return -1;
        }
        return ShopApi.km(lat, lng, num(o, "lat"), num(o, "lng"));
    }

    static String range(double km) {
        return km < 0 ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
    }

    /** Sorts by a number field ("-field" descending) or by distance ("km"); null keeps the data's order. */
    static void sortBy(List<JsonObject> items, String how, ToDoubleFunction<JsonObject> km) {
        if (how == null) {
            return;
        }
        String key = how.replace("-", "");
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> key.equals("km") ? km.applyAsDouble(o) : num(o, key));
        items.sort(how.startsWith("-") ? c.reversed() : c);
    }

    static List<JsonObject> page(List<JsonObject> items, Call call) {
        int from = (Math.max(1, call.getInt("page", 1)) - 1) * SIZE;
        return items.subList(Math.min(from, items.size()), Math.min(from + SIZE, items.size()));
    }

    static int pages(int count) {
        return (count + SIZE - 1) / SIZE;
    }

    /** Whether the leaf id lies under the node of the tree whose url is given (an empty url takes all). */
    static boolean matches(JsonArray tree, String url, String leaf) {
        for (JsonObject n : objects(tree)) {
            List<JsonObject> nodes = objects(n.getAsJsonArray("sons"));
            nodes.add(n);
            for (JsonObject o : nodes) {
                if (text(o, "url").equals(url)) {
                    return under(o, leaf);
                }
            }
        }
        return url.isEmpty();
    }

    static boolean under(JsonObject n, String leaf) {
        boolean hit = text(n, "id").equals(leaf);
        for (JsonObject son : objects(n.getAsJsonArray("sons"))) {
            hit |= text(son, "id").equals(leaf);
        }
        return hit;
    }

    /** A category/area tree in the app's keys (p_id, p_name, p_url, sons under sonsKey), with p_count of items when given. */
    static JsonArray tree(List<JsonObject> nodes, String p, String sonsKey, List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject n : nodes) {
            JsonObject o = node(n, p);
            JsonArray sons = new JsonArray();
            for (JsonObject son : objects(n.getAsJsonArray("sons"))) {
                sons.add(node(son, p));
            }
            if (items != null) {
                int count = 0;
                for (JsonObject i : items) {
                    count += under(n, text(i, "cat_id")) ? 1 : 0;
                }
                o.addProperty(p + "_count", count);
            }
            o.add(sonsKey, sons);
            out.add(o);
        }
        return out;
    }

    static JsonObject node(JsonObject n, String p) {
        JsonObject o = new JsonObject();
        o.add(p + "_id", n.get("id"));
        o.add(p + "_name", n.get("name"));
        o.add(p + "_url", n.get("url"));
        return o;
    }

    static JsonArray areas(JsonObject d, String city) {
        return tree(where(d, "areas", "city", city), "area", "area_list", null);
    }
}
