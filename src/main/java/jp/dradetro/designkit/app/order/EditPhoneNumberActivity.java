/*
 * Shows a form for an order addressee's name, name ruby and a mobile number split into three
 * parts, prefilled from an OrderAddressee in the launching intent, and saves it through
 * OrderAddresseeUpdateApi under the "SMS" type. onCreate loads the addressee and wires the cancel
 * and decide buttons. onResume and onPause start and stop two RubyAutoFillWatcher instances on the
 * name fields. submit validates every field, writes the values into the addressee and runs an
 * ApiPostTask. A null addressee field selects addAddressee and otherwise updateAddressee, and a
 * failed add resets the field to null; success returns RESULT_OK and closes with a slide-down
 * animation.
 */
package jp.dradetro.designkit.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import e5.ApiPostTask;

import jp.dradetro.designkit.R;
import jp.veltevo.nengacore.model.gson.OrderAddressee;
import jp.veltevo.nengacore.webapi.WebAPIException;
import jp.veltevo.nengacore.webapi.OrderAddresseeUpdateApi;

import org.json.JSONObject;

import u5.FormErrorDisplay;
import u5.RubyAutoFillWatcher;
import u5.AddressFormatter;

import v5.FormValidator;
import v5.ValidationRules;

public class EditPhoneNumberActivity extends BaseOrderActivity implements View.OnClickListener {

    /**
     * Addressee being edited. It is null when the intent carried none, in which case submit
     * creates one and calls addAddressee rather than updateAddressee.
     */
    private OrderAddressee orderAddressee;

    /**
     * Pairs the last-name field with its ruby field; created in onResume, stopped in onPause.
     */
    private RubyAutoFillWatcher lastNameWatcher;

    /**
     * Uses both name fields and the first-name ruby field; rebuilt on each resume like
     * lastNameWatcher.
     */
    private RubyAutoFillWatcher fullNameWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The soft keyboard stays hidden when the window gains focus, so the form opens without it
        // covering the fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_order_edit_phone_number);

        Intent i = getIntent();
        if (i != null) {
            // Without this extra the field stays null, the form starts empty and a save becomes an
            // add.
            orderAddressee = (OrderAddressee) i.getSerializableExtra("orderAddressee");
            if (orderAddressee != null) {
                fillForm(orderAddressee);
            }
        }

        findViewById(R.id.button_cancel).setOnClickListener(this);
        // Only one decide button is wired here; onClick routes it to submit.
        findViewById(R.id.button_decide).setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Fresh watchers are made on each resume because onPause stopped the earlier ones; both
        // share the last-name field.
        lastNameWatcher = new RubyAutoFillWatcher(
            (TextView) findViewById(R.id.edittext_last_name),
            (TextView) findViewById(R.id.edittext_last_name_ruby)
        );
        lastNameWatcher.start();

