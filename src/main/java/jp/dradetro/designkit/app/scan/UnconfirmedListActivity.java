/*
 * Shows the scanned addressees still awaiting confirmation, grouped under sticky headers by
 * receive date, and lets the user open each one. onCreate takes a cache timestamp from saved state
 * or the launching intent. It then either loads the list through loadAddressees or first opens
 * login with request code 1. Tapping a row marks it confirmed and saves the list. The tap then
 * asks the server whether the address still exists, and opens the detail screen with request code
 * 2 if it does. That screen's result replaces or removes the entry and saves the list again. When
 * the list ends up empty, an app review prompt may appear once per app version.
 */
package jp.dradetro.designkit.app.scan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import e5.ApiListTask;
import e5.ApiPostTask;
import e5.ApiRequestTask;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.account.LoginActivity;
import jp.dradetro.designkit.app.dialog.scan.InduceAppReviewDialog;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressee;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddresseeHeader;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressees;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.ApiSession;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.WebAPIException;

import l4.Subscribe;

import l6.StickyListHeadersAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import q5.UserInfo;

import r4.BaseActivity;
import r5.EventBus;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import u5.AddressFormatter;

import x4.AddresseeDeletedDialog;

/**
 * スキャンで読み取った未確認の宛名一覧Activity.
 */
