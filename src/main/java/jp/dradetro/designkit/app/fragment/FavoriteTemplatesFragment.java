/*
 * Lists favorite templates for one category in a two-column staggered grid, opens a preview dialog
 * on tap and calls toggleFavorite on long press. onCreateView reads the category and subcategory
 * ids from the fragment arguments and resolves a missing subcategory (-1) through a database
 * lookup. It sets both ids on the adapter before its first reload. A long press writes through the
 * writable database, shows one of two toasts and starts FavoriteTemplateSyncService. While
 * resumed, each TemplateDataSetChangedAction posted on the EventBus reloads the adapter.
 */
package jp.dradetro.designkit.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import jp.dradetro.designkit.service.FavoriteTemplateSyncService;

import org.greenrobot.eventbus.EventBus;
import unnamed.EntityTable;

import unnamed.FavoriteTemplateAdapter;
import unnamed.MainDatabaseHelper;
import unnamed.SpacingItemDecoration;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TemplatePreviewDialog;
import unnamed.TemplateRecord;
import unnamed.TemplateEntity;

public class FavoriteTemplatesFragment extends AbstractTemplatesListFragment implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Set in onCreateView; EventBus registration happens later in onResume, so the subscriber sees
	 * a non-null adapter.
	 */
	public FavoriteTemplateAdapter adapter;
	public RecyclerView recyclerView;
	public StaggeredGridLayoutManager layoutManager;


	@Override
	public final void selectItem(int position) {
		// selectItem can arrive before the view exists; layoutManager is assigned in the same
		// onCreateView call as recyclerView, so it is non-null once this check passes.
		if (recyclerView == null) {
			return;
		}
		final StaggeredGridLayoutManager layoutManager = this.layoutManager;
		// The scroll is applied on the next layout pass, with the item at offset 0; a pending
		// saved state is dropped so a restored anchor cannot override the requested position.
		layoutManager.scrollToPositionWithOffset(position, 0);
	}

	@Override
	public final void onClick(View v) {
		// The clicked view's tag must be a TemplateEntity, or the cast throws ClassCastException.
		TemplateEntity tr = (TemplateEntity) v.getTag();
		TemplatePreviewDialog dialog = new TemplatePreviewDialog();
		Bundle bundle = new Bundle();
		// Throws IllegalStateException when no arguments were set, so the getArguments() calls
		// below are non-null.
		requireArguments();
		bundle.putInt("mode", 1);
		bundle.putInt("apiCategoryId", getArguments().getInt("apiCategoryId",  0));
		// The raw argument is forwarded with the same defaults as onCreateView, so it stays -1
		// here even when onCreateView resolved a subcategory.
		bundle.putInt("apiSubcategoryId", getArguments().getInt("apiSubcategoryId",  -1));
		bundle.putLong("templateId", tr.templateId);
		dialog.setArguments(bundle);
		dialog.show(getChildFragmentManager(), "TemplateDetailDialog");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TemplateRecord record;
		View view = inflater.inflate(2131493023, container, false);
		recyclerView = (RecyclerView) view.findViewById(2131297087);
		requireArguments();
		int categoryId = getArguments().getInt("apiCategoryId",  0);
		int requestedSubcategoryId = getArguments().getInt("apiSubcategoryId",  -1);

		// -1 means no subcategory was passed; if the lookup returns null, the adapter receives -1
		// as well.
		if (requestedSubcategoryId == -1) {
			record = new EntityTable(16).findSubcategory(
				MainDatabaseHelper.getInstance(getActivity()).getReadableDatabase(), categoryId
			);
			if (record != null) {
				requestedSubcategoryId = record.apiSubcategoryId;
			}
		}
		int subCategoryId = requestedSubcategoryId;

		// The fragment is passed twice because it implements both the click and the long-click
		// listener.
		FavoriteTemplateAdapter adapter = new FavoriteTemplateAdapter(getActivity(), this, this);
		adapter.categoryId = categoryId;
		adapter.subcategoryId = subCategoryId;
		// Runs after both ids are set, so the first load already uses them.
		adapter.reload();
		this.adapter = adapter;
		layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(
			2131165373)));
		OverscrollTouchListener touchListener = new OverscrollTouchListener(
			this, requireActivity(), recyclerView
		);
		recyclerView.setOnTouchListener(touchListener);
		recyclerView.addOnScrollListener(scrollListener);

		return view;
	}

	@Override
	public final boolean onLongClick(View v) {
		TemplateEntity tr = (TemplateEntity) v.getTag();
		// A true result shows the first toast message and false shows the second, each with
		// duration 0 (LENGTH_SHORT).
		boolean isToggle = new EntityTable(3).toggleFavorite(
			MainDatabaseHelper.getInstance(getActivity()).getWritableDatabase(),
			tr.templateId
		);
		if (isToggle) {
			Toast.makeText(getActivity(),  2131821352,  0).show();
		} else {
			Toast.makeText(getActivity(),  2131821356,  0).show();
		}
		// The sync service starts after every long press, whatever the toggle returned.
		getActivity().startService(new Intent(getActivity(),  FavoriteTemplateSyncService.class));
		// Returning true consumes the long click, so no onClick follows it.
		return true;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Pairs with registration in onResume, so events are delivered only while the fragment is
		// resumed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void onTemplateDataSetChanged(TemplateDataSetChangedAction templateDataSetChangedAction) {
		adapter.reload();
	}
}
