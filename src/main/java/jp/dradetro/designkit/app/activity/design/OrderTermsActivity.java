/*
 * Shows the print service terms in a WebView and, after agreement, forwards the order extras to
 * SelectOrderTypeActivity. The agree button works as a checkbox: its selected state decides
 * whether the next button is enabled. Back closes the screen, and next starts the following screen
 * without closing this one.
 */
package jp.dradetro.designkit.app.activity.design;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.order.SelectOrderTypeActivity;
import jp.veltevo.nengacore.webapi.APIConstants;

import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.MultiModeHandler;
import unnamed.BasicAuthCredentials;
import unnamed.WebViewHelper;

public class OrderTermsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public final String getScreenName() {
        // Screen name and resume screen name are fixed strings that BaseActivity can read.
        return "/order/connectit/";
    }

    @Override
    public final String getResumeScreenName() {
        return "order_term";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_terms);

		WebViewHelper helper = new WebViewHelper((WebView) findViewById(R.id.web_view));
		// Registers the default basic-auth credentials with the helper before the page is loaded.
		helper.addHttpAuth("", BasicAuthCredentials.defaultCredential);
		helper.javaScriptEnabled = true;
		// JavaScript is turned on, and load errors go to a MultiModeHandler.
		helper.errorHandler = new MultiModeHandler(16);
		// The terms URL is a constant from APIConstants, loaded with a null second argument.
		helper.load(APIConstants.WebViewURLPath.PRINTSERVICE_TERMS, null);

        findViewById(R.id.button_back).setOnClickListener(this);
        findViewById(R.id.button_agree).setOnClickListener(this);
        findViewById(R.id.button_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.button_back) {
            finish();
        } else if (id == R.id.button_agree) {
            // The agree button itself holds the checked state, through its selected flag.
            View checkBox = findViewById(R.id.button_agree);
            View nextButton = findViewById(R.id.button_next);

            // Each tap flips both states together, so the next button is enabled exactly while the
            // agree button is selected.
            if (checkBox.isSelected()) {
                checkBox.setSelected(false);
                nextButton.setEnabled(false);
            } else {
                checkBox.setSelected(true);
                nextButton.setEnabled(true);
            }
        } else if (id == R.id.button_next) {
            // Copies four extras from the incoming intent. Any that are absent are forwarded as
            // -1.
            Intent data = getIntent();

            Intent intent = new Intent(this, SelectOrderTypeActivity.class);
            intent.putExtra("designId", data.getLongExtra("designId", -1));
            intent.putExtra("templateId", data.getLongExtra("templateId", -1));
            intent.putExtra("paperType", data.getIntExtra("paperType", -1));
            intent.putExtra("price", data.getIntExtra("price", -1));
            startActivity(intent);
            overridePendingTransition(R.anim.activity_slide_in_from_right, R.anim.activity_slide_out_to_left);
        }
    }

}
