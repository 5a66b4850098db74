/*
 * Feeds a sticky-header list with the unconfirmed addressees. getView binds one addressee per row.
 * getHeaderId returns the addressee's header index, so the list groups consecutive rows with the
 * same index under one header, which getHeaderView draws from headers. No field is set in this
 * class, so context, inflater, both date formats, headers and addressees must be set before the
 * list asks for views. Only getCount copes with null addressees. Each row keeps its views in a
 * RowViews tag, so a recycled row skips the view lookups.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.List;

import jp.veltevo.nengacore.model.gson.UnconfirmedAddressee;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddresseeHeader;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * List of the addressees read from scanned postcards and not yet confirmed, grouped under sticky
 * headers: each addressee names its header by index, and consecutive addressees of one header
 * share it. dateParser reads the header dates, dateFormat shows them.
 */
public final class UnconfirmedAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Parses the header date strings from the server. The parsed date is then written out for
     * display with dateFormat.
     */
    public DateFormat dateParser;
    public DateFormat dateFormat;
    public List<UnconfirmedAddresseeHeader> headers;
    public List<UnconfirmedAddressee> addressees;

    /** The views of one row. */
    public static final class RowViews {
        public ImageView image;
        public TextView nameText;
        public TextView addressText;
        public TextView stateUnconfirmedText;
        public TextView stateConfirmedText;
        public TextView stateErrorText;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // headers must hold every index an addressee names, or get throws.
        UnconfirmedAddresseeHeader header = headers.get(addressees.get(position).getHeaderIndex());
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listheader_unconfirmed_list, parent, false);
        }
        TextView textView = (TextView) convertView;
        // A header with no date shows empty text.
        String date = header.getInputCompleteDateString();
        if (date == null) {
            textView.setText(null);
        } else {
            try {
                // The receive-date label is prefixed to the date as dateFormat writes it.
                textView.setText(context.getString(R.string.label_receive_date) + dateFormat.format(dateParser.parse(date)));
            } catch (ParseException e) {
                // A date that dateParser cannot read is shown as the raw string, without the
                // label.
                textView.setText(date);
            }
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // -1 cannot clash with a real header, because header indexes are list positions counted
        // from 0.
        if (position < 0 || position >= addressees.size()) {
            return -1;
        }
        return addressees.get(position).getHeaderIndex();
    }

    @Override
    public int getCount() {
        // Null addressees means an empty list, not an error.
        return addressees == null ? 0 : addressees.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < getCount() ? addressees.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UnconfirmedAddressee addressee = addressees.get(position);
        RowViews views;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_scan_unconfirmed_list, parent, false);
            views = new RowViews();
            views.image = convertView.findViewById(R.id.image_scanned);
            views.nameText = convertView.findViewById(R.id.text_name);
            views.addressText = convertView.findViewById(R.id.text_address);
            views.stateUnconfirmedText = convertView.findViewById(R.id.text_state_unconfirmed);
            views.stateConfirmedText = convertView.findViewById(R.id.text_state_confirmed);
            views.stateErrorText = convertView.findViewById(R.id.text_state_error);
            convertView.setTag(views);
        } else {
            views = (RowViews) convertView.getTag();
            // A load still bound to the recycled row must not land in this one.
            Glide.with(context).clear(views.image);
        }
        // The image is cleared first, so the row shows no image until the load finishes. It stays
        // empty when there is no file URL.
        views.image.setImageBitmap(null);
        if (addressee.getFileUrl() != null) {
            Glide.with(context).load(addressee.getFileUrl()).into(views.image);
        }
        // Joins the last name and then the first name with a full-width space. A missing part is
        // skipped without leaving a stray space.
        views.nameText.setText(TextJoiner.join(new String[] {addressee.getLastName(), addressee.getFirstName()}, 2));
        // Joins the prefecture and the three address lines with half-width spaces, skipping null
        // or empty ones.
        views.addressText.setText(TextJoiner.join(new String[] {addressee.getAddressPrefecture(), addressee.getAddress1(),
                addressee.getAddress2(), addressee.getAddress3()}, 1));
        // Status 1: confirmed or not; status 2: the server's error; other states show no badge.
        int status = addressee.getStatusCode();
        views.stateUnconfirmedText.setVisibility(status == 1 && !addressee.isConfirmed() ? View.VISIBLE : View.GONE);
        views.stateConfirmedText.setVisibility(status == 1 && addressee.isConfirmed() ? View.VISIBLE : View.GONE);
        views.stateErrorText.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        if (status == 2) {
            views.stateErrorText.setText(addressee.getStatusMessage());
        }
        // Error rows turn the name and address red, and every other status uses the default
        // colour. The colour is set on every bind, so a recycled row never keeps the red.
        int textColor = context.getResources().getColor(status == 2 ? R.color.text_color_red : R.color.text_color_default);
        views.nameText.setTextColor(textColor);
        views.addressText.setTextColor(textColor);
        return convertView;
    }
}
