/*
 * Runs a two-step flow for a cart item's design message: an edit scene (2) and a preview/confirm
 * scene (3), tracked in currentScene and kept across recreation. OK and cancel/back move between
 * scenes by sliding the title out and in, and only when that slide ends is the fragment in the
 * container replaced. During the slide all three buttons are disabled; they come back through an
 * EventBus ActivateForwardButtonsAction. Confirming in the preview scene renders the document,
 * uploads print and thumbnail files with the cart identifiers from the intent extras, and finishes
 * with RESULT_OK.
 */
package jp.dradetro.designkit.app.order;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import e5.ApiTask;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.design.DesignBaseActivity;
import jp.dradetro.designkit.app.design.EditDesignActivity;
import jp.dradetro.designkit.app.dialog.NetworkErrorDialog;
import jp.dradetro.designkit.app.dialog.design.ConfirmDestroyDocumentDialog;
import jp.dradetro.designkit.app.fragment.design.PreviewDesignFragment;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.Document;
import jp.veltevo.nengacore.model.gson.CartItemDetail;
import jp.veltevo.nengacore.webapi.SaveDocumentWebApi;
import jp.veltevo.nengacore.webapi.WebAPIException;

import a5.DesignFragment;
import a5.EditDesignFragment;

import l4.Subscribe;

import r5.EventBus;

public class EditDesignMessageActivity extends DesignBaseActivity implements View.OnClickListener {

	/**
	 * Scene number: -1 before the first fragment is shown, 2 while editing, 3 while previewing;
	 * saved in onSaveInstanceState.
	 */
	private int currentScene = -1;
	private View backButton;
	private View cancelButton;
	private Button okButton;
	/**
	 * Screen width in pixels, measured once in onCreate; it sets how far the title slides.
	 */
	private int screenWidth;

	/**
	 * Both extras are required; saveDocument reads them again to build the upload parameters.
	 */
	private void requireCartExtras() {
		Intent intent = getIntent();
		CartItem cartItem = (CartItem) intent.getSerializableExtra("cartItem");
		if (cartItem == null) {
			throw new IllegalArgumentException("extra cartItem is null");
		}
		CartItemDetail cartItemDetail = (CartItemDetail) intent.getSerializableExtra("cartItemDetail");
		if (cartItemDetail == null) {
			throw new IllegalArgumentException("extra cartItemDetail is null");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requireCartExtras();

		setContentView(R.layout.activity_order_edit_design_message);

		// After recreation the saved scene is restored, so the check below skips adding a new
		// fragment and the one the framework restored in the container is kept.
		if (savedInstanceState != null) {
			currentScene = savedInstanceState.getInt("currentScene");
		}

		// With no document there is nothing to edit, so the activity closes at once and the button
		// setup below is skipped.
		if (getDocument() == null) {
			finish();
			return;
		}

		if (currentScene == -1) {
			currentScene = 2;
			// The first launch starts in the edit scene without animation, so showFragment sets
			// the title directly.
			showFragment(new EditDesignFragment(), false);
		}

		backButton = findViewById(R.id.button_back);
		cancelButton = findViewById(R.id.button_cancel);
		okButton = (Button) findViewById(R.id.button_ok);

		backButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		screenWidth = size.x;
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getInstance().unregister(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentScene", currentScene);
	}

	/**
	 * Every fragment gets the document ID and hidePreviewPcButton set to true. With animation, the
	 * outgoing DesignFragment is marked leaving and fade animations are set. Without it, the title
	 * comes from the fragment's getTitleId because no title slide runs.
	 */
	private void showFragment(DesignFragment fragment, boolean animate) {
		Bundle args = new Bundle();
		args.putLong("documentId", getDocumentId());
		args.putBoolean("hidePreviewPcButton", true);
		fragment.setArguments(args);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.m();
		if (animate) {
			Fragment currentFragment = fm.findFragmentById(R.id.fragment_container);
			if (currentFragment != null && currentFragment instanceof DesignFragment) {

				((DesignFragment) currentFragment).setLeaving(true);
			}
			ft.setCustomAnimations(R.anim.fragment_fade_in_design, R.anim.fragment_fade_out_design);
		}
		ft.n(R.id.fragment_container, fragment);
		ft.h();

		if (!animate) {
			((TextView) findViewById(R.id.text_title)).setText(fragment.getTitleId());
		}
	}

	//
	// ボタンのクリック処理
	//
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ok:
			onOkClicked();
			break;
		case R.id.button_back:
		case R.id.button_cancel:
			onCancelClicked();
			break;
		}
	}

