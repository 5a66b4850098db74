/*
 * Binds an order's addressee list to rows of listitem_order_addressee, and orderTypeId decides
 * what the second line shows. The public fields are set from outside and read on every getView
 * call, so addressees must be set before the list asks for rows. Recycled rows are reused without
 * a view holder, so the views are looked up again on each bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.gson.OrderAddressee;

/**
 * Rows of the addressees of one cart item: the name, then the address (postal types, status 2 in
 * red with the error line instead), the e-mail address or the phone number. A row's id is its
 * address_list_no. While showAlertDuplicatedAddressee is set, rows with a duplicated name are
 * shown activated.
 */
public final class AddresseeAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List addressees;
    public String orderTypeId;
    public boolean showAlertDuplicatedAddressee;

    @Override
    public int getCount() {
        return addressees.size();
    }

    @Override
    public Object getItem(int position) {
        return addressees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((OrderAddressee) addressees.get(position)).getAddressListNo();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderAddressee addressee = (OrderAddressee) addressees.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_order_addressee, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.text_name);
        TextView addressView = (TextView) convertView.findViewById(R.id.text_address);
        View errorView = convertView.findViewById(R.id.text_error_message);
        nameView.setText(TextJoiner.join(new String[] {addressee.getLastName(), addressee.getFirstName()}, 2));
        // error stays false for e-mail, SMS and any other order type, so only postal rows can show
        // the error line.
        boolean error = false;
        if (HashUtils.isAddressOrderType(orderTypeId)) {
            // For postal order types the second line is the prefecture and the three address parts
            // joined.
            addressView.setText(TextJoiner.join(new String[] {addressee.getAddressPrefecture(), addressee.getAddress1(),
                    addressee.getAddress2(), addressee.getAddress3()}, 1));
            error = addressee.getStatusCode() == 2;
        } else if ("direct_email".equals(orderTypeId)) {
            addressView.setText(addressee.getEmail());
        } else if ("direct_sms".equals(orderTypeId)) {
            addressView.setText(TextJoiner.join('-', addressee.getTelno1(), addressee.getTelno2(), addressee.getTelno3()));
        }
        // Color, visibility and activation are all set on every bind, because convertView may
        // still carry an earlier row's state.
        nameView.setTextColor(context.getResources().getColor(error ? R.color.text_color_red : R.color.text_color_default));
        addressView.setVisibility(error ? View.GONE : View.VISIBLE);
        errorView.setVisibility(error ? View.VISIBLE : View.GONE);
        // A row is activated only when both the adapter's flag and the addressee's own
        // duplicated-name flag are set.
        convertView.setActivated(showAlertDuplicatedAddressee && addressee.isNameDuplicated());
        return convertView;
    }
}
