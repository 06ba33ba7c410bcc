/* Replacement backend: search (Search&a=index hot words, Search&a=group/meal/appoint, Shop&a=search): the group
 * deals, restaurants, services and quick shops whose names, texts or categories hold the keyword. */
package com.ixveria.aqtc.server;

import static com.ixveria.aqtc.server.GroupApi.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixveria.aqtc.server.ReplacementServer.Call;
import com.ixveria.aqtc.server.ReplacementServer.Refusal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SearchApi {

    static void register(final ReplacementServer s) {
        final JsonObject d = s.data;
        d.add("search_counts", new JsonObject());
        s.route("Search", "index", call -> {
            // the terms searched most, then the categories of the city's best-selling deals
            List<Map.Entry<String, JsonElement>> searched = new ArrayList<>(d.getAsJsonObject("search_counts").entrySet());
            searched.sort((a, b) -> b.getValue().getAsInt() - a.getValue().getAsInt());
            Set<String> words = new LinkedHashSet<>();
            for (Map.Entry<String, JsonElement> e : searched) {
                words.add(e.getKey());
            }
            List<JsonObject> deals = GroupApi.where(d, "groups", "city", GroupApi.city(d, call.get("now_city")));
            GroupApi.sortBy(deals, "-sale_count", null);
            for (JsonObject g : deals) {
                words.add(leafName(d.getAsJsonArray("group_categories"), text(g, "cat_id")).split(" ")[0]);
            }
            JsonArray r = new JsonArray();
            for (String w : words) {
                if (r.size() < 8) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", w);
                    o.addProperty("url", "");
                    r.add(o);
                }
            }
            return r;
        });
        s.route("Search", "group", call -> {
            List<JsonObject> hits = hits(d, call, "w", "groups", "group_categories", "group_name", "s_name", "merchant_name", "intro");
            GroupApi.sortBy(hits, Map.of("hot", "-sale_count", "price", "price").get(call.get("sort")), null);
            JsonArray list = new JsonArray();
            for (JsonObject g : page(hits, call)) {
                list.add(GroupApi.card(d, g, call));
            }
            JsonObject r = new JsonObject();
            r.add("group_list", list);
            return r;
        });
        s.route("Search", "meal", call -> {
            List<JsonObject> hits = hits(d, call, "w", "meals", "meal_categories", "name", "adress");
            GroupApi.sortBy(hits, Map.of("hot", "-sale_count", "price-asc", "mean_money").get(call.get("sort")), null);
            JsonArray list = new JsonArray();
            for (JsonObject m : page(hits, call)) {
                JsonObject c = GroupApi.pick(m, "url", "sale_count", "mean_money");
                c.addProperty("search_name", text(m, "name"));
                c.addProperty("txt_info", text(m, "discount_txt").isEmpty() ? text(m, "adress") : text(m, "discount_txt"));
                c.add("image", m.get("pic"));
                list.add(c);
            }
            JsonObject r = new JsonObject();
            r.addProperty("meal_count", hits.size());
            r.add("group_list", list);
            return r;
        });
        s.route("Search", "appoint", call -> {
            List<JsonObject> hits = hits(d, call, "w", "appoints", "appoint_categories", "appoint_name", "appoint_content");
            GroupApi.sortBy(hits, Map.of("appointNum", "-appoint_sum", "price", "appoint_price").get(call.get("sort")), null);
            JsonArray list = new JsonArray();
            for (JsonObject a : page(hits, call)) {
                JsonObject c = GroupApi.pick(a, "appoint_content", "list_pic", "url", "appoint_type", "appoint_sum", "appoint_price");
                c.addProperty("search_name", text(a, "appoint_name"));
                list.add(c);
            }
            JsonObject r = new JsonObject();
            r.addProperty("meal_count", hits.size());
            r.add("group_list", list);
            return r;
        });
        s.route("Shop", "search", call -> {
            // quick shops (data.shops, KDSJModel cards) by their names and the names of their goods
            List<JsonObject> hits = hits(d, call, "key", "shops", null, "name", "search_name");
            JsonArray list = new JsonArray();
            String w = call.get("key").trim().toLowerCase();
            for (JsonObject shop : GroupApi.page(hits, call)) {
                JsonObject c = shop.deepCopy();
                JsonArray goods = new JsonArray();
                for (JsonObject g : GroupApi.objects(shop.getAsJsonArray("goods_list"))) {
                    if (text(g, "name").toLowerCase().contains(w)) {
                        goods.add(GroupApi.pick(g, "goods_id", "sort_id", "name", "search_name", "price", "sell_count"));
                    }
                }
                c.add("goods_list", goods);
                c.addProperty("range", GroupApi.range(GroupApi.km(call, "user_lat", "user_long", shop)));
                list.add(c);
            }
            JsonObject r = new JsonObject();
            r.addProperty("has_more", GroupApi.pages(hits.size()) > Math.max(1, call.getInt("page", 1)));
            r.add("store_list", list);
            return r;
        });
    }

    /** The items of a section whose fields, category names or goods names hold the keyword. */
    static List<JsonObject> hits(JsonObject d, Call call, String key, String section, String cats, String... fields) throws Refusal {
        String w = call.get(key).trim().toLowerCase();
        if (w.isEmpty()) {
            throw new Refusal("请输入搜索关键词");
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : GroupApi.all(d, section)) {
            StringBuilder sb = new StringBuilder(cats == null ? "" : leafName(d.getAsJsonArray(cats), text(o, "cat_id")));
            for (String f : fields) {
                sb.append(' ').append(text(o, f));
            }
            for (JsonObject goods : GroupApi.objects(o.has("goods_list") ? o.getAsJsonArray("goods_list") : null)) {
                sb.append(' ').append(text(goods, "name"));
            }
            if (sb.toString().toLowerCase().contains(w)) {
                l.add(o);
            }
        }
        // a first page that found something counts the term for the hot words
        if (call.getInt("page", 1) <= 1 && !l.isEmpty()) {
            JsonObject counts = d.getAsJsonObject("search_counts");
            counts.addProperty(w, counts.has(w) ? counts.get(w).getAsInt() + 1 : 1);
        }
        return l;
    }

    /** A page of hits; an empty one is refused, as the result tabs read their first row. */
    static List<JsonObject> page(List<JsonObject> hits, Call call) throws Refusal {
        List<JsonObject> l = GroupApi.page(hits, call);
        if (l.isEmpty()) {
            throw new Refusal("没有找到相关结果");
        }
        return l;
    }

    /** The names of a category and of its parent, for a category id. */
    static String leafName(JsonArray tree, String id) {
        for (JsonObject n : GroupApi.objects(tree)) {
            for (JsonObject son : GroupApi.objects(n.getAsJsonArray("sons"))) {
                if (text(son, "id").equals(id)) {
                    return text(son, "name") + " " + text(n, "name");
                }
            }
            if (text(n, "id").equals(id)) {
                return text(n, "name");
            }
        }
        return "";
    }
}
