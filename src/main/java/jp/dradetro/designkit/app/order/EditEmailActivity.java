/*
 * Shows a form for an order addressee's name, name ruby and email, prefilled from an
 * OrderAddressee passed in the launching intent, and saves it through OrderAddresseeUpdateApi
 * under the "EMAIL" type. onCreate loads the addressee and wires the buttons. onResume and onPause
 * start and stop two RubyAutoFillWatcher instances on the name fields. submit validates the form,
 * copies the values into the addressee and runs an ApiPostTask. Whether the addressee field is
 * null decides between adding and updating, and a failed add sets it back to null so a retry adds
 * again; on success the activity returns RESULT_OK and closes with a slide-down animation.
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

public class EditEmailActivity extends BaseOrderActivity implements View.OnClickListener {

    /**
     * Addressee being edited. It is null when the intent carried none, which makes submit create
     * one and call addAddressee instead of updateAddressee.
     */
    private OrderAddressee orderAddressee;

    /**
     * Watches the last-name field together with its ruby field; created in onResume and stopped in
     * onPause.
     */
    private RubyAutoFillWatcher lastNameWatcher;

    /**
     * Takes the last-name and first-name fields plus the first-name ruby field; like
     * lastNameWatcher it is rebuilt on every resume.
     */
    private RubyAutoFillWatcher fullNameWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the window gains focus, so the form does not open
        // with the keyboard over it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_order_edit_email);

        Intent i = getIntent();
        if (i != null) {
            // A missing extra leaves the field null, so the form starts empty and a later save
            // becomes an add.
            orderAddressee = (OrderAddressee) i.getSerializableExtra("orderAddressee");
            if (orderAddressee != null) {
                fillForm(orderAddressee);
            }
        }

        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_decide).setOnClickListener(this);
        // Both decide buttons lead to the same submit call in onClick.
        findViewById(R.id.button_do_decide).setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // New watchers are built on every resume because onPause stopped the previous ones; the
        // last-name field is shared by both watchers.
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

        // Replaces the default exit animation so the form slides down while the screen beneath
        // stays put; it runs after super.onBackPressed has started finishing the activity.
        overridePendingTransition(
            R.anim.stay,
            R.anim.slide_down
        );
    }

    @Override
    protected String getApiPath() {

        // Path this screen supplies for the base class's getApiPath hook; the phone-number screen
        // returns its own.
        return "/mail/number/input/";
    }

    /**
     * Returns the current text of the view with this id. It throws IllegalArgumentException when
     * the layout has no such view and returns null for a view that is not a TextView.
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
     * Copies each stored value into its form field; called only from onCreate, so it runs before
     * the watchers are started in onResume.
     */
    private void fillForm(OrderAddressee orderAddressee) {

        setViewText(R.id.edittext_last_name, orderAddressee.getLastName());
        setViewText(R.id.edittext_first_name, orderAddressee.getFirstName());
        setViewText(R.id.edittext_last_name_ruby, orderAddressee.getLastNameRuby());
        setViewText(R.id.edittext_first_name_ruby, orderAddressee.getFirstNameRuby());
        setViewText(R.id.edittext_email, orderAddressee.getEmail());
    }

    /**
     * Sets text on any TextView, EditText included; a view of another kind is left unchanged, but
     * a missing id throws.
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

        // All five fields are read before validation so every rule can run and the errors be
        // reported together.
        final String lastName = readViewText(R.id.edittext_last_name);
        final String firstName = readViewText(R.id.edittext_first_name);
        final String lastNameRuby = readViewText(R.id.edittext_last_name_ruby);
        final String firstNameRuby = readViewText(R.id.edittext_first_name_ruby);
        final String email = readViewText(R.id.edittext_email);

        FormValidator validator = new FormValidator(this);
        validator.setCommonRule(ValidationRules.commonRule());
        validator.validate(R.string.form_field_last_name, lastName,
                ValidationRules.required()
        );
        validator.validate(R.string.form_field_first_name, firstName,
                ValidationRules.required()
        );
        // The combined name is checked on its own: if joinName's result is 16 characters or more
        // the error is added, while 15 passes.
        if (AddressFormatter.joinName(lastName, firstName).length() > 15) {
            validator.addError(R.string.form_field_last_first_name, getString(R.string.form_error_last_first_name_length));
        }
        // The ruby fields get no required rule, only kana and a 32-character cap.
        validator.validate(R.string.form_field_last_name_ruby, lastNameRuby,
                ValidationRules.kana(),
                ValidationRules.maxLength(32)
        );
        validator.validate(R.string.form_field_first_name_ruby, firstNameRuby,
            ValidationRules.kana(),
            ValidationRules.maxLength(32)
        );
        validator.validate(R.string.form_field_email, email,
            ValidationRules.required(),
            ValidationRules.email(),
            ValidationRules.maxLength(255)
        );

        // On any error the messages go to the error text view inside the scroll view, and nothing
        // is sent or changed on the addressee.
        if (validator.hasErrors()) {
            FormErrorDisplay.showErrors(
                validator.getErrors(),
                findViewById(R.id.text_form_error_message),
                findViewById(R.id.scrollview)
            );
            return;
        }

        // A null addressee means a new entry; an existing one has its status code set to 1 and its
        // status message cleared before the new values are copied in.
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
        orderAddressee.setEmail(email);

        // Final copy of isNew, needed because the anonymous task reads it while isNew itself is
        // reassigned.
        final boolean creating = isNew;
        new ApiPostTask<OrderAddressee>(this, getProgressDialog()) {
            @Override
            protected void onError(WebAPIException e) {
                if (creating) {
                    // After a failed add the field goes back to null, so the next submit takes the
                    // add path again.
                    EditEmailActivity.this.orderAddressee = null;
                }
                FormErrorDisplay.showMessages(
                    e.getMessages(),
                    EditEmailActivity.this.findViewById(R.id.text_form_error_message),
                    EditEmailActivity.this.findViewById(R.id.scrollview)
                );
            }

            @Override
            protected void onSuccess(JSONObject response) {
                Intent intent = new Intent();
                // The result intent carries no extras; the caller only learns that the save
                // succeeded.
                EditEmailActivity.this.setResult(RESULT_OK, intent);

                EditEmailActivity.this.finish();
                EditEmailActivity.this.overridePendingTransition(
                        R.anim.stay,
                        R.anim.slide_down
                );
            }

            @Override
            protected JSONObject requestInBackground(OrderAddressee... orderAddressees) {
                // The first argument is the addressee handed to execute below.
                OrderAddressee orderAddressee_ = orderAddressees[0];

                OrderAddresseeUpdateApi api =
                    new OrderAddresseeUpdateApi(getContext(), getSession());

                // A new addressee is registered, an existing one is updated
                if (creating) {
                    return api.addAddressee(
                        EditEmailActivity.this.getOrderId(),
                        "EMAIL",
                        orderAddressee_
                    );
                }
                else {
                    // orderAddressees[0] is the same object as orderAddressee_; the "edit"
                    // argument is passed only on this update path.
                    return api.updateAddressee(
                        EditEmailActivity.this.getOrderId(),
                        "EMAIL",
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
                // Cancel sets no result, so the caller gets Android's default RESULT_CANCELED and
                // the local addressee is left untouched.
                finish();

                overridePendingTransition(
                    jp.dradetro.designkit.R.anim.stay,
                    jp.dradetro.designkit.R.anim.slide_down
                );
                break;
            case R.id.button_decide:
            case R.id.button_do_decide:
                submit();
                break;
        }
    }
}
