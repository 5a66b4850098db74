/*
 * Lets the user pick addressees from an address book shown as a multiple-choice list, filtered by
 * one of three tabs and a search field, with a section index beside it. onResume first makes sure
 * an account is logged in. It loads the account from the encrypted local database into AppContext
 * if it is not cached. Without a login it starts LoginActivity for a result, and onActivityResult
 * either updates the cart id and reloads or cancels and finishes. Checked addressees are kept in
 * selectedAddressees, keyed by address number, and the next button is enabled only while that map
 * is non-empty. Submitting posts the cart identifiers and the address numbers to the
 * ADDRESS_ARRAY_INPUT path through SelectOrderTypeCallback.
 */
package jp.dradetro.designkit.app.activity.order;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import jp.dradetro.designkit.app.activity.account.LoginActivity;
import jp.veltevo.nengacore.model.CartItem;
import jp.veltevo.nengacore.model.gson.Addressee;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.widget.ListIndexView;

import org.apache.http.message.BasicNameValuePair;

import unnamed.ActionRunnable;
import unnamed.AdapterDataObserver;
import unnamed.AddresseeComparator;
import unnamed.AddresseeListAdapter;
import unnamed.AddresseeViewHolder;
import unnamed.ApiLoadTask;
import unnamed.AppContext;
import unnamed.AppLog;
import unnamed.BackNavigationAction;
import unnamed.BaseOrderActivity;
import unnamed.CartEntry;
import unnamed.AccountEntity;
import unnamed.AccountDao;
import unnamed.MainDatabaseHelper;
import unnamed.IndexSections;
import unnamed.IndexSelectHandler;
import unnamed.EntityTable;
import unnamed.EntityDao;
import unnamed.CipherHolder;
import unnamed.ScrollEventDispatcher;
import unnamed.SearchActionListener;
import unnamed.SearchTextWatcher;
import unnamed.SelectOrderTypeCallback;

