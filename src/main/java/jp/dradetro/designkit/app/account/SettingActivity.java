/*
 * Shows the account settings screen: the login email plus the home, company and other sender
 * addresses, each of which opens its own edit screen. loadSettings refreshes the session, then
 * fetches user data and sender addresses in one task, and closes the screen when the user is no
 * longer logged in. Edit screens are started with request codes 1 to 3, and a RESULT_OK from any
 * of them triggers a fresh load so the displayed values follow the edits. Drawer actions arrive as
 * bus events while the activity is resumed.
 */
package jp.dradetro.designkit.app.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import e5.ApiListTask;

import java.io.IOException;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.DrawerMenuActivity;
import jp.veltevo.nengacore.model.gson.UserData;
import jp.veltevo.nengacore.model.gson.UserInfo;
import jp.veltevo.nengacore.model.gson.UserSender;
import jp.veltevo.nengacore.model.gson.UserSenders;
import jp.veltevo.nengacore.webapi.ApiSession;
import jp.veltevo.nengacore.webapi.CartWebApi;
import jp.veltevo.nengacore.webapi.WebAPIException;

import l4.Subscribe;
import r5.BusProvider;
import t4.ValidationErrorDialog;

import u5.AddressFormatter;
import u5.PrefectureOptions;

public class SettingActivity extends DrawerMenuActivity
        implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        addDrawerFragment();

        View loginInformationButton = findViewById(R.id.button_login_information);
        loginInformationButton.setSelected(true);
        loginInformationButton.setOnClickListener(this);
        findViewById(R.id.button_sender_home).setOnClickListener(this);
        findViewById(R.id.button_sender_company).setOnClickListener(this);
        findViewById(R.id.button_sender_other).setOnClickListener(this);
        findViewById(R.id.button_receipt).setOnClickListener(this);
        findViewById(R.id.button_menu).setOnClickListener(this);

        loadSettings();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.button_login_information:
                startActivityForResult(new Intent(this, EditAccountActivity.class), 1);
                break;
            case R.id.button_receipt:
                startActivityForResult(new Intent(this, EditReceiptActivity.class), 3);
                break;
            // senderType picks which address the edit screen works on (0 = home, 1 = company, 2 =
            // other, matching showSettings); all three address buttons share request code 2.
            case R.id.button_sender_company:
                startActivityForResult(new Intent(this, EditSenderAddressActivity.class)
                        .putExtra("senderType", 1), 2);
                break;
            case R.id.button_sender_home:
                startActivityForResult(new Intent(this, EditSenderAddressActivity.class)
                        .putExtra("senderType", 0), 2);
                break;
            case R.id.button_sender_other:
                startActivityForResult(new Intent(this, EditSenderAddressActivity.class)
                        .putExtra("senderType", 2), 2);
                break;
            case R.id.button_menu:
                openDrawerMenu();
                break;
        }
    }

    /**
     * Bus handler for drawer commands; any action without a case here does nothing.
     */
    @Override
    @Subscribe
    public void onEnterDrawerMenuAction(DrawerMenuActivity.DrawerMenuAction action)
    {
        switch (action) {
            case OPEN_MENU:
                openDrawerMenu();
                break;
            case CLOSE_MENU:
                closeDrawerMenu();
                break;
            case GOTO_HOME:
                goToHome();
                break;
        }
    }

    private void loadSettings()
    {
        new ApiListTask<Void, SettingData>(this, getDialogFragmentManager(), findViewById(R.id.layout_loading_layer)) {
                @Override
                protected void onApiError(WebAPIException exception) {
                    // Every API failure shows the same generic error text in a
                    // ValidationErrorDialog rather than the server's message.
                    String[] items = {
                            getString(R.string.form_error_api_default)
                    };

                    final ValidationErrorDialog dialog = new ValidationErrorDialog();
                    Bundle args = new Bundle();
                    args.putStringArray("errorMessages", items);
                    dialog.setArguments(args);
                    dialog.showDialog(SettingActivity.this.getDialogFragmentManager(), "ValidationErrorDialog");
                }

                @Override
                protected SettingData runInBackground(Void... params) throws IOException {
                    ApiSession session = getSession();
                    // Refreshing first means the login check uses the session's current state; the
                    // null returned when logged out makes onSuccess close the screen.
                    session.refresh();
                    if (!session.getStatus().isLoggedIn()) {
                        return null;
                    }
                    CartWebApi api = new CartWebApi(getContext(), session);

                    SettingData data = new SettingData();
                    // Both calls use the same session and run one after the other; the two results
                    // are returned together in one SettingData.
                    data.userData = api.getUserData();
                    data.userSenders = api.getUserSenders();
                    return data;
                }

                @Override
                protected void onSuccess(SettingData settingData) {
                    if (settingData == null) {
                        SettingActivity.this.finish();
                    }
                    else {
                        showSettings(settingData);
                    }
                }
            }.execute();
    }

    /**
     * Builds three lines: the postal code formatted from its two parts, the prefecture joined with
     * the address parts by AddressFormatter, and the last name followed by the first name with no
     * separator.
     */
    private String formatSenderAddress(UserSender userSender) {
        String address = "";

        address += getString(R.string.format_postal_code,
                userSender.getPostCode1(),
                userSender.getPostCode2()) + "\n";

        String name;
        final int prefId = userSender.getAddressPrefId();
        // A prefId of 0 means no prefecture id is stored, so the free-text prefecture string is
        // used instead of a lookup in the prefecture arrays.
        if (prefId != 0) {
            name = PrefectureOptions.findOptionLabel(getResources(), prefId, R.array.prefecture_ids, R.array.prefecture_options);
        }
        else {
            name = userSender.getAddressPrefString();
        }

        address += AddressFormatter.join(
                name,
                userSender.getAddress1(),
                userSender.getAddress2(),
                userSender.getAddress3());
        address += "\n";
        address += userSender.getLastName() + userSender.getFirstName();

        return address;
    }

    private void showSettings(SettingData settingData) {
        UserData userData = settingData.userData;
        // Each level is null-checked; a missing user record or user info leaves the login button's
        // existing text.
        if (userData != null) {
            UserInfo userInfo = userData.getUserInfo();
            if (userInfo != null) {
                ((TextView) findViewById(R.id.button_login_information)).setText(userInfo.getEmail());
            }
        }

        TextView senderHomeView = ((TextView) findViewById(R.id.text_sender_home));
        TextView senderCompanyView = ((TextView) findViewById(R.id.text_sender_company));
        TextView senderOtherView = ((TextView) findViewById(R.id.text_sender_other));
        UserSenders userSenders = settingData.userSenders;
        if (userSenders != null) {
            // sender types: 0 = home, 1 = company, 2 = other
            UserSender userSender = userSenders.getUserSenderBySenderType(0);
            // A slot is filled only when its sender exists and has a non-empty last name;
            // otherwise its text view keeps whatever text it already has.
            if (userSender != null && !TextUtils.isEmpty(userSender.getLastName())) {
                senderHomeView.setText(formatSenderAddress(userSender));
            }
            userSender = userSenders.getUserSenderBySenderType(1);
            if (userSender != null && !TextUtils.isEmpty(userSender.getLastName())) {
                senderCompanyView.setText(formatSenderAddress(userSender));
            }
            userSender = userSenders.getUserSenderBySenderType(2);
            if (userSender != null && !TextUtils.isEmpty(userSender.getLastName())) {
                senderOtherView.setText(formatSenderAddress(userSender));
            }
        }
    }

    /**
     * Lets the background step return both API results as a single value.
     */
    private static class SettingData
    {
        public UserData userData;
        public UserSenders userSenders;
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from one of the three edit screens reloads; cancelled or other results
        // leave the displayed values as they are.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                    case 2:
                    case 3:
                        loadSettings();
                        break;
                }
                break;
            default:
                return;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        BusProvider.getBus().unregister(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        BusProvider.getBus().register(this);
        // The news badge is refreshed on every resume, after bus registration.
        updateNewsBadge();
    }
}
