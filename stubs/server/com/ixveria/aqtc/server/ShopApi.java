/*
 * Replacement backend: the quick shops (c=Shop: home, lists, the shop, its goods and reviews, coupons, cart, orders and the
 * shared cart) and Map&a=suggestion (address suggestions). Seed: shop.json; claimed coupons, carts and orders live in memory.
 * Shop&a=search is not routed here: it filters data.shops (each shop holds its goods in goods_list).
 */
package com.ixveria.aqtc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ixveria.aqtc.server.ReplacementServer.Call;
import com.ixveria.aqtc.server.ReplacementServer.Refusal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class ShopApi {

    static void register(final ReplacementServer s) {
        s.seed("shop.json");
        final JsonObject d = s.data;
        d.add("shop_carts", new JsonArray());
        s.route("Shop", "index", call -> {
            String city = StartApi.cityOf(d, call.get("city_id").isEmpty() ? call.get("now_city") : call.get("city_id"))
                    .get("area_id").getAsString();
            JsonObject r = d.getAsJsonObject("shop_home").getAsJsonObject(city).deepCopy();
            for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("shop_filters").entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
            return r;
        });
        s.route("Shop", "ajax_list", call -> {
            String city = StartApi.cityOf(d, call.get("now_city")).get("area_id").getAsString();
            String cat = call.get("cat_url"), type = call.get("type_url"), sort = call.get("sort_url");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : d.getAsJsonArray("shops")) {
                JsonObject sh = e.getAsJsonObject();
                boolean del = sh.get("delivery").getAsBoolean(), sys = sh.get("delivery_system").getAsBoolean();
                if (sh.get("city").getAsString().equals(city)
                        && (cat.isEmpty() || cat.equals("all") || sh.getAsJsonArray("cats").contains(new JsonPrimitive(cat)))
                        && (type.equals("pick") ? !del : type.equals("platform") ? del && sys : !type.equals("merchant") || del && !sys)) {
                    found.add(card(sh, call));
                }
            }
            found.sort(Comparator.comparingDouble(o -> rank(o, sort)));
            int page = call.getInt("page", 1);
            JsonObject r = new JsonObject();
            r.addProperty("has_more", found.size() > page * 10);
            r.add("store_list", page(found, page, 10));
            return r;
        });
        s.route("Shop", "ajaxShop", call -> {
            JsonObject sh = shop(d, call.get("store_id"));
            JsonArray cats = new JsonArray();
            for (JsonElement se : sh.getAsJsonArray("sorts")) {
                JsonObject cat = copy(se.getAsJsonObject(), "cat_id:sort_id", "cat_name:sort_name");
                JsonArray products = new JsonArray();
                for (JsonElement ge : sh.getAsJsonArray("goods_list")) {
                    JsonObject g = ge.getAsJsonObject();
                    if (g.get("sort_id").equals(cat.get("cat_id"))) {
                        JsonObject p = copy(g, "product_id:goods_id", "product_name:name", "product_price:price", "o_price",
                                "product_image:image", "product_sale:sell_count", "product_reply:reply_count", "stock", "max_num",
                                "packing_charge", "unit", "is_new", "is_seckill_price:is_seckill");
                        p.addProperty("has_format", g.has("spec_list"));
                        products.add(p);
                    }
                }
                cat.addProperty("fid", "0");
                cat.addProperty("level", 1);
                cat.add("son_list", new JsonArray());
                cat.add("product_list", products);
                cats.add(cat);
            }
            JsonObject r = new JsonObject();
            r.add("store", card(sh, call));
            r.add("product_list", cats);
            return r;
        });
        s.route("Shop", "ajax_shop", call -> {
            JsonObject r = new JsonObject();
            r.add("store", copy(shop(d, call.get("store_id")), "name", "adress", "phone", "images", "isverify", "lat", "lng", "time",
                    "store_notice", "delivery_system", "auth_files", "coupon_list"));
            return r;
        });
        s.route("Shop", "ajax_goods", call -> {
            JsonObject g = null;
            for (JsonElement e : d.getAsJsonArray("shops")) {
                JsonObject found = ReplacementServer.findBy(e.getAsJsonObject().getAsJsonArray("goods_list"), "goods_id", call.get("goods_id"));
                g = found != null ? found : g;
            }
            if (g == null) {
                throw new Refusal("商品不存在");
            }
            JsonObject r = copy(g, "name", "des", "unit", "price", "old_price:o_price", "is_seckill_price:is_seckill", "stock_num:stock",
                    "max_num", "sell_count", "reply_count", "is_new", "spec_list", "properties_list");
            r.addProperty("content", "");
            JsonArray pics = new JsonArray();
            for (JsonElement p : g.getAsJsonArray("pics")) {
                JsonObject pic = new JsonObject();
                pic.add("url", p);
                pics.add(pic);
            }
            r.add("pic_arr", pics);
            // the price, stock and side-dish limits of each spec choice, keyed by the option ids joined with "_"
            JsonObject list = new JsonObject();
            if (g.has("spec_prices")) {
                for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("spec_prices").entrySet()) {
                    JsonObject o = copy(e.getValue().getAsJsonObject(), "price", "old_price:price", "stock_num:stock");
                    o.addProperty("seckill_price", 0);
                    o.add("max_num", g.get("max_num"));
                    JsonArray props = new JsonArray();
                    if (g.has("properties_list")) {
                        for (JsonElement pe : g.getAsJsonArray("properties_list")) {
                            props.add(copy(pe.getAsJsonObject(), "id_", "num"));
                        }
                    }
                    o.add("properties", props);
                    list.add(e.getKey(), o);
                }
            }
            r.add("list", list);
            return r;
        });
        s.route("Shop", "ajax_reply", call -> {
            String tab = call.get("tab");
            List<JsonObject> shown = new ArrayList<>();
            int all = 0, good = 0, wrong = 0;
            for (JsonElement e : d.getAsJsonArray("shop_reviews")) {
                JsonObject rv = e.getAsJsonObject();
                if (rv.get("store_id").getAsString().equals(call.get("store_id"))) {
                    int score = rv.get("score").getAsInt();
                    all++;
                    good += score >= 4 ? 1 : 0;
                    wrong += score <= 2 ? 1 : 0;
                    if (tab.isEmpty() || tab.equals("good") && score >= 4 || tab.equals("wrong") && score <= 2) {
                        shown.add(rv);
                    }
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("all_count", all);
            r.addProperty("good_count", good);
            r.addProperty("wrong_count", wrong);
            r.addProperty("total", (shown.size() + 9) / 10);
            r.add("list", page(shown, call.getInt("page", 1), 10));
            return r;
        });
        s.route("Shop", "coupon_list", call -> {
            JsonObject user = call.user();
            JsonArray list = new JsonArray();
            boolean taken = true;
            for (JsonElement e : d.getAsJsonArray("shop_mer_coupons")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                if (c.get("store_id").getAsString().equals(call.get("store_id"))) {
                    c.addProperty("end_time", LocalDate.now().plusDays(c.get("days").getAsInt()).toString());
                    list.add(c);
                    taken &= user != null && claimed(user, c.get("coupon_id").getAsString()) != null;
                }
            }
            JsonObject r = new JsonObject();
            r.add("coupont_list", list);
            r.addProperty("get_status", taken && list.size() > 0 ? 1 : 0);
            return r;
        });
        s.route("Shop", "had_pull", call -> {
            JsonObject user = call.needUser();
            if (!user.has("shop_coupons")) {
                user.add("shop_coupons", new JsonArray());
            }
            int added = 0;
            for (String id : call.get("coupon_id").split(",")) {
                JsonObject c = ReplacementServer.findBy(d.getAsJsonArray("shop_mer_coupons"), "coupon_id", id);
                if (id.isEmpty()) {
                    continue;
                }
                if (c == null || !c.get("store_id").getAsString().equals(call.get("store_id"))) {
                    throw new Refusal("优惠券不存在");
                } else if (claimed(user, id) == null) {
                    JsonObject mine = copy(c, "coupon_id", "store_id", "name", "discount", "order_money");
                    mine.addProperty("end_time", LocalDate.now().plusDays(c.get("days").getAsInt()).toString());
                    mine.addProperty("used", false);
                    user.getAsJsonArray("shop_coupons").add(mine);
                    added++;
                }
            }
            if (added == 0) {
                throw new Refusal("您已经领取过了");
            }
            return null;
        });
        s.route("Shop", "ajax_cart", call -> {
            JsonObject user = call.needUser(), sh = shop(d, call.get("store_id"));
            JsonObject priced = priced(d, sh, call);
            boolean delivery = sh.get("delivery").getAsBoolean();
            JsonObject bill = bill(sh, user, priced, delivery);
            JsonObject r = copy(sh, "mer_id", "name", "images:image", "deliver_name", "is_invoice", "cue_field");
            for (String k : new String[] {"price", "packing_charge", "goods_list", "goodsList"}) {
                r.add(k, priced.get(k));
            }
            for (String k : new String[] {"pay_price", "discount_price", "discount_list", "deliver_minus_list", "delivery_fee",
                    "delivery_fee2", "delivery_fee_reduce"}) {
                r.add(k, bill.get(k));
            }
            r.addProperty("pack_alias", "打包费");
            r.addProperty("freight_alias", "配送费");
            JsonArray picks = sh.getAsJsonArray("pick_addrs");
            // 0 platform, 1 merchant, 2 pick-up only, 3 platform or pick-up, 4 merchant or pick-up
            r.addProperty("delivery_type", !delivery ? 2 : (sh.get("delivery_system").getAsBoolean() ? 0 : 1) + (picks.size() > 0 ? 3 : 0));
            r.add("noDiscountList", new JsonArray());
            JsonObject address = address(user, call.get("adress_id"), sh);
            if (address != null) {
                r.add("user_adress", address);
            }
            if (picks.size() > 0) {
                JsonObject p = picks.get(0).getAsJsonObject(), pick = copy(p, "pick_addr_id", "name", "phone");
                pick.add("pick_address", copy(p, "province", "city", "area"));
                r.add("pick_address", pick);
            }
            r.add("deliver_time_list", slots(bill.get("delivery_fee2")));
            return r;
        });
        s.route("Shop", "save_order", call -> {
            JsonObject user = call.needUser(), sh = shop(d, call.get("store_id"));
            if (sh.get("is_close").getAsInt() == 1) {
                throw new Refusal("店铺休息中");
            }
            JsonObject cart = call.get("cartid").isEmpty() ? null : cart(d, call);
            if (cart != null && (!cart.get("locked").getAsBoolean() || cart.has("order_id"))) {
                throw new Refusal(cart.has("order_id") ? "该拼单已下单" : "请先锁定拼单");
            }
            JsonObject priced = priced(d, sh, call), order = new JsonObject();
            boolean delivery = call.getInt("deliver_type", 0) == 0;
            JsonObject bill = bill(sh, user, priced, delivery);
            if (delivery) {
                JsonObject a = address(user, call.get("address_id"), sh);
                if (!sh.get("delivery").getAsBoolean()) {
                    throw new Refusal("该店铺仅支持到店自提");
                } else if (a == null || !a.get("adress_id").getAsString().equals(call.get("address_id"))) {
                    throw new Refusal("请选择收货地址");
                } else if (!a.get("is_deliver").getAsBoolean()) {
                    throw new Refusal("收货地址不在配送范围内");
                } else if (bill.get("below").getAsBoolean() && money(sh.get("extra_price")).signum() == 0) {
                    throw new Refusal("未达到起送价¥" + sh.get("delivery_price").getAsString());
                }
                order.add("address", a);
            } else {
                JsonObject p = ReplacementServer.findBy(sh.getAsJsonArray("pick_addrs"), "pick_addr_id", call.get("pick_id"));
                if (p == null) {
                    throw new Refusal("请选择自提点");
                }
                order.add("pick_address", p);
            }
            String id = s.newId();
            LocalDateTime now = LocalDateTime.now();
            order.addProperty("order_id", id);
            order.addProperty("type", "shop");
            order.add("uid", user.get("uid"));
            order.add("name", sh.get("name"));
            order.addProperty("total", bill.get("pay_price").getAsString());
            order.addProperty("status", "unpaid");
            order.add("mer_id", sh.get("mer_id"));
            order.add("store_id", sh.get("store_id"));
            order.addProperty("real_orderid", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id);
            order.add("image", sh.get("image"));
            order.add("num", priced.get("num"));
            order.addProperty("create_time", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            for (String k : new String[] {"price", "packing_charge", "goods_list"}) {
                order.add(k, priced.get(k));
            }
            for (String k : new String[] {"discount_price", "delivery_fee", "delivery_fee_reduce", "extra", "coupon_id"}) {
                order.add(k, bill.get(k));
            }
            for (String k : new String[] {"deliver_type", "expect_use_time", "desc", "invoice_head", "cue_field", "cartid"}) {
                order.addProperty(k, call.get(k));
            }
            if (!d.has("orders")) {
                d.add("orders", new JsonArray());
            }
            d.getAsJsonArray("orders").add(order);
            if (bill.has("coupon_id")) {
                JsonObject c = claimed(user, bill.get("coupon_id").getAsString());
                c.addProperty("used", true);
                c.addProperty("order_id", id);
            }
            for (JsonElement te : priced.getAsJsonArray("take")) {
                JsonObject t = te.getAsJsonObject();
                JsonObject g = ReplacementServer.findBy(sh.getAsJsonArray("goods_list"), "goods_id", t.get("goods_id").getAsString());
                take(g, t.get("count").getAsInt());
                if (!t.get("key").getAsString().isEmpty()) {
                    take(g.getAsJsonObject("spec_prices").getAsJsonObject(t.get("key").getAsString()), t.get("count").getAsInt());
                }
            }
            if (cart != null) {
                cart.addProperty("order_id", id);
            }
            JsonObject r = new JsonObject();
            r.addProperty("order_id", id);
            r.addProperty("type", "shop");
            return r;
        });
        s.route("Shop", "order_list", call -> {
            String uid = call.needUser().get("uid").getAsString(), status = call.get("status");
            JsonArray orders = d.has("orders") ? d.getAsJsonArray("orders") : new JsonArray();
            List<JsonObject> mine = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i).getAsJsonObject();
                if (o.get("type").getAsString().equals("shop") && o.get("uid").getAsString().equals(uid)) {
                    JsonObject item = item(o);
                    // -1 unpaid, otherwise the order state (1 not used yet, 2 to review)
                    if (status.isEmpty() || (status.equals("-1") ? item.get("paid").getAsInt() == 0 : item.get("status").getAsString().equals(status))) {
                        mine.add(item);
                    }
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("total", (mine.size() + 9) / 10);
            r.add("list", page(mine, call.getInt("page", 1), 10));
            return r;
        });
        s.route("Shop", "order_detail", call -> {
            String uid = call.needUser().get("uid").getAsString();
            JsonObject o = d.has("orders") ? ReplacementServer.findBy(d.getAsJsonArray("orders"), "order_id", call.get("order_id")) : null;
            if (o == null || !o.get("type").getAsString().equals("shop") || !o.get("uid").getAsString().equals(uid)) {
                throw new Refusal("订单不存在");
            }
            return item(o);
        });
        s.route("Shop", "addNew", call -> {
            JsonObject user = call.needUser(), sh = shop(d, call.get("store_id"));
            boolean fresh = call.get("cartid").isEmpty();
            JsonObject cart = fresh ? new JsonObject() : cart(d, call);
            if (fresh) {
                cart.addProperty("cartid", s.newId());
                cart.add("store_id", sh.get("store_id"));
                cart.add("uid", user.get("uid"));
                cart.addProperty("locked", false);
                cart.addProperty("next", 1);
                cart.add("people", new JsonArray());
            } else if (cart.get("locked").getAsBoolean()) {
                throw new Refusal("拼单已锁定，请先解锁");
            }
            JsonArray people = cart.getAsJsonArray("people");
            JsonObject person = ReplacementServer.findBy(people, "index", call.get("index"));
            boolean added = person == null;
            if (added) {
                // a new person of the cart; the first one is its starter
                int n = cart.get("next").getAsInt();
                person = new JsonObject();
                person.addProperty("index", String.valueOf(n));
                person.add("name", n == 1 && user.has("nickname") ? user.get("nickname") : new JsonPrimitive("订购人" + n));
                person.add("avatar", n == 1 && user.has("avatar") ? user.get("avatar") : new JsonPrimitive(""));
                person.addProperty("from", 0);
                person.add("lines", new JsonArray());
                cart.addProperty("next", n + 1);
            }
            if (!call.get("productCart").isEmpty()) {
                JsonObject changed = person.deepCopy();
                changed.add("lines", lines(call.get("productCart")));
                JsonArray all = new JsonArray();
                for (JsonElement p : people) {
                    all.add(p == person ? changed : p);
                }
                if (added) {
                    all.add(changed);
                }
                price(sh, all);
                person.add("lines", changed.get("lines"));
            }
            if (added) {
                people.add(person);
            }
            if (fresh) {
                d.getAsJsonArray("shop_carts").add(cart);
            }
            JsonObject r = new JsonObject();
            r.add("cartid", cart.get("cartid"));
            r.add("index", person.get("index"));
            r.addProperty("share_url", shareUrl(cart));
            return r;
        });
        s.route("Shop", "getData", call -> {
            JsonObject cart = cart(d, call), sh = shop(d, call.get("store_id"));
            JsonArray data = new JsonArray();
            for (JsonElement pe : cart.getAsJsonArray("people")) {
                JsonArray list = new JsonArray();
                for (JsonElement le : pe.getAsJsonObject().getAsJsonArray("lines")) {
                    JsonObject line = le.getAsJsonObject();
                    JsonObject g = ReplacementServer.findBy(sh.getAsJsonArray("goods_list"), "goods_id", line.get("productId").getAsString());
                    JsonObject spec = spec(g, line), f = copy(line, "product_id:productId", "counts:count");
                    f.add("detail", spec.get("str"));
                    f.add("productPrice", spec.get("price"));
                    f.addProperty("has_format", g.has("spec_list"));
                    JsonArray standard = new JsonArray(), sides = new JsonArray(), groups = new JsonArray();
                    for (JsonElement pp : line.getAsJsonArray("productParam")) {
                        JsonObject q = pp.getAsJsonObject();
                        if (!q.has("data")) {
                            standard.add(q);
                        }
                        for (JsonElement x : q.has("data") ? q.getAsJsonArray("data") : new JsonArray()) {
                            sides.add(x);
                            if (!groups.contains(x.getAsJsonObject().get("list_id"))) {
                                groups.add(x.getAsJsonObject().get("list_id"));
                            }
                        }
                    }
                    f.add("indexMap", groups);
                    f.add("standardList", standard);
                    f.add("jardiniereList", sides);
                    list.add(f);
                }
                JsonObject o = copy(pe.getAsJsonObject(), "index");
                o.add("list", list);
                data.add(o);
            }
            JsonObject r = new JsonObject();
            r.addProperty("share_url", shareUrl(cart));
            r.add("data", data);
            return r;
        });
        s.route("Shop", "ajaxAll", call -> {
            JsonObject cart = cart(d, call), sh = shop(d, call.get("store_id"));
            JsonArray people = cart.getAsJsonArray("people"), data = new JsonArray();
            JsonObject priced = price(sh, people);
            for (int i = 0; i < people.size(); i++) {
                JsonObject o = copy(people.get(i).getAsJsonObject(), "index", "name", "avatar", "from");
                JsonArray goods = new JsonArray();
                for (JsonElement re : priced.getAsJsonArray("goodsList").get(i).getAsJsonObject().getAsJsonArray("list")) {
                    JsonObject row = re.getAsJsonObject(), it = new JsonObject();
                    String str = row.get("str").getAsString();
                    it.addProperty("productName", row.get("name").getAsString() + (str.isEmpty() ? "" : "(" + str + ")"));
                    it.addProperty("productPrice", money(row.get("discount_price")).multiply(money(row.get("num"))).setScale(2, RoundingMode.HALF_UP).toPlainString());
                    it.add("count", row.get("num"));
                    goods.add(it);
                }
                o.add("data", goods);
                data.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("totalPrice", priced.get("price"));
            r.add("totalPack", priced.get("packing_charge"));
            r.add("store", copy(sh, "name", "images:image"));
            r.add("data", data);
            return r;
        });
        s.route("Shop", "delCart", call -> {
            JsonObject cart = cart(d, call);
            JsonObject person = ReplacementServer.findBy(cart.getAsJsonArray("people"), "index", call.get("index"));
            if (cart.get("locked").getAsBoolean()) {
                throw new Refusal("拼单已锁定，请先解锁");
            } else if (person == null) {
                throw new Refusal("订购人不存在");
            }
            cart.getAsJsonArray("people").remove(person);
            return null;
        });
        s.route("Shop", "saveCart", call -> {
            JsonObject cart = cart(d, call);
            boolean lock = call.getInt("status", 0) == 1;
            if (cart.has("order_id")) {
                throw new Refusal("该拼单已下单");
            } else if (lock && price(shop(d, call.get("store_id")), cart.getAsJsonArray("people")).get("num").getAsInt() == 0) {
                throw new Refusal("请先添加商品");
            }
            cart.addProperty("locked", lock);
            return null;
        });
        s.route("Map", "suggestion", call -> {
            // the query is "<city name><keyword>" (address picker; the errand place picker drops the 市) or the keyword
            // with area_name (shop location)
            String q = call.get("query").trim();
            JsonObject city = StartApi.cityByName(d, call.get("area_name"));
            for (JsonElement e : d.getAsJsonArray("cities")) {
                String name = e.getAsJsonObject().get("area_name").getAsString();
                name = q.startsWith(name) ? name : name.replace("市", "");
                if (q.startsWith(name)) {
                    city = e.getAsJsonObject();
                    q = q.substring(name.length()).trim();
                }
            }
            JsonArray r = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("places")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("city").equals(city.get("area_id"))
                        && (p.get("name").getAsString().contains(q) || p.get("address").getAsString().contains(q))) {
                    r.add(copy(p, "name", "address", "lat", "long"));
                }
            }
            return r;
        });
    }

    /** A new object with the given fields of another, each "to:from" or a name kept as it is. */
    static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            String[] kv = k.split(":");
            if (from.has(kv[kv.length - 1])) {
                o.add(kv[0], from.get(kv[kv.length - 1]));
            }
        }
        return o;
    }

    static BigDecimal money(JsonElement e) {
        return e.getAsBigDecimal().setScale(2, RoundingMode.HALF_UP);
    }

    static JsonArray page(List<JsonObject> all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(1, page) - 1) * size; i < Math.min(all.size(), Math.max(1, page) * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static JsonObject shop(JsonObject d, String id) throws Refusal {
        JsonObject sh = ReplacementServer.findBy(d.getAsJsonArray("shops"), "store_id", id);
        if (sh == null) {
            throw new Refusal("店铺不存在");
        }
        return sh;
    }

    /** The shared cart of the call's cartid at its store_id. */
    static JsonObject cart(JsonObject d, Call call) throws Refusal {
        JsonObject cart = ReplacementServer.findBy(d.getAsJsonArray("shop_carts"), "cartid", call.get("cartid"));
        if (cart == null || !cart.get("store_id").getAsString().equals(call.get("store_id"))) {
            throw new Refusal("拼单不存在");
        }
        return cart;
    }

    static String shareUrl(JsonObject cart) {
        return "/wap.php?c=Shop&a=cart_share&store_id=" + cart.get("store_id").getAsString() + "&cartid=" + cart.get("cartid").getAsString();
    }

    /** The shop as a list card: its fields without the goods, with the distance from the user's location. */
    static JsonObject card(JsonObject sh, Call call) {
        JsonObject card = sh.deepCopy();
        card.remove("goods_list");
        double lat = call.getDouble("user_lat", 0), lng = call.getDouble("user_long", 0);
        double km = lat == 0 || lng == 0 ? 0 : km(lat, lng, sh.get("lat").getAsDouble(), sh.get("lng").getAsDouble());
        card.addProperty("distance", km);
        card.addProperty("range", km == 0 ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
        return card;
    }

    static double rank(JsonObject card, String sort) {
        switch (sort) {
            case "sale":
                return -card.get("month_sale_count").getAsDouble();
            case "score":
                return -card.get("star").getAsDouble();
            case "send_price":
                return card.get("delivery_price").getAsDouble();
            default:
                return card.get("distance").getAsDouble();
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    static JsonObject claimed(JsonObject user, String couponId) {
        return user.has("shop_coupons") ? ReplacementServer.findBy(user.getAsJsonArray("shop_coupons"), "coupon_id", couponId) : null;
    }

    static JsonArray lines(String productCart) throws Refusal {
        try {
            return JsonParser.parseString(productCart).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refusal("购物车数据有误");
        }
    }

    /** The priced goods of the call: its productCart, or the people of its shared cart. */
    static JsonObject priced(JsonObject d, JsonObject sh, Call call) throws Refusal {
        JsonArray groups = new JsonArray();
        if (call.get("cartid").isEmpty()) {
            JsonObject g = new JsonObject();
            g.addProperty("name", "");
            g.add("lines", lines(call.get("productCart")));
            groups.add(g);
        } else {
            groups = cart(d, call).getAsJsonArray("people");
        }
        JsonObject priced = price(sh, groups);
        if (priced.get("num").getAsInt() == 0) {
            throw new Refusal("购物车是空的");
        }
        return priced;
    }

    /**
     * Prices the goods of groups [{name, lines}] at a shop: each line at its spec's price, a seckill goods at its price up to
     * max_num and at o_price past it, plus packing per unit. A count past the stock, or past max_num of other goods, is refused.
     */
    static JsonObject price(JsonObject sh, JsonArray groups) throws Refusal {
        Map<String, Integer> counted = new HashMap<>();
        BigDecimal total = BigDecimal.ZERO, packing = BigDecimal.ZERO;
        int num = 0;
        JsonArray out = new JsonArray(), flat = new JsonArray(), take = new JsonArray();
        for (JsonElement ge : groups) {
            JsonArray rows = new JsonArray();
            for (JsonElement le : ge.getAsJsonObject().getAsJsonArray("lines")) {
                JsonObject line = le.getAsJsonObject();
                JsonObject g = ReplacementServer.findBy(sh.getAsJsonArray("goods_list"), "goods_id", line.get("productId").getAsString());
                int count = line.get("count").getAsInt();
                if (g == null || count < 1) {
                    throw new Refusal("商品已下架或数量有误");
                }
                JsonObject spec = spec(g, line);
                String name = g.get("name").getAsString(), unit = g.get("unit").getAsString(), key = spec.get("key").getAsString();
                int before = counted.getOrDefault(g.get("goods_id").getAsString() + "_" + key, 0);
                int stock = spec.get("stock").getAsInt(), max = g.get("max_num").getAsInt();
                boolean seckill = g.get("is_seckill").getAsBoolean();
                if (stock != -1 && before + count > stock) {
                    throw new Refusal(name + "库存不足，仅剩" + stock + unit);
                } else if (!seckill && max > 0 && before + count > max) {
                    throw new Refusal(name + "每单限购" + max + unit);
                }
                counted.put(g.get("goods_id").getAsString() + "_" + key, before + count);
                int cheap = seckill && max > 0 ? Math.max(0, Math.min(count, max - before)) : count;
                BigDecimal unitPrice = money(spec.get("price")), old = money(g.get("o_price"));
                if (cheap > 0) {
                    rows.add(row(name, cheap, seckill ? old : unitPrice, unitPrice, seckill, spec));
                }
                if (count > cheap) {
                    rows.add(row(name, count - cheap, old, old, false, spec));
                }
                total = total.add(unitPrice.multiply(BigDecimal.valueOf(cheap))).add(old.multiply(BigDecimal.valueOf(count - cheap)));
                packing = packing.add(money(g.get("packing_charge")).multiply(BigDecimal.valueOf(count)));
                num += count;
                JsonObject t = copy(g, "goods_id");
                t.addProperty("key", key);
                t.addProperty("count", count);
                take.add(t);
            }
            JsonObject group = copy(ge.getAsJsonObject(), "name");
            group.add("list", rows);
            out.add(group);
            flat.addAll(rows);
        }
        JsonObject r = new JsonObject();
        r.addProperty("price", total);
        r.addProperty("packing_charge", packing);
        r.addProperty("num", num);
        r.add("goodsList", out);
        r.add("goods_list", flat);
        r.add("take", take);
        return r;
    }

    static JsonObject row(String name, int num, BigDecimal old, BigDecimal price, boolean seckill, JsonObject spec) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("num", num);
        row.addProperty("old_price", old);
        row.addProperty("discount_price", price);
        row.addProperty("discount_type", false);
        row.addProperty("discount_type_data", 0);
        row.add("str", spec.get("str"));
        row.addProperty("is_seckill_price", seckill);
        return row;
    }

    /** The chosen spec of a cart line: key (the option ids of each spec group joined with "_"), names, price and stock. */
    static JsonObject spec(JsonObject g, JsonObject line) throws Refusal {
        Set<String> ids = new HashSet<>();
        List<String> names = new ArrayList<>(), sides = new ArrayList<>();
        for (JsonElement pe : line.has("productParam") ? line.getAsJsonArray("productParam") : new JsonArray()) {
            JsonObject p = pe.getAsJsonObject();
            if (p.has("data")) {
                for (JsonElement x : p.getAsJsonArray("data")) {
                    sides.add(x.getAsJsonObject().get("name").getAsString());
                }
            } else {
                ids.add(p.get("id").getAsString());
            }
        }
        List<String> key = new ArrayList<>();
        JsonObject r = copy(g, "price", "stock");
        for (JsonElement se : g.has("spec_list") ? g.getAsJsonArray("spec_list") : new JsonArray()) {
            int found = key.size();
            for (JsonElement oe : se.getAsJsonObject().getAsJsonArray("list")) {
                JsonObject o = oe.getAsJsonObject();
                if (key.size() == found && ids.contains(o.get("id_").getAsString())) {
                    key.add(o.get("id_").getAsString());
                    names.add(o.get("name").getAsString());
                }
            }
            if (key.size() == found) {
                throw new Refusal("请选择" + g.get("name").getAsString() + "的规格");
            }
        }
        if (!key.isEmpty()) {
            JsonObject sp = g.getAsJsonObject("spec_prices").getAsJsonObject(String.join("_", key));
            if (sp == null) {
                throw new Refusal(g.get("name").getAsString() + "的该规格已售罄");
            }
            r = copy(sp, "price", "stock");
        }
        names.addAll(sides);
        r.addProperty("key", String.join("_", key));
        r.addProperty("str", String.join("-", names));
        return r;
    }

    /** Takes sold units off a stock (-1 is unlimited). */
    static void take(JsonObject o, int count) {
        if (o.get("stock").getAsInt() != -1) {
            o.addProperty("stock", o.get("stock").getAsInt() - count);
        }
    }

    /** The best offer of a list whose minimum (field full) the goods price meets, by its amount (field minus). */
    static JsonObject best(JsonArray list, BigDecimal price, String full, String minus, Predicate<JsonObject> ok) {
        JsonObject best = null;
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            if (ok.test(c) && money(c.get(full)).compareTo(price) <= 0
                    && (best == null || money(c.get(minus)).compareTo(money(best.get(minus))) > 0)) {
                best = c;
            }
        }
        return best;
    }

    /**
     * The discounts, fees and amount to pay of priced goods: the shop's best reduction and the user's best shop coupon whose
     * minimum the goods price meets, the delivery fee less its reduction, and the extra price when a delivery is below the
     * minimum order. Pay = goods + packing + extra + fee - fee reduction - discounts.
     */
    static JsonObject bill(JsonObject sh, JsonObject user, JsonObject priced, boolean delivery) {
        BigDecimal price = money(priced.get("price")), packing = money(priced.get("packing_charge"));
        JsonArray offers = sh.getAsJsonArray("coupon_list"), list = new JsonArray(), deliverList = new JsonArray();
        JsonObject r = new JsonObject();
        JsonObject minus = best(offers, price, "full", "minus", c -> c.get("type").getAsString().equals("minus"));
        if (minus != null) {
            list.add(copy(minus, "type", "value", "minus"));
        }
        String today = LocalDate.now().toString();
        JsonObject coupon = best(user.has("shop_coupons") ? user.getAsJsonArray("shop_coupons") : new JsonArray(), price, "order_money",
                "discount", c -> c.get("store_id").equals(sh.get("store_id")) && !c.get("used").getAsBoolean()
                        && c.get("end_time").getAsString().compareTo(today) >= 0);
        if (coupon != null) {
            JsonObject c = copy(coupon, "minus:discount");
            c.addProperty("type", "juan");
            c.addProperty("value", "商家优惠券：" + coupon.get("name").getAsString());
            list.add(c);
            r.add("coupon_id", coupon.get("coupon_id"));
        }
        BigDecimal discount = BigDecimal.ZERO;
        for (JsonElement e : list) {
            discount = discount.add(money(e.getAsJsonObject().get("minus")));
        }
        discount = discount.min(price);
        BigDecimal fee = delivery ? money(sh.get("delivery_money")) : BigDecimal.ZERO, reduce = BigDecimal.ZERO;
        JsonObject free = best(offers, price, "full", "minus", c -> c.get("type").getAsString().equals("delivery"));
        if (delivery && free != null && fee.signum() > 0) {
            reduce = money(free.get("minus")).min(fee);
            JsonObject c = copy(free, "type", "value", "time_select");
            c.addProperty("minus", reduce);
            deliverList.add(c);
        }
        boolean below = delivery && price.add(packing).compareTo(money(sh.get("delivery_price"))) < 0;
        BigDecimal extra = below ? money(sh.get("extra_price")) : BigDecimal.ZERO;
        r.add("discount_list", list);
        r.addProperty("discount_price", discount);
        r.add("deliver_minus_list", deliverList);
        r.addProperty("delivery_fee", fee);
        r.addProperty("delivery_fee2", fee.subtract(reduce));
        r.addProperty("delivery_fee_reduce", reduce);
        r.addProperty("below", below);
        r.addProperty("extra", extra);
        r.addProperty("pay_price", price.add(packing).add(extra).add(fee).subtract(reduce).subtract(discount));
        return r;
    }

    /** The user's delivery address of an id (else the default, else the first), and whether the shop delivers there. */
    static JsonObject address(JsonObject user, String id, JsonObject sh) {
        JsonArray list = user.has("addresses") ? user.getAsJsonArray("addresses") : new JsonArray();
        JsonObject a = ReplacementServer.findBy(list, "adress_id", id);
        a = a != null ? a : ReplacementServer.findBy(list, "defaults", "1");
        a = a != null || list.size() == 0 ? a : list.get(0).getAsJsonObject();
        if (a == null) {
            return null;
        }
        JsonObject r = copy(a, "adress_id", "name", "phone", "province_txt", "city_txt", "area_txt", "adress", "detail");
        r.addProperty("is_deliver", a.has("lat") && a.has("lng") && km(a.get("lat").getAsDouble(), a.get("lng").getAsDouble(),
                sh.get("lat").getAsDouble(), sh.get("lng").getAsDouble()) <= sh.get("delivery_radius").getAsDouble());
        return r;
    }

    /** Delivery times: the hours 10:00-20:00 still ahead today, and tomorrow's, each at the delivery fee. */
    static JsonArray slots(JsonElement fee) {
        JsonArray days = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        for (int day = 0; day < 2; day++) {
            JsonArray times = new JsonArray();
            for (int h = 10; h <= 20; h++) {
                if (day > 0 || h > now.getHour()) {
                    JsonObject t = new JsonObject();
                    t.addProperty("hour_minute", String.format("%02d:00", h));
                    t.addProperty("time_select", 1);
                    t.add("delivery_fee", fee);
                    times.add(t);
                }
            }
            if (times.size() > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("show_date", day == 0 ? "今天" : "明天");
                o.addProperty("ymd", now.toLocalDate().plusDays(day).toString());
                o.add("date_list", times);
                days.add(o);
            }
        }
        return days;
    }

    /** A stored shop order as the order list shows it. */
    static JsonObject item(JsonObject o) {
        JsonObject item = copy(o, "order_id", "real_orderid", "name", "image", "num", "price:total", "create_time");
        item.addProperty("paid", o.get("status").getAsString().equals("paid") ? 1 : 0);
        item.addProperty("status", 0);
        return item;
    }
}
