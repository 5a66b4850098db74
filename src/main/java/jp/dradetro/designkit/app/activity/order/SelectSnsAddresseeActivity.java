/*
 * Lets a signed-in user pick SNS friends as recipients and then submits the picks. onCreate reads
 * an authenticated flag from saved state or the intent, and either loads the friend list or
 * launches the login screen for a result. A successful login result sets the flag and starts the
 * load, and any other outcome deletes the cart item and finishes. Checked rows are mirrored into
 * selectedFriends, which drives the count text and both confirm buttons, and either button sends
 * the map's values in one ApiTask. Tab clicks change the adapter's filter and leave
 * selectedFriends untouched.
 */
package jp.dradetro.designkit.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.dialog.order.ConfirmBackToSelectOrderTypeDialog;
import jp.dradetro.designkit.widget.OrderPageIndicator;
import jp.veltevo.nengacore.model.gson.SnsFriend;

import unnamed.BackNavigationAction;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FinishActivityListener;
import unnamed.SnsFriendAdapter;
import unnamed.ApiTask;
import org.greenrobot.eventbus.EventBus;
import unnamed.ApiLoadTask;
import unnamed.BaseOrderActivity;

public class SelectSnsAddresseeActivity extends BaseOrderActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final int DEFAULT_INDEX = 0;
    public SnsFriendAdapter adapter;
    public View confirmButton;
    public View confirmFooterButton;
    public ListView listView;
    public TextView selectedCountText;
    public View tabAll;
    public View tabFollowers;
    public View tabGroup;
    /**
     * Tab index used by updateTabSelection: 0 is all, 1 is followers and 2 is group. These differ
     * from the adapter filterMode values set in onClick, where group is 1 and followers is 2.
     */
    public int selectedTab = 0;
    /**
     * Saved state takes precedence over the launching intent's extra. When true, onCreate loads
     * the friend list instead of opening LoginSnsActivity.
     */
    public boolean authenticated = false;
    /**
     * Maps a friend id to its SnsFriend for every checked row. Only onItemClick changes it, and
     * its size drives updateSelectionState.
     */
    public final HashMap selectedFriends = new HashMap<>();

    @Override
    public final String getResumeScreenName() {
        return "regist_destination_twitter";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.authenticated = savedInstanceState.getBoolean("authenticated", false);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                this.authenticated = intent.getBooleanExtra("authenticated", false);
            }
        }
        setContentView(2131492946);
        this.selectedCountText = (TextView) findViewById(R.id.selected_count);
        this.tabAll = findViewById(R.id.tab_all);
        this.tabGroup = findViewById(R.id.tab_group);
        this.tabFollowers = findViewById(R.id.tab_followers);
        this.listView = (ListView) findViewById(R.id.list);
        this.adapter = new SnsFriendAdapter(this, this);
        this.listView.setAdapter(this.adapter);
        this.listView.setChoiceMode(2);
        this.listView.setOnItemClickListener(this);
        this.listView.setEmptyView(findViewById(R.id.list_empty));
        this.tabAll.setOnClickListener(this);
        this.tabGroup.setOnClickListener(this);
        this.tabFollowers.setOnClickListener(this);
        Intent intent2 = getIntent();
        // showAsModal decides which of the two headers is visible. Both header back controls are
        // wired below: btn_back finishes directly, while back asks for confirmation first.
        boolean booleanExtra = intent2 != null ? intent2.getBooleanExtra("showAsModal", false) : false;
        if (booleanExtra) {
            findViewById(R.id.normal_screen_header).setVisibility(8);
            findViewById(R.id.modal_screen_header).setVisibility(0);
        } else {
            findViewById(R.id.normal_screen_header).setVisibility(0);
            findViewById(R.id.modal_screen_header).setVisibility(8);
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        this.confirmButton = findViewById(R.id.confirm);
        this.confirmButton.setOnClickListener(this);
        this.confirmFooterButton = findViewById(R.id.confirm_footer);
        this.confirmFooterButton.setOnClickListener(this);
        // These run before any data is loaded, so the All tab starts selected, the count shows
        // zero and both confirm buttons start disabled.
        updateTabSelection();
        updateSelectionState();
        if (this.authenticated) {
            new ApiLoadTask(this, this, getSupportFragmentManager(), findViewById(R.id.progress_indicator), 18).execute(new Integer[0]);
        } else {
            // Not signed in yet: the login screen reports back through onActivityResult
            Intent intent3 = getIntent();
            Intent intent4 = new Intent(this, LoginSnsActivity.class);
            // The cart item and the confirmItemDelete flag are forwarded to the login screen. The
            // flag is added only when the launching intent had it set to true.
            intent4.putExtra("cartItem", getCartItem());
            if (intent3 != null && intent3.getBooleanExtra("confirmItemDelete", false)) {
                intent4.putExtra("confirmItemDelete", true);
            }
            startActivityForResult(intent4, 1);
            overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
        }
        getOnBackPressedDispatcher().addCallback(this, new BackNavigationAction(this, 6));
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
        OrderPageIndicator indicator = (OrderPageIndicator) findViewById(R.id.order_indicator);
        // Marks this screen as page 1 of the order indicator each time it comes back to the front.
        indicator.setCurrentPage(1);
        indicator.refresh();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the login state, so a recreated activity loads friends instead of opening
        // LoginSnsActivity again.
        outState.putBoolean("authenticated", this.authenticated);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than request code 1 with result code -1 removes the cart item, and
        // FinishActivityListener then closes this screen.
        if (requestCode != 1 || resultCode != -1) {
            deleteCartItem(new FinishActivityListener(this));
            return;
        }
        // Mirrors the load that onCreate starts for a user who was already signed in, and sets the
        // flag first so the state saved later reflects the login.
        this.authenticated = true;
        new ApiLoadTask(this, this, getSupportFragmentManager(), findViewById(R.id.progress_indicator), 18).execute(new Integer[0]);
    }

    /**
     * Clears all three tabs before selecting one, so exactly one tab is selected for 0, 1 or 2 and
     * none for any other value.
     */
    public final void updateTabSelection() {
        this.tabAll.setSelected(false);
        this.tabGroup.setSelected(false);
        this.tabFollowers.setSelected(false);
        switch (this.selectedTab) {
            case 0:
                this.tabAll.setSelected(true);
                return;
            case 1:
                this.tabFollowers.setSelected(true);
                return;
            case 2:
                this.tabGroup.setSelected(true);
                return;
            default:
                return;
        }
    }

    public final void updateSelectionState() {
        int size = this.selectedFriends.size();
        // Appends the count to the label; for example, three checked friends appends 3. The
        // confirm buttons are enabled only for a count of at least one.
        this.selectedCountText.setText(getString(2131821091) + size);
        if (size > 0) {
            this.confirmButton.setEnabled(true);
            this.confirmFooterButton.setEnabled(true);
        } else {
            this.confirmButton.setEnabled(false);
            this.confirmFooterButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_all:
                this.selectedTab = 0;
                updateTabSelection();
                this.adapter.filterMode = 0;
                this.adapter.applyFilter();
                return;
            case R.id.tab_group:
                this.selectedTab = 2;
                updateTabSelection();
                // filterMode 1 is the group filter even though selectedTab is 2, so keep the two
                // numberings apart when adding or reordering tabs.
                this.adapter.filterMode = 1;
                this.adapter.applyFilter();
                return;
            case R.id.tab_followers:
                this.selectedTab = 1;
                updateTabSelection();
                this.adapter.filterMode = 2;
                this.adapter.applyFilter();
                return;
            case R.id.btn_back:
                finish();
                overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
                return;
            case R.id.back:
                new ConfirmBackToSelectOrderTypeDialog().show(getSupportFragmentManager(), "ConfirmBackToSelectOrderTypeDialog");
                return;
            case R.id.confirm:
            case R.id.confirm_footer:
                // Both confirm buttons submit a new list built from the selected SnsFriend values;
                // the map itself is left unchanged.
                new ApiTask(this, this, getSupportFragmentManager(), 9).execute(new List[]{new ArrayList(this.selectedFriends.values())});
                return;
            default:
                return;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        SnsFriend item = (SnsFriend) this.adapter.getItem(i);
        // Reads the check state after the ListView has toggled it, so the map follows the row: a
        // checked row adds or replaces the entry for that id, and an unchecked row removes it.
        boolean isItemChecked = this.listView.isItemChecked(i);
        if (isItemChecked) {
            this.selectedFriends.put(item.getId(), item);
        } else {
            this.selectedFriends.remove(item.getId());
        }
        // Redraws the visible rows so they reflect the new check state, then refreshes the count
        // and the buttons.
        this.listView.invalidateViews();
        updateSelectionState();
    }

    @Subscribe
    public void onEnterConfirmBackToSelectOrderType(ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection confirmBackToSelectOrderTypeSelection) {
        // Only OK from the confirmation dialog opened by the back control deletes the cart item
        // and finishes; any other choice keeps the user on this screen.
        if (confirmBackToSelectOrderTypeSelection == ConfirmBackToSelectOrderTypeDialog.ConfirmBackToSelectOrderTypeSelection.OK) {
            deleteCartItem(new FinishActivityListener(this));
        }
    }
}
