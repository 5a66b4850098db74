/*
 * A bottom dialog turns a tap on one of three option views into a CartItemEvent with code 1, 2 or
 * 3, posted on the default EventBus, then closes. Each event carries the CartItem stored under
 * "cartItem" in the fragment arguments. A fourth view only closes the dialog.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.veltevo.nengacore.model.CartItem;

public class CartItemOptionsDialog extends BottomDialogFragment implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // The item is read on every click, and requireArguments throws if the dialog was created
        // without arguments.
        CartItem cartItem = (CartItem) requireArguments().getSerializable("cartItem");
        int id = view.getId();
        if (id == 2131296493) {
            EventBus.getDefault().post(new CartItemEvent(1, cartItem));
        } else if (id == 2131296431) {
            EventBus.getDefault().post(new CartItemEvent(2, cartItem));
        } else if (id == 2131296419) {
            EventBus.getDefault().post(new CartItemEvent(3, cartItem));
        }
        // Runs after every click, so the fourth listener set in onCreateView closes the dialog
        // without posting an event.
        dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131492999, viewGroup, false);
        inflate.findViewById(2131296493).setOnClickListener(this);
        inflate.findViewById(2131296431).setOnClickListener(this);
        inflate.findViewById(2131296419).setOnClickListener(this);
        inflate.findViewById(2131296397).setOnClickListener(this);
        return inflate;
    }
}