	/**
	 * System back goes through the same scene-dependent cancel logic as the on-screen buttons.
	 */
	@Override
	public void onBackPressed() {
		onCancelClicked();
	}

	private void onOkClicked() {
		switch (currentScene) {
		case 2:
			// Scene 2 to 3: the current fragment is reset, the title slides left, and the preview
			// fragment replaces it once the slide ends. currentScene changes at once, before the
			// animation finishes.
			final DesignFragment fragment =new PreviewDesignFragment();
			resetPreviewFragment();
			animateTitleChange(3, true, new TransitionCallback() {
				@Override
				public void onFinished() {
					showFragment(fragment, true);
				}
			});
			currentScene = 3;
			break;
		// Scene 3: OK is disabled before saving so it cannot be pressed twice; only the save error
		// handlers turn it back on.
		case 3:
			// 決定ボタンは2回押し禁止
			okButton.setEnabled(false);
			refreshPreview();
			saveDocument();
			break;
		}
	}

	private void onCancelClicked() {
		switch (currentScene) {
		case 2:
			// Leaving the edit scene needs confirmation; the choice comes back as an EventBus
			// event handled by onEnterConfirmDestroyDocumentDialog.
			new ConfirmDestroyDocumentDialog().show(getSupportFragmentManager(), "ConfirmDestroyDocumentDialog");
			break;
		case 3:
			// Scene 3 to 2 mirrors the forward step with forward set to false, so the title slides
			// right.
			final DesignFragment fragment = new EditDesignFragment();
			resetPreviewFragment();
			animateTitleChange(2, false, new TransitionCallback() {
				@Override
				public void onFinished() {
					showFragment(fragment, true);
				}
			});
			currentScene = 2;
			break;
		}
	}

	//
	// 戻るボタンと決定ボタンの状態管理
	//
	@Subscribe
	public void onActivateForwardButtons(EditDesignActivity.ActivateForwardButtonsAction action) {
		// OK is enabled only if the fragment in the container reports it can go forward; any other
		// fragment, or none, counts as able. Back and cancel are always re-enabled, undoing the
		// dimmed, disabled state left by animateTitleChange.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		boolean canForward = true;
		if (fragment instanceof DesignFragment) {
			canForward = ((DesignFragment) fragment).canGoForward();
		}
		backButton.setAlpha(1.0f);
		backButton.setEnabled(true);
		cancelButton.setAlpha(1.0f);
		cancelButton.setEnabled(true);
		okButton.setAlpha(1.0f);
		okButton.setEnabled(canForward);
	}

