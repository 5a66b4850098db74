/*
 * Lets the user fill in one of three sender address forms (types 0, 1 and 2) for the current cart
 * item, shows one form at a time, and saves the result. onCreate adds the three
 * SenderAddressFragment instances to fixed containers, wires the tabs and buttons, and starts an
 * ApiLoadTask. Tab clicks change senderType and call updateTabVisibility. Both action buttons go
 * through submitAddress, which builds two lists and hands both to SenderAddressSaveTask: one with
 * the selected form's cart parameters, and one with every form's fields under suffixed keys. The
 * two screen name methods map the cart's order type id to fixed strings and return null for any
 * other id.
 */
package jp.dradetro.designkit.app.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.AlertJoinLastNameOnlyDialog;
import jp.dradetro.designkit.widget.OrderPageIndicator;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.widget.SoftKeyboardDetectableLinearLayout;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.ApiLoadTask;
import unnamed.BaseOrderActivity;
import unnamed.BundleFactory;
import unnamed.CompatWrapper;
import unnamed.EntityDao;
import unnamed.Logger2;
import androidx.fragment.app.FragmentManager;
import unnamed.SenderAddressFragment;
import unnamed.SenderAddressSaveTask;
import util.BundleUtil;

public class EditSenderAddressActivity extends BaseOrderActivity implements View.OnClickListener {

    public static final int DEFAULT_SENDER_TYPE = 0;
    /**
     * Index of the visible form, 0, 1 or 2, matching the containers in getSenderFragment and
     * updateTabVisibility; it starts at 1, so the form in senderAddressBusiness shows first.
     */
    public int senderType = 1;

    public View pagerContainer;
    public View registerButton;
    public View printButton;

    public Handler handler;

