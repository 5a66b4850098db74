/*
 * Maps a numeric kind to the back-press handling of one screen and runs it on every back press
 * dispatched to this callback. Where a case needs screen-specific members it casts activity to
 * that screen's class, so a kind paired with the wrong activity throws ClassCastException. Most
 * cases combine setResult, finish and overridePendingTransition; some hand off to a method of the
 * screen, and some return without finishing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.OnBackPressedCallback;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.activity.design.AdjustPhotoActivity;
import jp.dradetro.designkit.app.activity.design.HandPrintAdjustmentActivity;
import jp.dradetro.designkit.app.activity.design.InputTextActivity;
import jp.dradetro.designkit.app.activity.order.EditDesignMessageActivity;
import jp.dradetro.designkit.app.activity.order.LoginSnsActivity;
import jp.dradetro.designkit.app.activity.order.PaymentActivity;
import jp.dradetro.designkit.app.activity.scan.CameraActivity;
import jp.veltevo.nengacore.model.Document;

/**
 * The back-press behaviour of one screen; kind selects the screen, and activity must be that
 * screen. Most screens close the way their close or cancel button does.
 */
public final class ActionCallback extends OnBackPressedCallback {
    public final Activity activity;
    public final int kind;

    public ActionCallback(Activity activity, int kind) {
        // Passing true enables the callback at once, so it takes back presses as soon as it is
        // registered.
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        Activity activity = this.activity;
        switch (kind) {
            case 0: /* AboutOrderTypeActivity */
                activity.finish();
                // overridePendingTransition is called right after finish so this pair of
                // animations replaces the default exit animation.
                activity.overridePendingTransition(R.anim.hold, R.anim.push_up_out);
                return;
            case 2: { /* AdjustPhotoActivity: as its cancel button */
                AdjustPhotoActivity adjustPhotoActivity = (AdjustPhotoActivity) activity;
                // For source types 2 and 1 the pending embedded image is cleared and the document
                // written back before closing; other source types leave the document untouched.
                if (adjustPhotoActivity.m_sourceType == 2 || adjustPhotoActivity.m_sourceType == 1) {
                    Document document = adjustPhotoActivity.getDocument();
                    document.clearPendingEmbedImage();
                    adjustPhotoActivity.updateDocument(document);
                }
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                activity.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
                return;
            }
            case 4: { /* CameraActivity: saved scans are cleared only after confirmation */
                CameraActivity cameraActivity = (CameraActivity) activity;
                // File.list() returns null when the directory cannot be listed, which is counted
                // here as zero files, so the screen then just finishes.
                String[] list = cameraActivity.storage.directory.list();
                if ((list != null ? list.length : 0) > 0) {
                    // The activity stays open here; whatever follows is up to the dialog.
                    new jp.dradetro.designkit.app.dialog.scan.ConfirmClearAllScannedImageDialog()
                            .show(cameraActivity.getSupportFragmentManager(), "ConfirmClearAllScannedImageDialog");
                } else {
                    activity.finish();
                }
                return;
            }
            case 7: { /* addressbook.EditAddresseeActivity: the slide-out only when not from a modal */
                activity.finish();
                Intent intent = activity.getIntent();
                // A missing intent or a missing extra both count as not from a modal, so the
                // slide-out runs in those cases.
                if (intent == null || !intent.getBooleanExtra("showAsFromModal", false)) {
                    activity.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
                }
                return;
            }
            case 9: /* EditDesignMessageActivity: back and close both change the scene */
                ((EditDesignMessageActivity) activity).changeScene();
                return;
            case 13: /* HandPrintAdjustmentActivity */
                ((HandPrintAdjustmentActivity) activity).cleanupAndFinish();
                return;
            case 14: /* HandPrintCameraActivity */
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                activity.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
                return;
            case 17: { /* HomeActivity: while no blocking dialog is up, an open drawer closes first */
                HomeActivity homeActivity = (HomeActivity) activity;
                // While the screen is not interactive the back press is consumed and nothing
                // happens, so the drawer stays as it is and the activity stays open.
                if (!homeActivity.isInteractive()) {
                    return;
                }
                if (homeActivity.isDrawerOpen()) {
                    homeActivity.closeDrawer();
                } else {
                    activity.finish();
                }
                return;
            }
            case 18: /* HowToOtherSnsActivity */
                activity.finish();
                activity.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
                return;
            case 20: /* HowToUseHandPrintActivity: as its cancel button */
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                activity.overridePendingTransition(R.anim.slide_fade_in_from_right, R.anim.slide_out_to_left);
                return;
            case 22: { /* InputTextActivity: an open option list goes back to the keyboard */
                InputTextActivity inputTextActivity = (InputTextActivity) activity;
                // With the option list open, back only brings the keyboard back and the screen
                // stays open; a second press then finishes it.
                if (inputTextActivity.optionsOpen) {
                    inputTextActivity.showKeyboard();
                    return;
                }
                activity.finish();
                activity.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
                return;
            }
            case 24: /* LoginSnsActivity */
                ((LoginSnsActivity) activity).cancel();
                return;
            case 25: /* NetPrintActivity: as its close button */
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                activity.overridePendingTransition(R.anim.slide_fade_in_from_right, R.anim.slide_out_to_left);
                return;
            case 26: /* NetPrintErrorActivity */
            // Kind 26 has no body and falls through, so both kinds share the same result and
            // animation.
            case 27: /* NetPrintResultActivity: as their done button */
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_slide_out_to_right, R.anim.activity_slide_out_to_bottom);
                return;
            case 28: /* PaymentActivity */
                ((PaymentActivity) activity).releaseCart();
                return;
            case 29: /* PreviewPostcardsActivity: the caller sees RESULT_OK either way */
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return;
            // Any kind without its own case, such as 1, 3 or a value above 29, lands here and
            // finishes with the slide-out.
            default: /* the other screens close with the slide-out */
                activity.finish();
                activity.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
        }
    }
}
