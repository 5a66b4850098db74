/*
 * Shows the print error message passed in the "errorMessage" extra. The done button returns
 * RESULT_OK and slides the screen out, and back presses go to an ActionCallback bound to this
 * activity.
 */
package jp.dradetro.designkit.app.activity.design;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.utils.ActivityViewUtils;

import unnamed.ActionCallback;
import jp.dradetro.designkit.app.activity.BaseActivity;

public final class NetPrintErrorActivity extends BaseActivity
		implements View.OnClickListener {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_netprint_error);
		View savePanel = findViewById(R.id.global_save_panel);
		ActivityViewUtils.setupRootView(this, savePanel);
		Intent intent = getIntent();
		// A missing intent finishes the activity before any extra is read; setupRootView has
		// already run by then.
		if (intent == null) {
			finish();
			return;
		}
		String errorMessage = intent.getStringExtra("errorMessage");
		TextView textMessage = ((TextView) findViewById(R.id.error_message));
		textMessage.setText(errorMessage);
		findViewById(R.id.done_button).setOnClickListener(this);
		getOnBackPressedDispatcher().addCallback(NetPrintErrorActivity.this, new ActionCallback(NetPrintErrorActivity.this, 26));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.done_button: {
				// RESULT_OK is returned even though this screen reports an error.
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.activity_slide_out_to_right, R.anim.activity_slide_out_to_bottom);
				break;
			}
		}
	}
}