public class UnconfirmedListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Built in onCreate. It both loads and saves the whole addressee list, so the local edits made
     * in onItemClick and onActivityResult are kept through it.
     */
    private CartWebApi webApi;
    /**
     * Null until the first load succeeds. onActivityResult checks it before editing, while
     * onItemClick can only fire once rows exist.
     */
    private UnconfirmedAddressees addressees;
    private StickyListHeadersListView listView;
    /**
     * Used only to delay opening the store page by 100 ms.
     */
    private Handler handler;
    /** リストアイテムのView Holder. */
    private static class ItemViewHolder {
        public ImageView image;
        public TextView nameText;
        public TextView addressText;
        public TextView stateUnconfirmedText;
        public TextView stateConfirmedText;
        public TextView stateErrorText;
    }

    /** 未確認宛名一覧のAdapter. */
    private static class UnconfirmedAddresseeAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        private Context context;
        private LayoutInflater inflater;
        /**
         * inputDateFormat parses the server's yyyy-MM-dd strings, and displayDateFormat renders
         * them with the pattern from resources.
         */
        private DateFormat inputDateFormat;
        private DateFormat displayDateFormat;
        private List<UnconfirmedAddresseeHeader> headers;
        private List<UnconfirmedAddressee> items;
        /**
         * Keeps the header and item lists from the given addressees. Later data arrives through
         * setAddressees, which also redraws the list.
         */
        public UnconfirmedAddresseeAdapter(Context activity, UnconfirmedAddressees addressees) {
            context = activity;
            inflater = LayoutInflater.from(context);
            inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
            displayDateFormat = new SimpleDateFormat(context.getString(R.string.format_date_yyyy_mm_dd), Locale.JAPAN);
            headers = addressees.getUnconfirmedAddresseeHeaders();
            items = addressees.getUnconfirmedAddressees();
        }
        /**
         * Swaps both lists together so that header indexes stay valid for the new items, then
         * notifies the list view.
         */
        public void setAddressees(UnconfirmedAddressees addressees) {
            headers = addressees.getUnconfirmedAddresseeHeaders();
            items = addressees.getUnconfirmedAddressees();
            notifyDataSetChanged();
        }
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Position here is an item position. The header is reached through that item's header
            // index, not by indexing headers directly.
            UnconfirmedAddressee addressee = items.get(position);
            UnconfirmedAddresseeHeader header = headers.get(addressee.getHeaderIndex());
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listheader_unconfirmed_list, parent, false);
            }
            TextView textView = (TextView) convertView;
            String text = header.getInputCompleteDateString();
            // A null date clears the text so that a recycled header view shows no old date. A
            // parsed date is prefixed with the receive-date label.
            if (text != null) {
                try {
                    Date date = inputDateFormat.parse(text);
                    textView.setText(context.getString(R.string.label_receive_date) + displayDateFormat.format(date));
                } catch (ParseException e) {
                    // ignore
                }
            } else {
                textView.setText(null);
            }
            return convertView;
        }

        /**
         * Uses the item's header index as its group id. For example, items with header indexes 0,
         * 0, 1 form two groups: rows 0–1 and row 2. Positions outside the list return -1 instead
         * of throwing.
         */
        @Override
        public long getHeaderId(int position) {
            if (position < 0 || position >= items.size()) {
                return -1;
            }
            return items.get(position).getHeaderIndex();
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UnconfirmedAddressee addressee = items.get(position);
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_scan_unconfirmed_list, parent, false);
                holder = new ItemViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image_scanned);
                holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
                holder.addressText = (TextView) convertView.findViewById(R.id.text_address);
                holder.stateUnconfirmedText = (TextView) convertView.findViewById(R.id.text_state_unconfirmed);
                holder.stateConfirmedText = (TextView) convertView.findViewById(R.id.text_state_confirmed);
                holder.stateErrorText = (TextView) convertView.findViewById(R.id.text_state_error);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                // Cancels any image load still bound to the recycled view, so a late image from
                // the row it showed before cannot appear here.
                Glide.with(context).clear(holder.image);
            }
            // Clears the bitmap first, so rows without a file URL, or still loading, show no
            // earlier image.
            holder.image.setImageBitmap(null);
            if (addressee.getFileUrl() != null) {
                Glide.with(context).load(addressee.getFileUrl()).into(holder.image);
            }

            holder.nameText.setText(AddressFormatter.formatName(2, addressee.getLastName(), addressee.getFirstName()));
            holder.addressText.setText(AddressFormatter.formatAddress(
                    addressee.getAddressPrefecture(),
                    addressee.getAddress1(),
                    addressee.getAddress2(),
                    addressee.getAddress3()
            ));
            // Status 1 shows either the confirmed or the unconfirmed tag, chosen by isConfirmed.
            // Status 2 shows only the error tag, carrying the server's message. Any other code
            // hides all three. Every branch sets all three visibilities because rows are recycled.
            switch (addressee.getStatusCode()) {
                case 1:
                    if (addressee.isConfirmed()) {
                        holder.stateUnconfirmedText.setVisibility(View.GONE);
                        holder.stateConfirmedText.setVisibility(View.VISIBLE);
                    } else {
                        holder.stateUnconfirmedText.setVisibility(View.VISIBLE);
                        holder.stateConfirmedText.setVisibility(View.GONE);
                    }
                    holder.stateErrorText.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.stateUnconfirmedText.setVisibility(View.GONE);
                    holder.stateConfirmedText.setVisibility(View.GONE);
                    holder.stateErrorText.setVisibility(View.VISIBLE);
                    holder.stateErrorText.setText(addressee.getStatusMessage());
                    break;
                default:
                    holder.stateUnconfirmedText.setVisibility(View.GONE);
                    holder.stateConfirmedText.setVisibility(View.GONE);
                    holder.stateErrorText.setVisibility(View.GONE);
                    break;
            }

            // Name and address turn red only for status 2. The colour is set on every bind so that
            // a recycled row never keeps the red.
            int textColor = addressee.getStatusCode() == 2 ?
                    context.getResources().getColor(R.color.text_color_red) :
                    context.getResources().getColor(R.color.text_color_default);
            holder.nameText.setTextColor(textColor);
            holder.addressText.setTextColor(textColor);
            return convertView;
        }
    }
    /**
     * Created on the first successful load and reused afterwards. Because it is null before that,
     * onResume checks it.
     */
    private UnconfirmedAddresseeAdapter adapter = null;
    /**
     * Is -1 when no list has been loaded. Otherwise it holds the timestamp of the last loaded
     * list, which is passed to the next load and kept across recreation by onSaveInstanceState.
     */
    private long cacheTimestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_unconfirmed_list);
        handler = new Handler();
        listView = (StickyListHeadersListView) findViewById(R.id.listview);
        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(this);
        ApiSession apiSession = new ApiSession(this);
        webApi = new CartWebApi(this, apiSession);
        UserInfo userInfo = apiSession.getUserInfo();
        // Without user info there is nothing to load, so the screen closes. The return keeps the
        // rest of onCreate from running on a finishing activity.
        if (userInfo == null) {
            finish();
            return;
        }

        cacheTimestamp = -1;
        // Saved state takes priority over the intent extra, so a recreated activity uses the
        // timestamp of the list it last loaded rather than the one it was launched with.
        if (savedInstanceState != null) {
            cacheTimestamp = savedInstanceState.getLong("cacheTimestamp", -1);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                cacheTimestamp = intent.getLongExtra("cacheTimestamp", -1);
            }
        }

        // When not logged in, login opens with request code 1. onActivityResult then loads the
        // list on success or closes the screen otherwise.
        if (userInfo.isLoggedIn()) {
            loadAddressees();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.slide_up, R.anim.stay);
        }

        // Sets the seen flag on the first visit. Later visits find it already true and leave it
        // untouched.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.getBoolean("scanAddresseeUnconfirmAlertShowed", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("scanAddresseeUnconfirmAlertShowed", true);
            editor.apply();
        }

        // Exactly one of the two header layouts is visible, chosen by the showAsModal extra.
        if (isShowAsModal()) {
            findViewById(R.id.layout_header_normal).setVisibility(View.GONE);
            findViewById(R.id.layout_header_modal).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_header_normal).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_header_modal).setVisibility(View.GONE);
        }
        // All four buttons route to onClick. Buttons in both headers get listeners, although only
        // one header is shown.
        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_help).setOnClickListener(this);
        findViewById(R.id.button_help_modal).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                loadAddressees();
            } else {
                finish();
            }
        }

        // The detail screen returns the edited addressee and a deleted flag. An edit replaces the
        // entry and marks it confirmed, while a delete removes it. Either way the list is saved
        // and the adapter refreshed. The addressees check ensures the adapter already exists,
        // since both are set on the same load.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                UnconfirmedAddressee addressee = (UnconfirmedAddressee) data.getSerializableExtra("addressee");
                boolean deleted = data.getBooleanExtra("deleted", false);
                if (addressee != null && addressees != null) {
                    if (!deleted) {
                        addressees.replaceUnconfirmedAddressee(addressee);
                        addressees.markAsConfirmed(addressee);
                    } else {
                        addressees.removeUnconfirmedAddressee(addressee);
                    }
                    webApi.saveUnconfirmedAddressees(addressees);
                    adapter.setAddressees(addressees);
                }
            }
            // Runs for every detail result, including cancel. The prompt is skipped only when the
            // stored version name equals the current one. With nothing stored, or a different name
            // stored, it shows again.
            if (addressees != null && addressees.getUnconfirmedAddresseesCount() == 0) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String current = getVersionName();
                String last = prefs.getString("scanAddresseeInduceAppReviewDialogShowedVersionName", null);
                if (TextUtils.isEmpty(last) || !current.equals(last)) {
                    InduceAppReviewDialog dialog = new InduceAppReviewDialog();
                    dialog.showDialog(u(), "InduceAppReviewDialog");
                }
            }
        }
    }

    /**
     * Called with the review dialog's choice. Every choice records the current version name, which
     * hides the prompt until the version changes. OK then opens the store page after 100 ms.
     */
    @Subscribe
    public void onEnterInduceAppReview(InduceAppReviewDialog.InduceAppReviewSelection selection) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("scanAddresseeInduceAppReviewDialogShowedVersionName", getVersionName());
        editor.apply();
        if (selection == InduceAppReviewDialog.InduceAppReviewSelection.OK) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    // Falls back to the web store page when nothing on the device handles the
                    // market: URI.
                    if (getPackageManager().resolveActivity(intent, 0) == null) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    }
                    // NEW_TASK and CLEAR_TOP are added before the launch, so the store page opens
                    // in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }, 100);
        }
    }

    /**
     * Reads this app's own version name. The checked lookup exception is rethrown unchecked
     * instead of being handled.
     */
    private String getVersionName() {
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A missing intent or a missing extra both mean non-modal.
     */
    private boolean isShowAsModal() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        return intent.getBooleanExtra("showAsModal", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the current list's timestamp, so onCreate reuses it after recreation.
        outState.putLong("cacheTimestamp", cacheTimestamp);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().l(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, so changes made to the model while paused become visible.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        EventBus.getInstance().j(this);
    }

    /**
     * Shows the deleted dialog right away, then posts the addressee's file id to the
     * scan-unconfirm update path in the background. Only failures reach the user, as a network
     * error toast, and success needs no action.
     */
    private void reportAddresseeDeleted(UnconfirmedAddressee addressee) {
        AddresseeDeletedDialog dialog = new AddresseeDeletedDialog();
        dialog.show(u(), "AddresseeDeletedDialog");

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("file_id", Integer.toString(addressee.getFileId())));
        new ApiRequestTask<Integer>(this) {
            @Override
            protected void onIoError(IOException e) {
                Toast.makeText(getContext(), R.string.toast_message_network_error, Toast.LENGTH_LONG).show();
            }
            @Override
            protected void onApiError(WebAPIException e) {
                Toast.makeText(getContext(), R.string.toast_message_network_error, Toast.LENGTH_LONG).show();
            }
            @Override
            protected void onSuccess(JSONObject result) {
                // nop
            }
        }.setPath(APIConstants.APIPath.AS_UPDATE_SCAN_UNCONFIRM_DATA).setParams(params).execute();
    }

    /**
     * Asks the server for the address by its number before opening the detail. An address_count
     * above 0 opens UnconfirmedDetailActivity with request code 2, carrying the modal mode on. A
     * count of 0 or a missing count (optInt gives 0) takes the deleted path, as does an API error.
     */
    private void loadAddresseeAndOpenDetail(UnconfirmedAddressee addressee) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("address_no", Long.toString(addressee.getAddressNo())));
        new ApiPostTask<Void>(this, u()) {
            @Override
            protected void onApiError(WebAPIException e) {
                reportAddresseeDeleted(addressee);
            }

            @Override
            protected void onSuccess(JSONObject result) {
                if (result.optInt("address_count") > 0) {
                    Intent intent = new Intent(UnconfirmedListActivity.this, UnconfirmedDetailActivity.class);
                    intent.putExtra("unconfirmedAddressee", addressee);
                    intent.putExtra("showAsModal", isShowAsModal());
                    startActivityForResult(intent, 2);
                } else {
                    // Redraws the rows so that the confirmed mark set in onItemClick shows, even
                    // though no detail screen opens.
                    adapter.notifyDataSetChanged();
                    reportAddresseeDeleted(addressee);
                }
            }
        }.setPath(APIConstants.APIPath.GET_ADDRESS).setParams(params).execute();
    }

    /**
     * Loads in the background with cacheTimestamp as the only argument. On success it stores the
     * list and its timestamp, builds or refreshes the adapter, and switches between the list and
     * the empty view.
     */
    private void loadAddressees() {
        new ApiListTask<Long, UnconfirmedAddressees>(this, u(), findViewById(R.id.layout_loading_layer)) {
            @Override
            protected UnconfirmedAddressees loadInBackground(Long... params) throws IOException {
                // Falls back to -1 when called without arguments.
                long time = params.length > 0 ? params[0] : -1;
                return webApi.loadUnconfirmedAddressees(time);
            }

            @Override
            protected void onSuccess(UnconfirmedAddressees result) {
                addressees = result;
                // The server's timestamp for this list becomes the value sent on the next load and
                // saved with instance state.
                cacheTimestamp = addressees.getTimestamp();
                if (adapter == null) {
                    adapter = new UnconfirmedAddresseeAdapter(getContext(), addressees);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setAddressees(addressees);
                }

                // The description text and the list show together, and the empty view shows only
                // when the adapter has no items.
                if (!adapter.isEmpty()) {
                    findViewById(R.id.text_description).setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    findViewById(R.id.listview_empty).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.text_description).setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.listview_empty).setVisibility(View.VISIBLE);
                }

            }
        }.execute(cacheTimestamp);
    }
    

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            // Cancel exits with a slide-down animation, the reverse of the slide-up used to open
            // modal screens.
            case R.id.button_cancel:
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;
            case R.id.button_help:
            case R.id.button_help_modal:
                Intent intent = new Intent(UnconfirmedListActivity.this, HelpActivity.class);
                intent.putExtra("anchor", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                break;
            default:
                break;
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the entry by position in the model. This lines up with adapter rows because
        // both read the same item list. A null entry stops here.
        UnconfirmedAddressee addressee = addressees.getUnconfirmedAddresseeByIndex(position);
        if (addressee == null) {
            return;
        }
        // Error rows (status 2) are opened without being marked confirmed. Other rows are marked
        // and saved before the server check, so the mark remains even if the address turns out to
        // be deleted.
        if (addressee.getStatusCode() != 2) {
            addressees.markAsConfirmed(addressee);
            webApi.saveUnconfirmedAddressees(addressees);
        }

        loadAddresseeAndOpenDetail(addressee);
    }


    /**
     * Only modal screens add the slide-down exit, matching the cancel button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isShowAsModal()) {
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        }
    }

}
