package unnamed;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import jp.dradetro.designkit.app.activity.order.PaymentActivity;

/**
 * Posts apiPath with params under a progress dialog and, on success, finishes the screen given as
 * target; type picks what that screen does. Type 3 is the cart release of PaymentActivity, which
 * then closes as cancelled.
 */
public final class ApiRequestTask extends DialogAsyncTask {
    public final Object target;
    public final int type;

    public ApiRequestTask(Object target, Activity activity, FragmentManager fragmentManager, int type) {
        super(activity, fragmentManager);
        this.target = target;
        this.type = type;
    }

    @Override
    public void onSuccess(Object result) {
        switch (type) {
            case 3:
                PaymentActivity activity = (PaymentActivity) target;
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
