/*
 * Keeps the local handprint table in step with the web API. Uploads write a JSON request file into
 * a private temp directory, post it, then save a local record and copy the image under the id the
 * server returns. Records flagged deleted locally are removed on the server first and then from
 * the database. List sync makes the local table match the server's list inside one transaction.
 * Every method uses the shared context for database and directory access and the ApiClient for
 * requests.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import jp.veltevo.nengacore.json.JsonStreamWriter;
import jp.veltevo.nengacore.webapi.APIConstants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HandprintSynchronizer
{
  public final Context context;
  public final ApiClient client;

  public HandprintSynchronizer(Context paramContext, ApiClient paramApiClient)
  {
    context = paramContext;
    client = paramApiClient;
  }

  /**
   * Writes one JSON object containing the client's base parameters, the image and thumbnail
   * through fileValue, and the width and height. The file is named by the current time in
   * milliseconds inside "upload-temp". The caller owns the returned file and must delete it.
   */
  public final File writeUploadFile(File paramFile1, int paramInt1, int paramInt2, File paramFile2)
  {
    try
    {
      File localDir = context.getDir("upload-temp", 0);
      File localFile = new File(localDir, Long.toString(System.currentTimeMillis()) + ".json");
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
      try
      {
      // If any step fails, the raw stream is closed and the partial file is deleted before the
      // throwable propagates, so no half-written request file remains.
      OutputStreamWriter localOutputStreamWriter = new OutputStreamWriter(localFileOutputStream, "UTF-8");
      JsonStreamWriter localWriter = new JsonStreamWriter(localOutputStreamWriter);
      localWriter.beginObject();
      ArrayList localParams = client.baseParams();
      int k = localParams.size();
      for (int i = 0; i < k; i++)
      {
        NameValuePair localNameValuePair = (NameValuePair)localParams.get(i);

        localWriter.name(localNameValuePair.getName());

        localWriter.stringValue(localNameValuePair.getValue());
      }
      localWriter.name("user_img");

      localWriter.fileValue(paramFile1);
      localWriter.name("thumbnail");

      localWriter.fileValue(paramFile2);
      localWriter.name("width");

      localWriter.intValue(paramInt1);
      localWriter.name("height");

      localWriter.intValue(paramInt2);
      localWriter.endObject();

      localWriter.close();
      }
      catch (Throwable localWriteThrowable)
      {
        try
        {
          localFileOutputStream.close();
        }
        catch (IOException localIOException)
        {
        }
        localFile.delete();
        throw localWriteThrowable;
      }
      return localFile;
    }
    catch (Throwable localThrowable)
    {
      // Lets checked exceptions from writing escape without a throws clause; this branch never
      // returns normally.
      throw sneakyThrow(localThrowable);
    }
  }

  /**
   * Sends DELETE_USER_HANDPRINT for every row with deleted=1, then removes that row. The response
   * is not inspected, so a row is removed once execute returns. An exception thrown by execute
   * stops the loop and leaves that row and all later rows for a later run.
   */
  public final void deleteRemovedHandprints()
  {
    SQLiteDatabase localSQLiteDatabase = MainDatabaseHelper.getInstance(context).getWritableDatabase();
    EntityDao localEntityDao = new EntityTable(4);
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(Integer.toString(1));
    ArrayList localRecords = localEntityDao.queryList(localSQLiteDatabase, "deleted=?", (String[])localArrayList.toArray(new String[localArrayList.size()]), null);
    int i = 0;
    int j = localRecords.size();
    while (i < j)
    {
      HandPrintRecord localHandPrintRecord = (HandPrintRecord)localRecords.get(i);
      i += 1;
      ArrayList localArrayList1 = new ArrayList();
      localArrayList1.add(new BasicNameValuePair("user_handprint_id", Long.toString(localHandPrintRecord.id)));
      APIConstants.APIPath localAPIPath = APIConstants.APIPath.DELETE_USER_HANDPRINT;
      client.execute(localAPIPath, localArrayList1, -1, -1);

      localHandPrintRecord.delete(localSQLiteDatabase);
    }
  }

  /**
   * Fetches the server list and applies it. A JSONException is logged and reported as false, the
   * same as "no change"; other exceptions propagate.
   */
  public final boolean syncHandprintList()
  {
    try
    {
      ApiClient localApiClient = client;
      APIConstants.APIPath localAPIPath = APIConstants.APIPath.USER_HANDPRINT_LIST;
      JSONObject localJSONObject = localApiClient.get(localAPIPath);


      boolean bool = applyHandprintList(localJSONObject);

      return bool;
    }
    catch (JSONException localJSONException)
    {
      ErrorLogger.log(localJSONException);
    }
    return false;
  }

  /**
   * Indexes every local record by id. Each server entry then removes its id from the map, or
   * creates a new record if the id is absent, and updates the record's fields with change
   * tracking. Returns true if any record was saved or deleted. A missing "user_handprint" key
   * returns false before anything is touched.
   */
  public final boolean applyHandprintList(JSONObject paramJSONObject)
          throws JSONException
  {
    SQLiteDatabase localSQLiteDatabase = MainDatabaseHelper.getInstance(context).getWritableDatabase();
    EntityDao localEntityDao = new EntityTable(4);
    boolean bool1 = paramJSONObject.has("user_handprint");
    boolean bool2 = false;
    if (!bool1) {
      return false;
    }
    ArrayList localArrayList = localEntityDao.queryList(localSQLiteDatabase, null, null, null);
    HashMap localHashMap = new HashMap();
    int j = localArrayList.size();
    int i = 0;
    while (i < j)
    {
      HandPrintRecord localHandPrintRecord = (HandPrintRecord)localArrayList.get(i);
      i += 1;
      localHashMap.put(Long.valueOf(localHandPrintRecord.id), localHandPrintRecord);
    }
    try
    {
      localSQLiteDatabase.beginTransaction();
      // If the value is not a JSON array, no entries are applied, and every local record is
      // deleted by the leftover loop below.
      JSONArray localJSONArray = paramJSONObject.optJSONArray("user_handprint");
      if (localJSONArray != null)
      {
        bool2 = false;
        for (int k = 0; k < localJSONArray.length(); k++)
        {
          JSONObject localJSONObject = localJSONArray.getJSONObject(k);
          // Entries without an id are skipped entirely.
          if (localJSONObject.has("user_handprint_id"))
          {
            long l = localJSONObject.getInt("user_handprint_id");
            HandPrintRecord localRecord = (HandPrintRecord)localHashMap.remove(Long.valueOf(l));
            if (localRecord == null)
            {
              localRecord = new HandPrintRecord();
              localRecord.id = l;
            }
            String str1 = localJSONObject.getString("thumbnail_path");
            // Each track call must come before the assignment because it compares the old value
            // with the new one. trackChange and trackBooleanChange take the column first, but trackIntChange
            // takes it last.
            localRecord.trackChange("thumbnail_url", localRecord.thumbnailUrl, str1);
            localRecord.thumbnailUrl = str1;
            String str2 = localJSONObject.getString("image_path");
            localRecord.trackChange("handprint_url", localRecord.handprintUrl, str2);
            localRecord.handprintUrl = str2;
            int m = localJSONObject.getInt("width");
            localRecord.trackIntChange(localRecord.width, m, "width");
            localRecord.width = m;
            int n = localJSONObject.getInt("height");
            localRecord.trackIntChange(localRecord.height, n, "height");
            localRecord.height = n;
            // Only the exact value 1 means deletable; 0 or any other number gives false.
            boolean bool3 = localJSONObject.getInt("is_deletable") == 1;
            localRecord.trackBooleanChange("deletable", localRecord.deletable, bool3);
            localRecord.deletable = bool3;
            // A record that is flagged deleted locally but still listed by the server has its flag
            // cleared here.
            localRecord.trackBooleanChange("deleted", localRecord.deleted, false);
            localRecord.deleted = false;
            int i1 = localRecord.state;
            // Only records whose state is 1 or 3 after tracking are saved and counted as a
            // change.
            if ((i1 == 1) || (i1 == 3))
            {
              localRecord.save(localSQLiteDatabase);
              bool2 = true;
            }
          }
        }
      }
      // Records still left in the map no longer exist on the server.
      for (HandPrintRecord localRecord : (Collection<HandPrintRecord>)localHashMap.values())
      {
        localRecord.delete(localSQLiteDatabase);
        bool2 = true;
      }
      // Commits only if every entry succeeded. A JSONException from a malformed entry skips this
      // line, so endTransaction rolls back every save and delete, and the exception reaches
      // syncHandprintList.
      localSQLiteDatabase.setTransactionSuccessful();
    }
    finally
    {
      localSQLiteDatabase.endTransaction();
    }
    return bool2;
  }

  /**
   * Posts the request file to USER_HANDPRINT and deletes the temp file whether the post succeeds
   * or fails. It then saves a record with the returned id (-1 if the response has none), the given
   * size, deletable true and deleted false. Finally it copies the source image into "handprints".
   */
  public final HandPrintRecord uploadHandprint(File paramFile1, int paramInt1, int paramInt2, File paramFile2)
          throws IOException, JSONException
  {
    File localFile = null;
    int i;
    try
    {
      localFile = writeUploadFile(paramFile1, paramInt1, paramInt2, paramFile2);
      JSONObject localJSONObject = client.postFile(APIConstants.APIPath.USER_HANDPRINT, localFile);

      AppLog.debug("DocumentDataSynchronizer", "RESPONSE:" + localJSONObject.toString());
      i = localJSONObject.has("user_handprint_id") ? localJSONObject.getInt("user_handprint_id") : -1;
    }
    catch (Throwable localThrowable)
    {
      if ((localFile != null) && (localFile.exists())) {
        localFile.delete();
      }
      throw localThrowable;
    }
    // localFile is non-null here, because writeUploadFile either returned a file or threw.
    if (localFile.exists()) {
      localFile.delete();
    }
    Context localContext = context;
    SQLiteDatabase localSQLiteDatabase = MainDatabaseHelper.getInstance(localContext).getWritableDatabase();
    HandPrintRecord localHandPrintRecord = new HandPrintRecord();
    localHandPrintRecord.id = i;
    localHandPrintRecord.trackIntChange(localHandPrintRecord.width, paramInt1, "width");
    localHandPrintRecord.width = paramInt1;
    localHandPrintRecord.trackIntChange(localHandPrintRecord.height, paramInt2, "height");
    localHandPrintRecord.height = paramInt2;
    localHandPrintRecord.trackBooleanChange("deletable", localHandPrintRecord.deletable, true);
    localHandPrintRecord.deletable = true;
    localHandPrintRecord.trackBooleanChange("deleted", localHandPrintRecord.deleted, false);
    localHandPrintRecord.deleted = false;
    localHandPrintRecord.save(localSQLiteDatabase);
    File localDir = localContext.getDir("handprints", 0);
    // Names the copy after the record id, so id 42 gives "42.png" and a missing id gives "-1.png".
    String str = String.format("%1$s.png", new Object[] { Long.valueOf(localHandPrintRecord.id) });

    FileUtils.copy(paramFile1, new File(localDir, str));

    return localHandPrintRecord;
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable) throws T
  {
    // The cast to T is erased at run time, so the original throwable, checked or not, is thrown
    // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(t).
    throw (T)paramThrowable;
  }
}
