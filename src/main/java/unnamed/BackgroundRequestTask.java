/*
 * A JSON request task whose integer type chooses both the request and what happens with the reply.
 * Types 1 and 2 call the AS_SERVICECHECK path; type 0 and every other value use the parent's
 * request. onSuccess then casts target to a class that depends on type. Type 0 expects a
 * PaymentCompleteActivity, 1 a ScanTopFragment, 2 a ScanTutorialFragment, and any other value a
 * SelectOrderTypeActivity. The caller must pass a target that matches the type. Types 1 and 2 both
 * write the same two preference keys, so the last screen to check sets the shared service status.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import jp.dradetro.designkit.app.activity.order.PaymentCompleteActivity;
import jp.dradetro.designkit.app.activity.order.SelectOrderTypeActivity;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebAPIException;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackgroundRequestTask extends JsonRequestTask {

    /**
     * Selects the branch in runInBackground, fetch and onSuccess. A value other than 0, 1 or 2
     * uses the parent's request and the SelectOrderTypeActivity reply handling.
     */
    public final int type;
    /**
     * Screen object that onSuccess casts and updates, so its class must match type.
     */
    public final Object target;

    /**
     * The activity, fragment manager and view go to the parent; type and target are only read by
     * this class's switches.
     */
    public BackgroundRequestTask(
            Object target, final FragmentActivity activity, androidx.fragment.app.FragmentManager host, final View view, int type
    ) {
        super(activity, host, view);
        this.type = type;
        this.target = target;
    }

    /**
     * Cases 1 and 2 ignore the passed arguments and send the same service-check request; the other
     * types keep the parent's behaviour.
     */
    @Override
    public Object runInBackground(final Object[] array) throws WebAPIException {
        switch (type) {
            case 0:
                return super.runInBackground(array);
            case 1:
                final Object[] list = array;
                return this.getApiClient().request(APIConstants.APIPath.AS_SERVICECHECK);
            case 2:
                final Object[] list2 = array;
                return this.getApiClient().request(APIConstants.APIPath.AS_SERVICECHECK);
            default:
                return super.runInBackground(array);
        }
    }

    /**
     * Runs with the reply from the background step, cast to JSONObject in every branch. Each
     * branch writes its results into the target's views or fields.
     */
    @Override
    public final void onSuccess(final Object o) {
        switch (type) {
            case 0: {
                final JSONObject jsonObject = (JSONObject) o;
                final PaymentCompleteActivity payCompleteAct = (PaymentCompleteActivity) target;
                final int resultNone = PaymentCompleteActivity.resultNone;
                final String stringExtra = payCompleteAct.getIntent().getStringExtra("cartId");
                final String optString = jsonObject.optString("cart_id");
                // Stores the reply's cart id only when it is non-empty and differs from the
                // activity's "cartId" extra. For example, extra "A" and reply "B" saves "B", while
                // an empty reply saves nothing. A missing extra never equals a non-empty id, so
                // that id is saved.
                if (!TextUtils.isEmpty(optString) && !optString.equals(stringExtra)) {
                    new EntityTable(0).saveCartText(MainDatabaseHelper.getInstance(this.activity).getWritableDatabase(), optString);
                }
                AppLog.log(jsonObject.toString());
                // order_id is displayed further down as its first 16 characters in four
                // dash-joined groups, so "ABCDEFGHIJKLMNOP" becomes "ABCD-EFGH-IJKL-MNOP".
                final String optString2 = jsonObject.optString("order_id");
                final String optString3 = jsonObject.optString("delivery_date");
                final String optString4 = jsonObject.optString("post_date");
                final String optString5 = jsonObject.optString("mourning_date");
                // The server's full timestamp layout; each of the three dates is parsed with it,
                // then reformatted with the display pattern read from the activity's string
                // resource.
                final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
                final DateFormat dateFormat2 =
                        new SimpleDateFormat(payCompleteAct.getString( 2131820927), Locale.JAPAN);
                // An empty delivery_date hides its row instead of showing a blank value. The same
                // show-or-hide rule repeats for post_date and mourning_date.
                if (!TextUtils.isEmpty(optString3)) {
                    payCompleteAct.findViewById( 2131296837).setVisibility(View.VISIBLE);
                    final TextView textView = (TextView) payCompleteAct.findViewById( 2131297209);
                    String format;
                    try {
                        format = dateFormat2.format(dateFormat.parse(optString3));
                    } catch (final ParseException ex) {
                        // A value the timestamp parse rejects, for example one without the time
                        // part, falls back to a regex. Each yyyy-MM-dd run becomes yyyy年MM月dd日,
                        // and any other text is left as it is.
                        format = optString3.replaceAll("(\\d{4})-(\\d{2})-(\\d{2})", "$1年$2月$3日");
                    }
                    textView.setText(format);
                } else {
                    payCompleteAct.findViewById( 2131296837).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(optString4)) {
                    payCompleteAct.findViewById( 2131296892).setVisibility(View.VISIBLE);
                    final TextView textView2 = (TextView) payCompleteAct.findViewById( 2131297244);
                    String format2;
                    try {
                        format2 = dateFormat2.format(dateFormat.parse(optString4));
                    } catch (final ParseException ex2) {
                        format2 = optString4.replaceAll("(\\d{4})-(\\d{2})-(\\d{2})", "$1年$2月$3日");
                    }
                    textView2.setText(format2);
                } else {
                    payCompleteAct.findViewById( 2131296892).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(optString5)) {
                    payCompleteAct.findViewById( 2131296894).setVisibility(View.VISIBLE);
                    final TextView textView3 = (TextView) payCompleteAct.findViewById( 2131297245);
                    String format3;
                    try {
                        format3 = dateFormat2.format(dateFormat.parse(optString5));
                    } catch (final ParseException ex3) {
                        format3 = optString5.replaceAll("(\\d{4})-(\\d{2})-(\\d{2})", "$1年$2月$3日");
                    }
                    textView3.setText(format3);
                } else {
                    payCompleteAct.findViewById( 2131296894).setVisibility(View.GONE);
                }
                ((TextView) payCompleteAct.findViewById( 2131297236)).setText(optString2.substring(0, 4) + "-" + optString2.substring(4, 8) + "-" + optString2.substring(8, 12) + "-" + optString2.substring(12, 16));
                return;
            }
            case 1: {
                final JSONObject jsonObject2 = (JSONObject) o;
                final ScanTopFragment scanTopFragment = (ScanTopFragment) target;
                // A missing or non-integer service_status counts as 0, the same value that
                // disables scanning below.
                try {
                    scanTopFragment.serviceStatus = jsonObject2.getInt("service_status");
                } catch (final JSONException ex4) {
                    AppLog.error("ScanAddresseeFragment", ex4.getMessage(), ex4);
                    scanTopFragment.serviceStatus = 0;
                }
                // Status 0 disables one view in the fragment, when it still has a view, and posts
                // a ScanAddresseeEvent on the default EventBus.
                if (scanTopFragment.serviceStatus == 0) {
                    final View view = scanTopFragment.getView();
                    if (view != null) {
                        view.findViewById( 2131296826).setEnabled(false);
                    }
                    EventBus.getDefault().post(new ScanAddresseeEvent());
                }
                // getActivity is checked before each count task because the fragment may no longer
                // be attached. Task kinds 0 and 1 get the unconfirmed and the input-wait
                // timestamps.
                final FragmentActivity activity = scanTopFragment.getActivity();
                if (activity != null) {
                    new TimestampCountTask(scanTopFragment, activity, 0).execute(new Long[]{scanTopFragment.unconfirmedTimestamp});
                }
                final FragmentActivity activity2 = scanTopFragment.getActivity();
                if (activity2 != null) {
                    new TimestampCountTask(scanTopFragment, activity2, 1).execute(new Long[]{scanTopFragment.inputWaitTimestamp});
                }
                // Records when the check ran and its status in the default preferences. apply
                // writes them asynchronously.
                final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
                edit.putLong("scanAddresseeServiceLastCheck", System.currentTimeMillis());
                edit.putInt("scanAddresseeServiceStatus", scanTopFragment.serviceStatus);
                edit.apply();
                return;
            }
            case 2: {
                final JSONObject jsonObject3 = (JSONObject) o;
                final ScanTutorialFragment scanTutorialFragment = (ScanTutorialFragment) target;
                // Same parsing and fallback to 0 as type 1; this branch disables no view and
                // starts no count tasks.
                try {
                    scanTutorialFragment.scanServiceStatus = jsonObject3.getInt("service_status");
                } catch (final JSONException ex5) {
                    AppLog.error("ScanAddresseeIntroductionFragment", ex5.getMessage(), ex5);
                    scanTutorialFragment.scanServiceStatus = 0;
                }
                if (scanTutorialFragment.scanServiceStatus == 0) {
                    EventBus.getDefault().post(new ScanAddresseeEvent());
                }
                // Writes the same keys as type 1, so either screen's latest check replaces the
                // other's.
                final SharedPreferences.Editor edit2 = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
                edit2.putLong("scanAddresseeServiceLastCheck", System.currentTimeMillis());
                edit2.putInt("scanAddresseeServiceStatus", scanTutorialFragment.scanServiceStatus);
                edit2.apply();
                return;
            }
            default:
                final JSONObject jsonObject4 = (JSONObject) o;
                final SelectOrderTypeActivity selectOrderTypeActivity = (SelectOrderTypeActivity) target;
                // getString throws when cart_id is absent, which skips the save and the count
                // task. The error is reported through onIoError wrapped in an IOException. cartId
                // is assigned first because the save and task kind 2 both read it from the
                // activity.
                try {
                    selectOrderTypeActivity.cartId = jsonObject4.getString("cart_id");
                    new EntityTable(0).saveCartText(MainDatabaseHelper.getInstance(this.activity).getWritableDatabase(), selectOrderTypeActivity.cartId);
                    new TimestampCountTask(selectOrderTypeActivity, selectOrderTypeActivity, 2).execute(new String[]{selectOrderTypeActivity.cartId});
                } catch (final JSONException ex6) {
                    this.onIoError(new IOException(ex6));
                }
        }
    }

    /**
     * Mirrors runInBackground: the service check for types 1 and 2, the parent's fetch otherwise.
     */
    @Override
    public JSONObject fetch(final Object[] array) throws WebAPIException {
        switch (this.type) {
            case 0: {
                return super.fetch(array);
            }
            case 1: {
                final Object[] list = array;
                return this.getApiClient().request(APIConstants.APIPath.AS_SERVICECHECK);
            }
            case 2: {
                final Object[] list2 = array;
                return this.getApiClient().request(APIConstants.APIPath.AS_SERVICECHECK);
            }
            default: {
                return super.fetch(array);
            }
        }
    }
}
