/*
 * Stand-in for the app's server (test and local runs only): the order side of the stub server's
 * JSON API: carts and their items, addressees of an item (typed in, from the address book, e-mail
 * and SMS, SNS friends), senders, font and postcard type, delivery address and schedule, coupons,
 * checks before payment, order history, the member's address book and the address-card scan
 * service. Prices, dates and counts are computed from the cart and the settings in order.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.obj;
import static stubserver.Store.str;

final class OrderApi {
    static final String[] ADDRESSEE_FIELDS = {"nickname", "honorific", "last_name", "first_name", "last_name_ruby",
        "first_name_ruby", "company_name", "company_department", "company_post", "post_code1", "post_code2",
        "address_pref", "address1", "address2", "address3", "join_last_name1", "join_first_name1", "join_honorific1",
        "join_company_post1", "join_last_name2", "join_first_name2", "join_honorific2", "join_company_post2",
        "join_last_name3", "join_first_name3", "join_honorific3", "join_company_post3", "join_last_name4",
        "join_first_name4", "join_honorific4", "join_company_post4"};
    static final String[] CONTACT_FIELDS = {"email", "telno", "telno1", "telno2", "telno3", "twitter_account",
        "facebook_id", "mixi_id", "profile_image_url", "book_id"};

    private final Api api;
    private final Catalog cat;
    private final Store st;

    OrderApi(Api api) {
        this.api = api;
        this.cat = api.cat;
        this.st = api.st;
        // address book
        api.on("address_list.php", this::addressList);
        api.on("get_address.php", this::getAddress);
        api.on("address_parse.php", this::addressParse);
        // cart and items
        api.on("create_cart.php", this::createCart);
        api.on("get_ordertype_badge.php", this::orderTypeBadges);
        api.on("set_ordertype.php", this::setOrderType);
        api.on("address_send_list.php", this::addressSendList);
        api.on("address_direct_input.php", this::addressDirectInput);
        api.on("address_array_input.php", this::addressArrayInput);
        api.on("address_send_parse.php", this::addressSendParse);
        api.on("address_mail_input.php", this::addressMailInput);
        api.on("address_sns_input.php", this::addressSnsInput);
        api.on("delete_address_send_list.php", this::deleteAddressSendList);
        api.on("get_sender.php", this::getSender);
        api.on("set_sender.php", this::setSender);
        api.on("get_postcard_type.php", this::postcardTypes);
        api.on("set_font_type.php", this::setFontType);
        api.on("set_postcard_type.php", this::setPostcardType);
        api.on("set_cart_detail.php", this::setCartDetail);
        api.on("get_cart_detail.php", this::getCartDetail);
        api.on("update_message.php", this::updateMessage);
        api.on("user_address_template.php", this::userAddressTemplate);
        api.on("get_shipping.php", this::getShipping);
        api.on("set_shipping.php", this::setShipping);
        api.on("get_shipping_enable_date.php", this::shippingEnableDates);
        api.on("get_cart.php", this::getCart);
        api.on("set_quantity.php", this::setQuantity);
        api.on("apply_coupon.php", this::applyCoupon);
        api.on("delete_cart_detail.php", this::deleteCartDetail);
        api.on("check_cart_quantity.php", this::checkCartQuantity);
        api.on("user_cart_check.php", this::userCartCheck);
        api.on("fix_cart.php", this::fixCart);
        api.on("release_cart.php", this::releaseCart);
        api.on("check_cart.php", this::checkCart);
        api.on("get_order_header.php", this::orderHeaders);
        api.on("twitter_friends.php", c -> friends(c, "twitter"));
        api.on("facebook_friends.php", c -> friends(c, "facebook"));
        api.on("mixi_friends.php", c -> friends(c, "mixi"));
        // address-card scans
        api.on("as_servicecheck.php", c -> obj("service_status", st.scanServiceStatus,
                "message", st.scanServiceStatus == 0 ? st.scanServiceMessage : ""));
        api.on("as_uploadImage.php", this::uploadScan);
        api.on("as_scanInputWaitingList.php", c -> scanList(c, true));
        api.on("as_scanHistory.php", c -> scanList(c, false));
        api.on("as_scanHistoryDetail.php", this::scanHistoryDetail);
        api.on("as_scanUnconfirmList.php", this::unconfirmedList);
        api.on("as_scanUnconfirmDetail.php", this::unconfirmedDetail);
        api.on("as_updateScanUnconfirmData.php", this::confirmScan);
        api.on("as_deleteScanInputWaitingData.php", this::deleteWaitingScan);
    }

    // ---- helpers ----

    static boolean isDelivery(String type) {
        return type.startsWith("delivery_");
    }

    static boolean isPostal(String type) {
        return "delivery_address".equals(type) || "direct_address".equals(type);
    }

    static boolean isSns(String type) {
        return "direct_twitter".equals(type) || "direct_facebook".equals(type) || "direct_mixi".equals(type);
    }

    static boolean isMail(String type) {
        return "direct_sms".equals(type) || "direct_email".equals(type);
    }

    private static JsonObject parseJson(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }

    /** The cart of cart_id if this device or member owns it and it is not paid yet. */
    private Store.Cart cart(Api.Ctx c) {
        Store.Cart cart = st.carts.get(c.req.text("cart_id"));
        if (cart == null || cart.paid || cart.released) {
            return null;
        }
        boolean own = cart.deviceId.equals(c.deviceId())
                || (cart.memberId != null && cart.memberId.equals(c.session.memberId));
        return own ? cart : null;
    }

    private Store.CartItem item(Api.Ctx c, Store.Cart cart) {
        return cart == null ? null : cart.items.get(c.req.longParam("cart_subid", -1));
    }

    private static JsonObject noCart() {
        return Api.err("カートが見つかりません。");
    }

    private static JsonObject inputError(List<String> messages) {
        JsonObject o = Api.err(messages);
        o.addProperty("code", 2);
        return o;
    }

    /** An error answer that also carries an empty cart_id (user_cart_check.php, fix_cart.php). */
    private static JsonObject withCartId(JsonObject error) {
        error.addProperty("cart_id", "");
        return error;
    }

    /** Any change to a cart takes it out of the payment step again. */
    private static void changed(Store.Cart cart) {
        cart.fixed = false;
    }

    Store.Cart openCartOf(long memberId, String deviceId) {
        Store.Cart found = null;
        for (Store.Cart cart : st.carts.values()) {
            if (!cart.paid && !cart.released && Long.valueOf(memberId).equals(cart.memberId)) {
                found = cart;
            }
        }
        return found;
    }

    private Store.Cart newCart(Api.Ctx c) {
        Store.Cart cart = new Store.Cart();
        cart.id = "C" + Store.format("yyMMdd", new java.util.Date()) + st.nextId();
        cart.deviceId = c.deviceId();
        cart.memberId = c.session.memberId;
        st.carts.put(cart.id, cart);
        return cart;
    }

    private int quantity(Store.CartItem item) {
        if ("delivery_noaddress".equals(item.orderTypeId) || item.printAddressType == 3) {
            return item.quantity;
        }
        return item.addressees.size();
    }

    private int postcardPrice(Store.CartItem item) {
        JsonObject p = item.postcardId == null ? null : cat.postcardType(item.postcardId);
        return p == null ? 0 : p.get("postcard_price").getAsInt();
    }

    private int subtotal(Store.CartItem item) {
        return quantity(item) * (item.paperPrice + postcardPrice(item));
    }

    private String designThumb(Api.Ctx c, long designId) {
        Store.Design d = st.designs.get(designId);
        return d == null ? c.img("placeholder.png") : d.thumbnail != null ? d.thumbnail : d.printImage;
    }

    private String templateName(long templateId) {
        JsonObject t = cat.templateById.get(templateId);
        return t == null ? "" : str(t, "name");
    }

    // ---- address book ----

    private JsonObject addressList(Api.Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return Api.needLogin();
        }
        int flag = c.req.intParam("flg_sent", 0);
        int offset = Math.max(0, c.req.intParam("offset", 0));
        int num = c.req.intParam("num", 10000);
        Store.CartItem item = item(c, cart(c));
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonObject a : m.addresses.values()) {
            long no = a.get("address_no").getAsLong();
            boolean sent = m.sent.contains(no);
            if ((flag == 1 && !sent) || (flag == 2 && sent)) {
                continue;
            }
            if (index++ < offset || out.size() >= num) {
                continue;
            }
            JsonObject o = a.deepCopy();
            o.addProperty("sent", sent ? 1 : 0);
            if (item != null) {
                o.addProperty("selected", inItem(item, no) ? 1 : 0);
            }
            out.add(o);
        }
        return obj("address", out, "address_count", index);
    }

    private static boolean inItem(Store.CartItem item, long addressNo) {
        for (JsonObject e : item.addressees.values()) {
            if (str(e, "book_address_no").equals(Long.toString(addressNo))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject getAddress(Api.Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return Api.needLogin();
        }
        JsonObject a = m.addresses.get(c.req.longParam("address_no", -1));
        return a == null ? obj("address_count", 0) : obj("address_count", 1, "address", a.deepCopy());
    }

    /** An address-book or addressee record from the request's address_data. */
    private JsonObject addresseeFrom(JsonObject data) {
        JsonObject a = new JsonObject();
        for (String f : ADDRESSEE_FIELDS) {
            a.addProperty(f, str(data, f));
        }
        String pref = str(data, "address_pref");
        if (pref.matches("\\d+") && cat.prefName(Integer.parseInt(pref)) != null) {
            a.addProperty("address_pref", cat.prefName(Integer.parseInt(pref)));
        }
        a.addProperty("address_type", str(data, "address_type").isEmpty() ? "ADDRESS" : str(data, "address_type"));
        return a;
    }

    private List<String> checkAddressee(JsonObject a) {
        List<String> errors = new ArrayList<>();
        api.checkAddress(a, errors, false);
        return errors;
    }

    private JsonObject addressParse(Api.Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return Api.needLogin();
        }
        JsonObject data = parseJson(c.req.text("address_data"));
        String mode = c.req.text("mode");
        long no = data.has("address_no") ? Store.num(data, "address_no", -1) : c.req.longParam("address_no", -1);
        if ("remove".equals(mode)) {
            if (m.addresses.remove(no) == null) {
                return Api.err("宛先が見つかりません。");
            }
            return obj("address_no", no);
        }
        JsonObject a = addresseeFrom(data);
        List<String> errors = checkAddressee(a);
        if (!errors.isEmpty()) {
            return Api.err(errors);
        }
        if ("edit".equals(mode)) {
            if (!m.addresses.containsKey(no)) {
                return Api.err("宛先が見つかりません。");
            }
        } else if ("regist".equals(mode)) {
            no = st.nextId();
        } else {
            return Api.err("mode must be regist, edit or remove");
        }
        a.addProperty("address_no", no);
        a.addProperty("status_code", 1);
        a.addProperty("status_message", "");
        m.addresses.put(no, a);
        return obj("address_no", no, "address", a.deepCopy());
    }

    // ---- cart ----

    /** Re-uses the cart of cart_id when it is still open and this user's, else opens a new one. */
    private JsonObject createCart(Api.Ctx c) {
        Store.Cart cart = cart(c);
        if (cart == null && c.session.memberId != null) {
            cart = openCartOf(c.session.memberId, c.deviceId());
        }
        if (cart == null) {
            cart = newCart(c);
        }
        if (cart.memberId == null) {
            cart.memberId = c.session.memberId;
        }
        return obj("cart_id", cart.id);
    }

    private JsonObject orderTypeBadges(Api.Ctx c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : cat.order.getAsJsonArray("order_type_badges")) {
            JsonObject b = e.getAsJsonObject();
            JsonElement image = b.get("image");
            out.add(obj("order_type_seq", b.get("order_type_seq"),
                    "order_type_badge", image == null || image.isJsonNull() ? "" : c.img(image.getAsString())));
        }
        return obj("Order_Types", out);
    }

    private JsonObject setOrderType(Api.Ctx c) {
        Store.Cart cart = cart(c);
        if (cart == null) {
            return noCart();
        }
        String type = c.req.text("order_type_id");
        boolean known = false;
        for (JsonElement e : cat.order.getAsJsonArray("order_types")) {
            known |= e.getAsString().equals(type);
        }
        if (!known) {
            return Api.err("送り方を選択してください。");
        }
        Store.Design d = api.ownDesign(c, c.req.longParam("design_id", -1));
        if (d == null) {
            return Api.err("デザインが見つかりません。");
        }
        if (!api.orderFlag(d)) {
            return Api.err(st.orderDisableMessage);
        }
        JsonObject t = cat.templateById.get(d.templateId);
        int paperType = c.req.intParam("paper_type", d.paperType);
        JsonObject paper = cat.paper(t, paperType);
        if (paper == null) {
            return Api.err("この用紙はお選びいただけません。");
        }
        Store.CartItem item = new Store.CartItem();
        item.subId = cart.nextSubId++;
        item.orderTypeId = type;
        item.designId = d.id;
        item.templateId = d.templateId;
        item.paperType = paperType;
        item.paperPrice = paper.get("price").getAsInt();
        if ("delivery_noaddress".equals(type)) {
            item.printAddressType = 2;
            item.quantity = 1;
        }
        cart.items.put(item.subId, item);
        changed(cart);
        return obj("cart_id", cart.id, "cart_subid", item.subId);
    }

    // ---- addressees of an item ----

    private JsonObject orderAddressee(JsonObject in, long listNo, long bookNo) {
        JsonObject a = new JsonObject();
        for (String f : ADDRESSEE_FIELDS) {
            a.addProperty(f, str(in, f));
        }
        for (String f : CONTACT_FIELDS) {
            a.addProperty(f, str(in, f));
        }
        a.addProperty("address_list_no", listNo);
        a.addProperty("address_no", bookNo > 0 ? bookNo : listNo);
        a.addProperty("book_address_no", bookNo > 0 ? Long.toString(bookNo) : "");
        a.addProperty("user_address_no", bookNo > 0 ? Long.toString(bookNo) : "");
        a.addProperty("status_code", 1);
        a.addProperty("status_message", "");
        return a;
    }

    private JsonObject addressSendList(Api.Ctx c) {
        Store.Cart cart = cart(c);
        Store.CartItem item = item(c, cart);
        if (item == null) {
            return noCart();
        }
        long only = c.req.longParam("address_list_no", -1);
        List<JsonObject> list = new ArrayList<>(item.addressees.values());
        if ("1".equals(c.req.text("sort_rule"))) {
            Collections.reverse(list);
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : list) {
            if (only != -1 && a.get("address_list_no").getAsLong() != only) {
                continue;
            }
            JsonObject o = a.deepCopy();
            String name = str(a, "last_name") + "\t" + str(a, "first_name");
            boolean dup = false;
            for (JsonObject other : item.addressees.values()) {
                dup |= other != a && !str(a, "last_name").isEmpty()
                        && name.equals(str(other, "last_name") + "\t" + str(other, "first_name"));
            }
            o.addProperty("nameDuplicated", dup);
            o.remove("design_id");
            out.add(o);
        }
        return obj("address_list", out, "address_count", out.size());
    }

    private JsonObject addressDirectInput(Api.Ctx c) {
        Store.Cart cart = cart(c);
        Store.CartItem item = item(c, cart);
        if (item == null) {
            return noCart();
        }
        if (c.req.intParam("print_address_type", 1) == 3) {
            item.printAddressType = 3;
            item.addressees.clear();
            item.quantity = Math.max(1, item.quantity);
            changed(cart);
            return obj("print_address_type", 3);
        }
        JsonObject data = parseJson(c.req.text("address_data"));
        JsonObject a = addresseeFrom(data);
        List<String> errors = checkAddressee(a);
        if (!errors.isEmpty()) {
            return Api.err(errors);
        }
        long listNo = st.nextId();
        JsonObject entry = orderAddressee(data, listNo, 0);
        entry.addProperty("address_pref", str(a, "address_pref"));
        item.addressees.put(listNo, entry);
        item.printAddressType = 1;
        changed(cart);
        return obj("address_list_no", listNo, "address_count", item.addressees.size());
    }

    /** address_no[]: the whole choice from the address book; entries from the book not chosen are dropped. */
    private JsonObject addressArrayInput(Api.Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return Api.needLogin();
        }
        Store.Cart cart = cart(c);
        Store.CartItem item = item(c, cart);
        if (item == null) {
            return noCart();
        }
        List<Long> chosen = new ArrayList<>();
        for (String s : c.req.all("address_no")) {
            try {
                chosen.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException ignored) {
                // not a number: skipped
            }
        }
        Iterator<JsonObject> it = item.addressees.values().iterator();
        while (it.hasNext()) {
            String book = str(it.next(), "book_address_no");
            if (!book.isEmpty() && !chosen.contains(Long.parseLong(book))) {
                it.remove();
            }
        }
        int added = 0;
        for (long no : chosen) {
            JsonObject a = m.addresses.get(no);
            if (a == null) {
                return Api.err("宛先が見つかりません。");
            }
            if (!inItem(item, no)) {
                long listNo = st.nextId();
                item.addressees.put(listNo, orderAddressee(a, listNo, no));
                added++;
            }
        }
        item.printAddressType = 1;
        changed(cart);
        return obj("added_count", added, "address_count", item.addressees.size());
    }

    private JsonObject findEntry(Store.CartItem item, JsonObject data, Api.Ctx c) {
        long listNo = data.has("address_list_no") ? Store.num(data, "address_list_no", -1)
                : c.req.longParam("address_list_no", -1);
        if (item.addressees.containsKey(listNo)) {
            return item.addressees.get(listNo);
        }
        String no = str(data, "address_no");
        for (JsonObject e : item.addressees.values()) {
            if (!no.isEmpty() && str(e, "address_no").equals(no)) {
                return e;
            }
        }
        return null;
    }

    private JsonObject addressSendParse(Api.Ctx c) {
        Store.Cart cart = cart(c);
        Store.CartItem item = item(c, cart);
        if (item == null) {
            return noCart();
        }
        JsonObject data = parseJson(c.req.text("address_data"));
        JsonObject entry = findEntry(item, data, c);
        if (entry == null) {
            return Api.err("宛先が見つかりません。");
        }
        long listNo = entry.get("address_list_no").getAsLong();
        if ("remove".equals(c.req.text("mode"))) {
            item.addressees.remove(listNo);
            changed(cart);
            return obj("address_list_no", listNo, "address_count", item.addressees.size());
        }
        if (isPostal(item.orderTypeId)) {
            JsonObject a = addresseeFrom(data);
            List<String> errors = checkAddressee(a);
            if (!errors.isEmpty()) {
                return Api.err(errors);
            }
            for (String f : ADDRESSEE_FIELDS) {
                entry.add(f, a.get(f));
            }
        } else {
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                if (!e.getKey().equals("address_list_no") && !e.getKey().equals("address_no")) {
                    entry.addProperty(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                }
            }
        }
        changed(cart);
        return obj("address_list_no", listNo, "address", entry.deepCopy());
    }

    private JsonObject addressMailInput(Api.Ctx c) {
        Store.Cart cart = cart(c);
        Store.CartItem item = item(c, cart);
        if (item == null) {
            return noCart();
        }
        boolean sms = "SMS".equalsIgnoreCase(c.req.text("address_type")) || "direct_sms".equals(item.orderTypeId);
        JsonObject data = parseJson(c.req.text("address_data"));
        JsonArray list = data.has("address_data") && data.get("address_data").isJsonArray()
                ? data.getAsJsonArray("address_data") : new JsonArray();
        List<String> errors = new ArrayList<>();
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject in = e.getAsJsonObject();
            if (str(in, "last_name").isEmpty()) {
                errors.add("お名前を入力してください。");
            }
            if (sms && !(str(in, "telno1") + str(in, "telno2") + str(in, "telno3")).matches("\\d{10,11}")) {
                errors.add("携帯電話番号を正しく入力してください。");
            }
            if (!sms && !str(in, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                errors.add("メールアドレスを正しく入力してください。");
            }
            long listNo = st.nextId();
            JsonObject entry = orderAddressee(in, listNo, 0);
            entry.addProperty("telno", str(in, "telno1") + str(in, "telno2") + str(in, "telno3"));
            entries.add(entry);
        }
        if (list.size() == 0) {
            errors.add("宛先を入力してください。");
        }
        if (!errors.isEmpty()) {
            return Api.err(errors);
        }
        for (JsonObject entry : entries) {
            item.addressees.put(entry.get("address_list_no").getAsLong(), entry);
        }
        changed(cart);
        return obj("added_count", entries.size(), "address_count", item.addressees.size());
    }

    private JsonObject addressSnsInput(Api.Ctx c) {
        Store.Cart cart = cart(c);
        Store.CartItem item = item(c, cart);
        if (item == null) {
            return noCart();
        }
        JsonObject data = parseJson(c.req.text("address_data"));
        JsonArray list = data.has("address_data") && data.get("address_data").isJsonArray()
                ? data.getAsJsonArray("address_data") : new JsonArray();
        int added = 0;
        for (JsonElement e : list) {
            JsonObject in = e.getAsJsonObject();
            String account = str(in, "twitter_account") + str(in, "facebook_id") + str(in, "mixi_id");
            if (account.isEmpty()) {
                return Api.err("宛先を選択してください。");
            }
            boolean present = false;
            for (JsonObject x : item.addressees.values()) {
                present |= account.equals(str(x, "twitter_account") + str(x, "facebook_id") + str(x, "mixi_id"));
            }
            if (present) {
                continue;
            }
            long listNo = st.nextId();
            JsonObject entry = orderAddressee(in, listNo, 0);
            entry.addProperty("profile_image_url", str(in, "thumbnailUrl"));
            item.addressees.put(listNo, entry);
            added++;
        }
        changed(cart);
        return obj("added_count", added, "address_count", item.addressees.size());
    }

    private JsonObject deleteAddressSendList(Api.Ctx c) {
        Store.Cart cart = cart(c);
        Store.CartItem item = item(c, cart);
        if (item == null) {
            return noCart();
        }
        long listNo = c.req.longParam("address_list_no", -1);
        if (item.addressees.remove(listNo) == null) {
            return Api.err("宛先が見つかりません。");
        }
        changed(cart);
        return obj("address_list_no", listNo, "address_count", item.addressees.size());
    }

    // ---- sender, font, postcard ----

    private JsonObject getSender(Api.Ctx c) {
        Store.CartItem item = item(c, cart(c));
        if (item == null) {
            return noCart();
        }
        JsonObject s = item.sender.deepCopy();
        int pref = Store.num(s, "address_pref_id", 0);
        s.addProperty("address_pref", pref);
        s.addProperty("address_pref_id", pref);
        s.addProperty("print_sender", item.printSender);
        return s;
    }

    /** print_sender 0..2 = the sender type printed, 3 = no sender printed. */
    private JsonObject setSender(Api.Ctx c) {
        Store.Cart cart = cart(c);
        Store.CartItem item = item(c, cart);
        if (item == null) {
            return noCart();
        }
        int printSender = c.req.intParam("print_sender", -1);
        if (printSender < 0 || printSender > 3) {
            return Api.err("差出人を選択してください。");
        }
        if (printSender == 3) {
            item.sender = new JsonObject();
        } else {
            List<String> errors = new ArrayList<>();
            JsonObject s = api.senderFrom(c, "", errors);
            if (!errors.isEmpty()) {
                return Api.err(errors);
            }
            item.sender = s;
        }
        item.printSender = printSender;
        changed(cart);
        return obj("print_sender", printSender);
    }

    private JsonObject postcardTypes(Api.Ctx c) {
        if (item(c, cart(c)) == null) {
            return noCart();
        }
        return obj("postcard_types", cat.order.getAsJsonArray("postcard_types").deepCopy());
    }

    private JsonObject setFontType(Api.Ctx c) {
        Store.Cart cart = cart(c);
        Store.CartItem item = item(c, cart);
        if (item == null) {
            return noCart();
        }
        String font = c.req.text("font_id");
        boolean known = false;
        for (JsonElement e : cat.order.getAsJsonArray("fonts")) {
            known |= e.getAsString().equals(font);
        }
        if (!known) {
            return inputError(Collections.singletonList("書体を選択してください。"));
        }
        item.fontId = font;
        changed(cart);
        return obj("font_id", font);
    }

    private JsonObject setPostcardType(Api.Ctx c) {
        Store.Cart cart = cart(c);
        Store.CartItem item = item(c, cart);
        if (item == null) {
            return noCart();
        }
        JsonObject p = cat.postcardType(c.req.text("postcard_id"));
        if (p == null) {
            return inputError(Collections.singletonList("はがきの種類を選択してください。"));
        }
        if (p.get("postcard_enable").getAsInt() != 1 || p.get("active_flg").getAsInt() != 1) {
            return inputError(Collections.singletonList(str(p, "postcard_name") + "は売り切れました。"));
        }
        item.postcardId = str(p, "postcard_id");
        changed(cart);
        return obj("postcard_id", item.postcardId);
    }

    private List<String> itemProblems(Store.CartItem item) {
        List<String> errors = new ArrayList<>();
        String name = "「" + templateName(item.templateId) + "」";
        if (!"delivery_noaddress".equals(item.orderTypeId) && item.printAddressType != 3 && item.addressees.isEmpty()) {
            errors.add(name + "の宛先を登録してください。");
        }
        if (!"delivery_noaddress".equals(item.orderTypeId) && item.printSender == -1) {
            errors.add(name + "の差出人を入力してください。");
        }
        if (item.printAddressType == 1 && isPostal(item.orderTypeId) && "-1".equals(item.fontId)) {
            errors.add(name + "の書体を選択してください。");
        }
        if (item.postcardId == null) {
            errors.add(name + "のはがきの種類を選択してください。");
        }
        int q = quantity(item);
        if (q < 1 || q > cat.orderInt("max_quantity")) {
            errors.add(name + "の枚数は1～" + cat.orderInt("max_quantity") + "枚で指定してください。");
        }
        return errors;
    }

    /** Puts the item in the cart once its addressees, sender, font and postcard type are complete. */
    private JsonObject setCartDetail(Api.Ctx c) {
        Store.Cart cart = cart(c);
        Store.CartItem item = item(c, cart);
        if (item == null) {
            return noCart();
        }
        List<String> errors = itemProblems(item);
        if (!errors.isEmpty()) {
            return Api.err(errors);
        }
        item.inCart = true;
        changed(cart);
        return obj("cart_subid", item.subId, "quantity", quantity(item));
    }

    private JsonObject getCartDetail(Api.Ctx c) {
        Store.CartItem item = item(c, cart(c));
        if (item == null) {
            return noCart();
        }
        JsonArray out = new JsonArray();
        JsonObject postcard = item.postcardId == null ? null : cat.postcardType(item.postcardId);
        JsonObject t = cat.templateById.get(item.templateId);
        List<JsonObject> rows = new ArrayList<>(item.addressees.values());
        boolean perAddressee = item.printAddressType == 1 && !rows.isEmpty();
        if (!perAddressee) {
            rows = Collections.singletonList(new JsonObject());
        }
        for (JsonObject a : rows) {
            long listNo = perAddressee ? a.get("address_list_no").getAsLong() : 0;
            long designId = a.has("design_id") ? a.get("design_id").getAsLong() : item.designId;
            out.add(obj("address_list_no", listNo, "design_id", designId, "design_url", designThumb(c, designId),
                    "font_id", item.fontId, "last_name", str(a, "last_name"), "first_name", str(a, "first_name"),
                    "nickname", str(a, "nickname"), "honorific", str(a, "honorific"), "order_type_id", item.orderTypeId,
                    "paper_price", item.paperPrice, "paper_type", item.paperType,
                    "postcard_id", item.postcardId == null ? "" : item.postcardId,
                    "postcard_name", postcard == null ? "" : str(postcard, "postcard_name"),
                    "postcard_price", postcardPrice(item),
                    "quantity", Integer.toString(perAddressee ? 1 : quantity(item)),
                    "print_address_type", item.printAddressType, "profile_image_url", str(a, "profile_image_url"),
                    "sender_url", c.img("address_side.png") + "?cart_subid=" + item.subId + "&address_list_no=" + listNo,
                    "direction", str(t, "direction")));
        }
        return obj("cart_sub_lists", out);
    }

    /** Saves the design of one addressee's card (message edited) and answers its design_id. */
    private JsonObject updateMessage(Api.Ctx c) {
        JsonObject json = api.uploadJson(c);
        Store.Cart cart = st.carts.get(str(json, "cart_id"));
        Store.CartItem item = cart == null || cart.paid ? null : cart.items.get((long) Store.num(json, "cart_subid", -1));
        if (item == null || !cart.deviceId.equals(c.deviceId()) && !(cart.memberId != null && cart.memberId.equals(c.session.memberId))) {
            return noCart();
        }
        JsonObject entry = item.addressees.get((long) Store.num(json, "address_list_no", -1));
        if (entry == null) {
            return Api.err("宛先が見つかりません。");
        }
        Store.Design d = api.newDesign(c);
        List<String> errors = api.fillDesign(c, json, d);
        if (!errors.isEmpty()) {
            return Api.err(errors);
        }
        d.cartId = cart.id;
        d.cartSubId = item.subId;
        d.addressListNo = entry.get("address_list_no").getAsLong();
        st.designs.put(d.id, d);
        entry.addProperty("design_id", d.id);
        changed(cart);
        return api.designSaved(d);
    }

    private JsonObject userAddressTemplate(Api.Ctx c) {
        Store.CartItem item = item(c, cart(c));
        if (item == null) {
            return noCart();
        }
        JsonObject entry = item.addressees.get(c.req.longParam("address_list_no", -1));
        long designId = entry != null && entry.has("design_id") ? entry.get("design_id").getAsLong() : item.designId;
        Store.Design d = st.designs.get(designId);
        if (d == null) {
            return Api.err("デザインが見つかりません。");
        }
        return api.designJson(c, d);
    }

    // ---- delivery ----

    private JsonObject shippingJson(Store.Cart cart) {
        JsonObject s = cart.shipping == null ? new JsonObject() : cart.shipping.deepCopy();
        for (String f : new String[] {"last_name", "first_name", "post_code1", "post_code2", "address_pref", "address1",
            "address2", "address3", "company_name", "company_department", "telno"}) {
            if (!s.has(f)) {
                s.addProperty(f, "");
            }
        }
        if (!s.has("address_pref_id")) {
            s.addProperty("address_pref_id", 0);
        }
        s.addProperty("shipping_date", cart.shippingDate);
        s.addProperty("shipping_time", cart.shippingTime);
        return s;
    }

    private JsonObject getShipping(Api.Ctx c) {
        Store.Cart cart = cart(c);
        return cart == null ? noCart() : shippingJson(cart);
    }

    /** Delivery dates and times offered for a postcode (first digits), counted from today. */
    List<JsonObject> schedule(String postCode) {
        int lead = cat.orderInt("delivery_lead_days");
        JsonObject extra = cat.order.getAsJsonObject("delivery_extra_days_by_postcode_prefix");
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
            if (postCode.startsWith(e.getKey())) {
                lead += e.getValue().getAsInt();
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (int d = 0; d < cat.orderInt("delivery_days_offered"); d++) {
            String date = Store.format("yyyy/MM/dd", Store.daysFromNow(lead + d));
            for (JsonElement time : cat.order.getAsJsonArray("delivery_times")) {
                out.add(obj("date", date, "time", time.getAsString()));
            }
        }
        return out;
    }

    private JsonObject shippingEnableDates(Api.Ctx c) {
        String code = c.req.text("post_code").replace("-", "");
        if (!code.matches("\\d{3,7}")) {
            return Api.err("郵便番号を正しく入力してください。");
        }
        JsonArray out = new JsonArray();
        for (JsonObject s : schedule(code)) {
            out.add(s);
        }
        return obj("schedule", out);
    }

    private JsonObject setShipping(Api.Ctx c) {
        Store.Cart cart = cart(c);
        if (cart == null) {
            return noCart();
        }
        List<String> errors = new ArrayList<>();
        JsonObject s = api.senderFrom(c, "", errors);
        String tel = c.req.text("telno").replace("-", "");
        if (!tel.matches("\\d{10,11}")) {
            errors.add("電話番号を正しく入力してください。");
        }
        String date = c.req.text("shipping_date");
        String time = c.req.text("shipping_time");
        if (!date.isEmpty()) {
            boolean offered = false;
            String slashed = date.replace('-', '/');
            for (JsonObject o : schedule(str(s, "post_code1") + str(s, "post_code2"))) {
                offered |= str(o, "date").equals(slashed) && str(o, "time").equals(time);
            }
            if (!offered) {
                errors.add("お届け希望日時を選び直してください。");
            }
        }
        if (!errors.isEmpty()) {
            return Api.err(errors);
        }
        JsonObject shipping = new JsonObject();
        for (String f : new String[] {"last_name", "first_name", "post_code1", "post_code2", "address_pref",
            "address_pref_id", "address1", "address2", "address3", "company_name", "company_department"}) {
            shipping.add(f, s.get(f));
        }
        shipping.addProperty("telno", c.req.text("telno"));
        cart.shipping = shipping;
        cart.shippingDate = date.isEmpty() ? "" : date.replace('/', '-');
        cart.shippingTime = date.isEmpty() ? "" : time;
        changed(cart);
        return shippingJson(cart);
    }

    // ---- the cart as a whole ----

    private boolean needsShipping(Store.Cart cart) {
        for (Store.CartItem i : cart.items.values()) {
            if (i.inCart && isDelivery(i.orderTypeId)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasDirect(Store.Cart cart) {
        for (Store.CartItem i : cart.items.values()) {
            if (i.inCart && !isDelivery(i.orderTypeId)) {
                return true;
            }
        }
        return false;
    }

    private int[] totals(Store.Cart cart) {
        int subtotal = 0;
        for (Store.CartItem i : cart.items.values()) {
            if (i.inCart) {
                subtotal += subtotal(i);
            }
        }
        int discount = 0;
        JsonObject coupon = cart.coupon.isEmpty() ? null : cat.coupon(cart.coupon);
        if (coupon != null) {
            discount = coupon.has("discount_price") ? coupon.get("discount_price").getAsInt()
                    : subtotal * coupon.get("discount_percent").getAsInt() / 100;
            discount = Math.min(discount, subtotal);
        }
        int shipping = needsShipping(cart) && subtotal < cat.orderInt("free_shipping_subtotal") ? cat.orderInt("shipping_price") : 0;
        return new int[] {subtotal, discount, shipping, subtotal - discount + shipping};
    }

    private String firstDeliveryDate(Store.Cart cart) {
        String code = cart.shipping == null ? "" : str(cart.shipping, "post_code1") + str(cart.shipping, "post_code2");
        return schedule(code).get(0).get("date").getAsString().replace('/', '-');
    }

    private JsonArray annotations(String key) {
        return cat.order.getAsJsonArray(key).deepCopy();
    }

    JsonObject cartJson(Api.Ctx c, Store.Cart cart) {
        int[] t = totals(cart);
        JsonObject discounts = new JsonObject();
        if (t[1] > 0) {
            discounts.add("coupon", obj("cart_discount_name", str(cat.coupon(cart.coupon), "name"),
                    "cart_discount_price", t[1], "cart_discount_quantity", 1));
        }
        boolean shipping = needsShipping(cart);
        int rest = cat.orderInt("free_shipping_subtotal") - t[0];
        JsonObject header = obj("cart_id", cart.id, "cart_apply_coupon", cart.coupon,
                "cart_message1", shipping && rest > 0 && t[0] > 0 ? "あと" + rest + "円のご注文で送料が無料になります。" : "",
                "cart_message2", t[1] > 0 ? "クーポンが適用されています。" : "",
                "cart_shipping_price", t[2], "cart_subtotal_price", t[0], "cart_total_price", t[3],
                "cart_discounts", discounts, "shipping_flg", shipping ? 1 : 0);
        if (shipping) {
            String first = firstDeliveryDate(cart);
            header.add("delivery", obj("delivery_date", first.replaceAll("(\\d{4})-(\\d{2})-(\\d{2})", "$1年$2月$3日以降"),
                    "delivery_message", "お届け日時を指定できます。", "delivery_annotations", annotations("delivery_annotations")));
            if (cart.shipping != null) {
                header.add("shipping_addresses", shippingJson(cart));
            }
        }
        if (hasDirect(cart)) {
            String post = Store.format("yyyy年MM月dd日", Store.daysFromNow(cat.orderInt("posting_lead_days")));
            header.add("posting", obj("posting_date", post, "posting_message", post + "に投函します。",
                    "posting_annotations", annotations("posting_annotations")));
        }
        JsonArray details = new JsonArray();
        for (Store.CartItem i : cart.items.values()) {
            if (!i.inCart) {
                continue;
            }
            JsonObject postcard = i.postcardId == null ? null : cat.postcardType(i.postcardId);
            details.add(obj("cart_subid", i.subId, "cart_subtotal_price", subtotal(i), "design_id", i.designId,
                    "design_url", designThumb(c, i.designId), "direction", str(cat.templateById.get(i.templateId), "direction"),
                    "font_id", i.fontId, "order_type_id", i.orderTypeId, "paper_price", i.paperPrice, "paper_type", i.paperType,
                    "postcard_id", i.postcardId == null ? "" : i.postcardId,
                    "postcard_name", postcard == null ? "" : str(postcard, "postcard_name"), "postcard_price", postcardPrice(i),
                    "print_address_type", i.printAddressType, "quantity", Integer.toString(quantity(i)),
                    "sender_url", c.img("address_side.png") + "?cart_subid=" + i.subId, "template_name", templateName(i.templateId)));
        }
        return obj("cart_headers", header, "cart_details", details);
    }

    private JsonObject getCart(Api.Ctx c) {
        Store.Cart cart = cart(c);
        return cart == null ? noCart() : cartJson(c, cart);
    }

    /** Only for items whose count is not the number of addressees (no addressee printed). */
    private JsonObject setQuantity(Api.Ctx c) {
        Store.Cart cart = cart(c);
        Store.CartItem item = item(c, cart);
        if (item == null) {
            return noCart();
        }
        if (!"delivery_noaddress".equals(item.orderTypeId) && item.printAddressType != 3) {
            return inputError(Collections.singletonList("この商品の枚数は宛先の数で決まります。"));
        }
        int q = c.req.intParam("quantity", -1);
        int max = cat.orderInt("max_quantity");
        if (q < 1 || q > max) {
            return inputError(Collections.singletonList("枚数は1～" + max + "枚で指定してください。"));
        }
        item.quantity = q;
        changed(cart);
        return obj("quantity", q, "cart_subtotal_price", subtotal(item));
    }

    private JsonObject applyCoupon(Api.Ctx c) {
        Store.Cart cart = cart(c);
        if (cart == null) {
            return noCart();
        }
        String code = c.req.text("coupon_code");
        if (code.isEmpty()) {
            cart.coupon = "";
        } else {
            JsonObject coupon = cat.coupon(code);
            if (coupon == null) {
                return Api.err("クーポンコードが正しくありません。");
            }
            if (totals(cart)[0] == 0) {
                return Api.err("カートに商品がありません。");
            }
            cart.coupon = str(coupon, "coupon_code");
        }
        changed(cart);
        return obj("cart_apply_coupon", cart.coupon, "cart_discount_price", totals(cart)[1]);
    }

    private JsonObject deleteCartDetail(Api.Ctx c) {
        Store.Cart cart = cart(c);
        Store.CartItem item = item(c, cart);
        if (item == null) {
            return noCart();
        }
        cart.items.remove(item.subId);
        st.designs.values().removeIf(d -> cart.id.equals(d.cartId) && d.cartSubId == item.subId);
        changed(cart);
        return obj("cart_subid", item.subId, "item_count", cart.items.size());
    }

    private JsonObject checkCartQuantity(Api.Ctx c) {
        Store.Cart cart = cart(c);
        if (cart == null) {
            return noCart();
        }
        List<String> errors = new ArrayList<>();
        int count = 0;
        for (Store.CartItem i : cart.items.values()) {
            if (i.inCart) {
                count++;
                errors.addAll(itemProblems(i));
            }
        }
        if (count == 0) {
            errors.add("カートに商品がありません。");
        }
        return errors.isEmpty() ? obj("cart_id", cart.id) : Api.err(errors);
    }

    /** A signed-in member with another open cart gets this cart's items merged into that one (merge_enable_flg 1). */
    private JsonObject userCartCheck(Api.Ctx c) {
        Store.Cart cart = cart(c);
        if (cart == null) {
            return withCartId(noCart());
        }
        Long member = c.session.memberId;
        if (member == null) {
            return obj("cart_id", cart.id, "merge_enable_flg", 0);
        }
        Store.Cart other = null;
        for (Store.Cart x : st.carts.values()) {
            if (x != cart && !x.paid && !x.released && member.equals(x.memberId) && !x.items.isEmpty()) {
                other = x;
            }
        }
        if (other == null) {
            cart.memberId = member;
            return obj("cart_id", cart.id, "merge_enable_flg", 0);
        }
        for (Store.CartItem i : cart.items.values()) {
            i.subId = other.nextSubId++;
            other.items.put(i.subId, i);
        }
        if (other.coupon.isEmpty()) {
            other.coupon = cart.coupon;
        }
        if (other.shipping == null) {
            other.shipping = cart.shipping;
            other.shippingDate = cart.shippingDate;
            other.shippingTime = cart.shippingTime;
        }
        cart.items.clear();
        cart.released = true;
        changed(other);
        return obj("cart_id", other.id, "merge_enable_flg", 1);
    }

    private JsonObject fixCart(Api.Ctx c) {
        Store.Cart cart = cart(c);
        if (cart == null) {
            return withCartId(noCart());
        }
        List<String> errors = new ArrayList<>();
        String email = c.req.text("email");
        Store.Member m = c.member();
        if (email.isEmpty() && m != null) {
            email = m.email;
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add("メールアドレスを正しく入力してください。");
        }
        int count = 0;
        for (Store.CartItem i : cart.items.values()) {
            if (i.inCart) {
                count++;
                errors.addAll(itemProblems(i));
            }
        }
        if (count == 0) {
            errors.add("カートに商品がありません。");
        }
        if (needsShipping(cart) && (cart.shipping == null || str(cart.shipping, "last_name").isEmpty())) {
            errors.add("お届け先を入力してください。");
        }
        if (!errors.isEmpty()) {
            return withCartId(Api.err(errors));
        }
        cart.email = email;
        cart.fixed = true;
        if (cart.memberId == null) {
            cart.memberId = c.session.memberId;
        }
        return obj("cart_id", cart.id, "total_price", totals(cart)[3]);
    }

    private JsonObject releaseCart(Api.Ctx c) {
        Store.Cart cart = cart(c);
        if (cart == null) {
            return noCart();
        }
        cart.fixed = false;
        return obj("cart_id", cart.id);
    }

    /** After the payment pages: the order of a paid cart, and the new empty cart of the device. */
    private JsonObject checkCart(Api.Ctx c) {
        Store.Cart cart = st.carts.get(c.req.text("cart_id"));
        boolean own = cart != null && (cart.deviceId.equals(c.deviceId())
                || (cart.memberId != null && cart.memberId.equals(c.session.memberId)));
        if (!own) {
            return noCart();
        }
        if (!cart.paid || cart.orderId == null) {
            return Api.err("お支払いが完了していません。");
        }
        Store.Order o = st.orders.get(cart.orderId);
        Store.Cart next = null;
        for (Store.Cart x : st.carts.values()) {
            if (!x.paid && !x.released && x.deviceId.equals(cart.deviceId) && x.items.isEmpty()) {
                next = x;
            }
        }
        if (next == null) {
            next = newCart(c);
        }
        return obj("order_id", o.code, "order_date", o.orderDate, "delivery_date", o.deliveryDate == null ? "" : o.deliveryDate,
                "post_date", o.postDate == null ? "" : o.postDate, "mourning_date", "", "cart_id", next.id,
                "total_price", o.cart.getAsJsonObject("cart_headers").get("cart_total_price"));
    }

    /** Called by the payment stand-in when a payment went through (only while payments are approved). */
    Store.Order completePayment(Api.Ctx c, Store.Cart cart, String method) {
        Store.Order o = new Store.Order();
        o.id = st.nextId();
        o.code = Store.format("yyyyMMdd", new java.util.Date()) + String.format("%08d", o.id);
        o.cartId = cart.id;
        o.deviceId = cart.deviceId;
        o.memberId = cart.memberId;
        o.orderDate = Store.now();
        o.paymentMethod = method;
        o.cart = cartJson(c, cart);
        if (needsShipping(cart)) {
            o.deliveryDate = (cart.shippingDate.isEmpty() ? firstDeliveryDate(cart) : cart.shippingDate) + " 00:00:00";
        }
        if (hasDirect(cart)) {
            o.postDate = Store.format("yyyy-MM-dd", Store.daysFromNow(cat.orderInt("posting_lead_days"))) + " 00:00:00";
        }
        st.orders.put(o.id, o);
        Store.Member m = cart.memberId == null ? null : st.members.get(cart.memberId);
        for (Store.CartItem i : cart.items.values()) {
            for (JsonObject a : i.addressees.values()) {
                if (m != null && !str(a, "book_address_no").isEmpty()) {
                    m.sent.add(Long.parseLong(str(a, "book_address_no")));
                }
            }
        }
        cart.paid = true;
        cart.fixed = false;
        cart.orderId = o.id;
        return o;
    }

    /** Totals of a cart for the payment pages. */
    int[] cartTotals(Store.Cart cart) {
        return totals(cart);
    }

    List<Store.Order> ordersOf(Api.Ctx c) {
        List<Store.Order> out = new ArrayList<>();
        for (Store.Order o : st.orders.values()) {
            boolean own = c.session.memberId != null ? c.session.memberId.equals(o.memberId)
                    : o.memberId == null && o.deviceId.equals(c.deviceId());
            if (own) {
                out.add(o);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private JsonObject orderHeaders(Api.Ctx c) {
        JsonArray out = new JsonArray();
        for (Store.Order o : ordersOf(c)) {
            out.add(obj("order_id", o.id, "order_code", o.code, "order_date", o.orderDate, "badge_flg", o.badge ? "1" : "0"));
        }
        return obj("order_headers", out);
    }

    // ---- SNS friends ----

    private JsonObject friends(Api.Ctx c, String service) {
        Store.CartItem item = item(c, cart(c));
        if (item == null) {
            return noCart();
        }
        if (!c.session.sns.contains(service)) {
            return Api.err("not authenticated");
        }
        String idKey = "twitter".equals(service) ? "id_str" : "id";
        String accountKey = "twitter".equals(service) ? "twitter_account" : service + "_id";
        JsonArray out = new JsonArray();
        int row = 0;
        for (JsonElement e : cat.snsFriends.getAsJsonArray(service + "_friends")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            String image = c.img(str(f, "profile_image"));
            f.remove("profile_image");
            boolean sent = false;
            for (JsonObject a : item.addressees.values()) {
                sent |= str(a, accountKey).equals(str(f, idKey));
            }
            if ("twitter".equals(service)) {
                f.addProperty("profile_image_url", image);
            } else {
                f.addProperty("thumbnailUrl", image);
                f.addProperty("profileUrl", c.url("/sns/" + service + "/" + str(f, "id")));
            }
            f.addProperty("rowNumber", row++);
            f.addProperty("sent", sent ? 1 : 0);
            out.add(f);
        }
        if (out.size() == 0) {
            return Api.err("no Mutual follower");
        }
        return obj(service + "_friends", out);
    }

    // ---- address-card scans ----

    private JsonObject uploadScan(Api.Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return Api.needLogin();
        }
        if (st.scanServiceStatus == 0) {
            return Api.err(st.scanServiceMessage);
        }
        String b64 = c.req.text("image_base64");
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            return Api.err("画像を読み込めません。");
        }
        if (data.length == 0) {
            return Api.err("画像がありません。");
        }
        long size = c.req.longParam("filesize", data.length);
        if (size != data.length) {
            return Api.err("ファイルサイズが一致しません。");
        }
        Store.Scan s = new Store.Scan();
        s.id = st.nextId();
        s.memberId = m.id;
        s.filename = c.req.text("filename");
        s.image = c.url(st.putBlob("image/jpeg", data));
        s.sendDate = Store.now();
        st.scans.put(s.id, s);
        return obj("file_id", s.id, "filename", s.filename);
    }

    private List<Store.Scan> scansOf(Store.Member m) {
        List<Store.Scan> out = new ArrayList<>();
        for (Store.Scan s : st.scans.values()) {
            if (s.memberId == m.id && !s.deleted) {
                out.add(s);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private JsonObject scanJson(Store.Scan s) {
        return obj("file_id", s.id, "file_url", s.image, "send_date", s.sendDate, "status_code", s.status,
                "status_message", s.statusMessage);
    }

    private JsonObject scanList(Api.Ctx c, boolean waitingOnly) {
        Store.Member m = c.member();
        if (m == null) {
            return Api.needLogin();
        }
        int offset = Math.max(0, c.req.intParam("offset", 0));
        int num = c.req.intParam("num", 10000);
        JsonArray out = new JsonArray();
        int index = 0;
        for (Store.Scan s : scansOf(m)) {
            if (waitingOnly && s.status != 0) {
                continue;
            }
            if (index++ >= offset && out.size() < num) {
                out.add(scanJson(s));
            }
        }
        return obj("results", out, "count", index);
    }

    /** A scan with the address-book entry made from it (the UnconfirmedAddressee / ScanHistoryDetail shape). */
    private JsonObject scanAddressee(Store.Member m, Store.Scan s) {
        JsonObject a = m.addresses.get(s.addressNo);
        JsonObject o = new JsonObject();
        for (String f : ADDRESSEE_FIELDS) {
            o.addProperty(f, str(a, f));
        }
        o.addProperty("file_id", s.id);
        o.addProperty("file_url", s.image);
        o.addProperty("send_date", s.sendDate);
        o.addProperty("input_complete_date", s.inputCompleteDate == null ? "" : s.inputCompleteDate);
        o.addProperty("address_no", s.addressNo);
        o.addProperty("status_code", s.status);
        o.addProperty("status_message", s.statusMessage);
        return o;
    }

    private Store.Scan ownScan(Api.Ctx c, Store.Member m) {
        Store.Scan s = st.scans.get(c.req.longParam("file_id", -1));
        return s == null || s.deleted || s.memberId != m.id ? null : s;
    }

    private JsonObject scanHistoryDetail(Api.Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return Api.needLogin();
        }
        Store.Scan s = ownScan(c, m);
        return s == null ? Api.err("スキャン画像が見つかりません。") : scanAddressee(m, s);
    }

    private JsonObject unconfirmedList(Api.Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return Api.needLogin();
        }
        Map<String, JsonArray> byDay = new LinkedHashMap<>();
        for (Store.Scan s : scansOf(m)) {
            if ((s.status == 1 || s.status == 2) && !s.confirmed && s.inputCompleteDate != null) {
                byDay.computeIfAbsent(s.inputCompleteDate.substring(0, 10), k -> new JsonArray()).add(scanAddressee(m, s));
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDay.entrySet()) {
            out.add(obj("input_complete_date", e.getKey(), "files", e.getValue()));
        }
        return obj("results", out);
    }

    private JsonObject unconfirmedDetail(Api.Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return Api.needLogin();
        }
        Store.Scan s = ownScan(c, m);
        return s == null || s.addressNo == 0 ? Api.err("スキャン画像が見つかりません。") : scanAddressee(m, s);
    }

    private JsonObject confirmScan(Api.Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return Api.needLogin();
        }
        Store.Scan s = ownScan(c, m);
        if (s == null || (s.status != 1 && s.status != 2)) {
            return Api.err("スキャン画像が見つかりません。");
        }
        s.confirmed = true;
        JsonObject a = m.addresses.get(s.addressNo);
        if (a != null) {
            a.addProperty("status_code", 1);
            a.addProperty("status_message", "");
        }
        return obj("file_id", s.id);
    }

    private JsonObject deleteWaitingScan(Api.Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return Api.needLogin();
        }
        Store.Scan s = ownScan(c, m);
        if (s == null || s.status != 0) {
            return Api.err("入力待ちのスキャン画像が見つかりません。");
        }
        s.deleted = true;
        return obj("file_id", s.id);
    }

    /** The operator's input of a waiting scan (see StubServer.inputScan). */
    long inputScan(long fileId, Map<String, String> fields, int status, String message) {
        Store.Scan s = st.scans.get(fileId);
        if (s == null || s.deleted || s.status != 0) {
            return -1;
        }
        Store.Member m = st.members.get(s.memberId);
        if (m == null) {
            return -1;
        }
        s.status = status;
        s.statusMessage = message == null ? "" : message;
        s.inputCompleteDate = Store.now();
        if (status == 9) {
            return 0;
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            data.addProperty(e.getKey(), e.getValue());
        }
        JsonObject a = addresseeFrom(data);
        long no = st.nextId();
        a.addProperty("address_no", no);
        a.addProperty("status_code", status == 2 ? 2 : 1);
        a.addProperty("status_message", s.statusMessage);
        m.addresses.put(no, a);
        s.addressNo = no;
        return no;
    }
}
