/*
 * Replacement backend: the user's delivery addresses (My&a=adress, del_adress, edit_adress) and the city picker
 * (My&a=adres_map). Seed: address.json (provinces, cities, districts with their centres, and the
 * seed user's addresses). Addresses live in user.addresses; the app sends no province/city/area, so they are those
 * of the district nearest the picked location. Map&a=suggestion is ShopApi's.
 */
package com.ixveria.aqtc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixveria.aqtc.server.ReplacementServer.Refusal;

import java.util.Map;
import java.util.TreeMap;

class AddressApi {

    static void register(final ReplacementServer s) {
        s.seed("address.json");
        final JsonObject d = s.data;
        final JsonArray regions = d.getAsJsonArray("regions");
        for (JsonElement e : d.getAsJsonArray("user_addresses")) {
            JsonObject a = e.getAsJsonObject();
            list(ReplacementServer.findBy(d.getAsJsonArray("users"), "uid", a.get("uid").getAsString())).add(place(regions, a));
        }
        s.route("My", "adress", call -> {
            JsonObject user = call.needUser();
            JsonObject sh = call.get("store_id").isEmpty() || !d.has("shops") ? null
                    : ReplacementServer.findBy(d.getAsJsonArray("shops"), "store_id", call.get("store_id"));
            JsonArray r = new JsonArray();
            for (JsonElement e : list(user)) {
                JsonObject a = e.getAsJsonObject();
                JsonObject o = ShopApi.copy(a, "adress_id", "name", "phone", "province_txt", "city_txt", "area_txt", "adress", "detail",
                        "zipcode", "defaults", "lat", "lng");
                o.addProperty("is_deliver", sh == null || ShopApi.km(a.get("lat").getAsDouble(), a.get("lng").getAsDouble(),
                        sh.get("lat").getAsDouble(), sh.get("lng").getAsDouble()) <= sh.get("delivery_radius").getAsDouble());
                if (a.get("defaults").getAsInt() == 1) {
                    JsonArray first = new JsonArray();
                    first.add(o);
                    first.addAll(r);
                    r = first;
                } else {
                    r.add(o);
                }
            }
            return r;
        });
        s.route("My", "del_adress", call -> {
            JsonArray list = list(call.needUser());
            if (!list.remove(find(list, call.get("adress_id")))) {
                throw new Refusal("地址不存在");
            }
            return null;
        });
        s.route("My", "edit_adress", call -> {
            JsonObject user = call.needUser();
            String name = call.get("name").trim(), phone = call.get("phone").trim();
            if (name.length() < 2) {
                throw new Refusal(name.isEmpty() ? "姓名不能为空！" : "姓名最少2个字！");
            }
            if (phone.length() < 7) {
                throw new Refusal(phone.isEmpty() ? "电话不能为空！" : "电话长度小于7！");
            }
            double lat = call.getDouble("latitude", 0), lng = call.getDouble("longitude", 0);
            if (lat == 0 || lng == 0) {
                throw new Refusal("请选择位置！");
            }
            if (call.get("detail").trim().isEmpty()) {
                throw new Refusal("请填写详情地址！");
            }
            JsonArray list = list(user);
            JsonObject a = call.get("adress_id").isEmpty() ? new JsonObject() : find(list, call.get("adress_id"));
            if (a == null) {
                throw new Refusal("地址不存在");
            }
            if (!a.has("adress_id")) {
                a.addProperty("adress_id", s.newId());
                a.add("uid", user.get("uid"));
                list.add(a);
            }
            a.addProperty("name", name);
            a.addProperty("phone", phone);
            a.addProperty("adress", call.get("adress").trim());
            a.addProperty("detail", call.get("detail").trim());
            a.addProperty("zipcode", call.get("zipcode").trim());
            a.addProperty("lat", lat);
            a.addProperty("lng", lng);
            a.addProperty("defaults", call.get("default").equals("1") ? 1 : 0);
            for (JsonElement e : list) {
                if (a.get("defaults").getAsInt() == 1 && e != a) {
                    e.getAsJsonObject().addProperty("defaults", 0);
                }
            }
            place(regions, a);
            return null;
        });
        s.route("My", "adres_map", call -> {
            Map<String, JsonArray> byLetter = new TreeMap<>();
            for (JsonElement e : d.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                byLetter.computeIfAbsent(c.get("letter").getAsString(), k -> new JsonArray()).add(ShopApi.copy(c, "area_id", "area_name"));
            }
            JsonObject r = new JsonObject();
            for (Map.Entry<String, JsonArray> e : byLetter.entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
            return r;
        });
    }

    /** The user's addresses (made on first use). */
    static JsonArray list(JsonObject user) {
        if (!user.has("addresses")) {
            user.add("addresses", new JsonArray());
        }
        return user.getAsJsonArray("addresses");
    }

    static JsonObject find(JsonArray list, String id) {
        return ReplacementServer.findBy(list, "adress_id", id);
    }

    /** Sets the province, city and district (ids and names) of the district nearest the address's location. */
    static JsonObject place(JsonArray regions, JsonObject a) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : regions) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("lat")) {
                double km = ShopApi.km(a.get("lat").getAsDouble(), a.get("lng").getAsDouble(), r.get("lat").getAsDouble(), r.get("lng").getAsDouble());
                if (km < bestKm) {
                    best = r;
                    bestKm = km;
                }
            }
        }
        JsonObject city = ReplacementServer.findBy(regions, "area_id", best.get("area_pid").getAsString());
        JsonObject province = ReplacementServer.findBy(regions, "area_id", city.get("area_pid").getAsString());
        String[] keys = {"province", "city", "area"};
        JsonObject[] levels = {province, city, best};
        for (int i = 0; i < 3; i++) {
            a.add(keys[i], levels[i].get("area_id"));
            a.add(keys[i] + "_txt", levels[i].get("area_name"));
        }
        return a;
    }
}
