/*
 * Replacement backend: errands (Service&a=publish_detail, deliver_count, publish_buy_data, publish_give_data,
 * authentication). Seed: errand.json (fee rules, time slots, couriers, the users who passed the real-name check).
 * The fee of an order is computed here from the rules and the user's stored addresses, with the app's own Utils
 * arithmetic (distance over the base at the per-km price, rounded to cents; weight over the base at the per-kg price),
 * plus the tip; what the app sends as total_price is only logged. An errand order is an order of type "service".
 * Service&a=up_img is not served: the app posts photos to fixed hosts, not to UrlUtil.ROOT_URL.
 */
package com.ixveria.aqtc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixveria.aqtc.server.ReplacementServer.Call;
import com.ixveria.aqtc.server.ReplacementServer.Refusal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;

class ErrandApi {

    static final String[] DAYS = {"今天", "明天", "后天", "大后天"};

    static void register(final ReplacementServer s) {
        s.seed("errand.json");
        final JsonObject d = s.data;
        final JsonObject conf = d.getAsJsonObject("errand_config"), near = d.getAsJsonObject("errand_config_time");
        s.route("Service", "authentication", call -> {
            if (!d.getAsJsonArray("errand_certified").contains(call.needUser().get("uid"))) {
                throw new Refusal("30000001", "请先完成实名认证", new JsonPrimitive("/wap.php?c=My&a=authentication"));
            }
            return null;
        });
        s.route("Service", "deliver_count", call -> new JsonPrimitive(String.valueOf(couriers(d, call))));
        s.route("Service", "publish_detail", call -> {
            JsonObject user = call.user();
            JsonObject r = new JsonObject();
            r.addProperty("deliver_count", String.valueOf(couriers(d, call)));
            JsonArray days = new JsonArray(), times = new JsonArray();
            slots(d, days, times);
            r.add("daysList", days);
            r.add("timeList", times);
            JsonArray list = new JsonArray();
            JsonObject def = null;
            for (JsonObject a : GroupApi.addresses(user == null ? new JsonObject() : user)) {
                JsonObject m = ShopApi.copy(a, "adress_id", "province_txt", "city_txt", "area_txt", "adress", "detail", "latitude:lat", "longitude:lng");
                list.add(m);
                def = def == null || a.get("defaults").getAsInt() == 1 ? m : def;
            }
            r.add("addressInfo", def);
            r.add("adress_list", list);
            r.add("config", conf);
            r.add("config_time", near);
            return r;
        });
        s.route("Service", "publish_buy_data", call -> {
            JsonObject user = call.needUser();
            if (call.get("goods_remarks").trim().isEmpty()) {
                throw new Refusal("请输入商品需求");
            }
            JsonObject to = address(user, call.get("adress_id"), "请选择收货地址");
            if (call.get("estimate_goods_price").isEmpty() || call.getDouble("estimate_goods_price", -1) < 0) {
                throw new Refusal("请输入商品预估价格");
            }
            boolean given = call.get("buy_type").equals("2");
            double lat = call.getDouble("address_lat", 0), lng = call.getDouble("address_lng", 0);
            if (given && (lat == 0 || lng == 0)) {
                throw new Refusal("请选择购买地址");
            }
            double over = given ? over(distance(lat, lng, to.get("lat").getAsDouble(), to.get("lng").getAsDouble()),
                    near.get("service_basic_distance").getAsDouble(), near.get("service_per_km_price").getAsDouble()) : 0;
            double fee = near.get("service_delivery_fee").getAsDouble();
            JsonObject o = order(s, call, user, "帮我买：" + call.get("goods_remarks").trim(), fee, over, 0);
            o.addProperty("buy_type", given ? 2 : 1);
            o.addProperty("buy_address", call.get("address"));
            o.add("to_address", to.deepCopy());
            for (String k : new String[] {"goods_remarks", "estimate_goods_price", "arrival_time"}) {
                o.addProperty(k, call.get(k));
            }
            return null;
        });
        s.route("Service", "publish_give_data", call -> {
            JsonObject user = call.needUser();
            JsonObject from = address(user, call.get("start_adress_id"), "请选择取货地址");
            JsonObject to = address(user, call.get("end_adress_id"), "请选择收货地址");
            if (call.get("goods_catgory").isEmpty()) {
                throw new Refusal("请选择物品信息");
            }
            JsonObject slot = slot(d, call.get("fetch_time"));
            double dist = distance(from.get("lat").getAsDouble(), from.get("lng").getAsDouble(), to.get("lat").getAsDouble(), to.get("lng").getAsDouble());
            double over = over(dist, slot.get("basic_distance").getAsDouble(), slot.get("per_km_price").getAsDouble());
            int weight = call.getInt("weight", 0);
            double base = conf.get("service_basic_weight").getAsDouble();
            double heavy = BigDecimal.valueOf(conf.get("service_basic_weight_price").getAsDouble())
                    .add(BigDecimal.valueOf(weight > base ? mul(sub(weight, base), conf.get("service_bounds_weight").getAsDouble()) : 0)).doubleValue();
            JsonObject o = order(s, call, user, "帮我送：" + call.get("goods_catgory"), slot.get("delivery_fee").getAsDouble(), over, heavy);
            o.add("from_address", from.deepCopy());
            o.add("to_address", to.deepCopy());
            o.addProperty("distance_km", BigDecimal.valueOf(dist).setScale(2, RoundingMode.HALF_UP));
            for (String k : new String[] {"goods_catgory", "weight", "fetch_time"}) {
                o.addProperty(k, call.get(k));
            }
            o.addProperty("goods_value", call.get("price")); // "price" of an order is its unit price (Pay&a=check)
            return null;
        });
    }

