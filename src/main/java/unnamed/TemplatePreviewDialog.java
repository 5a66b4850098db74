/*
 * Dialog that pages through template previews, lets the user toggle the shown template as a
 * favorite with a scale-in badge animation, and starts paper-type selection. onCreateView chooses
 * the adapter from the "mode" argument, either a subcategory list or a paper-type list, then jumps
 * to the template whose id was passed in. The dialog is registered on EventBus only between
 * onResume and onPause. A paper-type event arriving in that window runs a FavoriteToggleTask on
 * the current template. Toggling a favorite sets favoriteChanged, which makes onPause start the
 * sync service, and dismissing the dialog broadcasts a change if a different template ends up
 * shown.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import jp.dradetro.designkit.app.fragment.AbstractTemplatesListFragment;
import jp.dradetro.designkit.service.FavoriteTemplateSyncService;
import jp.dradetro.designkit.utils.ActivityViewUtils;
import jp.veltevo.nengacore.widget.PostcardImageView;

public class TemplatePreviewDialog extends TemplateDialogFragment implements
    View.OnClickListener {

  /**
   * Holds the one badge animation that may be running; it is cancelled before a new one starts or
   * the state is redrawn, so two never drive scaleTarget at once.
   */
  public ObjectAnimator animator = null;
  public ViewPager pager;
  public TemplatePagerAdapter adapter;
  public TextView titleView;
  public View favoriteButton, scaleTarget;
  /**
   * Set by every favorite toggle and never reset here, so each later onPause starts the sync
   * service again.
   */
  public boolean favoriteChanged = false;

  @Override
  public final TemplateEntity getTemplate() {
    return adapter.getItem(pager.getCurrentItem());
  }

  @Override
  public final void onClick(View view) {
    final int id = view.getId();
    switch (id) {
      case R.id.button_close:
        dismiss();
        return;

      case R.id.button_select:
        showSelectPaperTypeDialog();
        return;

      case R.id.button_favorite: {
        SQLiteDatabase db =
            MainDatabaseHelper.getInstance(getActivity()).getWritableDatabase();
        EntityTable entity = new EntityTable(3);
        TemplateEntity t = adapter.getItem(pager.getCurrentItem());
        // The code treats a true result as "now a favorite": it marks the entity, shows the badge
        // and logs add_to_fav.
        final boolean result = entity.toggleFavorite(db, t.templateId);
        if (result) {
          t.markFavorite();
          if (animator != null && animator.isRunning()) animator.cancel();

          PropertyValuesHolder holder1 =
              PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1.0f);
          PropertyValuesHolder holder2 =
              PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1.0f);
          animator =
              ObjectAnimator.ofPropertyValuesHolder(scaleTarget, holder1,
                  holder2);
          animator.setStartDelay(20L);
          animator.setDuration(350L);
          // A tension of 8 makes the badge swell well past full size before settling back to 1.0.
          animator.setInterpolator(new OvershootInterpolator(8.0f));
          animator.addListener(new AnimatorCallback(this, 5));

          // Setting the start scale first keeps the badge from flashing at full size during the 20
          // ms start delay.
          scaleTarget.setScaleX(0.6f);
          scaleTarget.setScaleY(0.6f);
          final ViewGroup.LayoutParams params = scaleTarget.getLayoutParams();
          // The pivot is the centre of the layout size, so a 48 px wide badge pivots at 24 px.
          scaleTarget.setPivotX(params.width * 0.5f);
          scaleTarget.setPivotY(params.height * 0.5f);
          scaleTarget.setVisibility(View.VISIBLE);

          animator.start();
          logEvent("add_to_fav", null);
        } else {
          // Removing the "favorite" key is how updateFavoriteState later reads the template as not
          // a favorite.
          if (t.attributes != null) t.attributes.remove("favorite");
          if (animator != null && animator.isRunning()) animator.cancel();
          scaleTarget.setVisibility(View.INVISIBLE);
        }

        view.setSelected(result);
        favoriteChanged = true;
        // Tells subscribed template lists to reload, so the favorite mark shows there too.
        EventBus.getDefault().post(AbstractTemplatesListFragment.TemplateDataSetChangedAction.CHANGED);
        return;
      }
    }

    // Slide pages
    Object object = view.getTag();
    // Thumbnails carry their page index as a tag. Tapping the page already shown acts like the
    // select button, and tapping another page scrolls to it smoothly.
    if (view instanceof PostcardImageView && object instanceof Integer) {
      final int index = (Integer) object;
      if (index == pager.getCurrentItem()) {
        showSelectPaperTypeDialog();
      } else {
        pager.setCurrentItem(index, true);
      }
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog d = super.onCreateDialog(savedInstanceState);
    DialogWindowParams params = new DialogWindowParams(Color.TRANSPARENT, true);
    DialogWindowParams defaults = DialogWindowParams.DEFAULT_PARAMS;
    Window window = d.getWindow();
    // With no window the dialog is returned without the transparent system bar styling.
    if (window == null) return d;
    SystemBarStyler.applySystemBarStyle(window, params, defaults);
    return d;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.dialog_overlay_template_preview,
        container, false);

    TextView titleView = (TextView) rootView.findViewById(R.id.title);

    // requireArguments throws if the dialog was created without an arguments bundle.
    Bundle args = requireArguments();
    final int mode = args.getInt("mode");
    switch (mode) {
      case 1:
        final int cateId = args.getInt("apiCategoryId", 0);
        // A subcategory of -1 means the title comes from a lookup by category alone.
        final int subCateId = args.getInt("apiSubcategoryId", -1);
        SQLiteDatabase db =
            MainDatabaseHelper.getInstance(getActivity()).getReadableDatabase();
        EntityTable entity = new EntityTable(16);
        TemplateRecord record;
        if (subCateId == -1) {
          record = entity.findSubcategory(db, cateId);
        } else {
          // When both ids are given, the first record matching both becomes the title source.
          WhereClause where = new WhereClause();
          where.addCondition("api_category_id=?");
          where.addArg(cateId);
          where.addCondition("api_subcategory_id=?");
          where.addArg(subCateId);
          record = (TemplateRecord)
              entity.queryFirst(db, where.getSelection(), where.getSelectionArgs(), null);
        }
        if (record != null) titleView.setText(record.subcategoryName);
        DeletedItemsRemover adapter = new DeletedItemsRemover(getActivity(), this);
        // The adapter's from and to fields carry the category and subcategory ids it lists.
        adapter.from = cateId;
        adapter.to = subCateId;
        this.adapter = adapter;
        break;

      case 2:
        titleView.setText(R.string.text_template_title);
        this.adapter = new PaperTypeAdapter(getActivity(), this, 1);
        break;

      default:
        Logger3.error("ARG_MODE is invalid");
        // Any mode other than 1 or 2 logs an error and builds no view.
        return null;
    }

    // The field named titleView holds the description view, not the title set above, and later
    // shows each template's remarks.
    this.titleView = (TextView) rootView.findViewById(R.id.description);
    favoriteButton = rootView.findViewById(R.id.button_favorite);
    scaleTarget = rootView.findViewById(R.id.scale_target);

    pager = (ViewPager) rootView.findViewById(R.id.pager);
    final int margin =
        (int) getResources().getDimension(
            R.dimen.app_template_preview_pager_margin);
    pager.setPageMargin(margin);
    // Keeps two pages on each side of the current one loaded.
    pager.setOffscreenPageLimit(2);
    pager.setAdapter(adapter);
    pager.addOnPageChangeListener(new PageChangeListener2(this, 4));

    final long templateId = args.getLong("templateId", -1L);
    if (templateId != -1) {
      // Items load lazily, so they are loaded here so the search can run before the pager asks for
      // them.
      if (adapter.items == null) adapter.loadItems();
      int index = -1;
      for (int i = 0; i < adapter.items.size(); i++) {
        if (((TemplateEntity) adapter.items.get(i)).templateId == templateId) {
          index = i;
          break;
        }
      }
      // If the id is not found, the pager stays on its first page.
      if (index != -1) pager.setCurrentItem(index);
    }

    favoriteButton.setOnClickListener(this);
    rootView.findViewById(R.id.button_close).setOnClickListener(this);
    rootView.findViewById(R.id.button_select).setOnClickListener(this);
    // Runs after the starting page is set, so the badge and description match the first template
    // shown.
    updateFavoriteState();

    return rootView;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Drops the page listeners along with the view.
    pager.clearOnPageChangeListeners();
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    Bundle args = requireArguments();
    // Compares against the id the dialog opened with, so nothing is posted when the user closes on
    // that same template or no template is shown.
    final long oldId = args.getLong("templateId", -1L);
    TemplateEntity t = adapter.getItem(pager.getCurrentItem());
    if (t != null && oldId != t.templateId) {
      EventBus.getDefault().post(
          AbstractTemplatesListFragment.TemplateDataSetChangedAction.CHANGED);
      EventBus.getDefault().post(new PageSelectedEvent(pager.getCurrentItem()));
    }
  }

  @Subscribe
  public void onEnterDialogSelectPaperType(IntWrapper event) {
    int paperType = event.value;
    new FavoriteToggleTask(this, getChildFragmentManager(), paperType).execute(
        getTemplate());
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Pairs with the register call in onResume, so paper-type events are only handled while the
    // dialog is resumed.
    EventBus.getDefault().unregister(this);
    if (favoriteChanged) {
      getActivity().startService(
          new Intent(getActivity(), FavoriteTemplateSyncService.class));
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ActivityViewUtils.applyInsets(requireActivity(), view.findViewById(R.id.header));
  }

  public final void updateFavoriteState() {
    TemplateEntity t = adapter.getItem(pager.getCurrentItem());
    if (t == null) return;
    titleView.setText(t.remarks);

    // Stops a running badge animation, so a page change does not leave the badge half scaled.
    if (animator != null && animator.isRunning()) {
      animator.cancel();
    }

    // A template counts as a favorite when its attributes hold a non-null "favorite" entry.
    final boolean exists = t.attributes != null
        && t.attributes.get("favorite") != null;
    scaleTarget.setVisibility(exists ? View.VISIBLE : View.INVISIBLE);
    favoriteButton.setSelected(exists);
  }
}
