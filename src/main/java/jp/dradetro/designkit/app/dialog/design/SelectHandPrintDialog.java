/*
 * Bottom sheet that pages through hand-print stamps and lets the user either pick one, which posts
 * an AddHandPrintEvent carrying its record, or enter a selection mode to delete several.
 * onCreateView builds the ViewPager, its StampPageAdapter and the page indicator; onClick then
 * routes every click, recognising stamp tiles by a StampTag2 tag. selectionMode and
 * adapter.selectedIds are state shared by the click handler, exitSelectionMode and the delete
 * subscriber. Deletion takes two steps: the delete button shows ConfirmDeleteHandPrintsDialog,
 * whose OK arrives in onEnterConfirmDeleteHandPrintsDialog, and that works only while this
 * fragment is registered on the EventBus between onResume and onPause.
 */
package jp.dradetro.designkit.app.dialog.design;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashSet;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.activity.design.HowToUseHandPrintActivity;
import jp.veltevo.nengacore.widget.PagerIndicator;

import unnamed.AddHandPrintEvent;
import unnamed.ApiLoadTask;
import unnamed.BottomDialogFragment;
import unnamed.EntityDao;
import unnamed.EntityTable;
import org.greenrobot.eventbus.EventBus;
import unnamed.HandPrintRecord;
import unnamed.MainDatabaseHelper;
import unnamed.PageChangeListener2;
import unnamed.StampPageAdapter;
import unnamed.StampTag2;
import org.greenrobot.eventbus.Subscribe;

