/*
 * Mirrors the server's news list into the local news table. syncNews loads the stored rows into a
 * map keyed by id, then requests the list. It updates or creates one News per entry and saves it,
 * and deletes every row whose id the response did not contain. onHandleIntent runs the sync, logs
 * any exception, and always broadcasts a news-synced action.
 */
package jp.dradetro.designkit.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.veltevo.nengacore.webapi.APIConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.MainDatabaseHelper;
import unnamed.News;
import unnamed.EntityTable;
import unnamed.ApiClient;

public class NewsSyncService extends IntentService {
    private static final String TAG = "NewsSyncService";

    public NewsSyncService() {
        super("NewsSyncService");
    }

    public final void syncNews() throws JSONException {
        SQLiteDatabase db = MainDatabaseHelper.getInstance(this).getWritableDatabase();

        int type = 6;
        EntityTable table = new EntityTable(type);
        // The rows are only used to build the map, so the sort order does not matter here.
        ArrayList<?> currentList = table.queryList(db, null, null, "fix_flag desc, publish_date desc");
        // Each id found in the response is removed from this map; whatever remains at the end is
        // deleted.
        Map<Long, News> rowMap = new HashMap<>();
        for (Object entity : currentList) {
            News news = (News) entity;
            rowMap.put(news.id, news);
        }

        ApiClient client = new ApiClient(this);
        JSONObject response;
        response = client.requestJson(APIConstants.APIPath.NEWS_LIST);

        // Publish dates are parsed in the device's default time zone with this pattern.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // If no first launch time is stored, the current time is used, so new past-dated,
        // non-important news is marked as read.
        long firstLaunchTime = preferences.getLong("firstLaunchTime", System.currentTimeMillis());

        // A missing or null contents list skips every update, and all stored rows are then deleted
        // below.
        if (response.has("contents")
                && !response.isNull("contents")) {

            JSONArray contents =
                    response.getJSONArray("contents");

            for (int i = 0; i < contents.length(); i++) {
                JSONObject obj =
                        contents.getJSONObject(i);

                long newsId = obj.getInt("news_id");
                // Removal acts as the lookup and marks the id as seen; a duplicate id later in the
                // response finds nothing and is handled as new.
                News news = rowMap.remove(newsId);
                boolean isNew = ( news == null );

                if (isNew) {
                    // add news
                    news = new News();
                    news.id = newsId;
                }

                // An absent or null image URL clears the stored one.
                if (obj.has("news_image_url")
                        && !obj.isNull("news_image_url")) {

                    String images = obj.optString("news_image_url");
                    news.trackChange("image_url", news.imageUrl, images);
                    news.imageUrl = images;
                } else {
                    news.trackChange("image_url", news.imageUrl, null);
                    news.imageUrl = null;
                }

                // Without a subject key the stored subject is kept.
                if (obj.has( "news_subject")) {
                    String subject = obj.getString("news_subject");
                    news.trackChange("subject", news.subject, subject);
                    news.subject = subject;
                }

                // If the date is missing, empty or unparsable, the calendar stays at the current
                // time and that becomes the publish date.
                Calendar cal = Calendar.getInstance();
                if (obj.has("news_publish_date")) {
                    String pubdate =
                            obj.getString("news_publish_date");
                    if (!TextUtils.isEmpty(pubdate)) {
                        try {
                            Date date = sdf.parse(pubdate);
                            if (date != null) {
                                cal.setTime(date);
                            }
                        } catch (ParseException e) {
                            AppLog.info(TAG, e.getMessage());
                        }
                    }
                }

                news.trackChange("publish_date", news.publishDate, cal);
                news.publishDate = cal;

                // Absent flags count as 0.
                int important = obj.optInt("news_important_flg", 0);
                news.trackIntChange(news.importantFlag, important, "important_flag");
                news.importantFlag = important;

                int pin = obj.optInt("news_fix_flg", 0);
                news.trackIntChange(news.fixFlag, pin, "fix_flag");
                news.fixFlag = pin;

                // The read state is set only when a row is first created; existing rows keep
                // theirs.
                if (isNew) {
                    // Example: first launch at 1000 ms and publish at 500 ms with important 0
                    // gives confirmed true; important 1 gives false.
                    if (firstLaunchTime > cal.getTimeInMillis() && news.importantFlag != 1) {
                        // published before the first launch and not important: treat as already read
                        news.trackBooleanChange("confirmed", news.confirmed, true);
                        news.confirmed = true;
                    } else {
                        news.trackBooleanChange("confirmed", news.confirmed, false);
                        news.confirmed = false;
                    }
                }

                news.save(db);
            }
        }

        Map<Long, News> deletes = rowMap;
        // Rows whose ids the server no longer returned.
        for (News del : deletes.values()) {
            del.delete(db);
        }
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // Catching Exception also covers JSON and runtime errors, so the broadcast below still
        // runs.
        try {
            syncNews();
        } catch (Exception e) {
            AppLog.error(TAG, e.getMessage(), e);
        }

        // Sent whether or not the sync succeeded.
        Intent intent2 = new Intent("jp.dradetro.designkit.ACTION_NEWS_SYNCED");
        sendBroadcast(intent2);
    }
}
