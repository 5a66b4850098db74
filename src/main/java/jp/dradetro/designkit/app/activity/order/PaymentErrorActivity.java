/*
 * Shows a payment failure for a cart and lets the user retry. Clicking the view it listens to
 * starts a new PaymentActivity with the same cartId and finishes this screen, so the payment page
 * is loaded again from the start.
 */
package jp.dradetro.designkit.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.Logger3;
import unnamed.SimpleBackCallback;

public class PaymentErrorActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (v.getId() == 2131296395) {
            String cartId = getIntent().getStringExtra("cartId");
            Intent intent = new Intent(this, PaymentActivity.class);
            // Passing the cartId on is required, because PaymentActivity does nothing past its
            // first check without it.
            intent.putExtra("cartId", cartId);

            startActivity(intent);
            overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Without a cartId the screen closes, because a retry would have no cart to reopen.
        if (getIntent().getStringExtra("cartId") == null) {
            Logger3.error("extra cartId is null");
            finish();
            return;
        }

        setContentView(2131492939);

        findViewById(2131296395).setOnClickListener(this);
        getOnBackPressedDispatcher().addCallback(this, new SimpleBackCallback(true, 2));
    }
}
