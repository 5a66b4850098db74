/*
 * Handles the system back gesture for several activities through one OnBackPressedCallback,
 * choosing the behaviour from actionType. Each case casts target to the activity class named
 * beside it, so actionType must match the activity passed to the constructor or the cast throws
 * ClassCastException. Most cases finish the activity and play a stay/slide-out-right transition.
 * Others cancel with a result, show a confirmation dialog instead of leaving, reset a search, or
 * hand control to the activity's own method.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import jp.dradetro.designkit.app.activity.account.RegisterActivity;
import jp.dradetro.designkit.app.activity.design.PrinterAppIntroduceActivity;
import jp.dradetro.designkit.app.activity.order.SelectAddresseeActivity;
import jp.dradetro.designkit.app.activity.order.SelectContactsActivity;
import jp.dradetro.designkit.app.activity.order.SelectFontAndTypeActivity;
import jp.dradetro.designkit.app.activity.order.SelectFromAddressbookActivity;
import jp.dradetro.designkit.app.activity.order.SelectSnsAddresseeActivity;
import jp.dradetro.designkit.app.activity.scan.ServiceUnavailableActivity;
import jp.dradetro.designkit.app.activity.scan.UnconfirmedListActivity;
import jp.dradetro.designkit.app.dialog.order.ConfirmBackToSelectOrderTypeDialog;
import jp.dradetro.designkit.app.activity.BaseActivity;

import androidx.activity.OnBackPressedCallback;

public final class BackNavigationAction extends OnBackPressedCallback {
    public final int actionType;
    public final BaseActivity target;

    public BackNavigationAction(BaseActivity baseActivity, int actionType) {
        // true registers the callback as enabled, so it intercepts back presses as soon as it is
        // added.
        super(true);
        this.actionType = actionType;
        this.target = baseActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        int actionType = this.actionType;
        BaseActivity baseActivity = this.target;
        switch (actionType) {
            case 0: /* PrinterAppIntroduceActivity */
                PrinterAppIntroduceActivity printerAppIntroduceActivity = (PrinterAppIntroduceActivity) baseActivity;
                // -1 is Activity.RESULT_OK; the transition is set after finish so the closing
                // screen slides out to the right.
                printerAppIntroduceActivity.setResult(-1);
                printerAppIntroduceActivity.finish();
                printerAppIntroduceActivity.overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                return;
            case 1: /* RegisterActivity */
                RegisterActivity registerActivity = (RegisterActivity) baseActivity;
                // 0 is Activity.RESULT_CANCELED, and no custom transition is set.
                registerActivity.setResult(0);
                registerActivity.finish();
                return;
            case 2: /* SelectAddresseeActivity */
                SelectAddresseeActivity selectAddresseeActivity = (SelectAddresseeActivity) baseActivity;
                int i3 = SelectAddresseeActivity.NO_RESULT;
                // Back does not close this screen here; it only shows the confirmation dialog
                // under a fixed tag.
                ConfirmBackToSelectOrderTypeDialog confirmBackToSelectOrderTypeDialog = new ConfirmBackToSelectOrderTypeDialog();
                confirmBackToSelectOrderTypeDialog.show(selectAddresseeActivity.getSupportFragmentManager(), "ConfirmBackToSelectOrderTypeDialog");
                return;
            case 3: /* SelectContactsActivity */
                SelectContactsActivity selectContactsActivity = (SelectContactsActivity) baseActivity;
                selectContactsActivity.finish();
                selectContactsActivity.overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                return;
            case 4: /* SelectFontAndTypeActivity */
                SelectFontAndTypeActivity selectFontAndTypeActivity = (SelectFontAndTypeActivity) baseActivity;
                int i5 = SelectFontAndTypeActivity.DEFAULT_VALUE;
                // The activity handles the back press itself.
                selectFontAndTypeActivity.handleBackPress();
                return;
            case 5: /* SelectFromAddressbookActivity */
                SelectFromAddressbookActivity selectFromAddressbookActivity = (SelectFromAddressbookActivity) baseActivity;
                // 8 is View.GONE: when this view is gone the press only resets the search and the
                // activity stays open. When the view is visible or invisible, the activity
                // finishes.
                View searchContainer = selectFromAddressbookActivity.findViewById(2131296920);
                if (searchContainer.getVisibility() == 8) {
                    int i7 = SelectFromAddressbookActivity.DEFAULT_TAB;
                    selectFromAddressbookActivity.resetSearch();
                    return;
                } else {
                    selectFromAddressbookActivity.finish();
                    selectFromAddressbookActivity.overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                    return;
                }
            case 6: /* SelectSnsAddresseeActivity */
                SelectSnsAddresseeActivity selectSnsAddresseeActivity = (SelectSnsAddresseeActivity) baseActivity;
                int i8 = SelectSnsAddresseeActivity.DEFAULT_INDEX;
                Intent intent = selectSnsAddresseeActivity.getIntent();
                // A missing intent counts as not modal. When modal, the activity finishes with the
                // slide-out; otherwise it shows the same confirmation dialog as case 2.
                boolean showAsModal = intent != null ? intent.getBooleanExtra("showAsModal", false) : false;
                if (showAsModal) {
                    selectSnsAddresseeActivity.finish();
                    selectSnsAddresseeActivity.overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                    return;
                } else {
                    ConfirmBackToSelectOrderTypeDialog confirmBackToSelectOrderTypeDialog2 = new ConfirmBackToSelectOrderTypeDialog();
                    confirmBackToSelectOrderTypeDialog2.show(selectSnsAddresseeActivity.getSupportFragmentManager(), "ConfirmBackToSelectOrderTypeDialog");
                    return;
                }
            case 7: /* ServiceUnavailableActivity */
                ServiceUnavailableActivity serviceUnavailableActivity = (ServiceUnavailableActivity) baseActivity;
                serviceUnavailableActivity.finish();
                serviceUnavailableActivity.overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                return;
            // Every actionType not matched above, including negatives and values over 7, lands
            // here.
            default: /* UnconfirmedListActivity */
                UnconfirmedListActivity unconfirmedListActivity = (UnconfirmedListActivity) baseActivity;
                // finish always runs here; the slide-out transition is added only when showAsModal
                // is true, otherwise the default transition is used.
                unconfirmedListActivity.finish();
                int i10 = UnconfirmedListActivity.DEFAULT_INDEX;
                Intent intent2 = unconfirmedListActivity.getIntent();
                boolean showAsModal2 = intent2 != null ? intent2.getBooleanExtra("showAsModal", false) : false;
                if (showAsModal2) {
                    unconfirmedListActivity.overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                    return;
                }
                return;
        }
    }
}
