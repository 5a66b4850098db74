/*
 * Runs one web API call in the background and puts the result on a screen. type chooses both the
 * call and how onSuccess reads the result. Types 0 and 1 send the timestamp passed as the first
 * parameter. On success they store the returned timestamp on the ScanTopFragment target and then
 * show the count badge. Any other type fetches the order type badges and loads each badge image
 * into its view on the SelectOrderTypeActivity target. target must be the class its type expects,
 * since onSuccess casts it.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.order.SelectOrderTypeActivity;
import jp.veltevo.nengacore.model.gson.InputWaitingScanHistories;
import jp.veltevo.nengacore.model.gson.OrderTypeBadge;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressees;
import jp.veltevo.nengacore.webapi.WebAPIException;
import jp.veltevo.nengacore.webapi.WebApiClient;

/**
 * Loads a count or the badges of a screen, by type: 0 the unconfirmed scanned addressees of the
 * scan top (argument: the cached timestamp), 1 its input-waiting scans (same), 2 the order type
 * badges of the order type choice. Failures leave the screen as it is.
 */
public final class TimestampCountTask extends BaseApiTask2 {
    public final Object target;
    /**
     * Any value other than 0 and 1 takes the order type badge path in both methods.
     */
    public final int type;

    public TimestampCountTask(Object target, Activity activity, int type) {
        super(activity);
        this.target = target;
        this.type = type;
    }

    @Override
    public Object runInBackground(Object... params) throws IOException, WebAPIException {
        WebApiClient client = new WebApiClient(activity, createWebAPIWrapper());
        switch (type) {
            case 0:
                // params[0] must be a Long, or the cast throws. The same holds for type 1.
                return client.getUnconfirmedAddressees((Long) params[0]);
            case 1:
                return client.getInputWaitingScanHistories((Long) params[0]);
            default:
                return client.getOrderTypeBadges();
        }
    }

    @Override
    public void onSuccess(Object result) {
        // A null result leaves the screen as it is, just as the error handlers do.
        if (result == null) {
            return;
        }
        switch (type) {
            case 0: {
                UnconfirmedAddressees addressees = (UnconfirmedAddressees) result;
                ScanTopFragment fragment = (ScanTopFragment) target;
                // The returned timestamp replaces the one the fragment held, and the count badge
                // is shown after it.
                fragment.unconfirmedTimestamp = addressees.getTimestamp();
                fragment.showUnconfirmedBadge(addressees.getUnconfirmedAddresseesCount());
                return;
            }
            case 1: {
                InputWaitingScanHistories histories = (InputWaitingScanHistories) result;
                ScanTopFragment fragment = (ScanTopFragment) target;
                fragment.inputWaitTimestamp = histories.getTimestamp();
                fragment.showInputWaitBadge(histories.getScanHistoriesCount());
                return;
            }
            default: {
                SelectOrderTypeActivity selectOrderTypeActivity = (SelectOrderTypeActivity) target;
                // The unchecked cast relies on getOrderTypeBadges returning a list of
                // OrderTypeBadge. Badges for order types other than the three below are skipped by
                // the continue.
                for (OrderTypeBadge badge : (List<OrderTypeBadge>) result) {
                    int viewId;
                    switch (badge.getOrderTypeSeq()) {
                        case OrderTypeBadge.SEQ_DELIVERY_TO_HOME:
                            viewId = R.id.badge_print_address;
                            break;
                        case OrderTypeBadge.SEQ_SEND_TO_SNS_FRIENDS:
                            viewId = R.id.badge_twitter;
                            break;
                        case OrderTypeBadge.SEQ_SEND_BY_SMS_OR_EMAIL:
                            viewId = R.id.badge_mail_address;
                            break;
                        default:
                            continue;
                    }
                    ImageView imageView = (ImageView) selectOrderTypeActivity.findViewById(viewId);
                    // A missing view or an empty badge URL leaves that badge as it was.
                    if (imageView != null && !TextUtils.isEmpty(badge.getOrderTypeBadge())) {
                        Glide.with(selectOrderTypeActivity).load(badge.getOrderTypeBadge()).into(imageView);
                    }
                }
            }
        }
    }

    /**
     * IO and API errors are ignored, so a failed load changes nothing on screen.
     */
    @Override
    public void onIoError(IOException exception) {
    }

    @Override
    public void onApiError(WebAPIException exception) {
    }
}
