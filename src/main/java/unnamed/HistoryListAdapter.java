/*
 * Backs a ListView with one of three row kinds chosen by viewType. Type 0 shows scan history with
 * image, date, number and status; type 1 shows scan status with image, date and status; any other
 * value shows order headers with a formatted date and code. The first constructor serves the scan
 * kinds with a Context, and the second serves the order kind with a HistoryListActivity. getCount,
 * getItem and getItemId read items by index, and getView inflates or reuses a row, caching its
 * child views in a holder stored as the view's tag.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.app.activity.order.HistoryListActivity;
import jp.veltevo.nengacore.model.gson.OrderHeader;
import jp.veltevo.nengacore.model.gson.ScanHistory;

public final class HistoryListAdapter extends BaseAdapter
{
    /**
     * Picked once in a constructor. Every method switches on it, and any value other than 0 or 1
     * takes the order path.
     */
    public final int viewType;
    public final Object context; // a Context, or the output date format for order history
    public final LayoutInflater inflater;
    /**
     * Not final, so the list can be replaced after construction; rows are read from it by
     * position.
     */
    public List items;
    /**
     * For scan rows, parseFormat reads the send date and displayFormat writes it; for order rows
     * both only parse, picked by input length.
     */
    public final SimpleDateFormat parseFormat;
    public final SimpleDateFormat displayFormat;

    /**
     * Both switch branches assign the same values, so viewType affects only later dispatch. The
     * order branch of getView casts context to SimpleDateFormat, which only the other constructor
     * stores, so pass 0 or 1 here.
     */
    public HistoryListAdapter(final Context context, final List items, final int viewType) {
        super();
        this.viewType = viewType;
        switch(viewType) {
            case 1: {
                this.context = context;
                this.inflater = LayoutInflater.from(context);
                this.items = items;
                this.parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
                // The display pattern is read from a string resource once, at construction.
                this.displayFormat = new SimpleDateFormat(context.getString(R.string.homesettings_declare_last_updated_format), Locale.JAPAN);
                break;
            }
            default: {
                this.context = context;
                this.inflater = LayoutInflater.from(context);
                this.items = items;
                this.parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
                this.displayFormat = new SimpleDateFormat(context.getString(R.string.homesettings_declare_last_updated_format), Locale.JAPAN);
                break;
            }
        }
    }

    // Order history: both formats parse order dates, the context field holds the output format
    public HistoryListAdapter(final HistoryListActivity historyListActivity) {
        super();
        this.viewType = 2;
        this.inflater = LayoutInflater.from(historyListActivity);
        // Starts with an empty list, so getCount returns 0 until items is filled or replaced.
        this.items = new ArrayList();
        this.parseFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
        this.displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
        this.context = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
    }

    @Override
    public int getCount() {
        switch(this.viewType) {
            case 0:
            case 1: {
                return this.items.size();
            }
            default: {
                return this.items.size();
            }
        }
    }

    @Override
    public Object getItem(final int index) {
        switch(this.viewType) {
            case 0:
            case 1: {
                Object o;
                if(index < 0 || index >= this.items.size()) {
                    o = null;
                }
                else {
                    o = this.items.get(index);
                }

                return o;
            }
            default: {
                Object o1;
                if(index < 0 || index >= this.items.size()) {
                    o1 = null;
                }
                else {
                    o1 = this.items.get(index);
                }

                return o1;
            }
        }
    }

    @Override
    public long getItemId(final int index) {
        long orderId = 0;
        switch(this.viewType) {
            case 0:
            case 1: {
                if(index < 0 || index >= this.items.size()) {
                    orderId = -1;
                }
                else {
                    orderId = ((ScanHistory)this.items.get(index)).getFileId();
                }

                return orderId;
            }
            default: {
                if(index < 0 || index >= this.items.size()) {
                    orderId = -1;
                }
                else {
                    orderId = ((OrderHeader)this.items.get(index)).getOrderId();
                }

                return orderId;
            }
        }
    }

    /**
     * Unlike getItem, this method does not range-check position. A non-null view is assumed to
     * come from this adapter with the matching holder class in its tag.
     */
    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        switch(this.viewType) {
            case 0: {
                final Context context = (Context)this.context;
                final ScanHistory scanHistory = (ScanHistory)this.items.get(position);
                ScanHistoryViewHolder vh;
                if(view == null) {
                    // A new row is inflated only when no view is offered for reuse; its four child
                    // views are looked up once and kept in the holder tag.
                    view = this.inflater.inflate(R.layout.parts_scanhistorylistitem, viewGroup, false);
                    vh = new ScanHistoryViewHolder();
                    vh.imageView = (ImageView)view.findViewById(R.id.imageView);
                    vh.statusView = (TextView)view.findViewById(R.id.itemstatusView);
                    vh.dateView = (TextView)view.findViewById(R.id.itemdateView);
                    vh.numberView = (TextView)view.findViewById(R.id.itemnumberView);
                    view.setTag(vh);
                }
                else {
                    vh = (ScanHistoryViewHolder)view.getTag();
                    // A recycled row may still have a Glide load pending for its old item, and
                    // clearing it stops that image landing on the new item.
                    com.bumptech.glide.Glide.with(context).clear(vh.imageView);
                }

                // Blanks the image first, so a row with no file URL shows nothing rather than the
                // previous item's picture.
                vh.imageView.setImageBitmap(null);
                if(!TextUtils.isEmpty(scanHistory.getFileUrl())) {
                    com.bumptech.glide.Glide.with(context).load(scanHistory.getFileUrl()).into(vh.imageView);
                }

                final String sendDate = scanHistory.getSendDate();
                // A parse failure is swallowed, and the date text is set only when parsing
                // succeeds.
                if(!TextUtils.isEmpty(sendDate)) {
                    try {
                        final Date parse = this.parseFormat.parse(sendDate);
                        vh.dateView.setText(context.getString(R.string.imagesheets_photo_last_updated) + this.displayFormat.format(parse));
                    }
                    catch(ParseException ex) {}
                }
                else {
                    vh.dateView.setText(null);
                }

                // The id is zero-padded to seven digits, so file id 42 becomes 0000042 after the
                // label.
                vh.numberView.setText(context.getString(R.string.imageitem_number) + String.format("%1$07d", Integer.valueOf(scanHistory.getFileId())));
                vh.statusView.setText(scanHistory.getStatusMessage());
                // Status codes 2 and 9 use the light text colour here, while the scan status row
                // lightens only 9.
                if(scanHistory.getStatusCode() == 2 || scanHistory.getStatusCode() == 9) {
                    vh.statusView.setTextColor(context.getResources().getColor(R.color.app_text_light));
                }
                else {
                    vh.statusView.setTextColor(context.getResources().getColor(R.color.app_text));
                }

                return view;
            }
            case 1: {
                final Context context = (Context)this.context;
                final ScanHistory scanHistory = (ScanHistory)this.items.get(position);
                ScanStatusViewHolder holder;
                if(view == null) {
                    view = this.inflater.inflate(2131493047, viewGroup, false);
                    holder = new ScanStatusViewHolder();
                    holder.imageView = (ImageView)view.findViewById(R.id.imageView);
                    holder.statusView = (TextView)view.findViewById(R.id.itemstatusView);
                    holder.dateView = (TextView)view.findViewById(R.id.itemdateView);
                    view.setTag(holder);
                }
                else {
                    holder = (ScanStatusViewHolder)view.getTag();
                    com.bumptech.glide.Glide.with(context).clear(holder.imageView);
                }

                holder.imageView.setImageBitmap(null);
                // Here the load runs even when the URL is empty, whereas the type 0 row checks the
                // URL first.
                com.bumptech.glide.Glide.with(context).load(scanHistory.getFileUrl()).into(holder.imageView);

                final String sendDate = scanHistory.getSendDate();
                if(!TextUtils.isEmpty(sendDate)) {
                    try {
                        final Date parse = this.parseFormat.parse(sendDate);
                        holder.dateView.setText(context.getString(R.string.imagesheets_photo_last_updated) + this.displayFormat.format(parse));
                    }
                    catch(ParseException ex) {}
                }
                else {
                    holder.dateView.setText(null);
                }

                holder.statusView.setText(scanHistory.getStatusMessage());
                if(scanHistory.getStatusCode() == 9) {
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.app_text_light));
                }
                else {
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.app_text));
                }

                return view;
            }
            default: {
                final OrderHeader orderHeader = (OrderHeader)this.items.get(position);
                ViewHolder viewHolder;
                if(view == null) {
                    view = this.inflater.inflate(R.layout.parts_orderlistitem, viewGroup, false);
                    viewHolder = new ViewHolder();
                    viewHolder.titleView = (TextView)view.findViewById(R.id.order_receive_title);
                    viewHolder.subtitleView = (TextView)view.findViewById(R.id.order_receive_subtitle);
                    viewHolder.iconView = view.findViewById(R.id.order_receive_icon);
                    viewHolder.actionView = view.findViewById(R.id.order_receive_action);
                    view.setTag(viewHolder);
                }
                else {
                    // Order rows hold no image, so nothing is cleared on reuse.
                    viewHolder = (ViewHolder)view.getTag();
                }

                final TextView titleView = viewHolder.titleView;
                String orderDate = orderHeader.getOrderDate();
                // A null date reaches setText as null and leaves the title empty.
                if(orderDate != null) {
                    // Dates longer than "yyyy-MM-dd" carry a time part
                    try {
                        // A 19-character string goes through displayFormat and a 10-character one
                        // through parseFormat; both then print through the yyyy/MM/dd format held
                        // in context.
                        final Date date = orderDate.length() > 10 ? this.displayFormat.parse(orderDate) : this.parseFormat.parse(orderDate);
                        orderDate = ((SimpleDateFormat)this.context).format(date);
                    }
                    catch(ParseException ex) {
                        // On failure the raw string stays as the title, and the message is logged.
                        Logger2.error(ex.getMessage());
                    }
                }
                titleView.setText(orderDate);

                final TextView subtitleView = viewHolder.subtitleView;
                final String orderCode = orderHeader.getOrderCode();
                String m = null;
                if(orderCode != null) {
                    // Codes of any other length, including empty, are shown unchanged, and a null
                    // code clears the subtitle.
                    if(orderCode.length() != 16) {
                        m = orderCode;
                    }
                    else {
                        // Shown in groups of four: xxxx-xxxx-xxxx-xxxx
                        m = new StringBuilder(orderCode.substring(0, 4)).append("-").append(orderCode.substring(4, 8)).append("-").append(orderCode.substring(8, 12)).append("-").append(orderCode.substring(12, 16)).toString();
                    }
                }

                subtitleView.setText((CharSequence)m);
                // Set on every bind, so a reused row gets the same icon and action state as a new
                // one.
                viewHolder.iconView.setVisibility(View.GONE);
                viewHolder.actionView.setVisibility(View.VISIBLE);
                return view;
            }
        }
    }
}
