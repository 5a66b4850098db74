/*
 * Handles success for a dialog-backed async task on the postcards preview activity. Type 0 starts
 * an ApiLoadTask for the activity's current cart item; every other type asks the activity to send
 * the cart detail.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;
import jp.dradetro.designkit.app.activity.order.PreviewPostcardsActivity;
import jp.veltevo.nengacore.model.CartItem;

import org.json.JSONObject;

public final class PreviewPostcardsCallback extends DialogAsyncTask {
    public final int type;
    public final PreviewPostcardsActivity activity;

    /**
     * The activity arrives twice: one copy goes to the superclass with the fragment manager, the
     * other is kept for the success callbacks.
     */
    public PreviewPostcardsCallback(PreviewPostcardsActivity activity, PreviewPostcardsActivity context, FragmentManager dialog, int i) {
        super(context, dialog);
        this.type = i;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object returnValue) {
        switch (type) {
            case 0:
                // The result is cast to JSONObject in both branches, so any other result type
                // throws ClassCastException.
                JSONObject jobj = (JSONObject) returnValue;
                int i = PreviewPostcardsActivity.INITIAL_VALUE;
                CartItem[] cartItems = new CartItem[1];
                cartItems[0] = this.activity.getCartItem();
                // The task receives a one-element array holding the current cart item.
                new ApiLoadTask(this.activity, this.activity, this.activity.getSupportFragmentManager(), this.activity.findViewById(2131296874), 12).execute(cartItems);
                break;
            default:
                JSONObject jobj2 = (JSONObject) returnValue;
                int j = PreviewPostcardsActivity.INITIAL_VALUE;
                this.activity.sendCartDetail();
                break;
        }
    }
}
