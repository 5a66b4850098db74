/*
 * Lists unconfirmed scan conversion results in a sticky-header list and lets the user open each
 * one. onCreate gets the account through ApiClient. A user who is not logged in is sent to
 * LoginActivity under request code 1. Otherwise the list is loaded through ApiLoadTask with
 * cacheTimestamp, either at once or after a successful login. Tapping an entry marks it confirmed
 * in the addressees model, writes the model to the unconfirmed-addressee.dat cache and fetches the
 * entry's full record by address number. Results under request code 2 update or remove that entry
 * and refresh the adapter; an emptied list can then show a review prompt.
 */
package jp.dradetro.designkit.app.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.activity.account.LoginActivity;
import jp.dradetro.designkit.app.dialog.order.InduceAppReviewDialog;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressee;
import jp.veltevo.nengacore.model.gson.UnconfirmedAddressees;
import jp.veltevo.nengacore.webapi.APIConstants;
import jp.veltevo.nengacore.webapi.WebApiClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import unnamed.AccountEntity;
import unnamed.AddresseeDeletedDialog;
import unnamed.AddressLookupCallback;
import unnamed.ApiClient;
import unnamed.ApiLoadTask;
import unnamed.BackNavigationAction;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.CryptoLogger;
import org.greenrobot.eventbus.EventBus;
import unnamed.ReviewRunnable;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UnconfirmedAdapter;
import unnamed.UpdateScanTask;

/**
 * 未確認のスキャン原稿変換結果一覧画面のActivity
 *
 */
