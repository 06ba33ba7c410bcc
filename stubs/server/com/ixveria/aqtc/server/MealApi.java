/* Replacement backend: restaurants (Meal_list&a=indexList, Foodshop&a=index), paying a store with its discount
 * (My&a=pay, My&a=store_order) and appointment services (Appoint&a=indexList, Appoint&a=index). */
package com.ixveria.aqtc.server;

import static com.ixveria.aqtc.server.GroupApi.num;
import static com.ixveria.aqtc.server.GroupApi.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixveria.aqtc.server.ReplacementServer.Call;
import com.ixveria.aqtc.server.ReplacementServer.Refusal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MealApi {

    static final Map<String, String> MEAL_SORTS = Map.of("juli", "km", "score", "-score_mean", "price", "mean_money");
    static final Map<String, String> APPOINT_SORTS = Map.of("juli", "km", "appointNum", "-appoint_sum", "price", "appoint_price");

    static void register(final ReplacementServer s) {
        s.seed("meal.json");
        final JsonObject d = s.data;
        for (JsonObject m : GroupApi.all(d, "meals")) {
            m.addProperty("discount_txt", discountText(m));
        }
        s.route("Meal_list", "indexList", call -> lists(d, call, "meal_categories", "meals", "meal_sorts"));
        s.route("Appoint", "indexList", call -> lists(d, call, "appoint_categories", "appoints", "appoint_sorts"));
        s.route("Foodshop", "index", call -> {
            List<JsonObject> meals = filter(d, call, "meals", "meal_categories", GroupApi.city(d, call.get("now_city")));
            GroupApi.sortBy(meals, MEAL_SORTS.get(call.get("sort_id")), m -> GroupApi.km(call, "lat", "long", m));
            JsonArray content = new JsonArray();
            for (JsonObject m : GroupApi.page(meals, call)) {
                JsonObject c = GroupApi.pick(m, "store_id", "name", "phone", "adress", "url", "discount_txt", "state",
                        "is_book", "is_queue", "is_takeout", "score_mean");
                c.addProperty("range", GroupApi.range(GroupApi.km(call, "lat", "long", m)));
                JsonArray deals = new JsonArray();
                for (JsonObject g : GroupApi.where(d, "groups", "mer_id", text(m, "mer_id"))) {
                    deals.add(GroupApi.card(d, g, call));
                }
                c.addProperty("group_count", deals.size());
                c.add("group_list", deals);
                content.add(c);
            }
            JsonObject r = new JsonObject();
            r.addProperty("page_all", GroupApi.pages(meals.size()));
            r.addProperty("type", "meal");
            r.add("content", content);
            return r;
        });
        s.route("Appoint", "index", call -> {
            List<JsonObject> items = filter(d, call, "appoints", "appoint_categories", GroupApi.city(d, call.get("now_city")));
            GroupApi.sortBy(items, APPOINT_SORTS.get(call.get("sort_id")), a -> GroupApi.km(call, "lat", "long", a));
            JsonArray list = new JsonArray();
            for (JsonObject a : GroupApi.page(items, call)) {
                JsonObject c = GroupApi.pick(a, "appoint_name", "appoint_content", "list_pic", "url", "appoint_type",
                        "appoint_sum", "appoint_price", "payment_money");
                c.addProperty("range", GroupApi.range(GroupApi.km(call, "lat", "long", a)));
                list.add(c);
            }
            JsonObject store = new JsonObject();
            store.addProperty("totalPage", GroupApi.pages(items.size()));
            store.add("group_list", list);
            JsonObject r = new JsonObject();
            r.add("merchant_store", store);
            return r;
        });
        s.route("My", "pay", call -> {
            JsonObject st = store(d, call.get("store_id"));
            JsonObject r = GroupApi.pick(st, "discount_percent", "condition_price", "minus_price", "pay_notice", "score_notice");
            r.addProperty("store_name", text(st, "name"));
            r.addProperty("discount_type", (int) num(st, "discount_type"));
            r.addProperty("score_precent", (int) num(st, "score_precent"));
            return r;
        });
        s.route("My", "store_order", call -> {
            JsonObject user = call.needUser();
            JsonObject st = store(d, call.get("store_id"));
            double total = call.getDouble("total_money", 0);
            double keep = call.getDouble("no_discount_money", 0);
            if (total <= 0) {
                throw new Refusal("请输入消费金额！");
            }
            if (total < keep) {
                throw new Refusal("消费金额不能小于不可优惠金额！");
            }
            double pay = pay(st, total, keep);
            JsonObject order = new JsonObject();
            order.addProperty("order_id", s.newId());
            order.addProperty("type", "store");
            order.add("uid", user.get("uid"));
            order.addProperty("name", text(st, "name") + "买单");
            order.addProperty("total", money(pay));
            order.addProperty("status", "unpaid");
            order.add("mer_id", st.get("mer_id"));
            order.add("store_id", st.get("store_id"));
            order.addProperty("total_money", money(total));
            order.addProperty("no_discount_money", money(keep));
            order.addProperty("discount", money(GroupApi.sub(total, pay)));
            order.addProperty("score_return", Math.round(pay * num(st, "score_precent") / 100));
            order.addProperty("create_time", GroupApi.now());
            if (!d.has("orders")) {
                d.add("orders", new JsonArray());
            }
            d.getAsJsonArray("orders").add(order);
            s.log("store order " + order.get("order_id").getAsString() + " total " + order.get("total").getAsString());
            JsonObject r = new JsonObject();
            r.add("order_id", order.get("order_id"));
            r.addProperty("order_type", "store");
            return r;
        });
    }

    /** What the payer owes under the store's rule, worked as YHMDActivity works it: 1 = 折 (tenths) on the
     * discountable part, 2 = minus_price off each full condition_price of it, else the whole amount. */
    static double pay(JsonObject st, double total, double keep) {
        double part = GroupApi.sub(total, keep);
        int type = (int) num(st, "discount_type");
        if (type == 1 && part > 0 && num(st, "discount_percent") > 0 && num(st, "discount_percent") <= 10) {
            double y = Math.max(0.01, GroupApi.mul(GroupApi.mul(part, num(st, "discount_percent")), 0.1));
            return GroupApi.add(new BigDecimal(y).setScale(2, RoundingMode.HALF_UP).doubleValue(), keep);
        }
        if (type == 2 && part > 0 && num(st, "condition_price") > 0) {
            return GroupApi.sub(total, GroupApi.mul(num(st, "minus_price"), (int) (part / num(st, "condition_price"))));
        }
        return total;
    }

    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String discountText(JsonObject m) {
        switch ((int) num(m, "discount_type")) {
            case 1:
                return BigDecimal.valueOf(num(m, "discount_percent")).stripTrailingZeros().toPlainString() + "折优惠";
            case 2:
                return "每满" + (int) num(m, "condition_price") + "减" + (int) num(m, "minus_price");
            default:
                return "";
        }
    }

    /** A store by id: a restaurant, a group-buy store, or a quick shop. */
    static JsonObject store(JsonObject d, String id) throws Refusal {
        for (String key : new String[] {"meals", "stores", "shops"}) {
            JsonObject st = d.has(key) ? ReplacementServer.findBy(d.getAsJsonArray(key), "store_id", id) : null;
            if (st != null) {
                return st;
            }
        }
        throw new Refusal("店铺不存在");
    }

    static JsonObject lists(JsonObject d, Call call, String cats, String items, String sorts) {
        String city = GroupApi.city(d, call.get("now_city"));
        List<JsonObject> mine = GroupApi.where(d, items, "city", city);
        JsonArray categories = GroupApi.tree(GroupApi.all(d, cats), "cat", "one_category_list", mine);
        JsonObject r = new JsonObject();
        r.add("all_area_list", GroupApi.areas(d, city));
        r.add("all_category_list", categories);
        r.add("sort_array", d.get(sorts));
        return r;
    }

    static List<JsonObject> filter(JsonObject d, Call call, String items, String cats, String city) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : GroupApi.where(d, items, "city", city)) {
            if (GroupApi.matches(d.getAsJsonArray(cats), call.get("cat_url"), text(o, "cat_id"))
                    && GroupApi.matches(d.getAsJsonArray("areas"), call.get("area_url"), text(o, "area_id"))) {
                l.add(o);
            }
        }
        return l;
    }
}
