/*
 * Builds one sender address form and reads it back. onCreateView reads the sender type and hides
 * the company block and all four joint-name rows. It also hooks a postcode watcher that sends each
 * complete code once to the postcode API through AddressLookupCallback. The prefecture field opens
 * a ChoiceDialogFragment, and its answer comes back as a PrefectureSelectedEvent over EventBus.
 * That event is matched by a request id of "sender" plus the type, so several forms on one screen
 * don't fill each other. setUserSender fills the views, getAddressBundle reads them back, and
 * validate checks that same bundle.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.gson.Sender;
import jp.veltevo.nengacore.webapi.APIConstants;

/**
 * Form of one sender address (argument "senderType": 0 home, 1 company, 2 other): name, postcode
 * (a complete ddd-dddd code looks the address up), prefecture, address lines, company lines (not
 * for home) and up to four joint names. getAddressBundle gives the entered values, validate checks
 * them and lists the errors above the form.
 */
public class SenderAddressFragment extends Fragment implements View.OnClickListener {
    /**
     * The three arrays are parallel: index i gives the layout, last-name field and first-name
     * field of joint-name row i+1. They must keep the same length and order.
     */
    private static final int[] JOIN_LAYOUTS = {R.id.join_name_layout1, R.id.join_name_layout2, R.id.join_name_layout3, R.id.join_name_layout4};
    private static final int[] JOIN_LAST_NAMES = {R.id.join_last_name_edit_text_1, R.id.join_last_name_edit_text_2, R.id.join_last_name_edit_text_3, R.id.join_last_name_edit_text_4};
    private static final int[] JOIN_FIRST_NAMES = {R.id.join_first_name_edit_text_1, R.id.join_first_name_edit_text_2, R.id.join_first_name_edit_text_3, R.id.join_first_name_edit_text_4};

    /**
     * Holds the senderType argument. With 0 (home), the company button is hidden and the company
     * values are left out of the bundle and the checks.
     */
    public int mode;
    /**
     * Set from onCreateView through bindView. Every method below looks its views up under it, so
     * none may run before the view is created.
     */
    public View rootView;
    /**
     * The last postcode sent for lookup. Typing or setting the same code again sends nothing.
     */
    private String lookedUpPostcode;

