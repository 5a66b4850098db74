/*
 * Runs one of several small UI actions chosen by the integer type given at construction, casting
 * the stored target to whatever object that action needs. Each case reads or changes state on its
 * target and then returns, so one instance performs exactly one action. The target has to match
 * the type: a wrong pairing fails with a ClassCastException when the runnable runs. Most cases
 * show or dismiss dialogs, change focus or flags, or restart the camera preview, and any type
 * without its own case scrolls a TemplatesFragment's tabs.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;

import jp.dradetro.designkit.app.activity.account.LoginYubinIdActivity;
import jp.dradetro.designkit.app.activity.account.RegisterActivity;
import jp.dradetro.designkit.app.activity.order.SelectFromAddressbookActivity;
import jp.dradetro.designkit.app.activity.scan.CameraActivity;
import jp.dradetro.designkit.app.dialog.NeedAppVersionUpDialog;
import jp.dradetro.designkit.app.dialog.order.InvalidDeliveryScheduleDialog;
import jp.dradetro.designkit.app.dialog.order.SelectPostcardTypeDialog;
import jp.dradetro.designkit.app.fragment.TemplatesFragment;

public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int type;

    public ActionRunnable(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 1:
                // The dialog is shown only while the activity has window focus, so nothing appears
                // if the user has already left the screen.
                VersionCheckTask versionCheckTask = (VersionCheckTask) this.target;
                if (versionCheckTask.activity.hasWindowFocus()) {
                    new NeedAppVersionUpDialog().show(versionCheckTask.fragmentManager, "NeedAppVersionUpDialog");
                }
                return;
            case 3:
                ((IndexedListScreen) ((FutureHolder) this.target).target).sectionJumping = false;
                return;
            case 4:
                TemplateDialogFragment templateDialogFragment = (TemplateDialogFragment) this.target;
                // Dismissing only when the fragment is still added avoids acting on a detached
                // dialog, and the state-loss variant does not throw if the host state has already
                // been saved.
                if (templateDialogFragment.isAdded()) {
                    templateDialogFragment.dismissAllowingStateLoss();
                }
                return;
            case 6:
                // Resumes scanning after a capture: restarts the preview, re-enables the capture
                // button, refreshes the scan count, and then checks the limit, which may change
                // the UI again.
                CameraActivity cameraActivity = (CameraActivity) this.target;
                CameraPreviewView cameraPreviewView = cameraActivity.preview;
                if (cameraPreviewView != null) {
                    Camera previewCamera = cameraPreviewView.camera;
                    if (previewCamera != null) {
                        previewCamera.startPreview();
                    }
                }
                cameraActivity.captureButton.setEnabled(true);
                cameraActivity.updateScanCount();
                cameraActivity.checkScanLimit();
                Camera camera = cameraActivity.camera;
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    // Continuous focus is requested only when the camera parameters report support
                    // for it; otherwise the current focus mode stays.
                    if (CollectionHashes.supportsContinuousFocus(parameters)) {
                        parameters.setFocusMode("continuous-picture");
                        camera.setParameters(parameters);
                    }
                }
                return;
            case 8:
                androidx.fragment.app.DialogFragment dialogFragment = (androidx.fragment.app.DialogFragment) this.target;
                // Calls the dismiss callback directly with the current dialog, which may be null
                // if no dialog has been created.
                dialogFragment.onDismiss(dialogFragment.getDialog());
                return;
            case 13:
                ((androidx.fragment.app.FragmentManager) this.target).executePendingTransactions();
                return;
            case 18:
                ((ListView) this.target).requestFocus();
                return;
            case 20:
                LoginYubinIdActivity loginYubinIdActivity = (LoginYubinIdActivity) this.target;
                Intent intent = new Intent(loginYubinIdActivity, RegisterActivity.class);
                int defaultValue = LoginYubinIdActivity.DEFAULT_VALUE;
                Intent callerIntent = loginYubinIdActivity.getIntent();
                // The refreshSession flag is passed on from the launching intent, and it defaults
                // to true when there is no intent or no such extra.
                intent.putExtra("refreshSession", callerIntent != null ? callerIntent.getBooleanExtra("refreshSession", true) : true);
                // Request code 1 is the code the activity will get back in its result callback.
                loginYubinIdActivity.startActivityForResult(intent, 1);
                return;
            case 21:
                new InvalidDeliveryScheduleDialog().show(((CartCheckTask) this.target).orderActivity.getSupportFragmentManager(), "InvalidDeliveryScheduleDialog");
                return;
            case 25:
                ((SelectFromAddressbookActivity) ((ActionRunnable2) this.target).owner).initialized = false;
                return;
            case 26:
                SelectFromAddressbookActivity selectFromAddressbookActivity = (SelectFromAddressbookActivity) this.target;
                int itemCount = selectFromAddressbookActivity.adapter.items.size();
                boolean changed = false;
                // Checks every row whose item id is in the selected map but is not yet checked.
                // Rows are never unchecked here, so extra checked rows stay checked.
                for (int i = 0; i < itemCount; i++) {
                    if (selectFromAddressbookActivity.selectedAddressees.containsKey(selectFromAddressbookActivity.adapter.getItemId(i)) && !selectFromAddressbookActivity.addressList.isItemChecked(i)) {
                        selectFromAddressbookActivity.addressList.setItemChecked(i, true);
                        changed = true;
                    }
                }
                // The list is redrawn only when at least one row changed, which skips a needless
                // redraw.
                if (changed) {
                    selectFromAddressbookActivity.addressList.invalidateViews();
                }
                selectFromAddressbookActivity.updateNextButton();
                return;
            case 27:
                ((SelectPostcardTypeDialog) this.target).dismiss();
                return;
            default:
                // Reached by every type that has no case of its own. The tab strip scrolls to the
                // pager's current page with a zero offset.
                TemplatesFragment templatesFragment = (TemplatesFragment) this.target;
                templatesFragment.tabLayout.scrollToTab(templatesFragment.viewPager.getCurrentItem(), 0);
                return;
        }
    }
}
