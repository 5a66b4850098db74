/*
 * Checks that each listed dialog fragment can be shown. For every dialog it builds a fresh
 * activity, gives the shared argument bundle to any fragment that has none, shows it and idles the
 * main looper. It then asserts that the dialog exists and is showing. A fragment made through a
 * factory keeps the arguments that factory set. The first dialog that fails stops the loop, and
 * its class name is the failure message.
 */
package jp.dradetro.designkit.app.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.dradetro.designkit.app.dialog.account.ConfirmLogoutDialog;
import jp.dradetro.designkit.app.dialog.addressbook.ConfirmDeleteAddresseeDialog;
import jp.dradetro.designkit.app.dialog.design.*;
import jp.dradetro.designkit.app.dialog.order.*;
import jp.dradetro.designkit.app.dialog.scan.*;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.CartItemDetail;
import unnamed.*;

/**
 * Every dialog in the build shows, with its layout, ids and strings, when given the arguments its
 * hosts pass.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsShowTest {

    @Test
    public void everyDialogShows() {
        // The entry built through companion.newInstance already carries arguments, so the null
        // check below leaves them alone; unnamed.ConfirmDeleteAddresseeDialog is fully qualified
        // because the addressbook import already takes that simple name.
        List<DialogFragment> dialogs = List.of(
                new AlertJoinLastNameOnlyDialog(), new CantHandleDirectLinkDialog(), new ConfirmDeleteDocumentDialog(),
                new DefaultErrorDialog(), new NeedAppVersionUpDialog(), new NetworkErrorDialog(), new OrderDisabledDialog(),
                new PermissionErrorContactsDialog(), new ServiceClosedDialog(), new SimpleProgressDialog(),
                new TemplateDiscontinuedDialog(), new UnderMaintenanceDialog(), new WebAPIErrorDialog(),
                new ConfirmLogoutDialog(), new ConfirmDeleteAddresseeDialog(),
                new ConfirmCancelHandPrintDialog(), new ConfirmDeleteHandPrintsDialog(), new ConfirmDestroyDocumentDialog(),
                new ConfirmShareLineDialog(), new DesignCreatedDialog(), new DocumentSavedDialog(),
                new DocumentSavedToGalleryDialog(), new EditPhotoDialog(), new EpsonAppNotInstalledDialog(),
                new EpsonSupportDialog(), new NetPrintServiceClosedDialog(), new NetPrintServicePhotoPaperDialog(),
                new PreviewDesignDialog(), SelectEpsonAppDialog.companion.newInstance(0, "none", "content://none", 1L), new SelectPhotoDialog(), new SelectTextDirectionDialog(),
                new SendPrinterDialog(), new ShareOrSaveDialog(), new TakeOrSelectHandPrintPhotoDialog(),
                new AlertDuplicatedAddresseesDialog(), new ApplyCouponSuccessDialog(), new BackToHomeDialog(),
                new ClearCouponSuccessDialog(), new ConfirmBackToSelectOrderTypeDialog(), new InduceAppReviewDialog(),
                new InputOrSelectAddresseeDialog(), new InputOrSelectEmailDialog(), new InputOrSelectPhoneNumberDialog(),
                new InvalidDeliveryScheduleDialog(), new SelectPrintAddressDialog(), new SelectSmsOrEmailDialog(),
                new CompleteUploadScannedImagesDialog(), new ConfirmClearAllScannedImageDialog(), new OverScanLimitDialog(),
                new ScanImagePagerDialog(),
                new AddressListDialog(), new AddresseeDeletedDialog(), new BirthdayPickerDialog(), new CameraPermissionDialog(),
                new CartItemOptionsDialog(), new CartMergedDialog(), new unnamed.ConfirmDeleteAddresseeDialog(),
                new ConfirmDeleteCartItemDialog(), new ConfirmDeleteOrderAddresseeDialog(), new ErrorDialog(),
                new ErrorDialogFragment(), new ErrorOrderAddresseeAlertDialog(), new ExpandPreviewPostcardDialog(),
                new FirstScanAlertDialog(), new InputQuantityDialog(), new LowResolutionHandprintImageDialog(),
                new LowResolutionPhotoDialog(), new MessageDialog(), new NetPrintInstructionsDialog(), new PreviewMenuDialog(),
                new SelectFontDialog(), new SelectHonorificDialog(), new ServiceUnavailableDialog(), new SexDialog(),
                new StoragePermissionErrorDialog(), new TextAreaLimitDialog());
        for (DialogFragment dialog : dialogs) {
            // A fresh activity for each dialog, so fragments from earlier iterations, which all
            // use the tag "dialog", are never in the same manager.
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            if (dialog.getArguments() == null) {
                // Only a fragment without arguments gets the shared bundle; replacing a factory's
                // bundle would drop the values it set.
                dialog.setArguments(arguments());
            }
            dialog.show(activity.getSupportFragmentManager(), "dialog");
            // Runs the pending show transaction, so the dialog is created and started before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.getClass().getName(), dialog.getDialog() != null && dialog.getDialog().isShowing());
        }
    }

    /**
     * Collects in one bundle every argument key that any listed dialog is given, so one bundle
     * serves them all.
     */
    private static Bundle arguments() {
        Bundle arguments = new Bundle();
        arguments.putString("message", "message");
        arguments.putStringArray("errorMessages", new String[] {"error"});
        arguments.putInt("paperType", 0);
        arguments.putSerializable("cartItem", new CartItem());
        arguments.putSerializable("cartItemDetail", new CartItemDetail());
        // Declared as ArrayList because putSerializable needs a static Serializable type, which
        // List is not; an empty list is enough here.
        arguments.putSerializable("cartItemDetails", new ArrayList<CartItemDetail>());
        arguments.putInt("quantity", 1);
        arguments.putSerializable("addressListNo", 1);
        arguments.putString("filePath", "none");
        return arguments;
    }
}
