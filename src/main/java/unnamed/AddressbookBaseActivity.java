/*
 * Shows one AddresseeListFragment at a time in addressbook_list_container, chosen by tabIndex, and
 * keeps the three tab views' selected state in step with it. tabIndex is the shared state: showTab
 * sets it and swaps the fragment, onSaveInstanceState stores it, and onCreate restores it when the
 * activity is re-created.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import jp.dradetro.designkit.app.activity.addressbook.EditAddresseeActivity;

/**
 * The address book screens (from the menu and from the scan top): the tabs all / sent / not sent,
 * each an AddresseeListFragment, and the button that adds an entry. The subclass gives the layout,
 * which includes addressbook_list_content.
 */
public abstract class AddressbookBaseActivity extends DrawerMenuActivity implements View.OnClickListener {
    /**
     * Order matters here. A tab's position in this array is the index passed to
     * AddresseeListFragment.newInstance and saved under "tabIndex".
     */
    private static final int[] TAB_IDS = {R.id.addressbook_tab_all, R.id.addressbook_tab_sent, R.id.addressbook_tab_unsent};

    public int tabIndex;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must be set before the findViewById calls below, or they find no
        // views.
        setContentView(getLayoutId());
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.addressbook_button_add).setOnClickListener(this);
        // On a fresh start tab 0 is shown. On re-creation the fragment manager restores the
        // fragment it already held, so only tabIndex and the highlight are restored, and no new
        // list is put in.
        if (savedInstanceState == null) {
            showTab(0);
        } else {
            tabIndex = savedInstanceState.getInt("tabIndex", 0);
            updateTabs();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tabIndex", tabIndex);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.addressbook_button_add) {
            startActivity(new Intent(this, EditAddresseeActivity.class));
            overridePendingTransition(R.anim.slide_right_enter, R.anim.stay);
            return;
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Tapping the tab that is already selected does nothing, so its list is not replaced
            // by a fresh fragment.
            if (id == TAB_IDS[i] && i != tabIndex) {
                showTab(i);
            }
        }
    }

    /** Shows the list of the tab. */
    public void showTab(int index) {
        tabIndex = index;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.addressbook_list_container, AddresseeListFragment.newInstance(index))
                .commit();
        // The highlight is updated right away, while the fragment commit itself runs later.
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == tabIndex);
        }
    }
}
