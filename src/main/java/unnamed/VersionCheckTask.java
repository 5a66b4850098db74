/*
 * Background API task with two modes fixed at construction. Mode 0 fetches the app version checker
 * and shows an update-required dialog when the installed package needs updating. Any other mode
 * calls the service-check API and shows a maintenance dialog carrying the server message when
 * service_status is 0. A dialog is shown at once when the activity has window focus; otherwise a
 * runnable is posted with a one-second delay. I/O and API errors in either mode are only logged.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.IOException;

import jp.dradetro.designkit.app.dialog.NeedAppVersionUpDialog;
import jp.dradetro.designkit.app.dialog.UnderMaintenanceDialog;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONObject;
import jp.dradetro.designkit.app.activity.BaseActivity;

public final class VersionCheckTask extends BaseApiTask2 {
    public final FragmentManager fragmentManager;
    /**
     * 0 selects the version check and any other value the service check, in every callback.
     */
    public final int mode;
    public final Activity activity2;

    public VersionCheckTask(FragmentActivity activity, FragmentManager fragmentManager, int i) {
        super(activity);
        this.mode = i;
        this.activity2 = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override // unnamed.BaseApiTask2
    public final Object runInBackground(Object[] objArr) {
        switch (this.mode) {
            case 0:
                Object[] params = objArr;
                return createWebAPIWrapper().getAppVersionChecker();
            default:
                Object[] serviceParams = objArr;
                JSONObject response = createWebAPIWrapper().callApi(APIConstants.APIPath.SERVICECHECK);
                // A missing service_status defaults to 1, so only an explicit 0 from the server
                // leads to the maintenance dialog.
                int status = response.optInt("service_status", 1);
                String message = response.optString("message");
                ServiceStatus serviceStatus = new ServiceStatus();
                serviceStatus.status = status;
                serviceStatus.message = message;
                return serviceStatus;
        }
    }

    @Override
    public final void onIoError(IOException ioError) {
        switch (this.mode) {
            case 0:
                Logger2.log("" + ioError.getMessage());
                return;
            default:
                Logger2.log("" + ioError.getMessage());
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        int i = this.mode;
        FragmentManager fragmentManager = this.fragmentManager;
        Activity activity = this.activity2;
        Context context = this.activity;
        switch (i) {
            case 0:
                AppVersionChecker appVersionChecker = (AppVersionChecker) result;
                PackageManager packageManager = context.getPackageManager();
                try {
                    // Looks up this app's own package info for the checker to compare; a
                    // NameNotFoundException is logged and no dialog is shown.
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    if (appVersionChecker.isUpdateRequired(packageInfo)) {
                        // Showing the dialog fragment needs window focus; without it, display is
                        // handed to ActionRunnable after 1000 ms.
                        if (activity.hasWindowFocus()) {
                            new NeedAppVersionUpDialog().show(fragmentManager, "NeedAppVersionUpDialog");
                            return;
                        } else {
                            new Handler().postDelayed(new ActionRunnable(this, 1), 1000L);
                            return;
                        }
                    }
                    return;
                } catch (PackageManager.NameNotFoundException e) {
                    CryptoLogger.logException(e);
                    return;
                }
            default:
                ServiceStatus serviceStatus = (ServiceStatus) result;
                PackageManager packageManager2 = context.getPackageManager();
                try {
                    packageManager2.getPackageInfo(context.getPackageName(), 0);
                    if (serviceStatus.status == 0) {
                        String message = serviceStatus.message;
                        if (((BaseActivity) activity).hasWindowFocus()) {
                            UnderMaintenanceDialog underMaintenanceDialog = new UnderMaintenanceDialog();
                            // The server message reaches the dialog as its message argument.
                            Bundle bundle = new Bundle();
                            bundle.putString("message", message);
                            underMaintenanceDialog.setArguments(bundle);
                            underMaintenanceDialog.show(fragmentManager, "UnderMaintenanceDialog");
                            return;
                        }
                        // The deferred path passes the message to TaskRunnable, run after 1000 ms.
                        new Handler().postDelayed(new TaskRunnable(this, message, 16, false), 1000L);
                        return;
                    }
                    return;
                } catch (PackageManager.NameNotFoundException e) {
                    CryptoLogger.logException(e);
                    return;
                }
        }
    }

    @Override
    public final void onApiError(WebAPIException apiError) {
        // API errors, like I/O errors, are logged by message in both modes and show no dialog.
        switch (this.mode) {
            case 0:
                Logger2.log("" + apiError.getMessage());
                return;
            default:
                Logger2.log("" + apiError.getMessage());
                return;
        }
    }
}