        fullNameWatcher = new RubyAutoFillWatcher(
            (TextView) findViewById(R.id.edittext_last_name),
            (TextView) findViewById(R.id.edittext_first_name),
            (TextView) findViewById(R.id.edittext_first_name_ruby)
        );
        fullNameWatcher.start();
    }

    @Override
    protected void onPause() {

        super.onPause();

        if (lastNameWatcher != null) {
            lastNameWatcher.stop();
        }

        if (fullNameWatcher != null) {
            fullNameWatcher.stop();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Swaps the default exit animation for a slide-down over a stationary screen; it follows
        // super.onBackPressed, which has already begun finishing the activity.
        overridePendingTransition(
            R.anim.stay,
            R.anim.slide_down
        );
    }

    @Override
    protected String getApiPath() {

        // Path this screen supplies for the base class's getApiPath hook; the email screen returns
        // its own.
        return "/tel/number/input/";
    }

    /**
     * Reads the text of the view with this id. It throws IllegalArgumentException if the layout
     * lacks the view and returns null if the view is not a TextView.
     */
    private String readViewText(int viewId) {

        View targetView = findViewById(viewId);
        if (targetView == null) {
            throw new IllegalArgumentException("viewId not found in view.");
        }

        String text = null;
        if (targetView instanceof EditText) {
            text = ((EditText) targetView).getText().toString();
        }
        else if (targetView instanceof TextView) {
            text = ((TextView) targetView).getText().toString();
        }

        return text;
    }

    /**
     * Writes the stored name, ruby and the three number parts into their fields; called only from
     * onCreate, before onResume starts the watchers.
     */
    private void fillForm(OrderAddressee orderAddressee) {

        setViewText(R.id.edittext_last_name, orderAddressee.getLastName());
        setViewText(R.id.edittext_first_name, orderAddressee.getFirstName());
        setViewText(R.id.edittext_last_name_ruby, orderAddressee.getLastNameRuby());
        setViewText(R.id.edittext_first_name_ruby, orderAddressee.getFirstNameRuby());
        setViewText(R.id.edittext_phone_number1, orderAddressee.getTelno1());
        setViewText(R.id.edittext_phone_number2, orderAddressee.getTelno2());
        setViewText(R.id.edittext_phone_number3, orderAddressee.getTelno3());
    }

    /**
     * Sets text on any TextView, EditText included; other view kinds are skipped, while a missing
     * id throws.
     */
    private void setViewText(int viewId, String text) {

        View targetView = findViewById(viewId);
        if (targetView == null) {
            throw new IllegalArgumentException("viewId not found in view.");
        }

        if (targetView instanceof TextView) {
            ((TextView) targetView).setText(text);
        }
    }

    private void submit() {

        // Every field is read up front so all rules run and their errors are shown together.
        final String lastName = readViewText(R.id.edittext_last_name);
        final String firstName = readViewText(R.id.edittext_first_name);
        final String lastNameRuby = readViewText(R.id.edittext_last_name_ruby);
        final String firstNameRuby = readViewText(R.id.edittext_first_name_ruby);
        final String phoneNumber1 = readViewText(R.id.edittext_phone_number1);
        final String phoneNumber2 = readViewText(R.id.edittext_phone_number2);
        final String phoneNumber3 = readViewText(R.id.edittext_phone_number3);

        FormValidator validator = new FormValidator(this);
        validator.setCommonRule(ValidationRules.commonRule());
        validator.validate(R.string.form_field_last_name, lastName,
            ValidationRules.required()
        );
        validator.validate(R.string.form_field_first_name, firstName,
            ValidationRules.required()
        );
        // The joined name is checked as a whole: a joinName result of 16 characters or more adds
        // the error, and 15 passes.
        if (AddressFormatter.joinName(lastName, firstName).length() > 15) {
            validator.addError(R.string.form_field_last_first_name, getString(R.string.form_error_last_first_name_length));
        }
        // The ruby fields carry no required rule, only kana and a 32-character maximum.
        validator.validate(R.string.form_field_last_name_ruby, lastNameRuby,
            ValidationRules.kana(),
            ValidationRules.maxLength(32)
        );
        validator.validate(R.string.form_field_first_name_ruby, firstNameRuby,
            ValidationRules.kana(),
            ValidationRules.maxLength(32)
        );
        // The first part must be exactly three characters and match 070, 080 or 090, so "090"
        // passes, "050" fails the pattern and "09" fails the length.
        validator.validate(R.string.form_field_phone_number1, phoneNumber1,
            ValidationRules.required(),
            ValidationRules.exactLength(3),
            ValidationRules.pattern("^(070|080|090)$")
        );
        // The second and third parts must each be exactly four characters, as in 1234 and 5678 for
        // 090-1234-5678.
        validator.validate(R.string.form_field_phone_number2, phoneNumber2,
            ValidationRules.required(),
            ValidationRules.exactLength(4)
        );
        validator.validate(R.string.form_field_phone_number3, phoneNumber3,
            ValidationRules.required(),
            ValidationRules.exactLength(4)
        );

        // When any rule fails, the messages are shown in the error text view inside the scroll
        // view, and neither the addressee nor the server is touched.
        if (validator.hasErrors()) {
            FormErrorDisplay.showErrors(
                validator.getErrors(),
                findViewById(R.id.text_form_error_message),
                findViewById(R.id.scrollview)
            );
            return;
        }

        // A null addressee starts a new entry; an existing one gets status code 1 and a cleared
        // status message before the form values are copied in.
        boolean isNew = false;
        if (orderAddressee == null) {
            orderAddressee = new OrderAddressee();
            isNew = true;
        }
        else {
            orderAddressee.setStatusCode(1);
            orderAddressee.setStatusMessage(null);
        }

        orderAddressee.setLastName(lastName);
        orderAddressee.setFirstName(firstName);
        orderAddressee.setLastNameRuby(lastNameRuby);
        orderAddressee.setFirstNameRuby(firstNameRuby);
        orderAddressee.setTelno1(phoneNumber1);
        orderAddressee.setTelno2(phoneNumber2);
        orderAddressee.setTelno3(phoneNumber3);

        // Final copy of isNew, since the anonymous task must capture it and isNew is reassigned
        // above.
        final boolean creating = isNew;
        new ApiPostTask<OrderAddressee>(this, getProgressDialog()) {
            @Override
            protected void onError(WebAPIException e) {
                if (creating) {
                    // Clearing the field after a failed add keeps the next submit on the add path.
                    EditPhoneNumberActivity.this.orderAddressee = null;
                }
                FormErrorDisplay.showMessages(
                    e.getMessages(),
                    EditPhoneNumberActivity.this.findViewById(R.id.text_form_error_message),
                    EditPhoneNumberActivity.this.findViewById(R.id.scrollview)
                );
            }

            @Override
            protected void onSuccess(JSONObject response) {
                Intent intent = new Intent();
                // No extras are attached; the caller only sees that the save succeeded.
                EditPhoneNumberActivity.this.setResult(RESULT_OK, intent);

                EditPhoneNumberActivity.this.finish();
                EditPhoneNumberActivity.this.overridePendingTransition(
                    R.anim.stay,
                    R.anim.slide_down
                );
            }

            @Override
            protected JSONObject requestInBackground(OrderAddressee... orderAddressees) {
                // The first argument is the addressee passed to execute below.
                OrderAddressee orderAddressee_ = orderAddressees[0];

                OrderAddresseeUpdateApi api =
                    new OrderAddresseeUpdateApi(getContext(), getSession());

                // A new addressee is registered, an existing one is updated
                if (creating) {
                    return api.addAddressee(
                        EditPhoneNumberActivity.this.getOrderId(),
                        "SMS",
                        orderAddressee_
                    );
                }
                else {
                    // orderAddressees[0] is the same object as orderAddressee_; "edit" is sent
                    // only when updating.
                    return api.updateAddressee(
                        EditPhoneNumberActivity.this.getOrderId(),
                        "SMS",
                        orderAddressees[0],
                        "edit"
                    );
                }
            }
        }.execute(orderAddressee);
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()) {
            case R.id.button_cancel:
                // Cancel sets no result, so the caller receives Android's default RESULT_CANCELED
                // and the local addressee is unchanged.
                finish();

                overridePendingTransition(
                    jp.dradetro.designkit.R.anim.stay,
                    jp.dradetro.designkit.R.anim.slide_down
                );
                break;
            case R.id.button_decide:
                submit();
                break;
        }
    }
}