	private void resetPreviewFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment instanceof DesignFragment) {
			((DesignFragment) fragment).reset();
		}
	}

	//
	// Animation
	//
	private void animateTitleChange(int scene, boolean forward, TransitionCallback callback) {
		TextView titleView = (TextView) findViewById(R.id.text_title);
		// The title travels half the screen plus its own width to leave view. With a 1080 px
		// screen and a 300 px title, delta is 840: forward slides out to -840 and back in from
		// +840.
		int delta = screenWidth / 2 + titleView.getWidth();

		// Buttons are dimmed and disabled for the transition; nothing in this method restores
		// them, which is left to onActivateForwardButtons.
		backButton.setEnabled(false);
		backButton.setAlpha(0.2f);
		cancelButton.setEnabled(false);
		cancelButton.setAlpha(0.2f);
		okButton.setEnabled(false);
		okButton.setAlpha(0.2f);

		// move the current title out
		ObjectAnimator moveOut = ObjectAnimator.ofFloat(titleView, Property.of(TextView.class, Float.class, "translationX"),//
				0f, forward ? -delta : delta);
		moveOut.setInterpolator(new AccelerateInterpolator());
		moveOut.setDuration(250);
		// The slide-out takes 250 ms after a 100 ms delay and the slide-in 250 ms, played one
		// after the other, about 600 ms in all.
		moveOut.setStartDelay(100);

		// animate new labels
		ObjectAnimator moverIn = ObjectAnimator.ofFloat(titleView, Property.of(TextView.class, Float.class, "translationX"),//
				forward ? delta : -delta, 0f);
		moverIn.setInterpolator(new DecelerateInterpolator());
		moverIn.setDuration(250);
		moverIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The new title is set as the slide-in starts, while the text is still off screen.
				titleView.setText(scene == 2 ? R.string.page_title_order_edit_design_message : R.string.page_title_order_confirm_design_message);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The fragment swap runs first, then the button layout for the new scene: the edit
				// scene shows cancel and a decide label, the confirm scene shows back and a
				// complete label.
				callback.onFinished();

				if (scene == 2) {
					backButton.setVisibility(View.GONE);
					cancelButton.setVisibility(View.VISIBLE);
					okButton.setText(R.string.button_decide);
				} else {
					backButton.setVisibility(View.VISIBLE);
					cancelButton.setVisibility(View.GONE);
					okButton.setText(R.string.button_complete);
				}
			}
		});

		AnimatorSet animator = new AnimatorSet();
		animator.playSequentially(moveOut, moverIn);
		animator.start();
	}

	/**
	 * Run when the title slide-in ends, so the fragment replacement waits until then.
	 */
	private interface TransitionCallback {
		void onFinished();
	}

	//
	// 戻るのときの確認ダイアログ
	//
	@Subscribe
	public void onEnterConfirmDestroyDocumentDialog(ConfirmDestroyDocumentDialog.ConfirmDestroyDocumentSelection selection) {
		// Any selection other than OK keeps the user in the edit scene.
		if (selection != ConfirmDestroyDocumentDialog.ConfirmDestroyDocumentSelection.OK) {
			return;
		}
		finish();
		// Closes with the slide-down exit animation, the same one used after a successful save.
		overridePendingTransition(R.anim.stay, R.anim.slide_down);
	}

	//
	// 保存・非同期通信
	//
	private void refreshPreview() {
		// Refreshes only when the preview fragment is showing.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		if (fragment instanceof PreviewDesignFragment) {
			PreviewDesignFragment previewFragment = (PreviewDesignFragment) fragment;
			previewFragment.refresh();
		}
	}

	private void saveDocument() {
		Intent intent = getIntent();
		final CartItem cartItem = (CartItem) intent.getSerializableExtra("cartItem");
		CartItemDetail cartItemDetail = (CartItemDetail) intent.getSerializableExtra("cartItemDetail");
		Map<String, String> params = new HashMap<String, String>();
		// Upload parameters come from the extras checked in onCreate: cart ID, cart sub-ID and
		// address list number, all as strings.
		params.put("cart_id", cartItem.getCartId());
		params.put("cart_subid", Long.toString(cartItem.getCartSubId()));
		params.put("address_list_no", Integer.toString(cartItemDetail.getAddressListNo()));

		new ApiTask<Map<String,String>, Long>(this, getSupportFragmentManager()) {

			@Override
			protected Long runTask(Map<String, String>... params) throws IOException {
				// One bitmap is rendered and written twice, as print data and as a thumbnail, and
				// both files go with the parameters to SaveDocumentWebApi.
				Map<String, String> postData = params[0];
				Document document = getDocument();
				Bitmap bitmap = document.getBitmap(getContext());
				File printFile =  document.saveBitmapAsPrintData(bitmap);
				File previewFile = document.saveBitmapAsThumbnail(bitmap);
				return new SaveDocumentWebApi(getContext(), getSession()).save(document, postData, printFile, previewFile);
			}

			@Override
			protected void onIOError(IOException e) {
				// I/O and web API failures are handled alike: a save-error dialog appears and OK
				// is enabled again so the user can retry.
				showSaveError();
				okButton.setEnabled(true);
			}

			@Override
			protected void onWebApiError(WebAPIException e) {
				showSaveError();
				okButton.setEnabled(true);
			}

			@Override
			protected void onSuccess(Long result) {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.stay, R.anim.slide_down);
			}

			private void showSaveError() {
				NetworkErrorDialog dialog = new NetworkErrorDialog();
				Bundle args = new Bundle();
				args.putInt("messageId", R.string.dialog_message_design_document_save_error);
				dialog.setArguments(args);
				dialog.showDialog(getSupportFragmentManager(), "NetworkErrorDialog");
			}

		}
		.setProgressMessage(R.string.dialog_message_design_saving_document)
		.execute(params);
	}
}
