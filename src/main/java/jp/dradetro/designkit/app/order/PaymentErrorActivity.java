/*
 * Shows the payment-failure screen for a cart. It requires a cartId extra on creation and ignores
 * the back key, and its button reopens PaymentActivity with the same cartId and then closes this
 * screen.
 */
package jp.dradetro.designkit.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.dradetro.designkit.R;

import r4.BaseActivity;

public class PaymentErrorActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onBackPressed() {
        //戻ボタンでの遷移はさせない
    }

    private void returnToPayment() {
        String cartId = getIntent().getStringExtra("cartId");

        // Passes the cartId through unchanged so the payment screen retries the same cart; finish
        // then keeps this screen off the back stack.
        Intent intent = new Intent(PaymentErrorActivity.this, PaymentActivity.class);
        intent.putExtra("cartId", cartId);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_up, R.anim.stay);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws IllegalArgumentException before the layout is set when the cartId extra is
        // missing.
        requireErrorCartId();

        setContentView(R.layout.activity_order_payment_error);

        findViewById(R.id.button_back_to_payment).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back_to_payment:
                returnToPayment();
                break;
        }
    }

    private void requireErrorCartId() {
        if (getIntent().getStringExtra("cartId") == null) {
            throw new IllegalArgumentException("extra cartId is null");
        }
    }

}
