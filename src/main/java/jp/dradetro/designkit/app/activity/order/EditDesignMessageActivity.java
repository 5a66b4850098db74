/*
 * Runs a two-step flow for a design message, swapping an edit fragment (scene 2) and a preview
 * fragment (scene 3) in the edit_area container. Close and back both go one step back: from
 * preview to edit, or from edit to a discard confirmation. Next goes from edit to preview, and
 * from preview submits the cart item through ApiTask. A scene change animates the header label off
 * and back on, with all three buttons disabled until an ActivateForwardButtonsAction arrives over
 * the EventBus. The scene value is saved under "currentScene" so a recreated screen resumes where
 * it was.
 */
package jp.dradetro.designkit.app.activity.order;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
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

import java.util.HashMap;
import java.util.Map;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.design.EditDesignActivity;
import jp.dradetro.designkit.app.dialog.design.ConfirmDestroyDocumentDialog;
import jp.dradetro.designkit.app.fragment.design.PreviewDesignFragment;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.CartItemDetail;

import unnamed.SceneAnimationListener;
import unnamed.DesignMessageHost;
import unnamed.Logger3;
import unnamed.DocumentFragment;
import unnamed.PreviewView;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ActionCallback;
import unnamed.ApiTask;
import unnamed.SceneChangeRunnable;
import unnamed.EditDesignFragment;
import org.greenrobot.eventbus.EventBus;

public class EditDesignMessageActivity extends DesignMessageHost implements View.OnClickListener {

	public static final int NO_SCENE = 0;

	/**
	 * These are assigned in onCreate only when both extras are present, and animateScene and
	 * onActivateForwardButtons use them.
	 */
	public View closeButton;
	public View backButton;
	public Button submitButton;

	// 表示中の画面（2: 編集, 3: プレビュー）
	public int scene = -1;

	/**
	 * Despite its name, this holds the screen width in pixels (set in onCreate), which
	 * animateScene uses for the slide distance.
	 */
	public int currentScene;

	public final void animateScene(int next, boolean reverse, SceneChangeRunnable cursor) {
		final TextView textView = (TextView)findViewById(R.id.header_label);
		// The distance is half the screen width plus the label width. For example, a 1081-pixel
		// screen and a 300-pixel label give 1081/2 = 540 (integer division), so r = 840.
		float releasePoint = this.currentScene / 2;
		float w = textView.getWidth();
		float r = releasePoint + w;

		// The buttons are dimmed and disabled so no second transition or submit can start
		// mid-animation. onActivateForwardButtons restores them.
		closeButton.setEnabled(false);
		closeButton.setAlpha(0.2f);
		backButton.setEnabled(false);
		backButton.setAlpha(0.2f);
		submitButton.setEnabled(false);
		submitButton.setAlpha(0.2f);

		// With reverse set, the label leaves to the left (0 to -r) and enters from the right (r to
		// 0); otherwise the directions mirror. Leaving accelerates over 250 ms after a 100 ms
		// delay, and entering decelerates over 250 ms.
		ObjectAnimator slideOffAnimator = ObjectAnimator.ofFloat(textView, Property.of(TextView.class, Float.class, "translationX"), 0f, reverse ? -r : r);
		slideOffAnimator.setInterpolator(new AccelerateInterpolator());
		slideOffAnimator.setDuration(250);
		slideOffAnimator.setStartDelay(100);
		ObjectAnimator slideOnAnimator = ObjectAnimator.ofFloat(textView, Property.of(TextView.class, Float.class, "translationX"), reverse ? r : -r, 0f);
		slideOnAnimator.setInterpolator(new DecelerateInterpolator());
		slideOnAnimator.setDuration(250);
		// The listener sits on the second animator only, so it gets the next scene, the label and
		// the runnable once the label is back in place.
		slideOnAnimator.addListener(new SceneAnimationListener(this, next, textView, cursor));

		AnimatorSet set = new AnimatorSet();
		set.playSequentially(slideOffAnimator, slideOnAnimator);
		set.start();
	}

	/**
	 * Every fragment gets this screen's documentId and hidePreviewPcButton set to true. With
	 * animate, the outgoing DocumentFragment is marked loaded and only enter and exit fades are
	 * set, with none for back-stack pops.
	 */
	public final void showFragment(DocumentFragment fragment, boolean animate) {
		Bundle bundle = new Bundle();
		bundle.putLong("documentId", this.documentId);
		bundle.putBoolean("hidePreviewPcButton", true);
		fragment.setArguments(bundle);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if (animate) {
			Fragment previous = manager.findFragmentById(R.id.edit_area);
			if (previous != null && previous instanceof DocumentFragment) {
				((DocumentFragment)previous).loaded = true;
			}
			transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0);
		}
		transaction.replace(R.id.edit_area, fragment);
		// Allows the commit even after the activity state has been saved.
		transaction.commitAllowingStateLoss();