    /**
     * Builds one form fragment whose arguments carry the given type under the key "senderType",
     * for the fragment to read.
     */
    public static SenderAddressFragment createSenderFragment(int senderType) {
        SenderAddressFragment fragment = new SenderAddressFragment();

        Bundle args = BundleFactory.createIntBundle(
                senderType, "senderType");

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final String getScreenName() {
        // Any order type id not matched below, including null, falls through to a null screen
        // name.
        String orderTypeId = getCartItem().getOrderTypeId();

        if ("delivery_address".equals(orderTypeId)) {
            return "/delivery/print/sender/";
        } else if ("direct_address".equals(orderTypeId)) {
            return "/direct/sender/";
        } else if ("direct_twitter".equals(orderTypeId)) {
            return "/twitter/sender/";
        } else if ("direct_mixi".equals(orderTypeId)) {
            return "/mixi/sender/";
        } else if ("direct_facebook".equals(orderTypeId)) {
            return "/facebook/sender/";
        } else if ("direct_sms".equals(orderTypeId)) {
            return "/tel/sender/";
        } else if ("direct_email".equals(orderTypeId)) {
            return "/mail/sender/";
        }

        return null;
    }

    @Override
    public final String getResumeScreenName() {
        // Only four order types have a name here; ids such as direct_mixi, direct_facebook and
        // direct_sms, which getScreenName does handle, return null.
        String orderType = getCartItem().getOrderTypeId();
        if ("delivery_address".equals(orderType)) {
            return "regist_from_delivery_address";
        } else if ("direct_address".equals(orderType)) {
            return "regist_from_direct";
        } else if ("direct_twitter".equals(orderType)) {
            return "regist_from_twitter";
        } else if ("direct_email".equals(orderType)) {
            return "regist_from_mail";
        }
        return null;
    }

    /**
     * These two fields remember which form and which values the last join-name alert was shown
     * for, so that a second register press on an unchanged form skips the alert and saves.
     */
    public int lastAlertedSenderType;
    public Bundle previousAddressBundle;

    /**
     * With false (register), the visible form is validated, checked for the alert and sent with
     * its type. With true (don't print), validation and the alert are skipped and print_sender is 3
     * with no address fields. Both paths send all three forms in addressParams. Nothing happens if the
     * selected fragment is not attached.
     */
    public final void submitAddress(boolean excludeTopPosition) {
        SenderAddressFragment fragment = getSenderFragment(senderType);
        if (fragment != null) {
            // The bundle is read once, before validation, so the alert check and the request
            // params use the same values.
            Bundle senderAddress = fragment.getAddressBundle();
            // A failed validate() returns before the alert state is touched, so
            // lastAlertedSenderType and previousAddressBundle keep their old values.
            if (!excludeTopPosition && !fragment.validate()) {
                // validation failed
                return;
            }
            if (!excludeTopPosition) {
                // The alert condition is met when any of the four join rows has a last name but an
                // empty first name; for example, joinLastName2 set with joinFirstName2 empty
                // triggers it even if rows 1, 3 and 4 are complete.
                if ((
                        !TextUtils.isEmpty(senderAddress.getString("joinLastName1"))
                                &&
                                TextUtils.isEmpty(senderAddress.getString("joinFirstName1"))
                ) || (
                        !TextUtils.isEmpty(senderAddress.getString("joinLastName2"))
                                &&
                                TextUtils.isEmpty(senderAddress.getString("joinFirstName2"))
                ) || (
                        !TextUtils.isEmpty(senderAddress.getString("joinLastName3"))
                                &&
                                TextUtils.isEmpty(senderAddress.getString("joinFirstName3"))
                ) || (
                        !TextUtils.isEmpty(senderAddress.getString("joinLastName4"))
                                &&
                                TextUtils.isEmpty(senderAddress.getString("joinFirstName4"))
                )
                        ) {
                    // The dialog shows only when the form type or its contents differ from the
                    // last alert, so the alert is a one-time warning: pressing register again
                    // without changes goes on to save.
                    if (
                            lastAlertedSenderType != senderType
                                    ||
                                    previousAddressBundle == null
                                    ||
                                    false == BundleUtil.isEqual(previousAddressBundle, senderAddress)
                            ) {
                        lastAlertedSenderType = senderType;
                        // A clone is kept so that the next press compares against the values as
                        // they were when the alert was shown.
                        previousAddressBundle = (Bundle) senderAddress.clone();
                        new AlertJoinLastNameOnlyDialog()
                                .show(getSupportFragmentManager(), "AlertJoinLastNameOnlyDialog");
                        // Nothing is sent; the user has to press register again to continue.
                        return;
                    }
                }
            }

            // This list holds only the selected form's fields, under keys without a suffix.
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // request parameter
            CartItem cartItem = getCartItem();
            params.add(new BasicNameValuePair("cart_id", cartItem.getCartId()));
            params.add(new BasicNameValuePair("cart_subid", Long.toString(cartItem.getCartSubId())));

            // cart parameter
            if (excludeTopPosition) {
                // not specify
                params.add(new BasicNameValuePair(
                        "print_sender", Integer.toString(3)));
            } else {
                // specified
                params.add(new BasicNameValuePair(
                        "print_sender", Integer.toString(senderType)));

                params.add(new BasicNameValuePair(
                        "last_name", senderAddress.getString("lastName")));
                params.add(new BasicNameValuePair(
                        "first_name", senderAddress.getString("firstName")));
                String postalCode = senderAddress.getString("postalCode");
                if (false == TextUtils.isEmpty(postalCode)) {
                    // A limit of 2 splits at the first hyphen only, so 123-4567 gives post_code1
                    // 123 and post_code2 4567.
                    String[] postalCodeParts = postalCode.split("\\-", 2);
                    params.add(new BasicNameValuePair(
                            "post_code1", postalCodeParts[0]));
                    params.add(new BasicNameValuePair(
                            "post_code2", postalCodeParts[1]));
                } else {
                    // An empty postal code still sends both keys, as empty strings.
                    params.add(new BasicNameValuePair(
                            "post_code1", ""));
                    params.add(new BasicNameValuePair(
                            "post_code2", ""));
                }

                String addressPrefecture = senderAddress.getString("addressPrefecture");
                // The prefecture is held by its display name and turned into a numeric id using
                // app resources; the result is sent as is here, while appendAddressParams sends an
                // empty string for -1.
                int prefId = EntityDao.findValueByName(getResources(), addressPrefecture);
                params.add(new BasicNameValuePair(
                        "address_pref_id", Integer.toString(prefId)));

                params.add(new BasicNameValuePair(
                        "address1", senderAddress.getString("address1")));
                params.add(new BasicNameValuePair(
                        "address2", senderAddress.getString("address2")));
                params.add(new BasicNameValuePair(
                        "address3", senderAddress.getString("address3")));
                // The three company keys go out only when the bundle contains companyName at all,
                // so a form without company inputs leaves all three out.
                if (senderAddress.containsKey("companyName")) {
                    params.add(new BasicNameValuePair(
                            "company_name", senderAddress.getString("companyName")));
                    params.add(new BasicNameValuePair(
                            "company_department", senderAddress.getString("companyDepartment")));
                    params.add(new BasicNameValuePair(
                            "company_post", senderAddress.getString("companyPost")));
                }

                // A join row goes out as a last/first name pair whenever its last-name key exists
                // in the bundle, even with an empty value; the first name is read without checking
                // its own key.
                final String[] joinFieldNames = {"1", "2", "3", "4"};
                for (String num : joinFieldNames) {
                    final String lastNameKey = "joinLastName" + num;
                    if (senderAddress.containsKey(lastNameKey)) {
                        params.add(new BasicNameValuePair(
                                "join_last_name" + num,
                                senderAddress.getString("joinLastName" + num)
                        ));
                        params.add(new BasicNameValuePair(
                                "join_first_name" + num,
                                senderAddress.getString("joinFirstName" + num)));
                    }
                }
            }

            // all address parameters
            ArrayList<NameValuePair> addressParams = new ArrayList<NameValuePair>();
            // The combined list starts with print_sender 3 whichever button was pressed, then
            // holds every form's fields.
            addressParams.add(new BasicNameValuePair(
                    "print_sender", Integer.toString(3)));
            // Each form's keys end with its type, for example last_name_1 for the form in
            // senderAddressBusiness.
            appendAddressParams(addressParams, getSenderFragment(0).getAddressBundle(), "_0");
            appendAddressParams(addressParams, getSenderFragment(1).getAddressBundle(), "_1");
            appendAddressParams(addressParams, getSenderFragment(2).getAddressBundle(), "_2");

            // The task gets both lists in this order, plus the print flag; how they are sent is up
            // to SenderAddressSaveTask.
            SenderAddressSaveTask asyncTask = new SenderAddressSaveTask(
                    this, this, getSupportFragmentManager(), excludeTopPosition
            );
            asyncTask.execute(params, addressParams);

        }

    }

    /**
     * Appends one form's fields to target, with every key ending in suffixStr. Unlike the cart
     * list, it leaves out both post codes when the postal code is empty, sends an empty post_code2
     * when there is no hyphen, and sends an empty address_pref_id when the lookup returns -1.
     */
    public final void appendAddressParams(
            ArrayList<NameValuePair> target, Bundle source, String suffixStr) {

        target.add(new BasicNameValuePair(
                "last_name" + suffixStr, source.getString("lastName")));
        target.add(new BasicNameValuePair(
                "first_name" + suffixStr, source.getString("firstName")));
        String postalCode = source.getString("postalCode");
        if (false == TextUtils.isEmpty(postalCode)) {
            String[] postalCodeParts = postalCode.split("\\-", 2);
            target.add(new BasicNameValuePair(
                    "post_code1" + suffixStr, postalCodeParts[0]));
            target.add(new BasicNameValuePair(
                    "post_code2" + suffixStr, postalCodeParts.length > 1 ? postalCodeParts[1] : ""));
        }

        String addressPrefecture = source.getString("addressPrefecture");
        int prefId = EntityDao.findValueByName(getResources(), addressPrefecture);
        if (prefId != -1) {
            target.add(new BasicNameValuePair(
                    "address_pref_id" + suffixStr, Integer.toString(prefId)));
        } else {
            target.add(new BasicNameValuePair(
                    "address_pref_id" + suffixStr, ""));
        }

        target.add(new BasicNameValuePair(
                "address1" + suffixStr, source.getString("address1")));
        target.add(new BasicNameValuePair(
                "address2" + suffixStr, source.getString("address2")));
        target.add(new BasicNameValuePair(
                "address3" + suffixStr, source.getString("address3")));
        if (source.containsKey("companyName")) {
            target.add(new BasicNameValuePair(
                    "company_name" + suffixStr, source.getString("companyName")));
            target.add(new BasicNameValuePair(
                    "company_department" + suffixStr, source.getString("companyDepartment")));
            target.add(new BasicNameValuePair(
                    "company_post" + suffixStr, source.getString("companyPost")));
        }

        final String[] joinFieldNames = {"1", "2", "3", "4"};
        for (String num : joinFieldNames) {
            final String lastNameKey = "joinLastName" + num;
            // Row keys put the suffix after the row number, for example join_last_name3_2 for row
            // 3 of form 2.
            if (source.containsKey(lastNameKey)) {
                target.add(new BasicNameValuePair(
                        "join_last_name" + num + suffixStr,
                        source.getString("joinLastName" + num)
                ));
                target.add(new BasicNameValuePair(
                        "join_first_name" + num + suffixStr,
                        source.getString("joinFirstName" + num)
                ));
            }
        }
    }

    /**
     * Maps a type to its form container and returns the fragment attached there, or null if none
     * is attached; any value other than 1 or 2 uses the type 0 container.
     */
    public final SenderAddressFragment getSenderFragment(int senderType) {
        int containerId = R.id.senderAddressPrivate;
        switch (senderType) {
            case 0:
                containerId = R.id.senderAddressPrivate;
                break;
            case 1:
                containerId = R.id.senderAddressBusiness;
                break;
            case 2:
                containerId = R.id.senderAddressDelivery;
                break;
        }
        return (SenderAddressFragment)
                getSupportFragmentManager().findFragmentById(
                        containerId
                );
    }

    /**
     * Uses pagerContainer's window token, so this needs onCreate to have set that field first.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pagerContainer.getWindowToken(), 0);
    }

    /**
     * Shows the container for senderType and hides the other two; a value outside 0 to 2 changes
     * no container.
     */
    public final void updateTabVisibility() {
        final View f0 = findViewById(R.id.senderAddressPrivate);
        final View f1 = findViewById(R.id.senderAddressBusiness);
        final View f2 = findViewById(R.id.senderAddressDelivery);
        switch (senderType) {
            case 0:
                f0.setVisibility(View.VISIBLE);
                f1.setVisibility(View.GONE);
                f2.setVisibility(View.GONE);
                break;
            case 1:
                f0.setVisibility(View.GONE);
                f1.setVisibility(View.VISIBLE);
                f2.setVisibility(View.GONE);
                break;
            case 2:
                f0.setVisibility(View.GONE);
                f1.setVisibility(View.GONE);
                f2.setVisibility(View.VISIBLE);
                break;
        }
        // pagerContainer is only ever made visible here, never hidden, and only once the selected
        // fragment is found; transaction commits are not immediate, so on the first call from
        // onCreate that fragment may not be found yet.
        if (pagerContainer != null) {
            if (null != getSenderFragment(senderType)) {
                pagerContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );

        setContentView(R.layout.activity_edit_sender_address);

        handler = new Handler();

        FragmentManager fm = getSupportFragmentManager();
        // Fragments are added only on a fresh start; after recreation the fragment manager
        // restores them into the same containers, so adding them again would create duplicates.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fm.beginTransaction();

            // add puts each form in its container
            transaction.add(
                    R.id.senderAddressPrivate,
                    createSenderFragment(0),
                    null
            );
            transaction.add(
                    R.id.senderAddressBusiness,
                    createSenderFragment(1),
                    null
            );
            transaction.add(
                    R.id.senderAddressDelivery,
                    createSenderFragment(2),
                    null
            );
            transaction.commit();
        }

        // These lookups need setContentView to have run; updateTabVisibility and hideKeyboard both
        // read pagerContainer.
        pagerContainer = findViewById(R.id.senderAddressContainer);
        registerButton = findViewById(R.id.registerButton);
        printButton = findViewById(R.id.printButton);

        // disable save button
        registerButton.setEnabled(false);
        // disable print button
        printButton.setEnabled(false);

        // set listener to buttons.
        registerButton.setOnClickListener(this);
        printButton.setOnClickListener(this);

        findViewById(R.id.closeButton).setOnClickListener(this);
        findViewById(R.id.senderAddressPrivateTab).setOnClickListener(this);
        findViewById(R.id.senderAddressBusinessTab).setOnClickListener(this);
        findViewById(R.id.senderAddressDeliveryTab).setOnClickListener(this);

        SoftKeyboardDetectableLinearLayout sfdl = (SoftKeyboardDetectableLinearLayout)
                findViewById(R.id.mainContent);
        sfdl.setOnSoftKeyboardStateChangeListener(new CompatWrapper(this, 28));

        // show the selected sender form.
        updateTabVisibility();

        // load api.
        new ApiLoadTask(
                this, this, getSupportFragmentManager(), findViewById(R.id.progressView),
                4
        ).execute();
    }

    @Override
    public final void onResume() {
        super.onResume();

        OrderPageIndicator pageIndicator = (OrderPageIndicator) findViewById(R.id.pageIndicator);
        // The indicator is set to page 2 and redrawn on every resume.
        pageIndicator.setCurrentPage(2);
        pageIndicator.refresh();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Switching tabs changes only which form is visible; the other forms keep their values in
        // their fragments and are still sent in the combined list.
        switch (viewId) {
            case R.id.senderAddressPrivateTab:
                senderType = 0;
                updateTabVisibility();
                hideKeyboard();
                break;
            case R.id.senderAddressBusinessTab:
                senderType = 1;
                updateTabVisibility();
                hideKeyboard();
                break;
            case R.id.senderAddressDeliveryTab:
                senderType = 2;
                updateTabVisibility();
                hideKeyboard();
                break;

            // Close only finishes the screen; nothing entered is saved.
            case R.id.closeButton:
                finish();
                break;

            case R.id.registerButton:
                submitAddress(false);
                break;

            case R.id.printButton:
                submitAddress(true);
                break;
        }
    }
}
