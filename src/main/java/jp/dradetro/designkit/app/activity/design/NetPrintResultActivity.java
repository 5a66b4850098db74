/*
 * Shows the result of a print registration, using extras from the starting intent. It displays the
 * print id, an end date formatted through a string resource and a QR code image that Glide loads
 * from "qrcodeUrl". The done button returns RESULT_OK. The detail button opens
 * NetPrintInstructionsDialog, and the printer app button starts HomeActivity with the new-task and
 * clear-top flags.
 */
package jp.dradetro.designkit.app.activity.design;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.utils.ActivityViewUtils;

import unnamed.ActionCallback;
import jp.dradetro.designkit.app.activity.BaseActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import unnamed.NetPrintInstructionsDialog;


public final class NetPrintResultActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public final String getScreenName() {
		// A fixed screen name that BaseActivity can read.
		return "/apps/hdk/printer/seven/number/";
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_netprint_result);
		View savePanel = findViewById(R.id.global_save_panel);
		ActivityViewUtils.setupRootView(this, savePanel);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		String printId = intent.getStringExtra("printId");
		String endDate = intent.getStringExtra("endDate");
		String qrcodeUrl = intent.getStringExtra("qrcodeUrl");
		((TextView) findViewById(R.id.print_id)).setText(printId);
		((TextView) findViewById(R.id.end_date)).setText(getString(R.string.print_limit_date_format, endDate));
		((Button) findViewById(R.id.request_detail_button)).setOnClickListener(this);
		((Button) findViewById(R.id.request_printer_app_button)).setOnClickListener(this);
		findViewById(R.id.done_button).setOnClickListener(this);
		ImageView qrcodeImage = findViewById(R.id.qr_code_image);
		// Caches every Glide data stage on disk. The Integer.MIN_VALUE size is Glide's
		// SIZE_ORIGINAL value, so the image is not resized to the view.
		RequestBuilder request = (RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(this).load(qrcodeUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)).override(Integer.MIN_VALUE, Integer.MIN_VALUE);
		DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions();
		// The image fades in over 100 ms when it arrives.
		transitionOptions.crossFade(100);

		request.transition(transitionOptions).into(qrcodeImage);
		getOnBackPressedDispatcher().addCallback(NetPrintResultActivity.this, new ActionCallback(NetPrintResultActivity.this, 27));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.done_button: {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.activity_slide_out_to_right, R.anim.activity_slide_out_to_bottom);
				break;
			}
			case R.id.request_detail_button: {
				NetPrintInstructionsDialog dialog = new NetPrintInstructionsDialog();
				dialog.show(getSupportFragmentManager(), "NetPrintInstructionsDialog");
				break;
			}
			case R.id.request_printer_app_button: {
				Intent home = new Intent(NetPrintResultActivity.this, HomeActivity.class);
				// With CLEAR_TOP, an existing HomeActivity in the task has the activities above it
				// finished. This screen sets no result itself on this path.
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				overridePendingTransition(R.anim.activity_slide_in_from_right, R.anim.activity_slide_out_to_left);
				break;
			}
		}
	}
}
