/*
 * Shows the user's saved designs in a two-column staggered grid above a bottom navigation bar.
 * onCreateView builds the grid and adapter and routes each button click and each grid item click
 * to onClick. onResume subscribes to EventBus, registers a broadcast receiver for the
 * document-synced action, and starts a load task and a version check. onPause undoes both
 * registrations. A DocumentDataSetChangedAction reloads the grid and refreshes the empty view, and
 * a PageSelectedEvent scrolls the grid to a position. A click posts a navigation action, starts an
 * activity, or opens a dialog for the tapped design.
 */
package jp.dradetro.designkit.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.activity.addressbook.AddressbookListActivity;
import jp.dradetro.designkit.app.activity.order.OrderConfirmationActivity;
import jp.dradetro.designkit.app.dialog.MyDesignDialog;
import jp.dradetro.designkit.utils.ActivityViewUtils;

import unnamed.ApiLoadTask;
import unnamed.AnalyticsFragment;
import unnamed.DesignListAdapter;
import unnamed.FavoriteSyncReceiver;
import unnamed.PageSelectedEvent;
import unnamed.SpacingItemDecoration;
import unnamed.Document2;
import unnamed.VersionCheckTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class MyDesignFragment extends AnalyticsFragment implements View.OnClickListener {

    /**
     * EventBus message type: posting CHANGED while this fragment is resumed makes
     * onDocumentDataSetChanged reload the grid and the empty view.
     */
    public enum DocumentDataSetChangedAction {
        CHANGED
    }

    public StaggeredGridLayoutManager layoutManager;
    public View emptyView;
    public DesignListAdapter adapter;
    /**
     * The receiver is registered in onResume and unregistered in onPause, so the two calls must
     * stay paired. Android throws IllegalArgumentException when a receiver that is not registered
     * is unregistered.
     */
    public final FavoriteSyncReceiver screenReceiver = new FavoriteSyncReceiver(this, 2);

    @Override
    public final String getEventName() {
        return "mydesign";
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View frag = inflater.inflate(2131493018, container, false);

        final RecyclerView list = (RecyclerView)frag.findViewById(R.id.fragment_design_list);
        // Two columns, stacked vertically, so items of different heights interleave instead of
        // lining up in rows.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        // スペーシング
        int itemSpacing = getResources().getDimensionPixelOffset(2131165373);
        list.addItemDecoration(new SpacingItemDecoration(itemSpacing));

        FragmentActivity activity = getActivity();
        adapter = new DesignListAdapter();
        // items starts out null. updateEmptyView calls items.size(), and it is only called after
        // reload in onDocumentDataSetChanged.
        adapter.items = null;
        adapter.context = activity;
        adapter.inflater = LayoutInflater.from(activity);
        // Item views route their clicks to onClick, which reaches the Document2 tag branch.
        adapter.clickListener = this;
        adapter.reload();
        list.setAdapter(adapter);

        emptyView = frag.findViewById(R.id.design_empty_view);

        frag.findViewById(R.id.menu).setOnClickListener(this);
        frag.findViewById(R.id.order).setOnClickListener(this);
        View toTemplates = frag.findViewById(R.id.to_templates);
        toTemplates.setOnClickListener(this);
        View myDesignButton = frag.findViewById(R.id.to_mydesign);
        // This screen is the My Design tab, so that button is shown as selected and gets no click
        // listener; tapping it does nothing here.
        myDesignButton.setSelected(true);
        frag.findViewById(R.id.to_addressbook).setOnClickListener(this);
        frag.findViewById(R.id.to_scan).setOnClickListener(this);

        return frag;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Must mirror the register call in onResume. EventBus throws if the same subscriber is
        // registered twice, which would happen on the next resume without this call.
        EventBus.getDefault().unregister(this);
        requireActivity().unregisterReceiver(screenReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        IntentFilter syncFilter = new IntentFilter("jp.veltevo.spnenga.ACTION_DOCUMENT_SYNCED");
        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts sent from this app reach it. Older versions use the two-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(screenReceiver, syncFilter, Context.RECEIVER_NOT_EXPORTED);
        }else{
            requireActivity().registerReceiver(screenReceiver, syncFilter);
        }

        // デザインデータの同期
        View view = getView();
        // If the view does not exist yet, the task receives a null progress view instead of
        // failing here.
        View progress = null;
        if(view != null){
            progress = view.findViewById(R.id.home_progress);
        }

        // Runs on every resume, so returning to this screen triggers a fresh load each time,
        // followed by a version check.
        new ApiLoadTask(this, getActivity(), getParentFragmentManager(), progress, 11).execute();
        new VersionCheckTask(getActivity(), getParentFragmentManager(), 0).execute();
    }

    @Subscribe
    public void onDocumentDataSetChanged(DocumentDataSetChangedAction action) {
        // Reload comes first so that updateEmptyView counts the refreshed items.
        adapter.reload();
        updateEmptyView();
    }

    @Subscribe
    public void onChangeListSelection(PageSelectedEvent event){
        // Jumps without animation to the position carried by the event.
        layoutManager.scrollToPosition(event.position);
    }

    public final void updateEmptyView(){
        // An empty list (for example, zero designs after a reload) shows the placeholder; any item
        // hides it.
        if(adapter.items.size() > 0){
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View footer = view.findViewById(R.id.fragment_templates_footer);
        // Pads the bottom navigation footer for the system window insets.
        ActivityViewUtils.applyInsets(requireActivity(), footer);
    }

    @Override
    public final void onClick(View v) {
        Activity activity = getActivity();
        // Clicks can arrive after the fragment has detached or lost its view; both checks stop
        // before anything uses them.
        if(activity == null){
            return;
        }

        View root = getView();
        if(root == null){
            return;
        }

        int id = v.getId();
        if(id == R.id.menu ){
            // ドロワーメニューを開く
            EventBus.getDefault().post(DrawerMenuActivity.DrawerMenuAction.OPEN_MENU);
            return;
        }else if(id == R.id.order){
            Intent intent = new Intent(getActivity(), OrderConfirmationActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(jp.dradetro.designkit.R.anim.modal_push_in, jp.dradetro.designkit.R.anim.hold);
            return;
        }else if(id == R.id.to_templates){
            // テンプレート一覧を表示
            v.setSelected(true);
            // Switches the tab highlight locally. The screen change itself is left to whoever
            // subscribes to SHOW_TEMPLATES.
            root.findViewById(R.id.to_mydesign).setSelected(false);
            EventBus.getDefault().post(HomeActivity.Action.SHOW_TEMPLATES);
            return;
        }
        else if(id == R.id.to_addressbook){
            Intent intent = new Intent(activity, AddressbookListActivity.class);
            startActivity(intent);
            activity.overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
            return;
        }else if(id == R.id.to_scan){
            // 宛名スキャンを表示
            EventBus.getDefault().post(HomeActivity.Action.SHOW_SCAN_ADDRESSEE);
            return;
        }

        // Ids other than the buttons above fall through here. Grid items carry their design's
        // row (Document2) as a tag.
        Object tag = v.getTag();
        // Views whose tag is not a Document2 end here with no action.
        if(tag instanceof Document2){
            // ダイアログを表示
            Document2 record = (Document2)tag;

            final MyDesignDialog dialog = new MyDesignDialog();
            Bundle args = new Bundle();
            // Only the design's id is handed over; the dialog has to look the rest up itself.
            args.putLong("documentId", record.id);
            dialog.setArguments(args);
            dialog.show(getParentFragmentManager(), "dialog");
            return;
        }
    }
}
