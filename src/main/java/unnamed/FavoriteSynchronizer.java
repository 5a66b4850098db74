/*
 * Keeps favorite templates in the local table in step with the server's favorite endpoint.
 * syncAdded and syncDeleted each select unsynced rows, send their template ids as one comma-joined
 * parameter with a mode flag, update the local rows, and then pass the server's reply to
 * applyRemote. applyRemote rewrites the synced rows from the reply's favorite array inside one
 * database transaction. All three use the writable database from MainDatabaseHelper and an entity
 * table built with 3.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FavoriteSynchronizer {
    public final Context context;
    public final ApiClient apiClient;

    public FavoriteSynchronizer(Context context, ApiClient apiClient) {
        this.context = context;
        this.apiClient = apiClient;
    }

    /**
     * Joins the template ids in list order with commas and no spaces; e.g. ids 5 and 12 give
     * "5,12".
     */
    public static String joinIds(ArrayList favorites) {
        StringBuilder sb = new StringBuilder();
        Iterator<FavoriteTemplate> iter = favorites.iterator();
        while (iter.hasNext()) {
            FavoriteTemplate fav = iter.next();
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(fav.templateId);
        }
        return sb.toString();
    }

    /**
     * Sends rows with synced = 0 and deleted = 0 using mode 1. Returns false without a request
     * when there are none, and false when a JSONException escapes; since rows are saved as synced
     * before applyRemote runs, an exception there leaves them marked synced.
     */
    public final boolean syncAdded() {
        SQLiteDatabase db = MainDatabaseHelper.getInstance(this.context).getWritableDatabase();
        EntityTable table = new EntityTable(3);
        WhereClause selection = new WhereClause();
        selection.addCondition("synced=?");
        selection.addArg(0);
        selection.addCondition("deleted=?");
        selection.addArg(0);
        ArrayList favorites = table.queryList(db, selection.getSelection(), selection.getSelectionArgs(), null);
        if (favorites.size() == 0) {
            return false;
        }
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("mode", "1"));
        params.add(new BasicNameValuePair("template_id", joinIds(favorites)));
        try {
            JSONObject json = this.apiClient.request(APIPath.FAVORITE, params, -1, -1);
            Iterator<FavoriteTemplate> iter = favorites.iterator();
            while (iter.hasNext()) {
                FavoriteTemplate fav = iter.next();
                fav.setSynced(true);
                fav.save(db);
            }
            applyRemote(json);
            return true;
        } catch (JSONException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * Handles rows with synced = 0 and deleted = 1, sent with mode 0. After the request each such
     * row is deleted from the table, and only then is the reply merged; return values follow
     * syncAdded.
     */
    public final boolean syncDeleted() {
        SQLiteDatabase db = MainDatabaseHelper.getInstance(this.context).getWritableDatabase();
        EntityTable table = new EntityTable(3);
        WhereClause selection = new WhereClause();
        selection.addCondition("synced=?");
        selection.addArg(0);
        selection.addCondition("deleted=?");
        selection.addArg(1);
        ArrayList favorites = table.queryList(db, selection.getSelection(), selection.getSelectionArgs(), null);
        if (favorites.size() == 0) {
            return false;
        }
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("mode", "0"));
        params.add(new BasicNameValuePair("template_id", joinIds(favorites)));
        try {
            JSONObject resp = this.apiClient.request(APIPath.FAVORITE, params, -1, -1);
            Iterator<FavoriteTemplate> iter = favorites.iterator();
            while (iter.hasNext()) {
                iter.next().delete(db);
            }
            applyRemote(resp);
            return true;
        } catch (JSONException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    // Merges the server's favorite list into the local table; synced local entries missing on the server are deleted
    public final boolean applyRemote(JSONObject json) throws JSONException {
        SQLiteDatabase db = MainDatabaseHelper.getInstance(this.context).getWritableDatabase();
        EntityTable table = new EntityTable(3);
        if (!json.has("favorite")) {
            return false;
        }
        ArrayList args = new ArrayList();
        // Loads only rows already marked synced (synced = 1) and indexes them by template id;
        // entries still in this map after the loop are the ones the server no longer lists.
        args.add(Integer.toString(1));
        ArrayList synced = table.queryList(db, TextUtils.isEmpty("synced=?") ? null : "synced=?",
                (String[]) args.toArray(new String[args.size()]), null);
        HashMap byTemplateId = new HashMap();
        Iterator<FavoriteTemplate> iter = synced.iterator();
        while (iter.hasNext()) {
            FavoriteTemplate fav = iter.next();
            byTemplateId.put(fav.templateId, fav);
        }
        boolean changed;
        try {
            // All saves and deletes below share this transaction. setTransactionSuccessful is
            // reached only when nothing throws, so endTransaction in finally rolls back on an
            // exception, and a JSONException then propagates to the caller.
            db.beginTransaction();
            JSONArray remoteFavorites = json.getJSONArray("favorite");
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
            changed = false;
            for (int i = 0; i < remoteFavorites.length(); i++) {
                JSONObject item = remoteFavorites.getJSONObject(i);
                // Array items without template_id are skipped.
                if (item.has("template_id")) {
                    long templateId = item.getInt("template_id");
                    Calendar createDate;
                    // A regist_date that parses as yyyy-MM-dd HH:mm:ss becomes the create date.
                    // One that fails to parse falls back to the current time after a warning,
                    // while an absent field sets the create date to null.
                    if (item.has("regist_date")) {
                        String registDate = item.getString("regist_date");
                        createDate = null;
                        if (registDate != null) {
                            try {
                                Date date = format.parse(registDate);
                                createDate = Calendar.getInstance();
                                createDate.setTime(date);
                            } catch (ParseException e) {
                                AppLog.warn("FavoriteTemplateSynchonizer", e.getMessage(), e);
                            }
                        }
                        if (createDate == null) {
                            createDate = Calendar.getInstance();
                        }
                    } else {
                        createDate = null;
                    }
                    // Removing the match marks it as still present on the server; an unknown id
                    // gets a new record with its id recorded as a change.
                    FavoriteTemplate fav = (FavoriteTemplate) byTemplateId.remove(Long.valueOf(templateId));
                    if (fav == null) {
                        fav = new FavoriteTemplate();
                        fav.trackLongChange("template_id", fav.templateId, templateId);
                        fav.templateId = templateId;
                    }
                    fav.trackChange("create_date", fav.createDate, createDate);
                    fav.createDate = createDate;
                    fav.setSynced(true);
                    fav.trackBooleanChange("deleted", fav.deleted, false);
                    fav.deleted = false;
                    int state = fav.state;
                    // Only records whose state is 1 or 3 after these tracked updates are saved and
                    // counted as a change.
                    if (state == 1 || state == 3) {
                        fav.save(db);
                        changed = true;
                    }
                }
            }
            for (FavoriteTemplate fav : (Collection<FavoriteTemplate>) byTemplateId.values()) {
                fav.delete(db);
                changed = true;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // True when any row was saved or deleted.
        return changed;
    }
}