		// Without animation the header text is set here directly, to the fragment's title.
		if (!animate) {
			((TextView)findViewById(R.id.header_label)).setText(fragment.getToolbarTitleId());
		}
	}

	/**
	 * Only scenes 3 and 2 act here; any other value, such as -1, does nothing.
	 */
	public final void changeScene() {
		switch (scene) {
		case 3:
			// 編集画面へ戻る
			final EditDesignFragment editFragment = new EditDesignFragment();
			Fragment previousFragment = getSupportFragmentManager().findFragmentById(R.id.edit_area);
			if (previousFragment instanceof DocumentFragment) {
				((DocumentFragment)previousFragment).onDocumentLoaded();
			}
			// From preview, the current fragment is told onDocumentLoaded before the slide, and
			// the runnable with code 18 carries the new edit fragment.
			animateScene(2, false, new SceneChangeRunnable(18, this, editFragment));
			// The scene changes at once, before the animation ends, so a state save mid-slide
			// records the target scene.
			scene = 2;
			break;
		case 2:
			// 編集をやめる
			ConfirmDestroyDocumentDialog confirm = new ConfirmDestroyDocumentDialog();
			confirm.show(getSupportFragmentManager(), "ConfirmDestroyDocumentDialog");
			break;
		}
	}

	@Subscribe
	public void onActivateForwardButtons(EditDesignActivity.ActivateForwardButtonsAction event) {
		// Submit is enabled only when the current DocumentFragment's shouldPersist allows it. It
		// defaults to true when the container holds another fragment or none, while close and back
		// are always re-enabled.
		boolean f = true;
		FragmentManager manager = getSupportFragmentManager();
		Fragment fragment = manager.findFragmentById(R.id.edit_area);
		if (fragment instanceof DocumentFragment) {
			f = ((DocumentFragment)fragment).shouldPersist();
		}

		closeButton.setAlpha(1.0f);
		closeButton.setEnabled(true);
		backButton.setAlpha(1.0f);
		backButton.setEnabled(true);
		submitButton.setAlpha(1.0f);
		submitButton.setEnabled(f);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		// Close and back behave the same way.
		if (id == R.id.close) {
			changeScene();
		} else if (id == R.id.back) {
			changeScene();
		} else if (id == R.id.next) {
			switch (scene) {
			case 2:
				final PreviewDesignFragment previewFragment = new PreviewDesignFragment();
				FragmentManager manager1 = getSupportFragmentManager();
				Fragment previousFragment = manager1.findFragmentById(R.id.edit_area);
				if (previousFragment instanceof DocumentFragment) {
					((DocumentFragment)previousFragment).onDocumentLoaded();
				}
				// Edit to preview slides in the reverse direction, with runnable code 17 carrying
				// the preview fragment.
				animateScene(3, true, new SceneChangeRunnable(17, this, previewFragment));
				scene = 3;
				break;
			case 3:
				// Disabled right away so a second tap cannot send the request again.
				submitButton.setEnabled(false);
				FragmentManager manager2 = getSupportFragmentManager();
				Fragment fragment1 = manager2.findFragmentById(R.id.edit_area);
				if (fragment1 instanceof PreviewDesignFragment) {
					PreviewView preview = ((PreviewDesignFragment)fragment1).preview;
					if (preview != null) {
						// The printable-area alert is turned off before submitting.
						preview.setShowPrintableAreaAlert(false);
					}
				}

				final Intent intent = getIntent();
				final CartItem cartItem = (CartItem)intent.getSerializableExtra("cartItem");
				final CartItemDetail cartItemDetail = (CartItemDetail)intent.getSerializableExtra("cartItemDetail");

				// All values are sent as strings, so a sub id of 2 becomes "2". onCreate shows the
				// layout only when both extras exist, so these reads rely on that.
				HashMap<String, String> params = new HashMap<>();
				params.put("cart_id", cartItem.getCartId());
				params.put("cart_subid", Long.toString(cartItem.getCartSubId()));
				params.put("address_list_no", Integer.toString(cartItemDetail.getAddressListNo()));

				// Passes the one map as the only element of a Map array and shows the submitting
				// message while the task runs.
				final ApiTask task = new ApiTask(this, this, getSupportFragmentManager(), 1);
				task.messageId = R.string.loading_message_submitting;
				task.execute(new Map[]{params});

				break;
			}
		}
	}

	@Subscribe
	public void onEnterConfirmDestroyDocumentDialog(ConfirmDestroyDocumentDialog.ConfirmDestroyDocumentSelection action) {
		// Only OK leaves the screen; any other selection keeps the user editing.
		if (action == ConfirmDestroyDocumentDialog.ConfirmDestroyDocumentSelection.OK) {
			finish();

			overridePendingTransition(R.anim.trans_open_left_right, R.anim.trans_close_left_right);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		CartItem cartItem = (CartItem)intent.getSerializableExtra("cartItem");
		if (cartItem != null) {
			CartItemDetail cartItemDetail = (CartItemDetail)intent.getSerializableExtra("cartItemDetail");
			if (cartItemDetail != null) {
				setContentView(R.layout.activity_edit_design_message);

				// A saved state restores the scene, while a fresh start leaves it at -1.
				if (savedInstanceState != null) {
					scene = savedInstanceState.getInt("currentScene");
				}

				setupScene();

				// Only a fresh start sets scene 2 and shows the edit fragment without animation,
				// which sets the header text directly.
				if (scene == -1) {
					scene = 2;
					EditDesignFragment fragment = new EditDesignFragment();
					showFragment(fragment, false);
				}

				closeButton = findViewById(R.id.close);
				backButton = findViewById(R.id.back);
				submitButton = (Button)findViewById(R.id.next);
				closeButton.setOnClickListener(this);
				backButton.setOnClickListener(this);
				submitButton.setOnClickListener(this);

				Point screenSize = new Point();
				getWindowManager().getDefaultDisplay().getSize(screenSize);
				// The width is stored for animateScene's slide distance.
				currentScene = screenSize.x;

				// The system back press is routed to ActionCallback with code 9.
				getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 9));
			} else {
				Logger3.error("extra cartItemDetail is null");
			}
		} else {
			Logger3.error("extra cartItem is null");
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// This key stores the scene, not the width field that shares its name.
		savedInstanceState.putInt("currentScene", scene);
	}
}
