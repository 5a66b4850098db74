/*
 * Stand-in for the app's server (test and local runs only): the web pages of the stub server,
 * plain HTML. The information pages of the app's web views (pages.json, news detail, order
 * history detail, contact form), the sign-in stand-in (the SAML / Yubin-ID login form, the debug
 * login, ID registration), the SNS sign-in stand-in, the PC view of a sent design, and the
 * payment stand-in.
 *
 * Sign-in: GET saml/module.php/core/authenticate.php?as=yuubin&sid=... shows a form; posting a
 * known ID and password binds the ID to that session, sets the session cookies the app clears
 * (sid, SimpleSAMLSessionID, SimpleSAMLAuthToken, PHPSESSID, JSESSIONID and the
 * cookie.autologin.* cookies under /aew) and redirects to /saml/yuubin_user_exist.php?sid=...
 * (member) or /saml/yuubin_user_notexist.php?sid=... (no member yet), the pages the app waits for.
 *
 * Payment: apps/hdk/?sid&deviceid&order_header_id=<cart id> of a fixed cart leads to the payment
 * method pages under /apps/sdn/. A submitted payment ends on /apps/hdk/error_open.php (unpaid)
 * unless a test called StubServer.setPaymentApproved(true); then the order is made and the page
 * goes to /apps/hdk/window_close.php?sid=... It never pays by itself.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;

import static stubserver.Store.str;

final class Pages {
    private static final String SIGN_IN = "/saml/module.php/core/authenticate.php";
    private static final String DEBUG_SIGN_IN = "/sp/login/";

    private final Catalog cat;
    private final Store st;
    private final Api api;

    Pages(Catalog cat, Store st, Api api) {
        this.cat = cat;
        this.st = st;
        this.api = api;
    }

    /** The sign-in IDs of yubin_users.json (and their members when "member" is true). */
    void seedYubinUsers() {
        for (JsonElement e : cat.yubinUsers) {
            JsonObject u = e.getAsJsonObject();
            Store.YubinUser y = new Store.YubinUser();
            y.id = str(u, "yuubin_id");
            y.email = str(u, "email");
            y.password = str(u, "password");
            y.year = u.get("year").getAsInt();
            y.month = u.get("month").getAsInt();
            y.day = u.get("day").getAsInt();
            y.prefId = u.get("pref_id").getAsInt();
            y.sex = u.get("sex").getAsInt();
            y.profile = profile(u, y.prefId);
            st.yubinUsers.put(y.id, y);
            if (u.get("member").getAsBoolean()) {
                Store.Member m = api.newMember();
                m.yubinId = y.id;
                m.email = y.email;
                m.year = y.year;
                m.month = y.month;
                m.day = y.day;
                m.prefId = y.prefId;
                m.sex = y.sex;
                if (!str(y.profile, "last_name").isEmpty()) {
                    m.senders[0] = y.profile.deepCopy();
                    m.senders[0].addProperty("sender_type", 0);
                }
            }
        }
    }

    private JsonObject profile(JsonObject u, int prefId) {
        JsonObject p = new JsonObject();
        for (String f : Api.SENDER_FIELDS) {
            p.addProperty(f, str(u, f));
        }
        p.addProperty("address_pref", str(u, "last_name").isEmpty() ? "" : cat.prefName(prefId));
        p.addProperty("address_pref_id", str(u, "last_name").isEmpty() ? 0 : prefId);
        return p;
    }

    Resp handle(Req req) {
        String p = req.path;
        String rel = p.startsWith("/") ? p.substring(1) : p;
        if (p.equals(SIGN_IN) || p.equals(DEBUG_SIGN_IN) || p.equals("/sp/login")) {
            return signIn(req, p.startsWith("/sp") ? DEBUG_SIGN_IN : SIGN_IN);
        }
        if (p.startsWith("/aew/authn")) {
            return Resp.redirect(SIGN_IN + "?as=yuubin" + (req.has("sid") ? "&sid=" + enc(req.text("sid")) : ""));
        }
        if (p.equals("/saml/register.php")) {
            return register(req);
        }
        if (p.endsWith("/yuubin_user_exist.php") || p.endsWith("/yuubin_user_notexist.php")) {
            return page("ログイン", p.endsWith("notexist.php") ? "会員登録にお進みください。" : "ログインしました。");
        }
        if (p.startsWith("/util/") && p.endsWith("_login.php")) {
            return snsSignIn(req, p.substring(6, p.length() - "_login.php".length()));
        }
        if (p.startsWith("/apps/sns/address_")) {
            return page("SNS連携", "連携が完了しました。アプリに戻ってください。");
        }
        if (p.equals("/apps/hdk/news/news_detail.php")) {
            return news(req);
        }
        if (p.equals("/apps/hdk/contact/") || p.equals("/apps/hdk/contact")) {
            return contact(req);
        }
        if (p.equals("/apps/hdk/history/") || p.equals("/apps/hdk/history")) {
            return history(req);
        }
        if (p.equals("/pc/design.php")) {
            return pcDesign(req);
        }
        if (p.equals("/apps/hdk/") || p.equals("/apps/hdk") || p.startsWith("/apps/sdn/")
                || p.equals("/apps/hdk/window_close.php") || p.equals("/apps/hdk/error_open.php")) {
            return payment(req);
        }
        JsonObject info = cat.pages.getAsJsonObject(rel);
        if (info == null && !rel.endsWith("/")) {
            info = cat.pages.getAsJsonObject(rel + "/");
        }
        if (info != null) {
            return page(str(info, "title"), str(info, "body"));
        }
        return null;
    }

    // ---- helpers ----

    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Resp page(String title, String bodyHtml) {
        return Resp.html("<!DOCTYPE html>\n<html lang=\"ja\"><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1>\n" + bodyHtml + "\n</body></html>");
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + esc(name) + "\" value=\"" + esc(value) + "\">";
    }

    private static String field(String label, String name, String type, String value) {
        return "<p><label>" + esc(label) + " <input type=\"" + type + "\" name=\"" + esc(name) + "\" value=\""
                + esc(value) + "\"></label></p>";
    }

    private Store.Session session(Req req) {
        String sid = req.text("sid");
        if (sid.isEmpty()) {
            sid = req.cookies.getOrDefault("sid", "");
        }
        return st.sessions.get(sid);
    }

    private Api.Ctx ctx(Req req, Store.Session s) {
        return api.new Ctx(req, s, 0);
    }

    // ---- sign-in stand-in ----

    private Resp signInForm(Req req, String action, String error) {
        return page("ログイン",
                (error == null ? "" : "<p class=\"error\">" + esc(error) + "</p>")
                + "<form method=\"post\" action=\"" + action + "\">" + hidden("as", req.param("as", "yuubin"))
                + hidden("sid", req.text("sid")) + field("メールアドレス", "email", "email", req.text("email"))
                + field("パスワード", "password", "password", "")
                + "<p><button type=\"submit\">ログイン</button></p></form>"
                + "<p><a href=\"/saml/register.php\">IDを新規登録する</a></p>");
    }

    private Resp signIn(Req req, String action) {
        if (!"POST".equals(req.method)) {
            return signInForm(req, action, null);
        }
        Store.YubinUser y = st.yubinByEmail(req.text("email"));
        if (y == null || !y.password.equals(req.text("password"))) {
            return signInForm(req, action, "メールアドレスまたはパスワードが正しくありません。");
        }
        Store.Session s = session(req);
        if (s == null) {
            s = st.newSession(null);
        }
        s.yubinId = y.id;
        boolean member = st.memberByYubin(y.id) != null;
        Resp r = Resp.redirect("/saml/" + (member ? "yuubin_user_exist.php" : "yuubin_user_notexist.php") + "?sid=" + enc(s.sid));
        r.cookie("sid", s.sid, "/");
        r.cookie("SimpleSAMLSessionID", st.token(), "/");
        r.cookie("SimpleSAMLAuthToken", st.token(), "/");
        r.cookie("PHPSESSID", st.token(), "/");
        r.cookie("JSESSIONID", st.token(), "/");
        r.cookie("cookie.autologin.login", "1", "/aew");
        r.cookie("cookie.autologin.user.id", y.id, "/aew");
        r.cookie("cookie.autologin.hash", st.token(), "/aew");
        return r;
    }

    private Resp registerForm(Req req, String error) {
        StringBuilder prefs = new StringBuilder("<p><label>都道府県 <select name=\"pref_id\">");
        for (int i = 1; i <= cat.prefectures.size(); i++) {
            prefs.append("<option value=\"").append(i).append("\"").append(req.intParam("pref_id", 13) == i ? " selected" : "")
                    .append(">").append(esc(cat.prefName(i))).append("</option>");
        }
        prefs.append("</select></label></p>");
        return page("IDの新規登録",
                (error == null ? "" : "<p class=\"error\">" + esc(error) + "</p>")
                + "<form method=\"post\" action=\"/saml/register.php\">"
                + field("メールアドレス", "email", "email", req.text("email"))
                + field("パスワード（6文字以上）", "password", "password", "")
                + field("姓", "last_name", "text", req.text("last_name"))
                + field("名", "first_name", "text", req.text("first_name"))
                + field("生年", "year", "number", req.text("year"))
                + field("生月", "month", "number", req.text("month"))
                + field("生日", "day", "number", req.text("day"))
                + prefs
                + field("性別（1 男性 / 2 女性 / 0 回答しない）", "sex", "number", req.param("sex", "0"))
                + "<p><button type=\"submit\">登録する</button></p></form>");
    }

    private Resp register(Req req) {
        if (!"POST".equals(req.method)) {
            return registerForm(req, null);
        }
        String email = req.text("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return registerForm(req, "メールアドレスを正しく入力してください。");
        }
        if (st.yubinByEmail(email) != null) {
            return registerForm(req, "このメールアドレスは登録済みです。");
        }
        if (req.text("password").length() < 6) {
            return registerForm(req, "パスワードは6文字以上で入力してください。");
        }
        Store.YubinUser y = new Store.YubinUser();
        y.id = String.format("Y%07d", st.nextId());
        y.email = email;
        y.password = req.text("password");
        y.year = req.intParam("year", 0);
        y.month = req.intParam("month", 0);
        y.day = req.intParam("day", 0);
        y.prefId = req.intParam("pref_id", 0);
        y.sex = req.intParam("sex", 0);
        JsonObject u = new JsonObject();
        u.addProperty("last_name", req.text("last_name"));
        u.addProperty("first_name", req.text("first_name"));
        y.profile = profile(u, y.prefId);
        st.yubinUsers.put(y.id, y);
        return page("登録が完了しました", "<p>ID " + esc(y.id) + " を登録しました。</p>"
                + "<p><a href=\"yuubin://app/login\">ログインする</a></p>");
    }

    // ---- SNS sign-in stand-in ----

    private Resp snsSignIn(Req req, String service) {
        if (!"POST".equals(req.method)) {
            return page(service + "にログイン", "<form method=\"post\" action=\"/util/" + service + "_login.php\">"
                    + hidden("sid", req.text("sid")) + hidden("back_url", req.text("back_url"))
                    + field("アカウント", "account", "text", "") + field("パスワード", "password", "password", "")
                    + "<p><button type=\"submit\">連携する</button></p></form>");
        }
        Store.Session s = session(req);
        if (s == null || req.text("account").isEmpty() || req.text("password").isEmpty()) {
            return page(service + "にログイン", "<p class=\"error\">ログインできませんでした。</p>");
        }
        s.sns.add(service);
        String back = req.text("back_url");
        if (back.isEmpty()) {
            back = "/apps/sns/address_" + service + ".php";
        }
        return Resp.redirect(back + (back.contains("?") ? "&" : "?") + "sid=" + enc(s.sid));
    }

    // ---- information pages ----

    private Resp news(Req req) {
        long id = req.longParam("news_id", -1);
        for (JsonElement e : cat.news) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("news_id").getAsLong() == id) {
                return page(str(n, "news_subject"), "<p>" + esc(str(n, "news_publish_date")) + "</p><div>" + str(n, "body") + "</div>");
            }
        }
        return Resp.text(404, "no such news");
    }

    private Resp contact(Req req) {
        if ("POST".equals(req.method)) {
            if (req.text("email").isEmpty() || req.text("message").isEmpty()) {
                return page("お問い合わせ", "<p class=\"error\">メールアドレスとお問い合わせ内容を入力してください。</p>");
            }
            st.enquiries.add(Store.obj("email", req.text("email"), "message", req.text("message"), "date", Store.now()));
            return page("お問い合わせ", "<p>お問い合わせを受け付けました（受付番号 " + st.enquiries.size() + "）。</p>");
        }
        return page("お問い合わせ", "<form method=\"post\" action=\"/apps/hdk/contact/\">"
                + field("メールアドレス", "email", "email", "")
                + "<p><label>お問い合わせ内容 <textarea name=\"message\"></textarea></label></p>"
                + "<p><button type=\"submit\">送信する</button></p></form>"
                + "<p><a href=\"mailto:support@service.example\">メールで問い合わせる</a></p>");
    }

    private Resp history(Req req) {
        Store.Session s = session(req);
        if (s == null) {
            return page("ご注文履歴", "<p class=\"error\">ログインしてください。</p>");
        }
        long id = req.longParam("order_id", -1);
        for (Store.Order o : api.orders.ordersOf(ctx(req, s))) {
            if (o.id == id) {
                o.badge = false;
                JsonObject h = o.cart.getAsJsonObject("cart_headers");
                StringBuilder sb = new StringBuilder("<p>ご注文番号 " + esc(o.code) + "</p><p>ご注文日時 " + esc(o.orderDate) + "</p>");
                for (JsonElement d : o.cart.getAsJsonArray("cart_details")) {
                    JsonObject item = d.getAsJsonObject();
                    sb.append("<p>").append(esc(str(item, "template_name"))).append(" ").append(esc(str(item, "quantity")))
                            .append("枚 ").append(esc(str(item, "cart_subtotal_price"))).append("円</p>");
                }
                sb.append("<p>合計 ").append(esc(str(h, "cart_total_price"))).append("円</p>");
                if (o.deliveryDate != null) {
                    sb.append("<p>お届け予定 ").append(esc(o.deliveryDate.substring(0, 10))).append("</p>");
                }
                if (o.postDate != null) {
                    sb.append("<p>投函予定 ").append(esc(o.postDate.substring(0, 10))).append("</p>");
                }
                return page("ご注文履歴", sb.toString());
            }
        }
        return page("ご注文履歴", "<p class=\"error\">ご注文が見つかりません。</p>");
    }

    private Resp pcDesign(Req req) {
        Long id = st.pcKeys.get(req.text("key"));
        Store.Design d = id == null ? null : st.designs.get(id);
        if (d == null || d.deleted || id != req.longParam("design_id", -1)) {
            return Resp.text(404, "no such design");
        }
        return page("年賀状デザイン", "<p><img src=\"" + esc(d.printImage) + "\" style=\"max-width:100%\"></p>"
                + "<p>この画像を印刷してお使いください。</p>");
    }

    // ---- payment stand-in ----

    private Resp payment(Req req) {
        String p = req.path;
        if (p.equals("/apps/hdk/window_close.php")) {
            return page("お支払い完了", "<p>お支払いが完了しました。</p>");
        }
        if (p.endsWith("/error_open.php") || p.endsWith("/error_latepayment.php")) {
            return page("お支払いエラー", "<p>お支払いを完了できませんでした。</p>");
        }
        Store.Session s = session(req);
        String cartId = req.text("order_header_id");
        Store.Cart cart = st.carts.get(cartId);
        String device = req.text("deviceid");
        boolean own = s != null && cart != null && (cart.deviceId.equals(device.isEmpty() ? s.deviceId : device)
                || (cart.memberId != null && cart.memberId.equals(s.memberId)));
        if (!own || cart.paid || !cart.fixed) {
            return Resp.redirect("/apps/hdk/error_open.php?reason=cart");
        }
        String keep = "sid=" + enc(s.sid) + "&deviceid=" + enc(device) + "&order_header_id=" + enc(cart.id);
        String hiddenKeep = hidden("sid", s.sid) + hidden("deviceid", device) + hidden("order_header_id", cart.id);
        int total = api.orders.cartTotals(cart)[3];
        switch (p) {
            case "/apps/hdk/":
            case "/apps/hdk":
                return page("お支払い方法の選択", "<p>お支払い金額 " + total + "円</p><ul>"
                        + "<li><a href=\"/apps/sdn/select_credit.php?" + keep + "\">クレジットカード</a></li>"
                        + "<li><a href=\"/apps/sdn/select_career.php?" + keep + "\">携帯電話料金と合わせて支払う</a></li>"
                        + "<li><a href=\"/apps/sdn/input_latepayment.php?" + keep + "\">後払い</a></li>"
                        + "<li><a href=\"/apps/sdn/order/yahoo_wallet.php?" + keep + "\">ウォレット</a></li></ul>");
            case "/apps/sdn/select_credit.php":
                return page("クレジットカード", "<p><a href=\"/apps/sdn/input_credit.php?" + keep + "\">カード情報を入力する</a></p>");
            case "/apps/sdn/input_credit.php":
                return page("カード情報の入力", "<form method=\"post\" action=\"/apps/sdn/confirm_credit_send.php\">" + hiddenKeep
                        + field("カード番号", "card_number", "text", "") + field("有効期限（MM/YY）", "expiry", "text", "")
                        + field("セキュリティコード", "cvc", "text", "")
                        + "<p><button type=\"submit\">" + total + "円を支払う</button></p></form>");
            case "/apps/sdn/confirm_credit_send.php":
                if (!"POST".equals(req.method)) {
                    return Resp.redirect("/apps/sdn/input_credit.php?" + keep);
                }
                if (!req.text("card_number").replace(" ", "").matches("\\d{14,16}")
                        || !req.text("expiry").matches("\\d{2}/\\d{2}")) {
                    return page("カード情報の入力", "<p class=\"error\">カード情報を正しく入力してください。</p>"
                            + "<p><a href=\"/apps/sdn/input_credit.php?" + keep + "\">戻る</a></p>");
                }
                return pay(req, s, cart, "credit");
            case "/apps/sdn/select_career.php":
                if ("POST".equals(req.method)) {
                    return pay(req, s, cart, "career:" + req.text("career"));
                }
                return page("携帯電話料金と合わせて支払う", "<form method=\"post\" action=\"/apps/sdn/select_career.php\">" + hiddenKeep
                        + "<p><label><input type=\"radio\" name=\"career\" value=\"docomo\" checked> docomo</label>"
                        + "<label><input type=\"radio\" name=\"career\" value=\"au\"> au</label>"
                        + "<label><input type=\"radio\" name=\"career\" value=\"softbank\"> SoftBank</label></p>"
                        + "<p><button type=\"submit\">" + total + "円を支払う</button></p></form>");
            case "/apps/sdn/input_latepayment.php":
                return page("後払い", "<form method=\"post\" action=\"/apps/sdn/confirm_latepayment_send.php\">" + hiddenKeep
                        + field("お名前", "name", "text", "") + field("電話番号", "telno", "tel", "")
                        + "<p><button type=\"submit\">" + total + "円を後払いで注文する</button></p></form>");
            case "/apps/sdn/confirm_latepayment_send.php":
                if (!"POST".equals(req.method) || req.text("name").isEmpty() || !req.text("telno").replace("-", "").matches("\\d{10,11}")) {
                    return page("後払い", "<p class=\"error\">お名前と電話番号を入力してください。</p>"
                            + "<p><a href=\"/apps/sdn/input_latepayment.php?" + keep + "\">戻る</a></p>");
                }
                return pay(req, s, cart, "latepayment");
            case "/apps/sdn/order/yahoo_wallet.php":
                if ("POST".equals(req.method)) {
                    return pay(req, s, cart, "wallet");
                }
                return page("ウォレット", "<form method=\"post\" action=\"/apps/sdn/order/yahoo_wallet.php\">" + hiddenKeep
                        + "<p><button type=\"submit\">" + total + "円を支払う</button></p></form>");
            default:
                return null;
        }
    }

    /** A submitted payment: declined unless a test approved payments (StubServer.setPaymentApproved). */
    private Resp pay(Req req, Store.Session s, Store.Cart cart, String method) {
        if (!st.paymentApproved) {
            return Resp.redirect("/apps/hdk/error_open.php?reason=declined");
        }
        api.orders.completePayment(ctx(req, s), cart, method);
        return Resp.redirect("/apps/hdk/window_close.php?sid=" + enc(s.sid));
    }
}
