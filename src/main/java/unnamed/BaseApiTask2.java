/*
 * Runs a subclass's API call on the AsyncTask worker thread and stores any IOException or
 * WebAPIException in a field instead of letting it escape. Then, on the UI thread, it calls
 * exactly one of onSuccess, onIoError or onApiError. The two error fields carry the outcome from
 * doInBackground to onPostExecute.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import jp.veltevo.nengacore.webapi.WebAPIException;

public abstract class BaseApiTask2 extends AsyncTask<Object, Void, Object> {

    public final Activity activity;
    public IOException ioError = null;
    public WebAPIException apiError = null;

    public BaseApiTask2(Activity activity) {
        this.activity = activity;
    }

    public final ApiClient createWebAPIWrapper() {
        return new ApiClient(activity);
    }

    @Override
    public final Object doInBackground(Object... params) {

        try {
            return runInBackground(params);
        } catch (IOException ex) {
            Logger2.logException("BaseAPITask", ex.getMessage(), ex);
            ioError = ex;
        } catch (WebAPIException ex) {
            String message = ex.getMessage();
            // API errors are logged only when debug logging is on, while I/O errors always go to
            // Logger2.
            if (Logger2.debugEnabled) {
                Log.d("BaseAPITask", message, ex);
            }
            apiError = ex;
        }
        // Null marks a failure here; onPostExecute tells the cases apart by the error fields, not
        // by the result.
        return null;
    }

    public abstract Object runInBackground(Object... params) throws IOException, WebAPIException;

    public abstract void onSuccess(Object result);

    public abstract void onIoError(IOException exception);

    public abstract void onApiError(WebAPIException exception);

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);

        // A cancelled task gets none of the three callbacks.
        if (isCancelled()) {
            return;
        }

        // Only one catch runs per execution, so at most one of the two fields is set.
        if (ioError != null) {
            onIoError(ioError);
        } else if (apiError != null) {
            onApiError(apiError);
        } else {
            onSuccess(result);
        }
    }
}
