/*
 * Replacement backend: merchants around a location (Merchant&a=around, from data.stores), headlines (Appnews&a=index
 * and the paged Appnews&a=news) and the about items (Appintro&a=index). Seed: misc.json. The update package named by
 * config.appConfig.android_download_url is served by ReplacementServer under /download/.
 */
package com.ixveria.aqtc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixveria.aqtc.server.ReplacementServer.Refusal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class MiscApi {

    static final int NEWS_PAGE = 15; // the news lists take a page of fewer than 15 as the last

    static void register(final ReplacementServer s) {
        s.seed("misc.json");
        final JsonObject d = s.data;
        s.route("Merchant", "around", call -> {
            double lat = call.getDouble("lat", 0), lng = call.getDouble("lng", 0);
            if (lat == 0 && lng == 0) {
                throw new Refusal("未能获取您的位置");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject st : GroupApi.all(d, "stores")) {
                double km = ShopApi.km(lat, lng, st.get("lat").getAsDouble(), st.get("lng").getAsDouble());
                if (km <= d.get("around_km").getAsDouble()) {
                    JsonObject o = ShopApi.copy(st, "name", "adress", "phone", "lat", "long:lng");
                    o.addProperty("url", "/wap.php?c=Merchant&a=shop&store_id=" + st.get("store_id").getAsString());
                    o.addProperty("km", km);
                    found.add(o);
                }
            }
            found.sort(Comparator.comparingDouble(o -> o.get("km").getAsDouble()));
            JsonArray r = new JsonArray();
            found.forEach(r::add);
            return r;
        });
        s.route("Appnews", "index", call -> {
            JsonObject r = new JsonObject();
            r.add("category", d.get("news_categories"));
            return r;
        });
        s.route("Appnews", "news", call -> {
            if (ReplacementServer.findBy(d.getAsJsonArray("news_categories"), "cat_id", call.get("cat_id")) == null) {
                throw new Refusal("栏目不存在");
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject n : GroupApi.where(d, "news", "category_id", call.get("cat_id"))) {
                JsonObject o = n.deepCopy();
                o.addProperty("url", "/wap.php?c=Appnews&a=detail&id=" + n.get("id").getAsString());
                items.add(o);
            }
            items.sort(Comparator.comparingLong(o -> -o.get("add_time").getAsLong()));
            JsonObject r = new JsonObject();
            r.addProperty("totalPage", (items.size() + NEWS_PAGE - 1) / NEWS_PAGE);
            r.add("news_list", ShopApi.page(items, call.getInt("page", 1), NEWS_PAGE));
            return r;
        });
        s.route("Appintro", "index", call -> d.get("about"));
    }
}
