/*
 * Lets the user enter, apply or clear a coupon code for the cart whose id arrives in the cartId
 * extra. Apply strips non-digits from the field, checks that the code is not empty and at most 12
 * characters, then posts cart_id and coupon_code to the apply-coupon API path through
 * CouponResultCallback. Clear posts to the same path with an empty code. Success comes back as
 * EventBus events from the two success dialogs, and either event sets RESULT_OK and closes the
 * screen; the subscription exists only while the screen is resumed.
 */
package jp.dradetro.designkit.app.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.order.ApplyCouponSuccessDialog;
import jp.dradetro.designkit.app.dialog.order.ClearCouponSuccessDialog;
import jp.veltevo.nengacore.webapi.APIConstants;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.TextUtils;

import unnamed.ApplyButtonWatcher;
import unnamed.CouponResultCallback;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.Checks;
import unnamed.FormErrorDisplay;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FormValidator;
import unnamed.TextInputFormatter;
import unnamed.ValidationRule;

public class InputCouponCodeActivity extends BaseActivity implements View.OnClickListener {

    public View applyButton;

    /**
     * Both success handlers end the screen the same way, so the caller sees RESULT_OK whether a
     * code was applied or cleared.
     */
    @Subscribe
    public void onEnterClearCouponSuccess(ClearCouponSuccessDialog.ClearCouponSuccessSelection selection) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Subscribe
    public void onEnterApplyCouponSuccess(ApplyCouponSuccessDialog.ApplyCouponSuccessSelection selection) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.closeButton) {
            finish();

        } else if (id == R.id.applyButton) {
            // The field is looked up at click time and read as an EditText or TextView; if it is
            // neither, couponCode stays null and goes to the validator as null.
            View editText = findViewById(R.id.couponCodeField);
            if (null == editText) {
                Checks.reportError("viewId not found in view.");
                return;
            }
            String couponCode = null;
            if (editText instanceof EditText) {
                couponCode = ((EditText)editText).getText().toString();

            } else if (editText instanceof TextView) {
                couponCode = ((TextView)editText).getText().toString();

            }
            if (couponCode != null) {
                // Keeps digits only, for example "1234-5678 AB" becomes "12345678".
                couponCode = couponCode.replaceAll("\\D", "");
            }
            FormValidator validator = new FormValidator(this);
            // The length limit applies after stripping, so up to 12 digits pass whatever
            // separators were typed.
            validator.addField(
                    2131820889,
                    couponCode,
                    ValidationRule.notEmpty(),
                    ValidationRule.maxLength(12)
            );
            if (validator.hasErrors()) {
                // On errors the messages are shown in the error region, with the scroll view
                // passed along, and no request is made.
                FormErrorDisplay.showValidationErrors(
                        validator.getErrorMessages(),
                        findViewById(R.id.errorRegion),
                        findViewById(R.id.scrollView)
                );
            } else {
                Intent intent = getIntent();

                // submit coupon code.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair(
                        "cart_id",
                        intent.getStringExtra("cartId")
                ));
                params.add(new BasicNameValuePair(
                        "coupon_code",
                        couponCode
                ));
                // The last argument differs between apply (0) and clear (1), while both use the
                // same API path.
                CouponResultCallback task = new CouponResultCallback(
                        this, this, getSupportFragmentManager(), 0
                );
                task.apiPath = APIConstants.APIPath.APPLY_COUPON;
                task.params = params;
                task.execute();
            }

        } else if (id == R.id.clearCouponButton) {
            Intent intent = getIntent();

            // clear coupon code.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(
                    "cart_id",
                    intent.getStringExtra("cartId")
            ));
            // Clearing sends an empty coupon_code to the same apply path.
            params.add(new BasicNameValuePair(
                    "coupon_code",
                    ""
            ));
            CouponResultCallback task = new CouponResultCallback(
                    this, this, getSupportFragmentManager(), 1
            );
            task.apiPath = APIConstants.APIPath.APPLY_COUPON;
            task.params = params;
            task.execute();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without cartId the error is reported and onCreate returns before any layout or listener
        // is set up.
        if (getIntent().getStringExtra("cartId") == null) {
            Checks.reportError("extra cartId is null");
            return;
        }

        getWindow().setSoftInputMode(3);

        setContentView(R.layout.activity_input_coupon_code);

        applyButton = findViewById(R.id.applyButton);
        View clearButton = findViewById(R.id.clearCouponButton);
        EditText editText = (EditText) findViewById(R.id.couponCodeField);

        editText.setRawInputType(Configuration.KEYBOARD_12KEY);
        // Apply starts disabled; the ApplyButtonWatcher added next listens to text changes in the
        // field.
        applyButton.setEnabled(false);
        editText.addTextChangedListener(
                new ApplyButtonWatcher(this, 1)
        );
        // Both watchers are attached before the prefill below, so setting a prefilled code also
        // passes through them.
        TextInputFormatter formatter = new TextInputFormatter();
        formatter.lastText = "";
        formatter.targetField = editText;
        editText.addTextChangedListener(formatter);

        String couponCode = getIntent().getStringExtra("couponCode");
        // The clear button appears only when a code was passed in through the couponCode extra.
        if (!TextUtils.isEmpty(couponCode)) {
            editText.setText(couponCode);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

        findViewById(R.id.closeButton).setOnClickListener(this);

        applyButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();

        // This pairs with the register call in onResume, so success events are handled only while
        // this screen is in front.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);

    }
}
