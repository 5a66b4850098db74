/*
 * Shows a template's pages in a pager with a title and a page number, and lets the user toggle the
 * current template's favourite state or pick a paper type. onCreateView reads the stored template
 * to choose a quick-search flag and starts an ApiTask with the template id and that flag.
 * Favourite taps write to the database at once and animate an icon. The
 * FavoriteTemplateSyncService start waits for onPause and happens only after a toggle. EventBus
 * events are handled only between onResume and onPause, and dismissal posts a template
 * data-changed event.
 */
package jp.dradetro.designkit.app.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

import jp.dradetro.designkit.app.fragment.AbstractTemplatesListFragment;
import jp.dradetro.designkit.service.FavoriteTemplateSyncService;
import jp.veltevo.nengacore.widget.PostcardImageView;

import unnamed.AnimatorCallback;
import unnamed.ApiTask;
import unnamed.IntWrapper;
import unnamed.EntityTable;
import org.greenrobot.eventbus.EventBus;
import unnamed.MainDatabaseHelper;
import unnamed.PaperTypeAdapter;
import unnamed.FavoriteToggleTask;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TemplateDialogFragment;
import unnamed.TemplateEntity;

public class TemplateDetailDialog extends TemplateDialogFragment implements View.OnClickListener {
	/**
	 * Set by any favourite toggle and never cleared here, so every pause after the first toggle
	 * starts the sync service again.
	 */
	public boolean favoriteChanged = false;
	public PaperTypeAdapter adapter;
	/**
	 * Kept so that a later tap can cancel a running animation before starting a new one or hiding
	 * the icon.
	 */
	public ObjectAnimator scaleAnimator = null;
	public TextView pageNumberView;
	public TextView titleView;
	public View favoriteButton;
	public View favoriteIcon;
	public ViewPager viewPager;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(2131493011, container, false);
		BaseBundle arguments = requireArguments();
		this.adapter = new PaperTypeAdapter(getActivity(), this, 0);
		this.titleView = (TextView) view.findViewById(2131297274);
		this.pageNumberView = (TextView) view.findViewById(2131297255);
		this.favoriteButton = view.findViewById(2131296437);
		this.favoriteIcon = view.findViewById(2131296438);
		this.viewPager = (ViewPager) view.findViewById(2131297330);
		this.viewPager.setPageMargin((int) getResources().getDimension(2131166359));
		this.viewPager.setOffscreenPageLimit(2);
		this.viewPager.setAdapter(this.adapter);

		long templateId = arguments.getLong("templateId", -1L);
		SQLiteDatabase readableDatabase = MainDatabaseHelper.getInstance(getActivity()).getReadableDatabase();
		TemplateEntity template = (TemplateEntity) new EntityTable(13).findById(readableDatabase, templateId);
		// If no stored template has this id (including the default -1), the flag falls back to 1.
		// The id and the flag go to ApiTask together as Longs.
		int quicksearchFlag = template != null ? template.quicksearchFlag : 1;
		new ApiTask(this, getActivity(), getChildFragmentManager(), 5).execute(new Long[]{Long.valueOf(templateId), Long.valueOf(quicksearchFlag)});
		this.favoriteButton.setOnClickListener(this);
		view.findViewById(2131296401).setOnClickListener(this);
		view.findViewById(2131296470).setOnClickListener(this);
		return view;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		EventBus.getDefault().post(AbstractTemplatesListFragment.TemplateDataSetChangedAction.CHANGED);
	}

	@Override
	public final TemplateEntity getTemplate() {
		// The paper-type and favourite actions act on the template on the current page.
		return this.adapter.getItem(this.viewPager.getCurrentItem());
	}

	@Subscribe
	public void onEnterDialogSelectPaperType(IntWrapper event) {
		int paperType = event.value;
		TemplateEntity[] templates = {getTemplate()};
		// Hands the chosen int, together with the current template, to FavoriteToggleTask.
		new FavoriteToggleTask(this, getChildFragmentManager(), paperType).execute(templates);
	}

	@Subscribe
	public void onEterWebAPIErrorDialog(WebAPIErrorDialog.Selection selection) {
		// Any selection from the API error dialog closes this dialog.
		dismiss();
	}

	@Override
	public final void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		if (this.favoriteChanged) {
			getActivity().startService(new Intent(getActivity(), FavoriteTemplateSyncService.class));
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case 2131296401:
			dismiss();
			break;
		case 2131296470:
			showSelectPaperTypeDialog();
			break;
		case 2131296437:
			SQLiteDatabase writableDatabase = MainDatabaseHelper.getInstance(getActivity()).getWritableDatabase();
			EntityTable entityTable = new EntityTable(3);
			TemplateEntity template = this.adapter.getItem(this.viewPager.getCurrentItem());
			// toggleFavorite returns the new state from the database.
			boolean isFavorite = entityTable.toggleFavorite(writableDatabase, template.templateId);
			if (isFavorite) {
				template.markFavorite();
				Animator runningAnimator = this.scaleAnimator;
				// Cancelled before replacement so that two animators never drive the icon's scale
				// at once.
				if (runningAnimator != null && runningAnimator.isRunning()) {
					this.scaleAnimator.cancel();
				}

				// The icon pops in: it starts at 60% scale and grows to full size over 350 ms
				// after a 20 ms delay. The overshoot tension of 8 makes it swell past full size
				// before it settles. The pivot is placed at half the layout width and height.
				this.scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this.favoriteIcon,
						PropertyValuesHolder.ofFloat("scaleX", 0.6F, 1.0F),
						PropertyValuesHolder.ofFloat("scaleY", 0.6F, 1.0F));
				this.scaleAnimator.setStartDelay(20L);
				this.scaleAnimator.setDuration(350L);
				this.scaleAnimator.setInterpolator(new OvershootInterpolator(8.0F));
				this.scaleAnimator.addListener(new AnimatorCallback(this, 3));
				this.favoriteIcon.setScaleX(0.6F);
				this.favoriteIcon.setScaleY(0.6F);
				ViewGroup.LayoutParams layoutParams = this.favoriteIcon.getLayoutParams();
				this.favoriteIcon.setPivotX(layoutParams.width * 0.5F);
				this.favoriteIcon.setPivotY(layoutParams.height * 0.5F);
				this.favoriteIcon.setVisibility(0);
				this.scaleAnimator.start();
			} else {
				// The database row is already updated, so only the in-memory "favorite" key is
				// removed. INVISIBLE (4) hides the icon but keeps its layout space.
				HashMap values = (HashMap) template.attributes;
				if (values != null) {
					values.remove("favorite");
				}

				Animator runningAnimator = this.scaleAnimator;
				if (runningAnimator != null && runningAnimator.isRunning()) {
					this.scaleAnimator.cancel();
				}

				this.favoriteIcon.setVisibility(4);
			}

			// The button's selected state mirrors the new favourite flag.
			view.setSelected(isFavorite);
			this.favoriteChanged = true;
			break;
		default:
			// Tapping a postcard opens the paper type choice for the current page, or scrolls to that page.
			Object tag = view.getTag();
			// An Integer tag on a PostcardImageView is taken as that image's page position.
			if (view instanceof PostcardImageView && tag instanceof Integer) {
				int position = (Integer) tag;
				if (position == this.viewPager.getCurrentItem()) {
					showSelectPaperTypeDialog();
					return;
				}
				this.viewPager.setCurrentItem(position, true);
			}
		}
	}
}