    /** Sets the text of the view with the id under root, if it is there. */
    public static void setFieldText(View root, int viewId, String text) {
        View view = root.findViewById(viewId);
        // A view that is missing from the layout, or is not a TextView, is skipped without error.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static String fieldText(View root, int viewId) {
        View view = root.findViewById(viewId);
        // A missing view reads as an empty string, never null, so every value written from it into
        // the bundle is non-null.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mode = requireArguments().getInt("senderType");
        View view = inflater.inflate(R.layout.fragment_sender_address, container, false);
        bindView(view);
        view.findViewById(R.id.pref_spinner).setOnClickListener(this);
        view.findViewById(R.id.button_company).setOnClickListener(this);
        view.findViewById(R.id.textview_join_name_add).setOnClickListener(this);
        // Home senders have no company lines, so the button that opens them is gone from the
        // start.
        view.findViewById(R.id.button_company).setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.company_3line_layout).setVisibility(View.GONE);
        // All joint-name rows start hidden; the add link or setUserSender shows them.
        for (int layout : JOIN_LAYOUTS) {
            view.findViewById(layout).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.postcode_edit_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit; lookUpAddress itself drops partial or repeated codes.
                lookUpAddress(s.toString());
            }
        });
        return view;
    }

    public void bindView(View view) {
        rootView = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so prefecture events reach this form only while
        // it is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pref_spinner) {
            ChoiceDialogFragment dialog = new ChoiceDialogFragment();
            Bundle args = new Bundle();
            // The mode goes into the request id so the answer can be matched to this form alone;
            // with mode 1 the id is "sender1".
            args.putString("requestId", "sender" + mode);
            dialog.setArguments(args);
            dialog.show(getParentFragmentManager(), "SelectPrefectureDialog");
        } else if (id == R.id.button_company) {
            rootView.findViewById(R.id.company_3line_layout).setVisibility(View.VISIBLE);
            // The company button hides itself once the company block is shown.
            v.setVisibility(View.GONE);
        } else if (id == R.id.textview_join_name_add) {
            // Each tap shows only the first hidden row, in order 1 to 4. Once all four rows are
            // showing, a tap does nothing.
            for (int layout : JOIN_LAYOUTS) {
                if (rootView.findViewById(layout).getVisibility() != View.VISIBLE) {
                    rootView.findViewById(layout).setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    @Subscribe
    public void onEnterSelectPrefecture(PrefectureSelectedEvent event) {
        // Events from other forms or other requesters carry a different request id and are
        // ignored.
        if (("sender" + mode).equals(event.requestId)) {
            setFieldText(rootView, R.id.pref_spinner, event.prefectureName);
        }
    }

    /** A complete postcode not looked up yet is sent to POSTCODE; the answer fills the prefecture and the address lines. */
    public void lookUpAddress(String postcode) {
        // The pattern needs exactly three digits, a hyphen and four digits: "123-4567" passes,
        // "1234567" does not. A fragment with no activity also skips the lookup.
        if (!postcode.matches("^\\d{3}-\\d{4}$") || postcode.equals(lookedUpPostcode) || getActivity() == null) {
            return;
        }
        // The code is recorded before the request, so a failed lookup is not retried until a
        // different code is entered.
        lookedUpPostcode = postcode;
        ArrayList params = new ArrayList();
        // The code is split around the hyphen: "123-4567" gives post_code1 "123" and post_code2
        // "4567".
        params.add(new BasicNameValuePair("post_code1", postcode.substring(0, 3)));
        params.add(new BasicNameValuePair("post_code2", postcode.substring(4)));
        AddressLookupCallback task = new AddressLookupCallback(this, getActivity(), getParentFragmentManager(), rootView, 0);
        task.apiPath = APIConstants.APIPath.POSTCODE;
        task.params = params;
        task.execute();
    }

    /** Fills the form with a stored sender of the account. */
    public void setUserSender(Sender sender) {
        setFieldText(rootView, R.id.last_name_edit_text, sender.getLastName());
        setFieldText(rootView, R.id.first_name_edit_text, sender.getFirstName());
        // The postcode is set only when its first part is present; otherwise the field keeps its
        // current text.
        if (!TextUtils.isEmpty(sender.getPostCode1())) {
            // Setting the text fires the postcode watcher. A complete stored code is therefore
            // also sent for lookup, unless it equals the last one looked up.
            setFieldText(rootView, R.id.postcode_edit_text, sender.getPostCode1() + "-" + sender.getPostCode2());
        }
        // The stored prefecture id is turned into its label through the two parallel prefecture
        // arrays.
        setFieldText(rootView, R.id.pref_spinner, EntityDao.findNameByValue(getResources(), sender.getAddressPrefId(), R.array.address_pref, R.array.address_pref_label));
        setFieldText(rootView, R.id.address_01_edit_text, sender.getAddress1());
        setFieldText(rootView, R.id.address_02_edit_text, sender.getAddress2());
        setFieldText(rootView, R.id.address_03_edit_text, sender.getAddress3());
        // The company block is filled and shown only for non-home senders with at least one
        // company field present. Otherwise the block keeps its current state.
        if (mode != 0 && !(TextUtils.isEmpty(sender.getCompanyName()) && TextUtils.isEmpty(sender.getCompanyDepartment())
                && TextUtils.isEmpty(sender.getCompanyPost()))) {
            setFieldText(rootView, R.id.company_name_edit_text, sender.getCompanyName());
            setFieldText(rootView, R.id.company_department_edit_text, sender.getCompanyDepartment());
            setFieldText(rootView, R.id.company_post_edit_text, sender.getCompanyPost());
            rootView.findViewById(R.id.company_3line_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.button_company).setVisibility(View.GONE);
        }
        String[][] joins = {{sender.getJoinLastName1(), sender.getJoinFirstName1()}, {sender.getJoinLastName2(), sender.getJoinFirstName2()},
                {sender.getJoinLastName3(), sender.getJoinFirstName3()}, {sender.getJoinLastName4(), sender.getJoinFirstName4()}};
        for (int i = 0; i < 4; i++) {
            // A row is shown when either of its names is present and hidden when both are empty.
            // This also clears away rows left visible by an earlier sender.
            boolean shown = !TextUtils.isEmpty(joins[i][0]) || !TextUtils.isEmpty(joins[i][1]);
            setFieldText(rootView, JOIN_LAST_NAMES[i], joins[i][0]);
            setFieldText(rootView, JOIN_FIRST_NAMES[i], joins[i][1]);
            rootView.findViewById(JOIN_LAYOUTS[i]).setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The entered values: lastName, firstName, postalCode, addressPrefecture (name), address1..3,
     * companyName/companyDepartment/companyPost (not for home) and joinLastName1..4 /
     * joinFirstName1..4 of the shown joint-name lines.
     */
    public Bundle getAddressBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("lastName", fieldText(rootView, R.id.last_name_edit_text));
        bundle.putString("firstName", fieldText(rootView, R.id.first_name_edit_text));
        bundle.putString("postalCode", fieldText(rootView, R.id.postcode_edit_text));
        bundle.putString("addressPrefecture", fieldText(rootView, R.id.pref_spinner));
        bundle.putString("address1", fieldText(rootView, R.id.address_01_edit_text));
        bundle.putString("address2", fieldText(rootView, R.id.address_02_edit_text));
        bundle.putString("address3", fieldText(rootView, R.id.address_03_edit_text));
        // Home forms leave the company keys out, so getString on them returns null.
        if (mode != 0) {
            bundle.putString("companyName", fieldText(rootView, R.id.company_name_edit_text));
            bundle.putString("companyDepartment", fieldText(rootView, R.id.company_department_edit_text));
            bundle.putString("companyPost", fieldText(rootView, R.id.company_post_edit_text));
        }
        for (int i = 0; i < 4; i++) {
            // Only rows that are showing are read. A hidden row has no keys in the bundle, even if
            // its fields hold text.
            if (rootView.findViewById(JOIN_LAYOUTS[i]).getVisibility() == View.VISIBLE) {
                bundle.putString("joinLastName" + (i + 1), fieldText(rootView, JOIN_LAST_NAMES[i]));
                bundle.putString("joinFirstName" + (i + 1), fieldText(rootView, JOIN_FIRST_NAMES[i]));
            }
        }
        return bundle;
    }

    /** Checks the form; the errors are listed above it. */
    public boolean validate() {
        // Checks the bundle from getAddressBundle, so the values checked are exactly the ones the
        // caller reads.
        Bundle values = getAddressBundle();
        FormValidator validator = new FormValidator(getContext());
        validator.rules = new ValidationRule[] {ValidationRule.defaultRule()};
        validator.addField(R.string.dest_vcard_title_name, values.getString("lastName"), ValidationRule.required());
        validator.addField(R.string.dest_vcard_title_first_name, values.getString("firstName"), ValidationRule.required());
        // The joined last and first name is measured, not each part alone; over 15 characters adds
        // one error.
        if (TextJoiner.join(values.getString("lastName"), values.getString("firstName")).length() > 15) {
            validator.addError(R.string.error_325_destination_names_length, getString(R.string.string_length_99));
        }
        // Same ddd-dddd pattern as lookUpAddress, so any code that passes here would also have
        // been looked up.
        ValidationRule postFormat = ValidationRule.pattern("^\\d{3}\\-\\d{4}$");
        postFormat.messageResId = 2131820877;
        validator.addField(R.string.address_zipcode_hint, values.getString("postalCode"), ValidationRule.required(), postFormat);
        validator.addField(R.string.address_pref_hint, values.getString("addressPrefecture"), ValidationRule.required(), ValidationRule.prefecture());
        // The first two address lines are required, with at most 23 and 12 characters; the third
        // is optional with at most 25.
        validator.addField(R.string.address_addr1_hint, values.getString("address1"), ValidationRule.required(), ValidationRule.maxLength(23));
        validator.addField(R.string.address_addr2_hint, values.getString("address2"), ValidationRule.required(), ValidationRule.maxLength(12));
        validator.addField(R.string.address_addr3_hint, values.getString("address3"), ValidationRule.maxLength(25));
        if (mode != 0) {
            // Company lines are optional and are checked only for non-home forms, with at most 20
            // characters each.
            validator.addField(R.string.dest_company_name_hint, values.getString("companyName"), ValidationRule.maxLength(20));
            validator.addField(R.string.dest_company_department_hint, values.getString("companyDepartment"), ValidationRule.maxLength(20));
            validator.addField(R.string.dest_company_post_hint, values.getString("companyPost"), ValidationRule.maxLength(20));
        }
        // For hidden rows both values are null. Each visible row over 15 characters adds the same
        // message, so two long rows list it twice.
        for (int i = 1; i <= 4; i++) {
            if (TextJoiner.join(values.getString("joinLastName" + i), values.getString("joinFirstName" + i)).length() > 15) {
                validator.addError(R.string.error_325_destination_names_length, getString(R.string.string_length_99));
            }
        }
        if (validator.hasErrors()) {
            // Returns false after listing the errors in the form's error block.
            FormErrorDisplay.showErrors(validator.getErrors(), rootView.findViewById(R.id.error_layout), rootView.findViewById(R.id.error_list));
            return false;
        }
        // On success, the error block left by an earlier failed check is hidden.
        rootView.findViewById(R.id.error_layout).setVisibility(View.GONE);
        return true;
    }
}
