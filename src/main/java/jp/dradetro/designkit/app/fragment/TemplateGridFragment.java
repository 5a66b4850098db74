/*
 * Shows the template list in a two-column staggered grid with an empty-state view and opens a
 * preview dialog on tap. While resumed it is registered on the EventBus and registers
 * favoriteReceiver for a favorite-synced broadcast. Each onResume also creates and executes a new
 * ApiLoadTask. When a TemplateDataSetChangedAction arrives, the adapter reloads and the empty view
 * is shown only when no templates remain.
 */
package jp.dradetro.designkit.app.fragment;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

import unnamed.ApiLoadTask;
import unnamed.BundleFactory;
import org.greenrobot.eventbus.EventBus;
import unnamed.FavoriteSyncReceiver;
import org.greenrobot.eventbus.Subscribe;
import unnamed.SpacingItemDecoration;
import unnamed.TemplateGridAdapter;
import unnamed.TemplatePreviewDialog;
import unnamed.TemplateEntity;

public class TemplateGridFragment extends AbstractTemplatesListFragment implements View.OnClickListener {

	public View emptyView;
	public Handler handler;
	public RecyclerView recyclerView;
	public TemplateGridAdapter adapter;

	/**
	 * Final, so the same instance registered in onResume is the one unregistered in onPause;
	 * unregistering an unregistered receiver throws IllegalArgumentException.
	 */
	public final FavoriteSyncReceiver favoriteReceiver = new FavoriteSyncReceiver(this, 0);
	@Override
	public final void selectItem(final int position) {
		if (recyclerView == null) {
			return;
		}
		// The list may be null.
		final ArrayList<TemplateEntity> templates = adapter.templates;
		// The item is placed at the top of the grid on the next layout pass.
		if (templates != null && position >= 0 && templates.size() > position) {
			((StaggeredGridLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
			return;
		}
		// Null lists and out-of-range positions fall back to the top; with 10 items, position 10
		// scrolls to 0.
		this.recyclerView.scrollToPosition(0);
	}

	@Override
	public final void onClick(View v) {
		final FragmentManager parentFragmentManager = this.getParentFragmentManager();
		final TemplateEntity templateRecord2 = (TemplateEntity)v.getTag();
		final TemplatePreviewDialog fragment = new TemplatePreviewDialog();
		// Uses mode 2 with only a templateId, unlike the favorites screen, which sends mode 1 and
		// the category ids.
		final Bundle arguments = BundleFactory.createIntBundle(2, "mode");
		arguments.putLong("templateId", templateRecord2.templateId);
		fragment.setArguments(arguments);
		fragment.show(parentFragmentManager, "TemplateDetailDialog");
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.handler = new Handler();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(2131493017, container, false);
		recyclerView = (RecyclerView) view.findViewById(2131297087);
		TemplateGridAdapter gridAdapter = new TemplateGridAdapter(getActivity(), this, null);
		// The empty view is not set here; its visibility changes only in onTemplateDataSetChanged.
		gridAdapter.reload();
		adapter = gridAdapter;
		emptyView = view.findViewById(2131296670);
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(
			2131165373)));
		recyclerView.addOnScrollListener(scrollListener);
		recyclerView.setOnTouchListener(new OverscrollTouchListener(this, requireActivity(), recyclerView));
		return view;
	}

	@Override
	public final void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		requireActivity().unregisterReceiver(favoriteReceiver);
	}

	@Override
	public final void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
		IntentFilter filter = new IntentFilter("jp.veltevo.spnenga.ACTION_FAVORITE_SYNCED");
		int sdkInt = Build.VERSION.SDK_INT;
		FavoriteSyncReceiver receiver = favoriteReceiver;
		// From API 33 the three-argument overload takes an export flag; 4 is
		// Context.RECEIVER_NOT_EXPORTED, which limits delivery to broadcasts from this app or the
		// system.
		if(sdkInt >= 33) {
			requireActivity().registerReceiver(receiver, filter, 4);
		} else {
			requireActivity().registerReceiver(receiver, filter);
		}
		View v = getView();
		// getView() can be null here, in which case the task receives a null loading view.
		View loadingView = v != null ? v.findViewById(2131296874) : null;
		FragmentActivity activity = getActivity();
		FragmentManager fm = getParentFragmentManager();
		// Runs on every resume, not just the first.
		new ApiLoadTask(this, activity, fm, loadingView, 5).execute(new Void[0]);
	}

	@Subscribe
	public void onTemplateDataSetChanged(final TemplateDataSetChangedAction templateDataSetChangedAction) {
		adapter.reload();
		// Zero templates sets visibility 0 (VISIBLE); any other count sets 8 (GONE).
		if (adapter.templates.size() == 0) {
			this.emptyView.setVisibility(0);
		} else {
			this.emptyView.setVisibility(8);
		}
	}
}
