/*
 * Uploads saved error-report files one at a time on the IntentService worker thread; the incoming
 * intent's contents are ignored. Each file is read as UTF-8 text and sent to the error-report API.
 * A file is deleted only after its request returns without an exception. A read or API failure is
 * logged, the file stays in place for a later run, and the loop moves on to the remaining files.
 */
package jp.dradetro.designkit.service;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fileio.TextFileReader;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebApiClient;
import jp.veltevo.nengacore.webapi.WebAPIException;
import unnamed.AppLog;
import report.ErrorFileManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ErrorReportService extends IntentService {
    public ErrorReportService() {
        super("ErrorReportService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final ErrorFileManager errorFileManager = new ErrorFileManager(this);
        final File[] files = errorFileManager.listFiles();
        // A null or empty listing ends the work before any API client is created.
        if (files == null || files.length == 0) {
            return;
        }

        final WebApiClient client = new WebApiClient(this);
        for (final File file : files) {
            try {
                final String data = TextFileReader.read(file, "UTF-8");
                final List<NameValuePair> params = new ArrayList<>();
                // The whole file text is sent as a single form parameter named error_report.
                params.add(new BasicNameValuePair("error_report", data));
                client.request(
                        APIConstants.APIPath.SEND_ERROR_REPORT,
                        params);

                file.delete();
            } catch (final IOException e) {
                AppLog.error("ErrorReportService", e.getMessage(), e);
            } catch (final WebAPIException e) {
                AppLog.error("ErrorReportService", e.getMessage(), e);
            }
        }
    }
}
