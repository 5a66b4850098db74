/*
 * Keeps the local SQLite copy of template, taste and stamp catalogue data in step with a web API,
 * and stores sync timestamps in private shared preferences. syncDesignData compares three server
 * timestamps from a Session with the ones stored in preferences, and for each one that differs it
 * downloads a list and merges it into the tables. In each merge, rows already stored are loaded
 * into maps or sets keyed by API id, each JSON item removes its match and is updated or created,
 * and whatever is left over is deleted. saveTemplate is the per-template merge shared by the full
 * template sync and by loadTemplateHeader, which fetches one template on demand. loadTemplatePaper
 * serves a template's per-paper layout from the database when present and otherwise downloads and
 * stores it; the full template sync deletes all such layouts so they are fetched again.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import jp.veltevo.nengacore.webapi.APIConstants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DesignDataLoader {

    /**
     * Name of the private preferences file that holds templateCategoryUpdated, templateUpdated and
     * stampUpdated (the last server timestamps applied) and lastChecked (wall-clock time of the
     * last sync that completed).
     */
    private static final String PREF_NAME = "designData";

    /**
     * Used for the preferences file, the database helper instance, the cache directories and the
     * image loader.
     */
    public final Context context;
    /**
     * Performs every network request made by the instance methods; the static methods never use
     * it.
     */
    public final ApiClient apiClient;

    public DesignDataLoader(Context context, ApiClient apiClient) {
        this.context = context;
        this.apiClient = apiClient;
    }

    /**
     * Removing the key makes the next syncDesignData read the default -1 for it, so the template
     * section runs again for any session timestamp other than -1.
     */
    public static void resetTemplateUpdated(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove("templateUpdated");
        editor.apply();
    }

    /**
     * Copies one template JSON object into inputRecord, saves it, then merges its child rows:
     * paper type prices, photo frame subcategory links and taste links. The caller sets
     * inputRecord.templateId beforehand and owns the transaction; a missing required key (thumb,
     * flg_photoFrame, direction, or a paper entry's type or price) throws JSONException part way
     * through, so the caller must roll back. quicksearchFlag is written as given, so a template
     * that passes through the full sync with 0 loses an earlier 1.
     */
    public static void saveTemplate(SQLiteDatabase db, JSONObject json,
            TemplateEntity inputRecord, int quicksearchFlag) throws JSONException {
        // category_id is optional: when it is absent the value is 0 and a warning is logged
        // instead of failing.
        int apiCategoryId = json.has("category_id") ? json.getInt("category_id") : 0;
        if (!json.has("category_id")) {
            Logger2.warn("DesignDataLoader", "category_id is undefined.");
        }
        inputRecord.apiCategoryId = apiCategoryId;
        inputRecord.thumbnailUrl = json.getString("thumb");
        // Only the exact value 1 marks a photo frame template; any other number gives false.
        inputRecord.photoframe = json.getInt("flg_photoFrame") == 1;
        // The colour is stored only when the key is present and non-empty; otherwise
        // thumbnailBgColor keeps whatever the entity already held. The hex digits arrive without a
        // leading hash, so "FF8800" becomes "#FF8800"; a string Color.parseColor cannot read
        // throws IllegalArgumentException.
        if (json.has("thumb_background_color")) {
            String color = json.getString("thumb_background_color");
            if (!TextUtils.isEmpty(color)) {
                inputRecord.thumbnailBgColor = TextUtils.isEmpty(color) ? 0 : Color.parseColor("#" + color);
            }
        }
        String direction = json.getString("direction");
        // Orientation defaults to 1: only "LANDSCAPE" gives 2, so PORTRAIT, any other value or a
        // different letter case all give 1.
        int orientation = 1;
        if ("LANDSCAPE".equals(direction)) {
            orientation = 2;
        } else if ("PORTRAIT".equals(direction)) {
            // portrait is selected
        }
        inputRecord.orientation = orientation;
        // remarks is reset to null when the key is missing, so remarks from an earlier save do not
        // survive.
        String remarks = null;
        if (json.has("remarks")) {
            remarks = json.getString("remarks");
        }
        inputRecord.remarks = remarks;
        // Defaults when keys are absent: rank 9999, display flag 0, photo frame count 0, and -1
        // for group and message volume. recommendOrder is always reset to 0.
        inputRecord.rankOrder = json.optInt("rank_order", 9999);
        inputRecord.displayFlag = json.optInt("display_flg", 0);
        inputRecord.quicksearchFlag = quicksearchFlag;
        inputRecord.photoframeCount = json.optInt("photo_frame_count", 0);
        inputRecord.templateGroupId = json.optInt("template_group_id", -1);
        inputRecord.messageVolume = json.optInt("message_volume", -1);
        inputRecord.recommendOrder = 0;
        // The template row is saved before its children, which are looked up and linked through
        // inputRecord.templateId.
        inputRecord.save(db);

        // ペーパータイプ／価格テーブル
        EntityDao dao = new EntityTable(15);
        // Existing paper rows for this template are loaded and keyed by paper type. Each type
        // found in the JSON is removed from the map, and what remains after the loop is deleted.
        // Example: stored types 1 and 2 with JSON types 2 and 3 gives 2 updated, 3 inserted and 1
        // deleted.
        ArrayList<String> args = new ArrayList<String>();
        args.add(Long.toString(inputRecord.templateId));
        String selection = TextUtils.isEmpty("template_id=?")? null : "template_id=?";
        String[] selectionArgs = args.toArray(new String[args.size()]);
        ArrayList<PaperEntity> list = (ArrayList<PaperEntity>)dao.queryList(db, selection, selectionArgs, "paper_type");
        HashMap<Integer, PaperEntity> deleteEntities = new HashMap<Integer, PaperEntity>();
        for (PaperEntity entity : list) {
            deleteEntities.put(entity.paperType, entity);
        }
        // A missing or non-array paper key is treated as an empty list, which deletes all stored
        // paper rows for the template.
        JSONArray paperArray = json.optJSONArray("paper");
        if (paperArray != null) {
            for (int i = 0; i < paperArray.length(); i++) {
                JSONObject obj = paperArray.getJSONObject(i);
                int paperType = obj.getInt("type");
                int price = obj.getInt("price");
                // If the JSON lists the same type twice, the second entry finds no map entry and
                // is saved as another new row.
                PaperEntity entity = deleteEntities.remove(paperType);
                if (entity == null) {
                    entity = new PaperEntity();
                    long templateId = inputRecord.templateId;
                    // Only a new row needs template_id set; an existing row already belongs to
                    // this template because it was found by that id.
                    entity.trackLongChange("template_id", entity.templateId, templateId);
                    entity.templateId = templateId;
                }
                // trackIntChange takes the old value, the new value and then the column name.
                // trackLongChange and trackChange take the column name first.
                entity.trackIntChange(entity.paperType, paperType, "paper_type");
                entity.paperType = paperType;
                entity.trackIntChange(entity.price, price, "price");
                entity.price = price;
                entity.save(db);
            }
        }
        for (PaperEntity entity : deleteEntities.values()) {
            entity.delete(db);
        }

        // Photo Frame
        HashMap<Integer, Integer> orderMap = new HashMap<Integer, Integer>();
        // When subcategory_id is absent, the template's photo frame links are left unchanged.
        if (json.has("subcategory_id")) {
            final String TAG_ORDER = "subcategory_order";
            JSONArray photoFrameCategoryIds = json.getJSONArray("subcategory_id");
            // With an order array, each subcategory id takes the order at the same index, or 0
            // where the order array is shorter; for example, ids [4,9] with order [2] give {4:2,
            // 9:0}. A repeated id keeps the last order seen.
            JSONArray orderArray = json.optJSONArray(TAG_ORDER);
            if (orderArray != null) {
                for (int i = 0; i < photoFrameCategoryIds.length(); i++) {
                    int order = orderArray.optInt(i, 0);
                    orderMap.put(photoFrameCategoryIds.getInt(i), order);
                }
                inputRecord.syncPhotoframes(db, orderMap);
            } else if (inputRecord.queryPhotoframes(db).size() == 0) {
                // ordering undefined case (optional parameter)
                for (int i = 0; i < photoFrameCategoryIds.length(); i++) {
                    // Without an order array, the ids are linked only when the template has no
                    // photo frames yet, each with order 0; links that already exist are left
                    // untouched.
                    orderMap.put(photoFrameCategoryIds.getInt(i), 0);
                }
                inputRecord.syncPhotoframes(db, orderMap);
            }
        }

        // Taste
        final String TAG_TASTE = "tasts";
        // Taste ids come from the key "tasts". A missing key or a non-array value leaves the list
        // empty, which deletes every stored taste link for the template below.
        ArrayList<Integer> tastIds = new ArrayList<Integer>();
        if (json.has(TAG_TASTE)) {
            JSONArray tastArray = json.optJSONArray(TAG_TASTE);
            if (tastArray != null) {
                for (int i = 0; i < tastArray.length(); i++) {
                    tastIds.add(tastArray.getInt(i));
                }
            }
        }
        ArrayList<String> argsList = new ArrayList<String>();
        argsList.add(Long.toString(inputRecord.templateId));
        String where = "template_id=?";
        EntityDao tasteTemplateDao = new EntityTable(11);
        selection = TextUtils.isEmpty(where) ? null : where;
        selectionArgs = argsList.toArray(new String[argsList.size()]);
        ArrayList<TasteTemplate> tasteList = (ArrayList<TasteTemplate>)tasteTemplateDao.queryList(db, selection, selectionArgs, null);
        // Stored links are keyed by taste id widened to long so the keys match the long id built
        // from each Integer in the loop below; a Long key never equals an Integer.
        HashMap<Long, TasteTemplate> deleteTasteMap = new HashMap<Long, TasteTemplate>();
        for (TasteTemplate record : tasteList) {
            deleteTasteMap.put((long) record.tasteId, record);
        }
        for (Integer tasteId : tastIds) {
            long id = tasteId;
            // A link that is already stored is kept as it is, without saving; only missing links
            // are inserted. A taste id repeated in the JSON leads to a second insert, because the
            // map no longer holds it.
            if (deleteTasteMap.containsKey(id)) {
                deleteTasteMap.remove(id);
            } else {
                TasteTemplate tasteTemplate = new TasteTemplate();
                tasteTemplate.tasteId = tasteId;
                tasteTemplate.templateId = inputRecord.templateId;
                tasteTemplate.save(db);
            }
        }
        // Links whose taste no longer appears in the JSON are deleted.
        for (TasteTemplate record : deleteTasteMap.values()) {
            record.delete(db);
        }

    }

    /**
     * Returns true when at least one of the three sections ran and committed. Each section runs
     * only when the session's timestamp differs from the stored one. Stored values default to -1,
     * so on first use every section runs unless the session timestamp is itself -1. Network and
     * database work happen on the calling thread, and the template section returns false after its
     * database work when called on the main thread.
     */
    public final boolean syncDesignData(Session session) throws JSONException {
        try {
            boolean updated = false;

            // The new timestamps go into one editor that is applied only at the end. If any later
            // section throws, none of this call's timestamps are stored, and every section whose
            // timestamp changed runs again next time. The merges can be repeated because they
            // match rows by API id.
            SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            long tempCategoryUpdated = pref.getLong("templateCategoryUpdated", -1);
            long templateUpdated = pref.getLong("templateUpdated", -1);
            long stampUpdated = pref.getLong("stampUpdated", -1);
            SharedPreferences.Editor editor = pref.edit();

            if (session.categoryTimestamp != tempCategoryUpdated) {
                // テンプレートカテゴリー取得
                JSONObject json = apiClient.fetchJson(APIConstants.APIPath.CATEGORY_LIST);

                SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();

                // Stored categories are loaded in sort_order and keyed by API category id; matched
                // entries are removed, and leftovers are deleted after the loop.
                EntityDao dao = new EntityTable(12);
                ArrayList<TemplateCategory> list = (ArrayList<TemplateCategory>)dao.queryList(db, null, null, "sort_order");
                HashMap<Integer, TemplateCategory> categoryMap = new HashMap<Integer, TemplateCategory>();
                for (TemplateCategory category : list) {
                    categoryMap.put(category.apiCategoryId, category);
                }

                // The fetch and the initial read happen outside the transaction; only the writes
                // are grouped, so a JSON error in any category rolls back the whole category merge
                // and the timestamp is not recorded.
                try {
                    db.beginTransaction();

                    JSONArray categories = json.getJSONArray("category");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject category = categories.getJSONObject(i);
                        int categoryId = category.getInt("category_id");
                        String categoryName = category.getString("category_name");
                        TemplateCategory dbCategory = categoryMap.remove(categoryId);
                        if (dbCategory == null) {
                            dbCategory = new TemplateCategory();
                        }
                        // Each track call receives the field's current value as the old value, so
                        // it must run before the assignment that overwrites the field.
                        dbCategory.trackIntChange(dbCategory.apiCategoryId, categoryId, "api_category_id");
                        dbCategory.apiCategoryId = categoryId;
                        dbCategory.trackChange("category_name", dbCategory.categoryName, categoryName);
                        dbCategory.categoryName = categoryName;
                        // sort_order follows the position in the server array, starting at 1; for
                        // example, the third category gets 3.
                        dbCategory.trackIntChange(dbCategory.sortOrder, i + 1, "sort_order");
                        dbCategory.sortOrder = i + 1;
                        dbCategory.save(db);

                        // Subcategories are merged per category in the same way: keyed by API
                        // subcategory id, with matched ones updated and the rest deleted after
                        // this category's inner loop.
                        ArrayList<TemplateRecord> subList = (ArrayList<TemplateRecord>)dbCategory.findByApiCategoryId(db);
                        HashMap<Integer, TemplateRecord> subMap = new HashMap<Integer, TemplateRecord>();
                        for (TemplateRecord subCategory : subList) {
                            subMap.put(subCategory.apiSubcategoryId, subCategory);
                        }

                        JSONArray subcategories = category.getJSONArray("subcategory");
                        for (int j = 0; j < subcategories.length(); j++) {
                            JSONObject subcategory = subcategories.getJSONObject(j);
                            int subCategoryId = subcategory.getInt("subcategory_id");
                            String subCategoryName = subcategory.getString("subcategory_name");
                            TemplateRecord dbSubCategory = subMap.remove(subCategoryId);
                            if (dbSubCategory == null) {
                                dbSubCategory = new TemplateRecord();
                            }
                            dbSubCategory.trackIntChange(dbSubCategory.apiCategoryId, categoryId, "api_category_id");
                            dbSubCategory.apiCategoryId = categoryId;
                            dbSubCategory.trackIntChange(dbSubCategory.apiSubcategoryId, subCategoryId, "api_subcategory_id");
                            dbSubCategory.apiSubcategoryId = subCategoryId;
                            dbSubCategory.trackChange("subcategory_name", dbSubCategory.subcategoryName, subCategoryName);
                            dbSubCategory.subcategoryName = subCategoryName;
                            dbSubCategory.trackIntChange(dbSubCategory.sortOrder, j + 1, "sort_order");
                            dbSubCategory.sortOrder = j + 1;
                            dbSubCategory.save(db);
                        }

                        // Only subcategories returned for this category that are absent from its
                        // JSON are removed here.
                        for (TemplateRecord subCategory : subMap.values()) {
                            subCategory.delete(db);
                        }
                    }

                    // Categories the server no longer lists are deleted after all listed ones are
                    // saved.
                    for (TemplateCategory category : categoryMap.values()) {
                        category.delete(db);
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // Queued only after the transaction ends; if the transaction threw, this point is
                // not reached.
                editor.putLong("templateCategoryUpdated", session.categoryTimestamp);

                updated = true;
            }

            // One timestamp drives four steps in order: tastes, then templates, then removal of
            // the cached per-paper details and template images.
            if (session.templateTimestamp != templateUpdated) {
                // テイストリスト更新

                // テイスト一覧を取得
                JSONObject json = apiClient.requestJson(APIConstants.APIPath.TASTE_LIST);

                SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();

                EntityDao tasteDao = new EntityTable(17);
                Cursor cursor = null;
                // Existing tastes are keyed by id. Each listed taste is removed from the map and
                // saved with its new name, and those still in the map afterwards are deleted.
                HashMap<Long, TasteEntity> tasteMap = new HashMap<Long, TasteEntity>();
                CursorResult reader = tasteDao.queryCursor(db, null, null);
                cursor = (Cursor) reader.cursor;
                while (cursor.moveToNext()) {
                    TasteEntity record = (TasteEntity)reader.readNext();
                    tasteMap.put(record.id, record);
                }
                cursor.close();

                // Tastes commit in their own transaction before the template list is requested, so
                // a later template failure leaves the new tastes in place.
                try {
                    db.beginTransaction();

                    JSONArray tasteArray = json.getJSONArray("taste");
                    for (int i = 0; i < tasteArray.length(); i++) {
                        JSONObject taste = tasteArray.getJSONObject(i);
                        int tasteId = taste.getInt("taste_id");
                        String tasteName = taste.getString("name");
                        TasteEntity record = tasteMap.remove((long) tasteId);
                        if (record == null) {
                            record = new TasteEntity();
                            // A new record takes the server's taste id as its own id.
                            record.id = tasteId;
                        }
                        // The name is assigned without a track call, unlike the other merges in
                        // this class.
                        record.tasteName = tasteName;
                        record.save(db);
                    }

                    for (TasteEntity taste : tasteMap.values()) {
                        taste.delete(db);
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // テンプレート一覧取得
                db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
                EntityDao dao = new EntityTable(13);
                reader = dao.queryCursor(db, null, null);
                cursor = (Cursor) reader.cursor;
                // Only the ids of stored templates are kept. The full entity is read with findById
                // only for ids the server lists, and each listed id is removed, so the set ends up
                // holding the templates to drop.
                HashSet<Long> existingTemplateIds = new HashSet<Long>();
                while (cursor.moveToNext()) {
                    TemplateEntity entity = (TemplateEntity)reader.readNext();
                    existingTemplateIds.add(entity.templateId);
                }
                cursor.close();

                // One request with offset 0 and limit 10000; no further pages are requested, so
                // only templates in this response count as present, and stored templates missing
                // from it are deleted below.
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("mode", "1");
                paramsMap.put("limit", Integer.toString(10000));
                paramsMap.put("offset", Integer.toString(0));
                json = apiClient.fetchJsonWithParams(APIConstants.APIPath.TEMPLATE_LIST, paramsMap);
                JSONArray templateArray = json.getJSONArray("template");

                try {
                    db.beginTransaction();

                    for (int i = 0; i < templateArray.length(); i++) {
                        JSONObject templateJson = templateArray.getJSONObject(i);
                        // The id is read as an int and widened to long to match the keys of
                        // existingTemplateIds.
                        long templateId = templateJson.getInt("template_id");
                        TemplateEntity entity = null;
                        if (existingTemplateIds.contains(templateId)) {
                            entity = (TemplateEntity)dao.findById(db, templateId);
                            existingTemplateIds.remove(templateId);
                        }
                        // Covers both a template not stored before and one whose row findById did
                        // not return.
                        if (entity == null) {
                            entity = new TemplateEntity();
                            entity.templateId = templateId;
                        }
                        // Every listed template is saved with quicksearch flag 0.
                        saveTemplate(db, templateJson, entity, 0);
                    }

                    // Templates the server no longer lists are deleted unless their quicksearch
                    // flag is 1, so templates loaded through loadTemplateHeader with that flag
                    // survive a full sync.
                    for (long templateId : existingTemplateIds) {
                        TemplateEntity entity = (TemplateEntity)dao.findById(db, templateId);
                        if (entity != null && entity.quicksearchFlag != 1) {
                            entity.delete(db);
                        }
                    }

                    // Every stored per-paper template detail is deleted in the same transaction,
                    // so loadTemplatePaper finds no cached row and downloads the layout again.
                    dao = new EntityTable(14);
                    ArrayList<TemplateDetailRecord> list = (ArrayList<TemplateDetailRecord>)dao.queryList(db, null, null, null);
                    for (TemplateDetailRecord entity : list) {
                        entity.delete(db);
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // Still only queued in the editor; it is stored only if the method reaches apply.
                editor.putLong("templateUpdated", session.templateTimestamp);

                // After the data changes, the template image directory is deleted recursively and
                // the image loader's disk cache is cleared, so thumbnails and images are
                // downloaded again.
                File templatesCacheDir = context.getDir("template-images", Context.MODE_PRIVATE);
                try {
                    // lets the IOException handler compile; deleteRecursively does not declare it
                    if (false) {
                        throw (IOException) null;
                    }
                    FileUtils.deleteRecursively(templatesCacheDir);
                } catch (IOException e) {
                    Logger2.error("DesignAssetsManager", e.getMessage(), e);
                }
                com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(context);
                // On the main thread the method returns false here, after the database changes are
                // committed but before the editor is applied. The stored timestamps therefore stay
                // as they were, and the next call repeats the sync.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Checks.fail("You must call this method on a background thread");
                    return false;
                }
                // clears the image disk cache
                glide.clearDiskCache();

                updated = true;
            }

            // Stamps are merged at two levels: categories keyed by id in a map and stamp ids in a
            // set, both read before the stamp list is fetched.
            if (session.stampTimestamp != stampUpdated) {
                // スタンプリスト更新
                SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
                EntityDao categoryDao = new EntityTable(7);
                EntityDao stampDao = new EntityTable(8);

                ArrayList<StampCategory> list =
                    (ArrayList<StampCategory>)categoryDao.queryList(db, null, null, "sort_order");
                HashMap<Long, StampCategory> categoryMap = new HashMap<Long, StampCategory>();
                for (StampCategory category : list) {
                    categoryMap.put(category.id, category);
                }

                Cursor cursor = null;
                // Only ids are held. A stamp's full row is read with findById only when the server
                // lists it, and every id left in the set afterwards is deleted.
                HashSet<Long> stampIds = new HashSet<Long>();
                CursorResult reader = stampDao.queryCursor(db, null, null);
                cursor = (Cursor) reader.cursor;
                while (cursor.moveToNext()) {
                    StampRecord stampEntity = (StampRecord)reader.readNext();
                    stampIds.add(stampEntity.stampId);
                }
                cursor.close();

                JSONObject json = apiClient.fetchJson(APIConstants.APIPath.STAMP_LIST);
                // A missing stamp_categories key is not an error: the transaction still runs with
                // nothing matched, so every stored stamp and stamp category is deleted.
                JSONArray stampCategories = json.optJSONArray("stamp_categories");

                try {
                    db.beginTransaction();

                    if (stampCategories != null) {
                        for (int i = 0; i < stampCategories.length(); i++) {
                            JSONObject obj = stampCategories.getJSONObject(i);
                            // Read as an int and widened to long to match the Long keys of
                            // categoryMap.
                            long categoryId = obj.getInt("stamp_category_id");
                            StampCategory categoryEntity = categoryMap.remove(categoryId);
                            if (categoryEntity == null) {
                                categoryEntity = new StampCategory();
                                categoryEntity.id = categoryId;
                            }
                            String categoryName = obj.getString("stamp_category_name");
                            categoryEntity.trackChange("category_name", categoryEntity.categoryName, categoryName);
                            categoryEntity.categoryName = categoryName;
                            categoryEntity.trackIntChange(categoryEntity.sortOrder, i + 1, "sort_order");
                            categoryEntity.sortOrder = i + 1;
                            categoryEntity.save(db);

                            if (obj.has("stamps")) {
                                JSONArray stamps = obj.getJSONArray("stamps");

                                // 重複排除用
                                HashSet<Long> categoryStampIds = new HashSet<Long>();
                                for (int j = 0; j < stamps.length(); j++) {
                                    JSONObject stampObj = stamps.getJSONObject(j);
                                    long stampId = stampObj.getInt("stamp_id");
                                    // An id already seen in this category is skipped, but j still
                                    // advances, so sort orders keep the gaps; for example, stamp
                                    // ids [5,5,7] save 5 with order 1 and 7 with order 3.
                                    if (categoryStampIds.contains(stampId)) {
                                        continue;
                                    }
                                    StampRecord stampEntity = null;
                                    if (stampIds.contains(stampId)) {
                                        stampEntity = (StampRecord)stampDao.findById(db, stampId);
                                        stampIds.remove(stampId);
                                    }
                                    if (stampEntity == null) {
                                        stampEntity = new StampRecord();
                                        stampEntity.stampId = stampId;
                                    }
                                    // A stamp is assigned to the category under which the server
                                    // lists it, moving it if it was stored under another.
                                    stampEntity.trackLongChange("stamp_category_id", stampEntity.stampCategoryId, categoryId);
                                    stampEntity.stampCategoryId = categoryId;
                                    // A missing stamp_name clears any stored name instead of
                                    // keeping it.
                                    if (stampObj.has("stamp_name")) {
                                        String stampName = stampObj.getString("stamp_name");
                                        stampEntity.trackChange("stamp_name", stampEntity.stampName, stampName);
                                        stampEntity.stampName = stampName;
                                    } else {
                                        stampEntity.trackChange("stamp_name", stampEntity.stampName, null);
                                        stampEntity.stampName = null;
                                    }
                                    // Thumbnail URL, stamp URL, width and height are required; a
                                    // missing one throws JSONException and rolls back the whole
                                    // stamp merge.
                                    String thumbnailUrl = stampObj.getString("stamp_thumb_url");
                                    stampEntity.trackChange("thumbnail_url", stampEntity.thumbnailUrl, thumbnailUrl);
                                    stampEntity.thumbnailUrl = thumbnailUrl;
                                    String stampUrl = stampObj.getString("stamp_url");
                                    stampEntity.trackChange("stamp_url", stampEntity.stampUrl, stampUrl);
                                    stampEntity.stampUrl = stampUrl;
                                    int width = stampObj.getInt("width");
                                    stampEntity.trackIntChange(stampEntity.width, width, "width");
                                    stampEntity.width = width;
                                    int height = stampObj.getInt("height");
                                    stampEntity.trackIntChange(stampEntity.height, height, "height");
                                    stampEntity.height = height;
                                    // display_flg defaults to 1 for stamps, whereas templates
                                    // default to 0.
                                    int displayFlag = stampObj.optInt("display_flg", 1);
                                    stampEntity.trackIntChange(stampEntity.displayFlag, displayFlag, "display_flag");
                                    stampEntity.displayFlag = displayFlag;
                                    stampEntity.trackIntChange(stampEntity.sortOrder, j + 1, "sort_order");
                                    stampEntity.sortOrder = j + 1;
                                    stampEntity.save(db);
                                    categoryStampIds.add(stampId);
                                }
                                categoryStampIds.clear();
                            }
                        }
                    }

                    // Stamp ids not listed under any category are deleted; a null from findById is
                    // skipped.
                    for (long stampId : stampIds) {
                        StampRecord stampEntity = (StampRecord)stampDao.findById(db, stampId);
                        if (stampEntity != null) {
                            stampEntity.delete(db);
                        }
                    }

                    // Stamp categories the server did not list are deleted.
                    for (StampCategory category : categoryMap.values()) {
                        category.delete(db);
                    }

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                editor.putLong("stampUpdated", session.stampTimestamp);
                updated = true;

                // The stamp image directory is deleted recursively, only after the merge has
                // committed, so stamp images are fetched again.
                File stampsCacheDir;
                stampsCacheDir = context.getDir("stamps", Context.MODE_PRIVATE);
                try {
                    // lets the IOException handler compile; deleteRecursively does not declare it
                    if (false) {
                        throw (IOException) null;
                    }
                    FileUtils.deleteRecursively(stampsCacheDir);
                } catch (IOException e) {
                    Logger2.error("DesignAssetsManager", e.getMessage(), e);
                }
            }

            // lastChecked records the wall-clock time of every sync that gets this far, whether or
            // not any section ran.
            editor.putLong("lastChecked", System.currentTimeMillis());
            editor.apply();

            return updated;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves the method unchanged through rethrow, and the
            // editor is then never applied.
            throw rethrow(thrown);
        }
    }

    /**
     * Downloads the header for one template and saves it through saveTemplate with the caller's
     * quicksearch flag, creating the row if needed. Returns the entity of the last array entry
     * that carried a template_id, or null when the array is empty or no entry has an id. A missing
     * template key throws JSONException before any write.
     */
    public final TemplateEntity loadTemplateHeader(int quicksearchFlag, long templateId) throws JSONException {
        try {
            SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
            EntityDao dao = new EntityTable(13);

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("template_id", Long.toString(templateId)));

            JSONObject json = apiClient.fetchJsonWithNameValuePairs(APIConstants.APIPath.TEMPLATE_HEADER, params,
                    -1, -1);

            JSONArray templateArray = json.getJSONArray("template");
            TemplateEntity entity = null;
            try {
                db.beginTransaction();

                for (int i = 0; i < templateArray.length(); i++) {
                    JSONObject templateJson = templateArray.getJSONObject(i);
                    // Entries without template_id read as -1 and are skipped, so they neither save
                    // anything nor change the returned entity.
                    long currentTemplateId = templateJson.optLong("template_id", -1);
                    if (currentTemplateId != -1) {
                        // Unlike the full sync, the row is looked up directly, without a prior set
                        // of known ids.
                        entity = (TemplateEntity)dao.findById(db, currentTemplateId);
                        if (entity == null) {
                            entity = new TemplateEntity();
                            entity.templateId = currentTemplateId;
                        }
                        saveTemplate(db, templateJson, entity, quicksearchFlag);
                    }
                }

                // All entries commit together; a JSONException from saveTemplate leaves the
                // transaction unmarked, so endTransaction rolls everything back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            return entity;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the stored detail for this template and paper type when one exists, without using
     * the network. Otherwise it downloads the detail, stores it with its photo and message
     * placeholders and default stamps in one transaction, and returns the new record. If anything
     * throws, the transaction rolls back and no detail is cached, so the next call fetches again.
     */
    public final TemplateDetailRecord loadTemplatePaper(int paperType, long templateId)
            throws JSONException {
        SQLiteDatabase db = MainDatabaseHelper.getInstance(context).getWritableDatabase();
        EntityDao detailDao = new EntityTable(14);

        // Both conditions are combined into one selection, with the template id and paper type as
        // its arguments.
        WhereClause detailQuery = new WhereClause();
        detailQuery.addCondition("template_id=?");
        detailQuery.addArg(templateId);
        detailQuery.addCondition("paper_type=?");
        detailQuery.addArg(paperType);
        TemplateDetailRecord templateDetail = (TemplateDetailRecord)detailDao.queryFirst(
                db, detailQuery.getSelection(), detailQuery.getSelectionArgs(), null);
        if (templateDetail != null) {
            return templateDetail;
        }

        EntityDao imageDao = new EntityTable(5);
        EntityDao messageDao = new EntityTable(19);

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("template_id", Long.toString(templateId));
        paramsMap.put("paper_type", Integer.toString(paperType));
        JSONObject json = apiClient.fetchJsonWithParams(APIConstants.APIPath.TEMPLATE, paramsMap);
        try {
            db.beginTransaction();

            // A fresh record is always built here, because a stored one would have been returned
            // above.
            templateDetail = new TemplateDetailRecord();
            templateDetail.templateId = templateId;
            templateDetail.paperType = paperType;
            // Each default applies when its key is missing or JSON null: font face 2, text colour
            // id 7, text size 40, alignment 0, text direction 1 and no default text. When the key
            // is present, the optInt fallback is used only if the value cannot be read as an int,
            // such as a non-numeric string.
            if (json.has("default_font") && !json.isNull("default_font")) {
                int fontId = json.optInt("default_font", 0);
                templateDetail.defaultFontFace = fontId;
            } else {
                templateDetail.defaultFontFace = 2;
            }
            if (json.has("default_text_color") && !json.isNull("default_text_color")) {
                int textColorId = json.optInt("default_text_color", 0xFF000000);
                templateDetail.defaultTextColorId = textColorId;
            } else {
                templateDetail.defaultTextColorId = 7;
            }
            if (json.has("default_text_size") && !json.isNull("default_text_size")) {
                int textSize = json.optInt("default_text_size", 40);
                // Sizes arrive as whole numbers and are stored as float.
                templateDetail.defaultTextSize = (float)textSize;
            } else {
                templateDetail.defaultTextSize = 40.0F;
            }
            if (json.has("default_text_position") && !json.isNull("default_text_position")) {
                int textAlignment = json.optInt("default_text_position", 0);
                templateDetail.defaultTextAlignment = textAlignment;
            } else {
                templateDetail.defaultTextAlignment = 0;
            }
            if (json.has("default_text_word") && !json.isNull("default_text_word")) {
                String defaultTextWord = json.getString("default_text_word");
                templateDetail.defaultTextValue = defaultTextWord;
            } else {
                templateDetail.defaultTextValue = null;
            }
            // Colour ids are joined with commas and no spaces, so [3,7,12] becomes "3,7,12"; an
            // empty array gives an empty string, not the defaults.
            if (json.has("text_colors") && !json.isNull("text_colors")) {
                JSONArray textColors = json.getJSONArray("text_colors");
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < textColors.length(); i++) {
                    if (builder.length() > 0)
                        builder.append(',');
                    int colorId = textColors.getInt(i);
                    builder.append(colorId);
                }
                templateDetail.textColorIds = builder.toString();
            } else {
                templateDetail.textColorIds = TemplateDefaults.DEFAULT_TEXT_COLORS;
            }
            if (json.has("text_direction") && !json.isNull("text_direction")) {
                int textDirection = json.optInt("text_direction", 1);
                templateDetail.textDirection = textDirection;
            } else {
                templateDetail.textDirection = 1;
            }
            // Unlike the keys above, this one is checked for presence only, not for JSON null.
            if (json.has("default_dialog_word")) {
                String defaultDialogWord = json.getString("default_dialog_word");
                templateDetail.defaultDialogMessage = defaultDialogWord;
            } else {
                templateDetail.defaultDialogMessage = null;
            }
            // Without an image key, imageUrl keeps the value a new record starts with.
            if (json.has("image")) {
                String templateImage = json.getString("image");
                templateDetail.imageUrl = templateImage;
            }
            // Saved before the placeholders, which copy detailId from it as their parent id.
            templateDetail.save(db);

            // イメージプレースホルダ
            JSONArray photos = json.optJSONArray("photos");
            // Each photo placeholder is matched on the detail id and its API photo id, then
            // updated, or created when not found. Position and size are required, and a missing
            // one throws and rolls back.
            if (photos != null) {
                for (int i = 0; i < photos.length(); i++) {
                    JSONObject obj = photos.getJSONObject(i);
                    int apiId = obj.getInt("photo_id");
                    long templateDetailId = templateDetail.detailId;
                    WhereClause query = new WhereClause();
                    query.addCondition("template_detail_id=?");
                    query.addArg(templateDetailId);
                    query.addCondition("api_id=?");
                    query.addArg(apiId);
                    ImagePlaceholderEntity entity = (ImagePlaceholderEntity)imageDao.queryFirst(db, query.getSelection(), query.getSelectionArgs(), null);
                    if (entity == null) {
                        entity = new ImagePlaceholderEntity();
                        entity.templateDetailId = templateDetail.detailId;
                        entity.apiId = apiId;
                    }
                    entity.positionLeft = obj.getInt("photo_x");
                    entity.positionTop = obj.getInt("photo_y");
                    entity.width = obj.getInt("photo_width");
                    entity.height = obj.getInt("photo_height");
                    entity.save(db);
                }
            }
            // メッセージプレースホルダ
            JSONArray messages = json.optJSONArray("messages");
            // Message placeholders are matched the same way. Their x and y are centre coordinates;
            // width, height and alignment default to 0, and the default text is set only when
            // present and non-null.
            if (messages != null) {
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject obj = messages.getJSONObject(i);
                    int apiId = obj.getInt("messages_id");
                    long templateDetailId = templateDetail.detailId;
                    WhereClause query = new WhereClause();
                    query.addCondition("template_detail_id=?");
                    query.addArg(templateDetailId);
                    query.addCondition("api_id=?");
                    query.addArg(apiId);
                    TextPlaceholderRecord entity = (TextPlaceholderRecord)messageDao.queryFirst(db, query.getSelection(), query.getSelectionArgs(), null);
                    if (entity == null) {
                        entity = new TextPlaceholderRecord();
                        entity.templateDetailId = templateDetail.detailId;
                        entity.apiId = apiId;
                    }
                    entity.centerX = obj.getInt("message_x");
                    entity.centerY = obj.getInt("message_y");
                    entity.width = obj.optInt("message_width", 0);
                    entity.height = obj.optInt("message_height", 0);
                    entity.defaultTextAlignment = obj.optInt("message_position", 0);
                    if (obj.has("message_word") && !obj.isNull("message_word")) {
                        String defaultTextValue = obj.optString("message_word");
                        entity.defaultTextValue = defaultTextValue;
                    }
                    entity.save(db);
                }
            }
            // デフォルトスタンプ
            String where = null;
            // Default stamps are replaced, not merged: all rows for this detail are deleted, then
            // every stamp in the JSON is inserted. The selection is built from an empty prefix,
            // giving template_detail_id=? with the detail id as its one argument.
            ArrayList<String> argsList = new ArrayList<String>();
            StringBuilder whereBuilder = new StringBuilder();
            whereBuilder.append(where == null ? "" : where);
            whereBuilder.append("template_detail_id=?");
            argsList.add(Long.toString(templateDetail.detailId));
            where = whereBuilder.toString();
            db.delete("default_stamp",
                    TextUtils.isEmpty(where)? null : where,
                    argsList.toArray(new String[argsList.size()]));
            JSONArray stamps = json.optJSONArray("stamps");
            if (stamps != null) {
                for (int i = 0; i < stamps.length(); i++) {
                    // Non-object entries are skipped, but the index still counts them for sort
                    // order; for example, [stamp, 5, stamp] saves orders 1 and 3.
                    JSONObject obj = stamps.optJSONObject(i);
                    if (obj != null) {
                        DefaultStamp2 entity = new DefaultStamp2();
                        entity.templateDetailId = templateDetail.detailId;
                        entity.stampId = obj.getLong("stamp_id");
                        entity.centerX = obj.getInt("stamp_x");
                        entity.centerY = obj.getInt("stamp_y");
                        // Scale defaults to 1.0 and rotation to 0.0 when absent; both are narrowed
                        // to float.
                        double size = obj.optDouble("stamp_size", 1.0);
                        entity.scale = (float)size;
                        double angle = obj.optDouble("stamp_angle", 0.0);
                        entity.rotation = (float)angle;
                        entity.stampUrl = obj.getString("stamp_url");
                        entity.sortOrder = i + 1;
                        entity.save(db);
                    }
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return templateDetail;
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The throw in front of each call site only satisfies the compiler, because this method
        // always throws. The cast to T is unchecked and erased at run time, so the original
        // throwable passes through unchanged even when it is a checked exception the caller does
        // not declare.
        throw (T) thrown;
    }

}
