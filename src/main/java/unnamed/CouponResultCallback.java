/*
 * Result handler for coupon requests made from InputCouponCodeActivity, with kind choosing the
 * operation: 0 leads to the apply-coupon dialog, any other value to the clear-coupon dialog. On
 * success it opens the matching success dialog on the activity's support fragment manager. On an
 * API error, kind 0 shows the server's messages in two views of the activity, while other kinds
 * fall back to DialogAsyncTask's default handling.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import jp.dradetro.designkit.app.activity.order.InputCouponCodeActivity;
import jp.dradetro.designkit.app.dialog.order.ApplyCouponSuccessDialog;
import jp.dradetro.designkit.app.dialog.order.ClearCouponSuccessDialog;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONObject;

public final class CouponResultCallback extends DialogAsyncTask
{
    public final int                   kind;
    /**
     * The activity whose views and fragment manager receive results; the second activity argument
     * goes to the superclass instead.
     */
    public final InputCouponCodeActivity activity;
    
    public CouponResultCallback(final InputCouponCodeActivity activity, final InputCouponCodeActivity activity2, final FragmentManager taskCallback, final int kind) {
        super(activity2, taskCallback);
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public void onApiError(final WebAPIException ex) {
        final int kind = this.kind;
        final InputCouponCodeActivity activity = this.activity;
        switch (kind) {
            default: {
                super.onApiError(ex);
                return;
            }
            case 0: {
                // The messages from the exception are placed through FormErrorDisplay into the two
                // views looked up by id.
                FormErrorDisplay.showMessages(ex.getMessages(), activity.findViewById(2131297223), activity.findViewById(2131297108));
                return;
            }
        }
    }
    
    @Override
    public final void onSuccess(final Object o) {
        // The response body is cast but not read; only kind decides which dialog appears.
        final JSONObject obj = (JSONObject)o;
        final int kind = this.kind;
        final androidx.fragment.app.FragmentActivity fragmentActivity = this.activity;
        switch (kind) {
            default: {
                new ClearCouponSuccessDialog().show(fragmentActivity.getSupportFragmentManager(), "ClearCouponSuccessDialog");
                return;
            }
            case 0: {
                new ApplyCouponSuccessDialog().show(fragmentActivity.getSupportFragmentManager(), "ApplyCouponSuccessDialog");
                return;
            }
        }
    }
}