    /** Stores the errand order with its computed fees and puts order_id and type at the top of the reply. */
    static JsonObject order(ReplacementServer s, Call call, JsonObject user, String name, double fee, double over, double weight)
            throws Refusal {
        double tip = call.getDouble("tip_price", 0);
        if (tip < 0 || tip > 1000) {
            throw new Refusal("小费金额不正确");
        }
        BigDecimal total = BigDecimal.valueOf(fee).add(BigDecimal.valueOf(over)).add(BigDecimal.valueOf(weight)).add(BigDecimal.valueOf(tip));
        JsonObject o = PayApi.newOrder(s, "service", user.get("uid").getAsString(), name, total);
        o.addProperty("cid", call.get("cid"));
        o.addProperty("basic_distance_price", fee);
        o.addProperty("distance_price", over);
        o.addProperty("weight_price", weight);
        o.addProperty("tip_price", tip);
        o.addProperty("remarks", call.get("remarks"));
        JsonArray imgs = new JsonArray();
        for (String img : call.get("img").split(";")) {
            if (!img.isEmpty()) {
                imgs.add(img);
            }
        }
        o.add("img", imgs);
        s.log("errand fee " + o.get("total").getAsString() + " (the app computed " + call.get("total_price") + ")");
        call.top("order_id", o.get("order_id"));
        call.top("type", o.get("type"));
        return o;
    }

    static JsonObject address(JsonObject user, String id, String missing) throws Refusal {
        JsonObject a = user.has("addresses") ? ReplacementServer.findBy(user.getAsJsonArray("addresses"), "adress_id", id) : null;
        if (a == null) {
            throw new Refusal(missing);
        }
        return a;
    }

    /** Couriers within the configured distance of the call's lat/lng. */
    static int couriers(JsonObject d, Call call) {
        int n = 0;
        for (JsonElement e : d.getAsJsonArray("couriers")) {
            JsonObject c = e.getAsJsonObject();
            if (distance(call.getDouble("lat", 0), call.getDouble("lng", 0), c.get("lat").getAsDouble(), c.get("lng").getAsDouble())
                    <= d.getAsJsonObject("errand_config").get("courier_km").getAsDouble()) {
                n++;
            }
        }
        return n;
    }

    /** The pick-up days (today while an hour is left, then the next ones) and their hourly slots with the slot's fees. */
    static void slots(JsonObject d, JsonArray days, JsonArray times) {
        LocalDateTime now = LocalDateTime.now();
        JsonArray rules = d.getAsJsonArray("errand_slots");
        int last = rules.get(rules.size() - 1).getAsJsonObject().get("to").getAsInt();
        int first = now.getHour() < last ? 0 : 1;
        for (int day = first; day < first + d.getAsJsonObject("errand_config").get("service_days_number").getAsInt(); day++) {
            JsonArray list = new JsonArray();
            for (JsonElement e : rules) {
                JsonObject rule = e.getAsJsonObject();
                for (int h = rule.get("from").getAsInt(); h <= rule.get("to").getAsInt(); h++) {
                    if (day > 0 || h > now.getHour()) {
                        JsonObject t = ShopApi.copy(rule, "delivery_fee", "basic_distance", "per_km_price");
                        t.addProperty("time", String.format("%02d:00", h));
                        t.addProperty("week", DAYS[day]);
                        t.addProperty("date", now.toLocalDate().plusDays(day).toString());
                        list.add(t);
                    }
                }
            }
            days.add(DAYS[day]);
            times.add(list);
        }
    }

    /** The slot of a fetch_time "<day> <HH:mm>"; a time that is no slot (the app's "now") takes the day's first slot. */
    static JsonObject slot(JsonObject d, String fetch) throws Refusal {
        JsonArray days = new JsonArray(), times = new JsonArray();
        slots(d, days, times);
        String[] p = fetch.trim().split("\\s+");
        int day = -1;
        for (int i = 0; p.length == 2 && i < days.size(); i++) {
            day = days.get(i).getAsString().equals(p[0]) ? i : day;
        }
        if (day < 0 || times.get(day).getAsJsonArray().isEmpty()) {
            throw new Refusal("请选择取件时间");
        }
        JsonArray list = times.get(day).getAsJsonArray();
        JsonObject t = ReplacementServer.findBy(list, "time", p[1]);
        return t != null ? t : list.get(0).getAsJsonObject();
    }

    /** As the app's Utils.getDistance: kilometres on a sphere of radius 6378.137. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1), radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2, b = Math.toRadians(lng1) - Math.toRadians(lng2);
        return 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2))) * 6378.137;
    }

    /** The distance fee as the fragments compute it: (distance - base) * price per km, rounded half up to cents. */
    static double over(double dist, double base, double perKm) {
        return dist > base ? BigDecimal.valueOf(mul(sub(dist, base), perKm)).setScale(2, RoundingMode.HALF_UP).doubleValue() : 0;
    }

    static double sub(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    static double mul(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }
}