public class SelectHandPrintDialog extends BottomDialogFragment
    implements View.OnClickListener {

  public enum SelectHandPrintSelection {
    ADD_HANDPRINT
  }

  public PagerIndicator pageIndicator;

  public ViewPager viewPager;

  public StampPageAdapter adapter;

  /**
   * True while taps on stamp tiles toggle membership in adapter.selectedIds instead of picking the
   * stamp; set by the edit button and cleared by exitSelectionMode.
   */
  public boolean selectionMode;

  /**
   * Turns selection mode off in both the flag and the adapter, then swaps the edit button back in
   * for cancel and delete; the view updates are skipped when getView() is null.
   */
  public final void exitSelectionMode() {
    this.selectionMode = false;

    this.adapter.setSelectionMode(this.viewPager, false);

    final View content = getView();
    if (content != null) {
      content.findViewById(R.id.dialog_select_handprint_edit).setVisibility(View.VISIBLE);
      content.findViewById(R.id.button_cancel)
          .setVisibility(View.GONE);
      this.deleteButton.setVisibility(View.GONE);
    }
  }

  @Override public final void onClick(final View v) {
    final Activity activity = getActivity();
    if (activity != null) {

      final int id = v.getId();
      if (id == R.id.dialog_select_handprint_add_handprint) {
        EventBus.getDefault().post(SelectHandPrintSelection.ADD_HANDPRINT);
        dismiss();
      } else if (id == R.id.dialog_select_handprint_how_to) {
        final Intent intent = new Intent(activity, HowToUseHandPrintActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
      } else if (id == R.id.dialog_select_handprint_edit) {
        this.selectionMode = true;

        this.adapter.setSelectionMode(this.viewPager, true);

        final View content = getView();
        if (content != null) {
          content.findViewById(R.id.dialog_select_handprint_edit).setVisibility(View.GONE);
          content.findViewById(R.id.button_cancel)
              .setVisibility(View.VISIBLE);
          this.deleteButton.setVisibility(View.VISIBLE);
        }
        // Delete starts enabled only if selectedIds already holds at least one id; with an empty
        // set it stays disabled until a tile is selected.
        this.deleteButton.setEnabled(!new ArrayList<>(this.adapter.selectedIds).isEmpty());
      } else if (id == R.id.button_cancel) {
        exitSelectionMode();
      } else if (id == R.id.dialog_select_handprint_delete) {
        // Deletion waits for confirmation; this fragment acts on the dialog's OK in
        // onEnterConfirmDeleteHandPrintsDialog.
        new ConfirmDeleteHandPrintsDialog().show(getParentFragmentManager(),
            ConfirmDeleteHandPrintsDialog.class.getSimpleName());
      } else {
        final Object tag = v.getTag();
        // Only views tagged with a StampTag2 are treated as stamp tiles; any other view does
        // nothing here.
        if (tag != null && tag instanceof StampTag2) {
          final HandPrintRecord record = ((StampTag2) tag).record;
          if (this.selectionMode) {
            // The selected state is flipped first and then read back, so the set follows it:
            // selecting adds record.id, deselecting removes it, and a HashSet ignores a repeated
            // add.
            v.setSelected(!v.isSelected());

            // Track the toggled hand print in the adapter's selection.
            final HashSet selectedIds = this.adapter.selectedIds;
            if (v.isSelected()) {
              selectedIds.add(record.id);
            } else {
              selectedIds.remove(record.id);
            }

            this.deleteButton.setEnabled(!new ArrayList<>(this.adapter.selectedIds).isEmpty());
          } else {
            // Outside selection mode a tap picks the stamp: its record goes to subscribers in an
            // AddHandPrintEvent and the sheet closes.
            final AddHandPrintEvent event = new AddHandPrintEvent();
            event.record = record;
            EventBus.getDefault().post(event);

            dismiss();
          }
        }
      }
    }
  }

  public View deleteButton;

  @Override public final View onCreateView(final LayoutInflater inflater,
      final ViewGroup container, final Bundle savedInstanceState) {
    final View $ =
        inflater.inflate(2131492985, container, false);

    final ViewPager viewPager = $.findViewById(R.id.dialog_select_handprint_view_pager);
    this.viewPager = viewPager;
    // The adapter receives this fragment, and its pageCount sizes the indicator, so the adapter
    // must exist before the indicator is configured.
    this.adapter = new StampPageAdapter(getActivity(), this);
    viewPager.setAdapter(this.adapter);
    this.pageIndicator = $.findViewById(R.id.dialog_select_handprint_pager_indicator);
    this.pageIndicator.setPageItemLayout(2131493135);
    this.pageIndicator.setPageCount(this.adapter.pageCount);
    this.pageIndicator.setCurrentItem(viewPager.getCurrentItem());
    this.deleteButton = $.findViewById(R.id.dialog_select_handprint_delete);
    viewPager.addOnPageChangeListener(new PageChangeListener2(this, 2));

    $.findViewById(R.id.dialog_select_handprint_edit).setOnClickListener(this);
    $.findViewById(R.id.button_cancel).setOnClickListener(this);
    this.deleteButton.setOnClickListener(this);
    $.findViewById(R.id.dialog_select_handprint_add_handprint).setOnClickListener(this);
    $.findViewById(R.id.dialog_select_handprint_how_to).setOnClickListener(this);

    return $;
  }

  @Override public final void onDestroyView() {
    super.onDestroyView();
    // Empties the pager's page-change listeners once the view is destroyed.
    this.viewPager.clearOnPageChangeListeners();
  }

  @Subscribe public void onEnterConfirmDeleteHandPrintsDialog(
      final ConfirmDeleteHandPrintsDialog.ConfirmDeleteHandPrintsSelection selection) {
    // CANCEL and any other non-OK value return without touching the selection or the database.
    if (selection != ConfirmDeleteHandPrintsDialog.ConfirmDeleteHandPrintsSelection.OK) {
      return;
    }
    final ArrayList<Long> selectedIds = new ArrayList<>(this.adapter.selectedIds);

    // Mark every selected hand print as deleted, then reload the list.
    {
      final SQLiteDatabase db = MainDatabaseHelper.getInstance(getActivity()).getWritableDatabase();
      final EntityDao dao = new EntityTable(4);
      final int size = selectedIds.size();
      for (int i = 0; i < size; i++) {
        final Long selectedId = selectedIds.get(i);

        final HandPrintRecord record = (HandPrintRecord) dao.findById(db, selectedId);
        // An id with no matching record is skipped; trackBooleanChange is passed the current
        // deleted value before the field is overwritten, and save then writes the record.
        if (record != null) {
          record.trackBooleanChange("deleted", record.deleted, true);
          record.deleted = true;
          record.save(db);
        }
      }
    }

    final View content = getView();
    final View progressBar =
        content != null ? content.findViewById(R.id.dialog_select_handprint_progress_bar)
            : null;
    // The reload starts only after all writes; progressBar is null when the view is already gone.
    new HandPrintLoadTask(this, getActivity(), getParentFragmentManager(), progressBar)
        .execute();
  }

  @Override public final void onPause() {
    super.onPause();
    // Pairs with register in onResume, so the delete subscriber fires only while resumed;
    // greenrobot EventBus throws if the same subscriber is registered twice.
    EventBus.getDefault().unregister(this);
  }

  @Override public final void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);

    final View content = getView();
    final View progressBar =
        content != null ? content.findViewById(R.id.dialog_select_handprint_progress_bar) : null;
    // Each resume starts an ApiLoadTask with the progress bar, or with null when no view exists.
    new ApiLoadTask(this, getActivity(), getParentFragmentManager(), progressBar, 17).execute();
  }
}
