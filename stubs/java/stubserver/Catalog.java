/*
 * Stand-in for the app's server (test and local runs only): the read-only catalogue of the stub
 * server, read from the JSON data files and placeholder images in stubs/data (categories, tastes,
 * templates, stamps, phrases, news, presentations, printers, pages, prefectures, postcodes, order
 * settings, SNS friends, sign-in IDs, service switches).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {
    final File dir;
    final JsonObject service;
    final JsonObject categories;
    final JsonObject tastes;
    final List<JsonObject> templates = new ArrayList<>();
    final Map<Long, JsonObject> templateById = new LinkedHashMap<>();
    final JsonArray stampCategories;
    final Map<Long, JsonObject> stampById = new LinkedHashMap<>();
    final JsonArray phrases;
    final JsonArray news;
    final JsonArray presentations;
    final JsonArray printers;
    final JsonObject pages;
    final JsonArray prefectures;
    final Map<String, JsonObject> postcodes = new LinkedHashMap<>();
    final JsonObject order;
    final JsonObject snsFriends;
    final JsonArray yubinUsers;

    Catalog(File dir) throws IOException {
        this.dir = dir;
        service = read("service.json");
        categories = read("categories.json");
        tastes = read("tastes.json");
        for (JsonElement e : read("templates.json").getAsJsonArray("template")) {
            JsonObject t = e.getAsJsonObject();
            templates.add(t);
            templateById.put(t.get("template_id").getAsLong(), t);
        }
        stampCategories = read("stamps.json").getAsJsonArray("stamp_categories");
        for (JsonElement c : stampCategories) {
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("stamps")) {
                stampById.put(s.getAsJsonObject().get("stamp_id").getAsLong(), s.getAsJsonObject());
            }
        }
        phrases = read("phrases.json").getAsJsonArray("phrase");
        news = read("news.json").getAsJsonArray("contents");
        presentations = read("presentations.json").getAsJsonArray("presentation");
        printers = read("printers.json").getAsJsonArray("printer");
        pages = read("pages.json").getAsJsonObject("page");
        prefectures = read("prefectures.json").getAsJsonArray("prefecture");
        for (JsonElement e : read("postcodes.json").getAsJsonArray("postcode")) {
            postcodes.put(e.getAsJsonObject().get("post_code").getAsString(), e.getAsJsonObject());
        }
        order = read("order.json");
        snsFriends = read("sns_friends.json");
        yubinUsers = read("yubin_users.json").getAsJsonArray("yubin_user");
    }

    private JsonObject read(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** A placeholder image of stubs/data/images, or null. */
    File image(String name) {
        if (name == null || name.contains("..") || name.contains("/")) {
            return null;
        }
        File f = new File(new File(dir, "images"), name);
        return f.isFile() ? f : null;
    }

    /** Name of a prefecture by JIS code 1..47, or null. */
    String prefName(int id) {
        return id >= 1 && id <= prefectures.size() ? prefectures.get(id - 1).getAsString() : null;
    }

    /** JIS code of a prefecture name, or 0. */
    int prefId(String name) {
        for (int i = 0; i < prefectures.size(); i++) {
            if (prefectures.get(i).getAsString().equals(name)) {
                return i + 1;
            }
        }
        return 0;
    }

    JsonObject postcardType(String id) {
        for (JsonElement e : order.getAsJsonArray("postcard_types")) {
            if (e.getAsJsonObject().get("postcard_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject coupon(String code) {
        for (JsonElement e : order.getAsJsonArray("coupons")) {
            if (e.getAsJsonObject().get("coupon_code").getAsString().equalsIgnoreCase(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject paper(JsonObject template, int type) {
        for (JsonElement e : template.getAsJsonArray("paper")) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    int orderInt(String key) {
        return order.get(key).getAsInt();
    }

    /**
     * Finds stubs/data: the system property stubserver.data, else a folder stubs/data in the
     * working directory or one of its parents.
     */
    static File findDataDir() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null && new File(prop, "templates.json").isFile()) {
            return new File(prop);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/data");
            if (new File(candidate, "templates.json").isFile()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/data not found: run from the project folder or set -Dstubserver.data");
    }
}