public class SelectFromAddressbookActivity extends BaseOrderActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final int DEFAULT_TAB;

    /**
     * Used by resetSearch to run a delayed action.
     */
    public Handler handler;
    /**
     * Maps address number (Long) to Addressee. It starts as null; updateNextButton treats null as
     * empty, but onItemClick and submit dereference it, so it must be set before the user can
     * check a row.
     */
    public HashMap selectedAddressees = null;
    /**
     * Address numbers (Long) that fix the submission order of selected addressees.
     */
    public ArrayList addressNoOrder = null;
    public ListView addressList;
    public ListIndexView indexView;
    public AddresseeListAdapter adapter;
    public View nextButton;
    public EditText searchField;
    /**
     * 0 selects tabAll, 1 tabSecond and 2 tabThird, as in updateTabSelection.
     */
    public int selectedTab = 0;
    public View tabAll;
    public View tabThird;
    public View tabSecond;
    public boolean initialized;

    static {
        DEFAULT_TAB = 0;
    }

    /**
     * Re-selecting the current tab does nothing; a new tab scrolls to the top and reloads.
     */
    public final void selectTab(int tab) {
        if (this.selectedTab == tab)
            return;

        this.selectedTab = tab;
        this.updateTabSelection();
        this.addressList.setSelection(0);
        this.loadAddressees();
    }

    public final void loadAddressees() {
        // Starts a fresh load task (code 16) on each call; it is called on tab change, on login
        // success and on resume.
        new ApiLoadTask(this, this, this.getSupportFragmentManager(), this.findViewById(2131296874), 16).execute(new Integer[0]);
    }

    /**
     * Undoes the search mode set up in onClick: restores the hidden views, makes the field
     * non-editable, clears it and hides the keyboard. Then it posts ActionRunnable (code 26) 500
     * ms later.
     */
    public final void resetSearch() {
        this.findViewById(2131296920).setVisibility(View.VISIBLE);
        View titlebar = this.findViewById(2131296884);
        titlebar.setVisibility(View.VISIBLE);
        this.findViewById(2131296511).setVisibility(View.GONE);
        this.searchField.setGravity(Gravity.CENTER);
        this.searchField.setFocusable(false);
        this.searchField.setFocusableInTouchMode(false);
        this.searchField.setLongClickable(false);
        // Clearing the text also notifies the SearchTextWatcher added in onCreate.
        this.searchField.setText(null, null);
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
        this.handler.postDelayed(new ActionRunnable(this, 26), 500L);
    }

    /**
     * Clears all three tabs first, so exactly one is selected for 0..2 and none for any other
     * value.
     */
    public final void updateTabSelection() {
        tabAll.setSelected(false);
        tabThird.setSelected(false);
        tabSecond.setSelected(false);

        switch (selectedTab) {
            case 0:
                tabAll.setSelected(true);
                return;
            case 1:
                tabSecond.setSelected(true);
                return;
            case 2:
                tabThird.setSelected(true);
                return;
        }
    }

    public final void updateNextButton() {
        HashMap hashMap = this.selectedAddressees;
        if (hashMap != null && hashMap.size() > 0) {
            this.nextButton.setEnabled(true);
        } else {
            this.nextButton.setEnabled(false);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.log("BaseActivity", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the login started in onResume, and -1 is RESULT_OK. On success, a cart
        // stored locally supplies its id to the cart item before reloading. Any other result
        // cancels with 0 and closes this screen.
        if (requestCode == 1) {
            if (resultCode == -1) {
                SQLiteDatabase readableDatabase = MainDatabaseHelper.getInstance(this).getReadableDatabase();
                CartEntry findCart = new EntityTable(0).findCart(readableDatabase);
                if (findCart != null) {
                    String cartId = findCart.cartId;
                    this.cartItem = getCartItem();
                    this.cartItem.setCartId(cartId);
                }
                this.loadAddressees();
                return;
            }

            this.setResult(0);
            this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == 2131296388) {
            this.selectTab(0);
        } else if (id == 2131296537) {
            this.selectTab(2);
        } else if (id == 2131296489) {
            this.selectTab(1);
        } else if (id == 2131296666) {
            // Entering search mode hides two views, shows the cancel control (2131296511, handled
            // by resetSearch) and makes the field editable. The field stays non-focusable outside
            // search mode, so a tap arrives here as a click.
            this.findViewById(2131296920).setVisibility(View.GONE);
            this.findViewById(2131296884).setVisibility(View.GONE);
            this.findViewById(2131296511).setVisibility(View.VISIBLE);
            this.searchField.setFocusable(true);
            this.searchField.setFocusableInTouchMode(true);
            this.searchField.setLongClickable(true);
            this.searchField.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            this.searchField.requestFocus();
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.searchField, 0);
            this.searchField.setOnEditorActionListener(new SearchActionListener(this, 1));
        } else if (id == 2131296511) {
            this.resetSearch();
        } else if (id == 2131296415) {
            final CartItem item = this.getCartItem();
            ArrayList arrayList = new ArrayList();
            BasicNameValuePair basicNameValuePair = new BasicNameValuePair("cart_id", item.getCartId());
            arrayList.add(basicNameValuePair);
            basicNameValuePair = new BasicNameValuePair("cart_subid", Long.toString(item.getCartSubId()));
            arrayList.add(basicNameValuePair);
            basicNameValuePair = new BasicNameValuePair("order_type_id", item.getOrderTypeId());
            arrayList.add(basicNameValuePair);
            // addressees in their known order first, the remaining ones sorted afterwards
            HashMap hashMap = new HashMap(this.selectedAddressees);
            Iterator it = this.addressNoOrder.iterator();
            while (it.hasNext()) {
                Long l = (Long) it.next();
                if (hashMap.containsKey(l)) {
                    basicNameValuePair = new BasicNameValuePair("address_no[]", Long.toString(l.longValue()));
                    arrayList.add(basicNameValuePair);
                    hashMap.remove(l);
                }
            }
            // Numbers absent from addressNoOrder are left in the copy and sent after the ordered
            // ones.
            ArrayList arrayList2 = new ArrayList(hashMap.values());
            Collections.sort(arrayList2, new AddresseeComparator());
            it = arrayList2.iterator();
            while (it.hasNext()) {
                Addressee addressee = (Addressee) it.next();
                basicNameValuePair = new BasicNameValuePair("address_no[]", Long.toString(addressee.getAddressNo()));
                arrayList.add(basicNameValuePair);
            }
            SelectOrderTypeCallback selectOrderTypeCallback = new SelectOrderTypeCallback(this, this, this.getSupportFragmentManager(), 6);
            selectOrderTypeCallback.apiPath = APIConstants.APIPath.ADDRESS_ARRAY_INPUT;
            selectOrderTypeCallback.params = arrayList;
            selectOrderTypeCallback.limit = 60000;
            selectOrderTypeCallback.offset = 60000;
            selectOrderTypeCallback.execute(new Void[0]);
        } else if (id == 2131296397) {
            this.finish();
            this.overridePendingTransition(jp.dradetro.designkit.R.anim.stay, jp.dradetro.designkit.R.anim.slide_out_right);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2131492944);
        this.handler = new Handler();
        this.tabAll = this.findViewById(2131296388);
        this.tabThird = this.findViewById(2131296537);
        this.tabSecond = this.findViewById(2131296489);
        this.searchField = (EditText) this.findViewById(2131296666);
        this.nextButton = this.findViewById(2131296415);
        this.addressList = (ListView) this.findViewById(2131296931);
        this.adapter = new AddresseeListAdapter(this, this, new ArrayList());
        this.addressList.setAdapter(this.adapter);
        // Multiple-choice mode makes the ListView toggle each row's checked state, which
        // onItemClick then reads.
        this.addressList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        this.addressList.setOnItemClickListener(this);
        this.addressList.setEmptyView(this.findViewById(2131296932));
        this.indexView = (ListIndexView) this.findViewById(2131296930);
        this.adapter.getClass();
        this.indexView.setSections(IndexSections.SECTIONS);
        this.indexView.setOnIndexSelectListener(new IndexSelectHandler(this, 28));
        this.adapter.registerDataSetObserver(new AdapterDataObserver(this, 3));
        this.addressList.setOnScrollListener(new ScrollEventDispatcher(this, 2));
        this.tabAll.setOnClickListener(this);
        this.tabThird.setOnClickListener(this);
        this.tabSecond.setOnClickListener(this);
        this.searchField.setOnClickListener(this);
        // Long clicks stay off until search mode turns them on.
        this.searchField.setLongClickable(false);
        this.searchField.addTextChangedListener(new SearchTextWatcher(this, 2));
        this.findViewById(2131296511).setOnClickListener(this);
        this.findViewById(2131296397).setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.updateTabSelection();
        this.updateNextButton();
        getOnBackPressedDispatcher().addCallback(this, new BackNavigationAction(this, 5));
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long rowId) {
        // The position indexes the adapter's items directly, so the list and adapter must stay in
        // sync.
        Addressee addressee = (Addressee) this.adapter.items.get(position);
        long addressNo = addressee.getAddressNo();
        // addressees with status code 2 cannot be selected
        if (addressee.getStatusCode() == 2) {
            // A status-2 row is forced unchecked and removed from the selection even though the
            // ListView has just toggled it; invalidateViews redraws the rows.
            this.selectedAddressees.remove(Long.valueOf(addressNo));
            this.addressList.setItemChecked(position, false);
            this.addressList.invalidateViews();
        } else {
            // ListView has already toggled the checked state before this callback, so the map and
            // the row's checkbox mirror the new state.
            boolean isItemChecked = this.addressList.isItemChecked(position);
            if (isItemChecked) {
                this.selectedAddressees.put(Long.valueOf(addressNo), addressee);
            } else {
                this.selectedAddressees.remove(Long.valueOf(addressNo));
            }
            ((AddresseeViewHolder) view.getTag()).checkBox.setChecked(isItemChecked);
        }
        this.updateNextButton();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppLog.log("BaseActivity", "onResume");
        // Skips all work once the activity is finishing, for example after onActivityResult has
        // called finish.
        if (this.isFinishing()) {
            return;
        }
        final AppContext app = (AppContext) this.getApplication();
        // The account is cached on AppContext; only the first call reads it from the database
        // using the generated encryption keys.
        AccountEntity dataStore = app.account;
        if (dataStore == null) {
            Context context = app;
            SQLiteOpenHelper helper = MainDatabaseHelper.getInstance(context);
            CipherHolder keys = EntityDao.createEncryptionKeys(context);
            SQLiteDatabase readableDatabase = helper.getReadableDatabase();
            dataStore = new AccountDao(keys).queryAccount(readableDatabase);
            app.account = dataStore;
        }
        // Without a login, loading waits for the login result handled in onActivityResult.
        if (!dataStore.loggedIn) {
            Intent intent = new Intent((Context) this, LoginActivity.class);
            intent.putExtra("refreshSession", false);
            intent.putExtra("inOrder", true);
            this.startActivityForResult(intent, 1);
            return;
        }

        this.loadAddressees();
    }
}