public class UnconfirmedListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * List view
     */
    public StickyListHeadersListView listView;

    /**
     * Handler
     */
    public Handler handler;

    /**
     * Data store
     */
    public WebApiClient dataStore;

    /**
     * Addressees
     */
    public UnconfirmedAddressees addressees;

    /**
     * キャッシュタイムスタンプ
     */
    public long cacheTimestamp;

    /**
     * Read in onResume and in the request-2 result handling; onResume skips its refresh while this
     * is still null.
     */
    public UnconfirmedAdapter adapter = null;

    /**
     * Whether the back-press callback has been registered
     */
    private boolean backCallbackAdded = false;

    /**
     * Default index
     */
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View
        setContentView(R.layout.activity_scan_unconfirmed_list);

        // set handler
        handler = new Handler();

        // add event listener
        listView = (StickyListHeadersListView) findViewById(R.id.list_view);
        // A transparent selector removes the pressed-state highlight from list rows.
        listView.setSelector(android.R.color.transparent);
        listView.setOnItemClickListener(this);

        // データ保持クライアント
        final ApiClient apiClient = new ApiClient(this);
        // dataStore wraps the same apiClient that supplies the account and is later used to
        // rewrite the addressees cache.
        this.dataStore = new WebApiClient(this, apiClient);
        final AccountEntity tempAccount = apiClient.getAccount();
        // A null account finishes the screen before timestamp, load, header or button setup runs.
        if (tempAccount == null) {
            finish();
        } else {
            // Get timestamp for caching data
            cacheTimestamp = -1L;
            // Saved state takes priority over the intent extra, with -1 as the fallback. The value
            // saved in onSaveInstanceState is what comes back here after recreation.
            if (savedInstanceState != null) {
                cacheTimestamp = savedInstanceState.getLong("cacheTimestamp", -1L);
            } else {
                final Intent intent = getIntent();
                if (intent != null) {
                    cacheTimestamp = intent.getLongExtra("cacheTimestamp", -1L);
                }
            }
            // check log-in & re-login if necessary
            if (!tempAccount.loggedIn) {
                // The login result arrives in onActivityResult under request code 1, and the list
                // is loaded only from there on this path.
                Intent i = new Intent(UnconfirmedListActivity.this, LoginActivity.class);
                startActivityForResult(i, 1);
                overridePendingTransition(R.anim.modal_push_in, R.anim.modal_push_out);
            } else {
                // load addressees with stored timestamp
                new ApiLoadTask(this, this, getSupportFragmentManager(),
                        findViewById(R.id.progress_layout), 20)
                        .execute(cacheTimestamp);
            }

            // アラート表示履歴
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The flag is only ever set to true, on the first open of this screen. This check is
            // its only read in this class.
            if (!sharedPreferences.getBoolean("scanAddresseeUnconfirmAlertShowed", false)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("scanAddresseeUnconfirmAlertShowed", true);
                editor.apply();
            }

            // Set show mode so as to switch to edit mode behavior
            // from the address detail modal displayed from this case
            final Intent mainIntent = getIntent();
            // Only an explicit true extra selects the modal header. A missing intent or extra
            // falls back to the standard header.
            boolean showAsModal = mainIntent != null && mainIntent.getBooleanExtra("showAsModal", false);
            if (showAsModal) {
                findViewById(R.id.standard_header).setVisibility(View.GONE);
                findViewById(R.id.modal_header).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.standard_header).setVisibility(View.VISIBLE);
                findViewById(R.id.modal_header).setVisibility(View.GONE);
            }

            // add button listener
            findViewById(R.id.back_button).setOnClickListener(this);
            findViewById(R.id.done_button).setOnClickListener(this);
            findViewById(R.id.help_button).setOnClickListener(this);
            findViewById(R.id.help_button_modal).setOnClickListener(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // リストビューを更新
        if (adapter != null) {
            // Redraws rows so that entries marked confirmed in onItemClick, while another screen
            // was on top, show their new state on return.
            adapter.notifyDataSetChanged();
        }

        // Paired with the unregister in onPause, so the review-dialog event is received only in
        // the foreground and registration never happens twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                  final long id) {
        // The click position is used directly as an index into the model. A null result ends the
        // click without any request.
        UnconfirmedAddressee addressee =
                this.addressees.getUnconfirmedAddresseeByIndex(position);
        if (addressee == null) {
            return;
        } else if (addressee.getStatusCode() != 2) {
            // mark as confirmed unless it has an error status
            this.addressees.markAsConfirmed(addressee);

            // update cache to local
            this.dataStore.writeCache("unconfirmed-addressee.dat", this.addressees);
        }

        // get detailed one from model
        ArrayList<NameValuePair> params = new ArrayList<>();
        // address_no is the only parameter. The confirmed mark and the cache write above happen
        // before this lookup starts.
        params.add(new BasicNameValuePair("address_no", Long.toString(addressee.getAddressNo())));

        // fetch single addressee detail from app API server
        AddressLookupCallback task = new AddressLookupCallback(this, this, getSupportFragmentManager(),
                addressee, 1);
        // The callback receives the tapped addressee and the value 1 alongside the API path and
        // parameters set here.
        task.apiPath = APIConstants.APIPath.GET_ADDRESS;
        task.params = params;
        task.execute();
    }

    /**
     * Marks an addressee as deleted.
     *
     * <p>Shows the deleted dialog and reports the deletion of the addressee's file.
     *
     * @param addressee The addressee to mark as deleted.
     */
    public final void markAddresseeDeleted(final UnconfirmedAddressee addressee) {
        // The dialog is shown before the request starts. The request uses the same path and
        // file_id parameter as the detail screen's update, but passes 1 as the second constructor
        // argument where that screen passes 0.
        AddresseeDeletedDialog dialog = new AddresseeDeletedDialog();
        dialog.show(getSupportFragmentManager(), "AddresseeDeletedDialog");

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("file_id",
                Integer.toString(addressee.getFileId())));

        UpdateScanTask task =
                new UpdateScanTask(this, 1);
        task.apiPath = APIConstants.APIPath.AS_UPDATE_SCAN_UNCONFIRM_DATA;
        task.params = params;
        task.execute();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.done_button:
                finish();
                // Done closes with the stay/modal_push_out pair used when a modal screen is
                // dismissed. Back closes without overriding the transition.
                overridePendingTransition(R.anim.stay, R.anim.modal_push_out);
                break;
            case R.id.help_button:
            case R.id.help_button_modal:
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("anchor", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.modal_push_in, R.anim.modal_push_out);
                break;
        }
        // Runs after the first click, whichever button was pressed.
        if (!backCallbackAdded) {
            // The flag ensures the back-navigation callback is added at most once per activity
            // instance; without it every click would add another one. Back presses before the
            // first click get no callback from this class.
            backCallbackAdded = true;
            getOnBackPressedDispatcher().addCallback(this, new BackNavigationAction(this, 8));
        }
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the same timestamp after recreation instead of the intent extra.
        outState.putLong("cacheTimestamp", cacheTimestamp);
    }

    /**
     * Event that is triggered when InduceAppReviewDialog finished event
     *
     * @param selection AppReview induction dialog selection is an enum
     */
    @Subscribe
    public void onEnterInduceAppReview(InduceAppReviewDialog.InduceAppReviewSelection selection) {
        // The current version name is recorded for every selection, so the empty-list check later
        // skips the dialog for this version. If the package info cannot be read, nothing is
        // recorded and no review is started.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String versionName;
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CryptoLogger.log(e);
            return; // if fail to get version name, do nothing...
        }
        editor.putString("scanAddresseeInduceAppReviewDialogShowedVersionName", versionName);
        editor.apply();

        if (selection == InduceAppReviewDialog.InduceAppReviewSelection.OK) {
            // Only OK starts ReviewRunnable. It is posted 100 ms later on the handler created in
            // onCreate.
            handler.postDelayed(new ReviewRunnable(this), 100L);
        }
    }

    /**
     * Handles results of the login screen (request code 1) and of request code 2.
     *
     * @param requestCode the request code
     * @param resultCode  result code
     * @param data        result data
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode,
                                       final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the login started in onCreate. Success runs the same load a logged-in start
        // runs; any other result closes the screen.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // load addressees with stored timestamp
                new ApiLoadTask(this, this, getSupportFragmentManager(),
                        findViewById(R.id.progress_layout), 20)
                        .execute(cacheTimestamp);
            } else {
                // in case of failed logged-in, did finish
                finish();
            }
        }
        // A request-2 result changes the list only when it is RESULT_OK and both the returned
        // addressee and the loaded addressees exist. The empty-list check further down runs for
        // every request-2 result.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                UnconfirmedAddressee addressee = (UnconfirmedAddressee) data.getSerializableExtra("addressee");
                boolean deleted = data.getBooleanExtra("deleted", false);
                if (addressee != null && this.addressees != null) {
                    if (!deleted) {
                        // The returned copy replaces the stored entry first, so markAsConfirmed
                        // acts on the updated data. The cache is then rewritten, and the adapter
                        // gets fresh header and item lists before notifyDataSetChanged.
                        this.addressees.replaceUnconfirmedAddressee(addressee);

                        // update model and cache store
                        this.addressees.markAsConfirmed(addressee);

                        this.dataStore.writeCache("unconfirmed-addressee.dat", this.addressees);

                        // update adapter data for display
                        adapter.headers = this.addressees.getUnconfirmedAddresseeHeaders();
                        adapter.addressees = this.addressees.getUnconfirmedAddressees();
                        adapter.notifyDataSetChanged();
                    } else { // deleted
                        // remove from model and cache store
                        this.addressees.removeUnconfirmedAddressee(addressee);
                        this.dataStore.writeCache("unconfirmed-addressee.dat", this.addressees);
                        // update adapter data for display
                        adapter.headers = this.addressees.getUnconfirmedAddresseeHeaders();
                        adapter.addressees = this.addressees.getUnconfirmedAddressees();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // in any case
            // show the review induction dialog when no unconfirmed addressee remains.
            if (this.addressees != null && this.addressees.getUnconfirmedAddresseesCount() == 0) {
                // The prompt needs a loaded list that is now empty. The dialog appears when the
                // stored version name is empty or differs from the current one, and is skipped
                // once onEnterInduceAppReview has stored the current name.
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String versionName;
                PackageManager manager = getPackageManager();
                try {
                    PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
                    versionName = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    CryptoLogger.log(e);
                    // Returning here also skips the dialog, because no current version name is
                    // available to compare.
                    return; // if packageName is not found, do nothing...
                }
                String shownVersionName = sharedPreferences
                        .getString("scanAddresseeInduceAppReviewDialogShowedVersionName", null);
                // not yet shown for this version
                if (TextUtils.isEmpty(shownVersionName) || !versionName.equals(shownVersionName)) {
                    new InduceAppReviewDialog().show(getSupportFragmentManager(),
                            "InduceAppReviewDialog");
                }
            }
        }
    }

}
