/*
 * Stand-in for the app's server (test and local runs only): the JSON API of the stub server.
 * This class holds the session envelope, the start-up and catalogue paths, device and session
 * paths, sign-in and account paths, user designs, favourites, hand prints, user stamps, printers
 * and net print. Orders, carts, address book, SNS friends and scans are in OrderApi.
 *
 * Every answer is a JSON object with "code" (0 = done, 1 = error with the messages in "error",
 * 2 = input error of the order screens) and, for every path, the session fields the app's clients
 * read: "sid" (issued when the request carried none or an unknown one), "session_status" (1 = the
 * sid sent was unknown/expired) and "login_status" (1 = a member is signed in on this session).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.el;
import static stubserver.Store.num;
import static stubserver.Store.obj;
import static stubserver.Store.str;

final class Api {
    interface Handler {
        JsonObject handle(Ctx c);
    }

    /** One API call: the request, its session, and helpers for answers. */
    final class Ctx {
        final Req req;
        Store.Session session;
        final int sessionStatus;

        Ctx(Req req, Store.Session session, int sessionStatus) {
            this.req = req;
            this.session = session;
            this.sessionStatus = sessionStatus;
        }

        Store.Member member() {
            return session.memberId == null ? null : st.members.get(session.memberId);
        }

        /** The device the request speaks for ("deviceid", else the session's device). */
        String deviceId() {
            String d = req.text("deviceid");
            if (d.isEmpty()) {
                d = session.deviceId;
            }
            return d == null || d.isEmpty() ? "sid:" + session.sid : d;
        }

        String url(String path) {
            if (path == null || path.isEmpty()) {
                return "";
            }
            return path.startsWith("http") ? path : req.base() + (path.startsWith("/") ? "" : "/") + path;
        }

        String img(String name) {
            return name == null ? null : url("/img/" + name);
        }
    }

    final Catalog cat;
    final Store st;
    final OrderApi orders;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();

    Api(Catalog cat, Store st) {
        this.cat = cat;
        this.st = st;
        // start-up and catalogue
        on("servicecheck.php", this::serviceCheck);
        on("set_deviceid.php", this::setDeviceId);
        on("keep_alive.php", this::keepAlive);
        on("check_app_version_and.php", this::checkAppVersion);
        on("check_version_and.php", this::checkVersion);
        on("category_list.php", c -> obj("category", cat.categories.getAsJsonArray("category").deepCopy()));
        on("taste_list.php", this::tasteList);
        on("template_list.php", this::templateList);
        on("template_header.php", this::templateHeader);
        on("template.php", this::template);
        on("template_recommend_list.php", this::templateRecommendList);
        on("stamp_list.php", this::stampList);
        on("phrase_list.php", this::phraseList);
        on("news_list.php", this::newsList);
        on("presentation_list.php", this::presentationList);
        on("postcode.php", this::postcode);
        on("send_error_report.php", this::sendErrorReport);
        // sign-in and account
        on("login_check.php", this::loginCheck);
        on("login_check_yuubin.php", this::loginCheckYubin);
        on("logout.php", this::logout);
        on("user_regist.php", this::userRegist);
        on("user_register_yuubin.php", this::userRegisterYubin);
        on("get_yuubin_user.php", this::getYubinUser);
        on("user_forgot_password_notify.php", this::forgotPassword);
        on("user_withdrawal.php", this::withdrawal);
        on("user_data.php", this::userData);
        on("user_info_update.php", this::userInfoUpdate);
        on("user_sender.php", this::userSender);
        on("user_sender_update.php", this::userSenderUpdate);
        on("user_receipt.php", this::userReceipt);
        on("user_receipt_update.php", this::userReceiptUpdate);
        // designs, favourites, hand prints, user stamps, printing
        on("user_design.php", this::userDesign);
        on("user_template_list.php", this::userTemplateList);
        on("user_template.php", this::userTemplate);
        on("delete_user_template.php", this::deleteUserTemplate);
        on("send_user_design.php", this::sendUserDesign);
        on("upload_design_s3.php", this::uploadDesignS3);
        on("upload_design_s3_complete.php", this::uploadDesignS3Complete);
        on("favorite.php", this::favorite);
        on("user_handprint.php", c -> uploadHandprint(c, st.handprints, "user_handprint_id"));
        on("user_handprint_list.php", c -> handprintList(c, st.handprints, "user_handprint", "user_handprint_id"));
        on("delete_user_handprint.php", c -> deleteHandprint(c, st.handprints, "user_handprint_id"));
        on("user_stamp.php", c -> uploadHandprint(c, st.userStamps, "user_stamp_id"));
        on("user_stamp_list.php", c -> handprintList(c, st.userStamps, "user_stamp_list", "user_stamp_id"));
        on("delete_user_stamp.php", c -> deleteHandprint(c, st.userStamps, "user_stamp_id"));
        on("printer.php", this::printer);
        on("log_home_print.php", this::logHomePrint);
        on("netprintservice.php", this::netprintService);
        orders = new OrderApi(this);
    }

    void on(String name, Handler h) {
        handlers.put(name, h);
    }

    boolean handles(String name) {
        return handlers.containsKey(name);
    }

    JsonObject call(String name, Req req) {
        String sid = req.text("sid");
        String deviceId = req.text("deviceid");
        Store.Session session = sid.isEmpty() ? null : st.sessions.get(sid);
        int sessionStatus = 0;
        if (session == null) {
            sessionStatus = sid.isEmpty() ? 0 : 1;
            session = st.newSession(deviceId);
        } else if (session.deviceId == null && !deviceId.isEmpty()) {
            session.deviceId = deviceId;
        }
        Store.Device device = st.devices.get(deviceId);
        if (device != null) {
            device.lastAccess = Store.now();
        }
        Ctx c = new Ctx(req, session, sessionStatus);
        JsonObject answer;
        try {
            answer = handlers.get(name).handle(c);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = err("リクエストを処理できませんでした。(" + e + ")");
        }
        if (!answer.has("code")) {
            answer.addProperty("code", 0);
        }
        answer.addProperty("sid", c.session.sid);
        answer.addProperty("session_status", c.sessionStatus);
        answer.addProperty("login_status", c.member() != null ? 1 : 0);
        return answer;
    }

    static JsonObject err(String... messages) {
        JsonArray list = new JsonArray();
        for (String m : messages) {
            list.add(m);
        }
        return obj("code", 1, "error", list);
    }

    static JsonObject err(List<String> messages) {
        return err(messages.toArray(new String[0]));
    }

    static JsonObject needLogin() {
        return err("ログインしてください。");
    }

    // ---- start-up and catalogue ----

    private JsonObject serviceCheck(Ctx c) {
        return obj("service_status", st.serviceStatus,
                "message", st.serviceStatus == 0 ? st.maintenanceMessage : "");
    }

    /** Registers the device id the app made; an id already registered by another install is refused. */
    private JsonObject setDeviceId(Ctx c) {
        String id = c.req.text("deviceid");
        String token = c.req.text("sub_update_token");
        if (id.isEmpty()) {
            return err("deviceid is required");
        }
        Store.Device d = st.devices.get(id);
        if (d != null && !token.isEmpty() && d.token != null && !d.token.isEmpty() && !token.equals(d.token)) {
            return err("deviceid already registered");
        }
        if (d == null) {
            d = new Store.Device();
            d.id = id;
            d.registered = Store.now();
            st.devices.put(id, d);
        }
        d.token = token.isEmpty() ? d.token : token;
        d.os = c.req.text("os");
        d.version = c.req.text("version");
        d.name = c.req.text("devicename");
        d.aaid = c.req.text("aaid");
        d.adReferrer = c.req.text("ad_referrer");
        d.lastAccess = Store.now();
        c.session.deviceId = id;
        return obj("deviceid", id);
    }

    private JsonObject keepAlive(Ctx c) {
        Store.Device d = st.devices.get(c.req.text("deviceid"));
        if (d != null) {
            if (!c.req.text("aaid").isEmpty()) {
                d.aaid = c.req.text("aaid");
            }
            if (!c.req.text("ad_referrer").isEmpty()) {
                d.adReferrer = c.req.text("ad_referrer");
            }
        }
        return obj();
    }

    private JsonObject checkAppVersion(Ctx c) {
        return obj("version", st.minimumAppVersion, "update_message", st.updateMessage);
    }

    private JsonObject checkVersion(Ctx c) {
        return obj("category_updated", str(cat.service, "category_updated"),
                "template_updated", str(cat.service, "template_updated"),
                "stamp_updated", str(cat.service, "stamp_updated"));
    }

    private JsonObject tasteList(Ctx c) {
        JsonArray tastes = new JsonArray();
        for (JsonElement e : cat.tastes.getAsJsonArray("taste")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("image_url", c.img(str(t, "image")));
            t.remove("image");
            tastes.add(t);
        }
        return obj("taste_count", tastes.size(), "taste_group", cat.tastes.getAsJsonArray("taste_group").deepCopy(),
                "taste", tastes);
    }

    JsonObject templateEntry(Ctx c, JsonObject t) {
        long id = t.get("template_id").getAsLong();
        JsonArray papers = new JsonArray();
        for (JsonElement p : t.getAsJsonArray("paper")) {
            papers.add(p.deepCopy());
        }
        int photos = t.getAsJsonArray("photos").size();
        return obj("template_id", id, "template_name", str(t, "name"), "category_id", t.get("category_id"),
                "subcategory_id", t.get("subcategory_id").deepCopy(), "subcategory_order", t.get("subcategory_order").deepCopy(),
                "thumb", c.img("template_" + id + "_thumb.png"), "thumb_large", c.img("template_" + id + ".png"),
                "flg_photoFrame", photos > 0 ? 1 : 0, "photo_frame_count", photos,
                "template_group_id", t.get("template_group_id"), "thumb_background_color", str(t, "thumb_background_color"),
                "direction", str(t, "direction"), "remarks", str(t, "remarks"), "rank_order", t.get("rank_order"),
                "paper", papers, "display_flg", t.get("display_flg"),
                "tastes", t.get("tastes").deepCopy(), "tasts", t.get("tastes").deepCopy(),
                "message_volume", t.get("message_volume"), "eto_signs", t.get("eto_signs"));
    }

    /** mode 1 (the app's full sync) lists every template, discontinued ones too; other modes only shown ones. */
    private JsonObject templateList(Ctx c) {
        int mode = c.req.intParam("mode", 0);
        int offset = Math.max(0, c.req.intParam("offset", 0));
        int limit = c.req.intParam("limit", 10000);
        int category = c.req.intParam("category_id", -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : cat.templates) {
            if (mode != 1 && t.get("display_flg").getAsInt() != 1) {
                continue;
            }
            if (category != -1 && t.get("category_id").getAsInt() != category) {
                continue;
            }
            list.add(t);
        }
        JsonArray out = new JsonArray();
        for (int i = offset; i < list.size() && out.size() < (limit < 0 ? Integer.MAX_VALUE : limit); i++) {
            out.add(templateEntry(c, list.get(i)));
        }
        return obj("template_count", list.size(), "template", out);
    }

    private JsonObject templateHeader(Ctx c) {
        JsonObject t = cat.templateById.get(c.req.longParam("template_id", -1));
        if (t == null) {
            return err("テンプレートが見つかりません。");
        }
        JsonArray list = new JsonArray();
        list.add(templateEntry(c, t));
        return obj("template", list);
    }

    private JsonObject template(Ctx c) {
        JsonObject t = cat.templateById.get(c.req.longParam("template_id", -1));
        if (t == null) {
            return err("テンプレートが見つかりません。");
        }
        int paperType = c.req.intParam("paper_type", 0);
        JsonObject paper = cat.paper(t, paperType);
        if (paper == null) {
            return err("この用紙はお選びいただけません。");
        }
        long id = t.get("template_id").getAsLong();
        JsonObject out = detail(c, t);
        out.addProperty("last_update", str(cat.service, "template_updated"));
        out.add("photos", t.getAsJsonArray("photos").deepCopy());
        JsonArray messages = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.add("messages_id", m.get("message_id"));
            messages.add(m);
        }
        out.add("messages", messages);
        JsonArray stamps = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("stamps")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            JsonObject stamp = cat.stampById.get(s.get("stamp_id").getAsLong());
            s.addProperty("stamp_url", c.img(stamp == null ? "placeholder.png" : str(stamp, "image")));
            stamps.add(s);
        }
        out.add("stamps", stamps);
        if (!t.get("default_dialog_word").isJsonNull()) {
            out.add("default_dialog_word", t.get("default_dialog_word"));
        }
        out.addProperty("image", c.img("template_" + id + ".png"));
        out.add("paper", t.getAsJsonArray("paper").deepCopy());
        out.add("price", paper.get("price"));
        out.add("price_with_tax", paper.get("price_with_tax"));
        return out;
    }

    /** Fields of a template's detail shared by template.php and user_template.php. */
    JsonObject detail(Ctx c, JsonObject t) {
        JsonObject out = obj("template_id", t.get("template_id"), "remarks", str(t, "remarks"),
                "direction", str(t, "direction"), "default_font", t.get("default_font"),
                "default_text_color", t.get("default_text_color"), "default_text_size", t.get("default_text_size"),
                "default_text_position", t.get("default_text_position"),
                "text_colors", t.get("text_colors").deepCopy(), "text_direction", t.get("text_direction"));
        if (!t.get("default_text_word").isJsonNull()) {
            out.add("default_text_word", t.get("default_text_word"));
        }
        return out;
    }

    /** The shown templates most often saved or marked as favourite, ties by rank_order. */
    private JsonObject templateRecommendList(Ctx c) {
        Map<Long, Integer> score = new LinkedHashMap<>();
        for (Store.Design d : st.designs.values()) {
            score.merge(d.templateId, 1, Integer::sum);
        }
        for (Map<Long, String> favs : st.favourites.values()) {
            for (Long id : favs.keySet()) {
                score.merge(id, 1, Integer::sum);
            }
        }
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject t : cat.templates) {
            if (t.get("display_flg").getAsInt() == 1) {
                shown.add(t);
            }
        }
        shown.sort(Comparator.<JsonObject>comparingInt(t -> -score.getOrDefault(t.get("template_id").getAsLong(), 0))
                .thenComparingInt(t -> t.get("rank_order").getAsInt()));
        JsonArray ids = new JsonArray();
        for (int i = 0; i < shown.size() && i < 3; i++) {
            ids.add(shown.get(i).get("template_id"));
        }
        return obj("recommend_templates", ids);
    }

    private JsonObject stampList(Ctx c) {
        JsonArray cats = new JsonArray();
        for (JsonElement e : cat.stampCategories) {
            JsonObject sc = e.getAsJsonObject();
            JsonArray stamps = new JsonArray();
            for (JsonElement s : sc.getAsJsonArray("stamps")) {
                JsonObject stamp = s.getAsJsonObject();
                stamps.add(obj("stamp_id", stamp.get("stamp_id"), "stamp_name", str(stamp, "stamp_name"),
                        "stamp_thumb_url", c.img(str(stamp, "image")), "stamp_url", c.img(str(stamp, "image")),
                        "width", stamp.get("width"), "height", stamp.get("height"), "display_flg", stamp.get("display_flg")));
            }
            cats.add(obj("stamp_category_id", sc.get("stamp_category_id"),
                    "stamp_category_name", str(sc, "stamp_category_name"), "stamps", stamps));
        }
        return obj("last_updated", str(cat.service, "stamp_updated"), "stamp_categories", cats);
    }

    private JsonObject phraseList(Ctx c) {
        JsonObject t = cat.templateById.get(c.req.longParam("template_id", -1));
        int category = t == null ? -1 : t.get("category_id").getAsInt();
        JsonObject byCategory = new JsonObject();
        for (JsonElement e : cat.phrases) {
            JsonObject p = e.getAsJsonObject();
            JsonArray only = p.getAsJsonArray("template_category_ids");
            if (only != null) {
                boolean match = false;
                for (JsonElement id : only) {
                    match |= id.getAsInt() == category;
                }
                if (!match) {
                    continue;
                }
            }
            String key = str(p, "phrase_category");
            if (!byCategory.has(key)) {
                byCategory.add(key, new JsonArray());
            }
            byCategory.getAsJsonArray(key).add(obj("phrase_id", p.get("phrase_id"),
                    "phrase_category", p.get("phrase_category"), "message", str(p, "message")));
        }
        return obj("phrase", byCategory);
    }

    private JsonObject newsList(Ctx c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : cat.news) {
            JsonObject n = e.getAsJsonObject();
            JsonElement image = n.get("news_image");
            out.add(obj("news_id", n.get("news_id"), "news_subject", str(n, "news_subject"),
                    "news_image_url", image == null || image.isJsonNull() ? null : c.img(image.getAsString()),
                    "news_important_flg", n.get("news_important_flg"), "news_publish_date", str(n, "news_publish_date"),
                    "news_fix_flg", n.get("news_fix_flg")));
        }
        return obj("contents", out);
    }

    private JsonObject presentationList(Ctx c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : cat.presentations) {
            JsonObject p = e.getAsJsonObject();
            out.add(obj("presentaion_id", p.get("presentaion_id"), "name", str(p, "name"), "filter", str(p, "filter"),
                    "filter_type", str(p, "filter_type"), "image_path", c.img(str(p, "image"))));
        }
        return obj("presentation", out);
    }

    /** Looks up post_code1 + post_code2 (or post_code) in postcodes.json: address1 is the prefecture, address2 the city, address3 the town. */
    private JsonObject postcode(Ctx c) {
        String code = (c.req.text("post_code1") + c.req.text("post_code2")).replace("-", "");
        if (code.isEmpty()) {
            code = c.req.text("post_code").replace("-", "");
        }
        if (!code.matches("\\d{7}")) {
            return err("郵便番号は7桁の数字で入力してください。");
        }
        JsonObject p = cat.postcodes.get(code);
        if (p == null) {
            return err("該当する住所が見つかりません。");
        }
        int pref = p.get("pref_id").getAsInt();
        return obj("code1", code.substring(0, 3), "code2", code.substring(3), "pref_id", pref,
                "address1", cat.prefName(pref), "address2", str(p, "city"), "address3", str(p, "town"));
    }

    private JsonObject sendErrorReport(Ctx c) {
        String report = c.req.text("error_report");
        if (report.isEmpty()) {
            return err("error_report is empty");
        }
        st.errorReports.add(report);
        return obj("report_count", st.errorReports.size());
    }

    // ---- sign-in and account ----

    /** Signs the member in on this session; sid_refresh_flg=1 moves the session to a new sid. */
    JsonObject signIn(Ctx c, Store.Member m) {
        c.session.memberId = m.id;
        if (c.req.intParam("sid_refresh_flg", 0) == 1) {
            c.session = st.renew(c.session);
        }
        Store.Cart cart = orders.openCartOf(m.id, c.deviceId());
        return obj("cart_id", cart == null ? "" : cart.id);
    }

    private JsonObject loginCheck(Ctx c) {
        // Without an ID and password it refreshes the session: the answer tells its login state.
        if (c.req.text("email").isEmpty() && c.req.text("password").isEmpty()) {
            return obj();
        }
        Store.Member m = st.memberByEmail(c.req.text("email"));
        String password = c.req.text("password");
        boolean ok = m != null && !password.isEmpty() && (password.equals(m.password)
                || (m.yubinId != null && st.yubinUsers.containsKey(m.yubinId)
                        && password.equals(st.yubinUsers.get(m.yubinId).password)));
        if (!ok) {
            c.session.memberId = null;
            return err("メールアドレスまたはパスワードが正しくありません。");
        }
        return signIn(c, m);
    }

    /** After the sign-in page: the session carries a sign-in ID; its member (if registered) is signed in. */
    private JsonObject loginCheckYubin(Ctx c) {
        if (c.session.yubinId == null) {
            return err("ログインしてください。");
        }
        Store.Member m = st.memberByYubin(c.session.yubinId);
        if (m == null) {
            return err("会員登録が完了していません。");
        }
        return signIn(c, m);
    }

    private JsonObject logout(Ctx c) {
        c.session.memberId = null;
        c.session.yubinId = null;
        c.session.sns.clear();
        return obj();
    }

    private List<String> checkProfile(Ctx c, String prefKey, Store.Member self) {
        List<String> errors = new ArrayList<>();
        String email = c.req.text("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add("メールアドレスを正しく入力してください。");
        } else {
            Store.Member other = st.memberByEmail(email);
            if (other != null && other != self) {
                errors.add("regsited user");
            }
        }
        int y = c.req.intParam("birthday_year", 0);
        int mo = c.req.intParam("birthday_month", 0);
        int d = c.req.intParam("birthday_day", 0);
        if (y < 1900 || mo < 1 || mo > 12 || d < 1 || d > 31) {
            errors.add("生年月日を正しく入力してください。");
        }
        if (cat.prefName(c.req.intParam(prefKey, 0)) == null) {
            errors.add("都道府県を選択してください。");
        }
        int sex = c.req.intParam("sex", -1);
        if (sex < 0 || sex > 2) {
            errors.add("性別を選択してください。");
        }
        return errors;
    }

    private void applyProfile(Ctx c, String prefKey, Store.Member m) {
        m.email = c.req.text("email");
        m.year = c.req.intParam("birthday_year", 0);
        m.month = c.req.intParam("birthday_month", 0);
        m.day = c.req.intParam("birthday_day", 0);
        m.prefId = c.req.intParam(prefKey, 0);
        m.sex = c.req.intParam("sex", 0);
    }

    Store.Member newMember() {
        Store.Member m = new Store.Member();
        m.id = st.nextId();
        m.registDate = Store.now();
        m.receipt = obj("auto_input", 1, "first_name", "", "last_name", "", "post_code1", "", "post_code2", "",
                "address_pref", "", "address1", "", "address2", "", "address3", "");
        st.members.put(m.id, m);
        return m;
    }

    private JsonObject userRegist(Ctx c) {
        List<String> errors = checkProfile(c, "pref", null);
        if (c.req.text("password").length() < 6) {
            errors.add("パスワードは6文字以上で入力してください。");
        }
        if (!errors.isEmpty()) {
            return err(errors);
        }
        Store.Member m = newMember();
        applyProfile(c, "pref", m);
        m.password = c.req.text("password");
        return signIn(c, m);
    }

    private JsonObject userRegisterYubin(Ctx c) {
        if (c.session.yubinId == null || !st.yubinUsers.containsKey(c.session.yubinId)) {
            return err("ログインしてください。");
        }
        Store.Member m = st.memberByYubin(c.session.yubinId);
        if (m != null) {
            return err("regsited user");
        }
        List<String> errors = checkProfile(c, "pref", null);
        if (!errors.isEmpty()) {
            return err(errors);
        }
        m = newMember();
        m.yubinId = c.session.yubinId;
        applyProfile(c, "pref", m);
        JsonObject profile = st.yubinUsers.get(m.yubinId).profile;
        if (!str(profile, "last_name").isEmpty()) {
            JsonObject sender = profile.deepCopy();
            sender.addProperty("sender_type", 0);
            m.senders[0] = sender;
        }
        return signIn(c, m);
    }

    private JsonObject getYubinUser(Ctx c) {
        Store.YubinUser y = c.session.yubinId == null ? null : st.yubinUsers.get(c.session.yubinId);
        if (y == null) {
            return err("ログインしてください。");
        }
        return obj("user_info", obj("yuubin_id", y.id, "email", y.email, "pref_id", y.prefId, "year", y.year,
                "month", y.month, "day", y.day, "sex", y.sex));
    }

    private JsonObject forgotPassword(Ctx c) {
        Store.Member m = st.memberByEmail(c.req.text("email"));
        if (m == null || m.password == null) {
            return err("登録されていないメールアドレスです。");
        }
        return obj("email", m.email);
    }

    private JsonObject withdrawal(Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return needLogin();
        }
        String password = c.req.text("password");
        String expected = m.password != null ? m.password
                : m.yubinId != null && st.yubinUsers.containsKey(m.yubinId) ? st.yubinUsers.get(m.yubinId).password : null;
        if (expected != null && !expected.equals(password)) {
            return err("パスワードが正しくありません。");
        }
        st.members.remove(m.id);
        for (Store.Session s : st.sessions.values()) {
            if (Long.valueOf(m.id).equals(s.memberId)) {
                s.memberId = null;
            }
        }
        return obj();
    }

    JsonObject userInfo(Store.Member m) {
        return obj("email", m.email, "year", m.year, "month", m.month, "day", m.day, "pref_id", m.prefId, "sex", m.sex);
    }

    JsonArray senders(Store.Member m) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < 3; i++) {
            if (m.senders[i] != null) {
                // The app's UserSender reads address_pref as the prefecture's id.
                JsonObject s = m.senders[i].deepCopy();
                s.addProperty("address_pref", Integer.toString(Store.num(s, "address_pref_id", 0)));
                list.add(s);
            }
        }
        return list;
    }

    private JsonObject userData(Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return needLogin();
        }
        return obj("user_info", userInfo(m), "user_receipt", m.receipt.deepCopy(), "user_sender", senders(m));
    }

    private JsonObject userInfoUpdate(Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return needLogin();
        }
        List<String> errors = checkProfile(c, "pref_id", m);
        if (!errors.isEmpty()) {
            return err(errors);
        }
        applyProfile(c, "pref_id", m);
        return obj("user_info", userInfo(m));
    }

    private JsonObject userSender(Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return needLogin();
        }
        return obj("user_sender", senders(m));
    }

    static final String[] SENDER_FIELDS = {"last_name", "first_name", "post_code1", "post_code2", "address1", "address2",
        "address3", "company_name", "company_department", "company_post", "join_last_name1", "join_first_name1",
        "join_company_post1", "join_last_name2", "join_first_name2", "join_company_post2", "join_last_name3",
        "join_first_name3", "join_company_post3", "join_last_name4", "join_first_name4", "join_company_post4"};

    /** A sender/address record from the request's fields (with the given name suffix), checked. */
    JsonObject senderFrom(Ctx c, String suffix, List<String> errors) {
        JsonObject s = new JsonObject();
        for (String f : SENDER_FIELDS) {
            s.addProperty(f, c.req.text(f + suffix));
        }
        int pref = c.req.intParam("address_pref_id" + suffix, 0);
        String prefName = cat.prefName(pref);
        if (prefName == null && !c.req.text("address_pref" + suffix).isEmpty()) {
            prefName = c.req.text("address_pref" + suffix);
            pref = cat.prefId(prefName);
        }
        s.addProperty("address_pref", prefName == null ? "" : prefName);
        s.addProperty("address_pref_id", pref);
        checkAddress(s, errors, false);
        return s;
    }

    /** The checks the app's forms make as well (name 15 chars, postcode ddd-dddd, prefecture, address lines). */
    void checkAddress(JsonObject s, List<String> errors, boolean nameOnly) {
        String last = str(s, "last_name");
        if (last.isEmpty()) {
            errors.add("姓を入力してください。");
        } else if (last.length() > 15 || str(s, "first_name").length() > 15) {
            errors.add("お名前は15文字以内で入力してください。");
        }
        if (nameOnly) {
            return;
        }
        if (!(str(s, "post_code1") + "-" + str(s, "post_code2")).matches("\\d{3}-\\d{4}")) {
            errors.add("郵便番号を正しく入力してください。");
        }
        if (cat.prefId(str(s, "address_pref")) == 0) {
            errors.add("都道府県を選択してください。");
        }
        if (str(s, "address1").isEmpty()) {
            errors.add("住所を入力してください。");
        }
        if (str(s, "address1").length() > 25 || str(s, "address2").length() > 25 || str(s, "address3").length() > 25) {
            errors.add("住所は各25文字以内で入力してください。");
        }
    }

    private JsonObject userSenderUpdate(Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return needLogin();
        }
        List<String> errors = new ArrayList<>();
        JsonObject[] updated = new JsonObject[3];
        for (int type = 0; type < 3; type++) {
            String suffix = "_" + type;
            if (!c.req.has("last_name" + suffix)) {
                updated[type] = m.senders[type];
                continue;
            }
            boolean empty = true;
            for (String f : SENDER_FIELDS) {
                empty &= c.req.text(f + suffix).isEmpty();
            }
            if (empty) {
                continue;
            }
            updated[type] = senderFrom(c, suffix, errors);
            updated[type].addProperty("sender_type", type);
        }
        if (!errors.isEmpty()) {
            return err(errors);
        }
        System.arraycopy(updated, 0, m.senders, 0, 3);
        return obj("user_sender", senders(m), "print_sender", c.req.intParam("print_sender", 0));
    }

    private JsonObject userReceipt(Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return needLogin();
        }
        return obj("user_receipt", m.receipt.deepCopy());
    }

    private JsonObject userReceiptUpdate(Ctx c) {
        Store.Member m = c.member();
        if (m == null) {
            return needLogin();
        }
        List<String> errors = new ArrayList<>();
        JsonObject r = senderFrom(c, "", errors);
        if (str(r, "address2").length() > 12 || str(r, "address3").length() > 25 || str(r, "address1").length() > 23) {
            errors.add("住所の文字数が多すぎます。");
        }
        if (!errors.isEmpty()) {
            return err(errors);
        }
        JsonObject receipt = obj("auto_input", c.req.intParam("auto_input", 0), "last_name", str(r, "last_name"),
                "first_name", str(r, "first_name"), "post_code1", str(r, "post_code1"), "post_code2", str(r, "post_code2"),
                "address_pref", str(r, "address_pref"), "address1", str(r, "address1"), "address2", str(r, "address2"),
                "address3", str(r, "address3"));
        m.receipt = receipt;
        return obj("user_receipt", receipt.deepCopy());
    }

    // ---- uploads ----

    /** The JSON object an upload carried: the body, a JSON file part, or a JSON text parameter. */
    JsonObject uploadJson(Ctx c) {
        if (c.req.json != null) {
            return c.req.json;
        }
        for (String key : new String[] {"json", "data", "params", "file"}) {
            String v = c.req.text(key);
            if (v.startsWith("{")) {
                return JsonParser.parseString(v).getAsJsonObject();
            }
        }
        JsonObject o = new JsonObject();
        for (String k : c.req.params.keySet()) {
            String v = c.req.param(k);
            if (v.startsWith("[") || v.startsWith("{")) {
                try {
                    o.add(k, JsonParser.parseString(v));
                    continue;
                } catch (RuntimeException ignored) {
                    // plain text after all
                }
            }
            o.addProperty(k, v);
        }
        return o;
    }

    /** Keeps a file field of an upload (base64 text, data URI, URL or a multipart file) and answers its URL. */
    String fileField(Ctx c, JsonObject json, String key) {
        byte[] data = c.req.files.get(key);
        if (data == null) {
            String v = str(json, key).trim();
            if (v.isEmpty()) {
                return null;
            }
            if (v.startsWith("http://") || v.startsWith("https://") || v.startsWith("/files/")) {
                return c.url(v);
            }
            if (v.startsWith("data:") && v.contains(",")) {
                v = v.substring(v.indexOf(',') + 1);
            }
            try {
                data = Base64.getMimeDecoder().decode(v);
            } catch (IllegalArgumentException e) {
                data = v.getBytes(StandardCharsets.UTF_8);
            }
        }
        String type = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? "image/png"
                : data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? "image/jpeg"
                : "application/octet-stream";
        return c.url(st.putBlob(type, data));
    }

    // ---- user designs ----

    boolean orderFlag(Store.Design d) {
        JsonObject t = cat.templateById.get(d.templateId);
        return st.orderServiceOpen && t != null && t.get("order_enable").getAsBoolean();
    }

    Store.Design ownDesign(Ctx c, long id) {
        Store.Design d = st.designs.get(id);
        if (d == null || d.deleted) {
            return null;
        }
        boolean own = d.deviceId.equals(c.deviceId()) || (d.memberId != null && d.memberId.equals(c.session.memberId));
        return own ? d : null;
    }

    /** Fills a design from an upload (design JSON of the editor); answers null or the error messages. */
    List<String> fillDesign(Ctx c, JsonObject json, Store.Design d) {
        List<String> errors = new ArrayList<>();
        JsonObject t = cat.templateById.get((long) num(json, "template_id", -1));
        if (t == null) {
            errors.add("テンプレートが見つかりません。");
            return errors;
        }
        d.templateId = t.get("template_id").getAsLong();
        JsonElement paper = json.get("paper");
        JsonObject p = paper != null && paper.isJsonArray() && paper.getAsJsonArray().size() > 0
                ? paper.getAsJsonArray().get(0).getAsJsonObject()
                : paper != null && paper.isJsonObject() ? paper.getAsJsonObject() : null;
        d.paperType = p == null ? 0 : num(p, "type", 0);
        if (cat.paper(t, d.paperType) == null) {
            errors.add("この用紙はお選びいただけません。");
            return errors;
        }
        d.price = p == null ? cat.paper(t, d.paperType).get("price").getAsInt() : num(p, "price", 0);
        d.printImage = fileField(c, json, "print_image");
        d.thumbnail = fileField(c, json, "thumbnail");
        if (d.printImage == null && !d.pendingS3) {
            errors.add("印刷用画像がありません。");
            return errors;
        }
        d.photos = new JsonArray();
        JsonElement photos = json.get("photos");
        if (photos != null && photos.isJsonArray()) {
            for (JsonElement e : photos.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject out = in.deepCopy();
                out.addProperty("user_img", fileField(c, in, "user_img"));
                String original = fileField(c, in, "user_img_original");
                if (original != null) {
                    out.addProperty("user_img_original", original);
                }
                for (JsonElement ph : t.getAsJsonArray("photos")) {
                    if (ph.getAsJsonObject().get("photo_id").getAsLong() == num(in, "photo_id", -1)) {
                        for (String k : new String[] {"photo_x", "photo_y", "photo_width", "photo_height"}) {
                            out.add(k, ph.getAsJsonObject().get(k));
                        }
                    }
                }
                for (String k : new String[] {"user_img_original_x", "user_img_original_y", "user_img_original_angle",
                    "user_img_original_size"}) {
                    if (out.has(k)) {
                        out.addProperty(k, str(out, k));
                    }
                }
                out.addProperty("is_filter_enable", num(in, "is_filter_enable", 0));
                d.photos.add(out);
            }
        }
        d.objects = new JsonArray();
        JsonElement objects = json.get("user_design_objects");
        if (objects != null && objects.isJsonArray()) {
            for (JsonElement e : objects.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject out = in.deepCopy();
                if (in.has("user_text_image")) {
                    out.addProperty("user_text_image", fileField(c, in, "user_text_image"));
                }
                if (in.has("user_handprint_id")) {
                    Store.Handprint h = st.handprints.get((long) num(in, "user_handprint_id", -1));
                    if (h != null) {
                        out.addProperty("user_handprint_url", h.image);
                        out.addProperty("user_handprint_thumb_url", h.thumbnail);
                    }
                }
                if (in.has("user_stamp_id")) {
                    Store.Handprint s = st.userStamps.get((long) num(in, "user_stamp_id", -1));
                    if (s != null) {
                        out.addProperty("user_stamp_url", s.image);
                        out.addProperty("user_stamp_thumb_url", s.thumbnail);
                    }
                }
                d.objects.add(out);
            }
        }
        return errors;
    }

    Store.Design newDesign(Ctx c) {
        Store.Design d = new Store.Design();
        d.id = st.nextId();
        d.deviceId = c.deviceId();
        d.memberId = c.session.memberId;
        d.registDate = Store.now();
        return d;
    }

    /** user_design.php: saves a design (new, or over the given design_id of this device). */
    private JsonObject userDesign(Ctx c) {
        JsonObject json = uploadJson(c);
        long id = num(json, "design_id", -1);
        Store.Design old = id > 0 ? ownDesign(c, id) : null;
        Store.Design d = old != null ? old : newDesign(c);
        List<String> errors = fillDesign(c, json, d);
        if (!errors.isEmpty()) {
            return err(errors);
        }
        d.registDate = Store.now();
        st.designs.put(d.id, d);
        return designSaved(d);
    }

    JsonObject designSaved(Store.Design d) {
        boolean order = orderFlag(d);
        return obj("design_id", d.id, "order_flg", order ? 1 : 0, "order_disable_message", order ? "" : st.orderDisableMessage,
                "disable_message", order ? "" : st.orderDisableMessage);
    }

    private JsonObject userTemplateList(Ctx c) {
        JsonArray out = new JsonArray();
        String device = c.deviceId();
        for (Store.Design d : st.designs.values()) {
            if (d.deleted || d.cartId != null || d.pendingS3 || !d.deviceId.equals(device)) {
                continue;
            }
            JsonObject t = cat.templateById.get(d.templateId);
            out.add(obj("design_id", d.id, "template_id", d.templateId, "thumb", d.thumbnail != null ? d.thumbnail : d.printImage,
                    "regist_date", d.registDate, "direction", str(t, "direction"), "paper_type", d.paperType,
                    "order_flg", orderFlag(d) ? 1 : 0, "display_flg", t.get("display_flg")));
        }
        return obj("designs", out, "order_disable_message", st.orderServiceOpen ? "" : st.orderDisableMessage);
    }

    /** The design as user_template.php answers it (the app's UserDesign shape). */
    JsonObject designJson(Ctx c, Store.Design d) {
        JsonObject t = cat.templateById.get(d.templateId);
        JsonObject out = detail(c, t);
        JsonObject paper = cat.paper(t, d.paperType);
        out.addProperty("design_id", d.id);
        out.add("photos", d.photos.deepCopy());
        out.add("user_design_objects", d.objects.deepCopy());
        out.add("paper", obj("type", d.paperType, "price", d.price,
                "price_with_tax", paper == null ? d.price * 11 / 10 : paper.get("price_with_tax").getAsInt()));
        out.addProperty("photo_provider", "");
        out.addProperty("print_image", d.printImage);
        out.addProperty("thumb", d.thumbnail);
        return out;
    }

    private JsonObject userTemplate(Ctx c) {
        Store.Design d = ownDesign(c, c.req.longParam("design_id", -1));
        if (d == null) {
            return err("デザインが見つかりません。");
        }
        return designJson(c, d);
    }

    /** Removes a design of this device; one already gone counts as removed. */
    private JsonObject deleteUserTemplate(Ctx c) {
        long id = c.req.longParam("design_id", -1);
        Store.Design d = st.designs.get(id);
        if (d != null && !d.deleted) {
            if (ownDesign(c, id) == null) {
                return err("デザインが見つかりません。");
            }
            d.deleted = true;
        }
        return obj("design_id", id);
    }

    private JsonObject sendUserDesign(Ctx c) {
        Store.Design d = ownDesign(c, c.req.longParam("design_id", -1));
        if (d == null) {
            return err("デザインが見つかりません。");
        }
        String key = st.token();
        st.pcKeys.put(key, d.id);
        String device = c.req.text("dest_device_type");
        return obj("send_text", "年賀状デザインを" + (device.isEmpty() ? "PC" : device) + "で表示・印刷できます。\n"
                + c.url("/pc/design.php?design_id=" + d.id + "&key=" + key), "dest_device_type", device);
    }

    /** Reserves a design id and answers where its files go (PUT /s3/...). */
    private JsonObject uploadDesignS3(Ctx c) {
        JsonObject json = uploadJson(c);
        Store.Design d = newDesign(c);
        d.pendingS3 = true;
        List<String> errors = fillDesign(c, json, d);
        if (!errors.isEmpty()) {
            return err(errors);
        }
        String base = "/s3/" + d.id + "/";
        d.printImage = c.url(base + "print_image");
        d.thumbnail = c.url(base + "thumbnail");
        JsonArray photos = new JsonArray();
        for (JsonElement e : d.photos) {
            JsonObject p = e.getAsJsonObject();
            String pid = str(p, "photo_id");
            p.addProperty("user_img", c.url(base + "photo_" + pid));
            p.addProperty("user_img_original", c.url(base + "photo_" + pid + "_original"));
            photos.add(obj("photo_id", num(p, "photo_id", 0), "user_img", str(p, "user_img"),
                    "user_img_original", str(p, "user_img_original")));
        }
        JsonArray objects = new JsonArray();
        int i = 0;
        for (JsonElement e : d.objects) {
            JsonObject o = e.getAsJsonObject();
            String text = o.has("user_text_word") ? c.url(base + "text_" + i) : null;
            if (text != null) {
                o.addProperty("user_text_image", text);
            }
            objects.add(obj("user_text_image", text, "sender_image", null));
            i++;
        }
        st.designs.put(d.id, d);
        return obj("design_id", d.id, "upload_urls", obj("print_image", d.printImage, "thumbnail", d.thumbnail,
                "photos", photos, "user_design_objects", objects));
    }

    private JsonObject uploadDesignS3Complete(Ctx c) {
        Store.Design d = st.designs.get(c.req.longParam("design_id", -1));
        if (d == null || !d.pendingS3 || !d.deviceId.equals(c.deviceId())) {
            return err("デザインが見つかりません。");
        }
        if (!st.blobs.containsKey("s3-" + d.id + "-print_image")) {
            return err("印刷用画像がありません。");
        }
        d.pendingS3 = false;
        long original = c.req.longParam("original_design_id", -1);
        if (c.req.intParam("overwrite", 0) == 1 && ownDesign(c, original) != null) {
            st.designs.remove(d.id);
            d.id = original;
            st.designs.put(d.id, d);
        }
        return designSaved(d);
    }

    /** PUT /s3/{designId}/{slot}: keeps the file of an upload slot; GET serves it. */
    Resp s3(Req req) {
        String[] parts = req.path.split("/");
        if (parts.length < 4) {
            return Resp.text(404, "no slot");
        }
        String key = "s3-" + parts[2] + "-" + parts[3];
        if ("PUT".equals(req.method) || "POST".equals(req.method)) {
            String type = req.body.length > 1 && (req.body[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg";
            st.blobs.put(key, new Store.Blob(type, req.body));
            return Resp.text(200, "");
        }
        Store.Blob b = st.blobs.get(key);
        return b == null ? Resp.text(404, "no file") : Resp.bytes(b.type, b.data);
    }

    // ---- favourites ----

    /** mode 1 adds, mode 0 removes the comma-separated template_id; always answers the device's whole list. */
    private JsonObject favorite(Ctx c) {
        Map<Long, String> favs = st.favourites.computeIfAbsent(c.deviceId(), k -> new LinkedHashMap<>());
        String mode = c.req.text("mode");
        List<String> errors = new ArrayList<>();
        for (String s : c.req.text("template_id").split(",")) {
            if (s.trim().isEmpty()) {
                continue;
            }
            long id;
            try {
                id = Long.parseLong(s.trim());
            } catch (NumberFormatException e) {
                errors.add("template_id " + s + " is not a number");
                continue;
            }
            if ("1".equals(mode)) {
                if (!cat.templateById.containsKey(id)) {
                    errors.add("テンプレート " + id + " は存在しません。");
                } else {
                    favs.putIfAbsent(id, Store.now());
                }
            } else if ("0".equals(mode)) {
                favs.remove(id);
            }
        }
        if (!errors.isEmpty()) {
            return err(errors);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, String> e : favs.entrySet()) {
            list.add(obj("template_id", e.getKey(), "regist_date", e.getValue()));
        }
        return obj("favorite", list);
    }

    // ---- hand prints and user stamps (same shape) ----

    private JsonObject uploadHandprint(Ctx c, Map<Long, Store.Handprint> table, String idKey) {
        JsonObject json = uploadJson(c);
        String image = fileField(c, json, "user_img");
        if (image == null) {
            return err("画像がありません。");
        }
        Store.Handprint h = new Store.Handprint();
        h.id = st.nextId();
        h.deviceId = c.deviceId();
        h.image = image;
        String thumb = fileField(c, json, "thumbnail");
        h.thumbnail = thumb == null ? image : thumb;
        h.width = num(json, "width", 0);
        h.height = num(json, "height", 0);
        h.maskId = json.has("mask_id") ? num(json, "mask_id", 0) : null;
        table.put(h.id, h);
        return obj(idKey, h.id);
    }

    private JsonObject handprintList(Ctx c, Map<Long, Store.Handprint> table, String listKey, String idKey) {
        JsonArray list = new JsonArray();
        for (Store.Handprint h : table.values()) {
            if (h.deviceId.equals(c.deviceId())) {
                JsonObject o = obj(idKey, h.id, "image_path", h.image, "thumbnail_path", h.thumbnail,
                        "width", h.width, "height", h.height, "is_deletable", 1);
                if (table == st.userStamps) {
                    o.add("mask_id", el(h.maskId));
                }
                list.add(o);
            }
        }
        return obj(listKey, list);
    }

    private JsonObject deleteHandprint(Ctx c, Map<Long, Store.Handprint> table, String idKey) {
        long id = c.req.longParam(idKey, -1);
        Store.Handprint h = table.get(id);
        if (h != null && !h.deviceId.equals(c.deviceId())) {
            return err("削除できません。");
        }
        table.remove(id);
        return obj(idKey, id);
    }

    // ---- printing ----

    private JsonObject printer(Ctx c) {
        String name = c.req.text("printer");
        String site = c.req.param("site_identifier", "ANDROID");
        for (JsonElement e : cat.printers) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "printer").equals(name) && str(p, "site_identifier").equalsIgnoreCase(site)) {
                return obj("custom_url_scheme", str(p, "custom_url_scheme"), "introduce_app", c.url(str(p, "introduce_app")));
            }
        }
        return err("対応していないプリンターです。");
    }

    private JsonObject logHomePrint(Ctx c) {
        st.homePrints.add(obj("design_id", c.req.text("design_id"), "printer", c.req.text("printer"),
                "deviceid", c.deviceId(), "date", Store.now()));
        return obj("count", st.homePrints.size());
    }

    private JsonObject netprintService(Ctx c) {
        Store.Design d = ownDesign(c, c.req.longParam("design_id", -1));
        if (d == null) {
            return err("デザインが見つかりません。");
        }
        if (!st.netprintOpen) {
            return err(str(cat.service, "netprint_closed_message"));
        }
        if (d.paperType == 1) {
            return err(str(cat.service, "netprint_photo_paper_message"));
        }
        String printId = st.token().substring(0, 8).toUpperCase();
        return obj("print_id", printId, "end_date", Store.format("yyyy/MM/dd", Store.daysFromNow(7)),
                "qrcode_url", c.url("/img/qrcode.png?print_id=" + printId));
    }
}
