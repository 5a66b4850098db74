/*
 * Stand-in for the app's server (test and local runs only): everything the stub server keeps in
 * memory while it runs (devices, sessions, sign-in IDs, members with their senders, receipt and
 * address book, user designs, favourites, hand prints, user stamps, uploaded files, carts, orders,
 * scans, error reports) and the run-time switches (service status, minimum app version, scan
 * service, order service, payment result). Nothing is written to disk.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class Store {
    static final class Device {
        String id;
        String token;
        String os;
        String version;
        String name;
        String aaid;
        String adReferrer;
        String registered;
        String lastAccess;
    }

    static final class Session {
        String sid;
        String deviceId;
        Long memberId;
        /** The sign-in ID confirmed by the sign-in page for this session, if any. */
        String yubinId;
        /** SNS services signed in on the SNS pages ("twitter", "facebook", "mixi"). */
        final Set<String> sns = new HashSet<>();
    }

    static final class YubinUser {
        String id;
        String email;
        String password;
        int year;
        int month;
        int day;
        int prefId;
        int sex;
        /** Name and address given when the ID was made (used as the first home sender). */
        JsonObject profile = new JsonObject();
    }

    static final class Member {
        long id;
        String email;
        String password;
        String yubinId;
        int year;
        int month;
        int day;
        int prefId;
        int sex;
        String registDate;
        final JsonObject[] senders = new JsonObject[3];
        JsonObject receipt;
        final Map<Long, JsonObject> addresses = new LinkedHashMap<>();
        /** Address-book entries that were addressees of a paid order. */
        final Set<Long> sent = new HashSet<>();
    }

    static final class Design {
        long id;
        String deviceId;
        Long memberId;
        long templateId;
        int paperType;
        int price;
        JsonArray photos = new JsonArray();
        JsonArray objects = new JsonArray();
        String printImage;
        String thumbnail;
        String registDate;
        boolean deleted;
        /** Set for a per-addressee copy made by update_message.php. */
        String cartId;
        long cartSubId;
        long addressListNo;
        /** Upload slots of upload_design_s3.php, filled by PUT /s3/... */
        boolean pendingS3;
    }

    static final class Handprint {
        long id;
        String deviceId;
        String image;
        String thumbnail;
        int width;
        int height;
        Integer maskId;
    }

    static final class Blob {
        final String type;
        final byte[] data;

        Blob(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    static final class CartItem {
        long subId;
        String orderTypeId;
        long designId;
        long templateId;
        int paperType;
        int paperPrice;
        String fontId = "-1";
        String postcardId;
        int quantity;
        /** 1 = addressee printed per card, 2 = no addressee (cards to the user), 3 = addressee input skipped. */
        int printAddressType = 1;
        /** -1 = not set yet, 0..2 = sender type printed, 3 = no sender printed. */
        int printSender = -1;
        JsonObject sender = new JsonObject();
        final Map<Long, JsonObject> addressees = new LinkedHashMap<>();
        long nextAddressListNo = 1;
        boolean inCart;
    }

    static final class Cart {
        String id;
        String deviceId;
        Long memberId;
        final Map<Long, CartItem> items = new LinkedHashMap<>();
        long nextSubId = 1;
        JsonObject shipping;
        String shippingDate = "";
        String shippingTime = "";
        String coupon = "";
        String email = "";
        boolean fixed;
        boolean paid;
        boolean released;
        Long orderId;
    }

    static final class Order {
        long id;
        String code;
        String cartId;
        String deviceId;
        Long memberId;
        String orderDate;
        String deliveryDate;
        String postDate;
        String paymentMethod;
        JsonObject cart;
        boolean badge = true;
    }

    static final class Scan {
        long id;
        long memberId;
        String filename;
        String image;
        String sendDate;
        int status;
        String statusMessage = "";
        String inputCompleteDate;
        long addressNo;
        boolean confirmed;
        boolean deleted;
    }

    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, YubinUser> yubinUsers = new LinkedHashMap<>();
    final Map<Long, Member> members = new LinkedHashMap<>();
    final Map<Long, Design> designs = new LinkedHashMap<>();
    final Map<String, Map<Long, String>> favourites = new LinkedHashMap<>();
    final Map<Long, Handprint> handprints = new LinkedHashMap<>();
    final Map<Long, Handprint> userStamps = new LinkedHashMap<>();
    final Map<String, Blob> blobs = new LinkedHashMap<>();
    final Map<String, Cart> carts = new LinkedHashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<Long, Scan> scans = new LinkedHashMap<>();
    final List<String> errorReports = new ArrayList<>();
    final List<JsonObject> enquiries = new ArrayList<>();
    final List<JsonObject> homePrints = new ArrayList<>();
    /** Keys of the PC view links made by send_user_design.php. */
    final Map<String, Long> pcKeys = new LinkedHashMap<>();

    // Run-time switches, first read from service.json.
    int serviceStatus;
    String maintenanceMessage;
    int scanServiceStatus;
    String scanServiceMessage;
    String minimumAppVersion;
    String updateMessage;
    boolean orderServiceOpen;
    String orderDisableMessage;
    boolean netprintOpen;
    /** The payment stand-in completes payments only while this is true (set by tests only). */
    boolean paymentApproved;

    private long nextId = 1;
    private final SecureRandom random = new SecureRandom();

    long nextId() {
        return nextId++;
    }

    String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    Session newSession(String deviceId) {
        Session s = new Session();
        s.sid = token() + token();
        s.deviceId = deviceId == null || deviceId.isEmpty() ? null : deviceId;
        sessions.put(s.sid, s);
        return s;
    }

    /** Moves a session to a new sid (after sign-in with sid_refresh_flg=1). */
    Session renew(Session old) {
        sessions.remove(old.sid);
        old.sid = token() + token();
        sessions.put(old.sid, old);
        return old;
    }

    /** Keeps bytes under a new name and answers the path that serves them. */
    String putBlob(String type, byte[] data) {
        String name = "f" + nextId() + (type.contains("png") ? ".png" : type.contains("json") ? ".json" : ".jpg");
        blobs.put(name, new Blob(type, data));
        return "/files/" + name;
    }

    Member memberByEmail(String email) {
        for (Member m : members.values()) {
            if (m.email != null && m.email.equalsIgnoreCase(email)) {
                return m;
            }
        }
        return null;
    }

    Member memberByYubin(String yubinId) {
        for (Member m : members.values()) {
            if (yubinId != null && yubinId.equals(m.yubinId)) {
                return m;
            }
        }
        return null;
    }

    YubinUser yubinByEmail(String email) {
        for (YubinUser y : yubinUsers.values()) {
            if (y.email.equalsIgnoreCase(email)) {
                return y;
            }
        }
        return null;
    }

    // ---- time helpers (server time is Japan time) ----

    static String now() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    static String format(String pattern, Date date) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.JAPAN);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return f.format(date);
    }

    static Date daysFromNow(int days) {
        return new Date(System.currentTimeMillis() + days * 86400000L);
    }

    // ---- JSON helpers ----

    /** A JSON object from name/value pairs; values may be String, Number, Boolean, JsonElement or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(v.toString());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int fallback) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
