package jp.dradetro.designkit.app.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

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

	public final FavoriteSyncReceiver favoriteReceiver = new FavoriteSyncReceiver(this, 0);
	@Override
	public final void selectItem(final int position) {
		if (recyclerView == null) {
			return;
		}
		final Resources resources = getResources();
		final Context context = getActivity();
		final ArrayList<TemplateEntity> templates = adapter.templates;
		final int dimensionPixelSize = resources.getDimensionPixelSize(2131165373);
		// One spacing on each outer edge and one between the two columns.
		final int tripleSpacing = dimensionPixelSize * 3;
		final int dimensionPixelSize2 = resources.getDimensionPixelSize(2131165374);
		final int dimensionPixelSize3 = resources.getDimensionPixelSize(2131165376);
		final int dimensionPixelSize4 = resources.getDimensionPixelSize(2131165372);
		if (templates != null) {
			if (templates.size() != 0) {
				if (templates.size() > position) {
					final Point point = new Point();
					((WindowManager)context.getSystemService("window")).getDefaultDisplay().getSize(point);
					// Screen width minus the two side dimensions and three spacings, split over
					// two columns.
					final float columnWidth = (point.x - (dimensionPixelSize2 + dimensionPixelSize3) - tripleSpacing) / 2;
					final int doublePadding = dimensionPixelSize4 * 2;
					final float innerWidth = columnWidth - doublePadding;
					// Items are drawn in a 1181 by 1748 aspect ratio. For an inner width of 300,
					// portrait is 2*padding + 444 and landscape is 2*padding + 203.
					final int portraitHeight = doublePadding + Math.round(1748.0f * innerWidth / 1181.0f);
					final int landscapeHeight = doublePadding + Math.round(1181.0f * innerWidth / 1748.0f);
					// Items are stacked into two columns, each one going to the shorter column.
					int leftColumnHeight = 0;
					int rightColumnHeight = 0;
					// This replays the two-column stacking. Each item goes to the shorter column,
					// and a tie goes to the left.
					for (int index = 0; index <= position; index++) {
						int itemHeight;
						if (templates.get(index).orientation == 1) {
							itemHeight = portraitHeight;
						} else {
							itemHeight = landscapeHeight;
						}
						if (index == position) {
							((StaggeredGridLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
							return;
						}
						if (leftColumnHeight > rightColumnHeight) {
							rightColumnHeight += itemHeight + dimensionPixelSize;
						} else {
							leftColumnHeight += itemHeight + dimensionPixelSize;
						}
					}
				}
			}
		}
		// An empty list, no templates, or an out-of-range position scrolls to the top.
		this.recyclerView.scrollToPosition(0);
	}

	@Override
	public final void onClick(View v) {
		final FragmentManager parentFragmentManager = this.getParentFragmentManager();
		final TemplateEntity templateRecord2 = (TemplateEntity)v.getTag();
		final TemplatePreviewDialog fragment = new TemplatePreviewDialog();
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
		// API 33 adds the flags argument. Flag 4 is RECEIVER_NOT_EXPORTED, so only this app's
		// broadcasts arrive.
		if(sdkInt >= 33) {
			requireActivity().registerReceiver(receiver, filter, 4);
		} else {
			requireActivity().registerReceiver(receiver, filter);
		}
		View v = getView();
		// There is no loading view if the view has not been created.
		View loadingView = v != null ? v.findViewById(2131296874) : null;
		FragmentActivity activity = getActivity();
		FragmentManager fm = getParentFragmentManager();
		new ApiLoadTask(this, activity, fm, loadingView, 5).execute(new Void[0]);
	}

	@Subscribe
	public void onTemplateDataSetChanged(final TemplateDataSetChangedAction templateDataSetChangedAction) {
		adapter.reload();
		// Visibility 0 shows the empty view and 8 hides it.
		if (adapter.templates.size() == 0) {
			this.emptyView.setVisibility(0);
		} else {
			this.emptyView.setVisibility(8);
		}
	}
}
