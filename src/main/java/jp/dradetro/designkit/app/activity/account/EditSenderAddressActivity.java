/*
 * Manages three sender address forms, each a fragment in its own container, switched by three
 * tabs. senderType picks which container is visible and which form is validated on save. Fragments
 * are added only on first creation; after a recreation the fragment manager restores them. Save
 * validates only the current form and may warn once about joint names that have a last name but no
 * first name. It then sends all three forms, with keys suffixed _0, _1 and _2, plus print_sender.
 */
package jp.dradetro.designkit.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.dialog.AlertJoinLastNameOnlyDialog;
import jp.veltevo.nengacore.webapi.APIConstants.APIPath;

import org.apache.http.message.BasicNameValuePair;

import unnamed.Logger2;
import androidx.fragment.app.FragmentManager;
import unnamed.SenderAddressFragment;
import unnamed.EntityDao;
import unnamed.BundleFactory;
import unnamed.SelectOrderTypeCallback;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.ApiLoadTask;
import util.BundleUtil;

public class EditSenderAddressActivity extends BaseActivity implements View.OnClickListener {
    /** デフォルト値。 */
    public static final int DEFAULT_SENDER_TYPE = 0;
    public View firstTab;
    public View secondTab;
    public View thirdTab;
    /**
     * Copy of the bundle that last triggered the joint-name warning; an unchanged resubmission is
     * compared against it so the warning is not repeated.
     */
    public Bundle lastSubmittedData;
    /**
     * Tab that was current when the warning was last shown; it starts at 0.
     */
    public int lastSubmittedSender;
    /**
     * 0, 1 and 2 select the first, second and third form.
     */
    public int senderType = DEFAULT_SENDER_TYPE;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(2131492895);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager re-adds the saved fragments itself, so adding them
        // again would duplicate them.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.Fragment1, EditSenderAddressActivity.newSenderFragment(0), null);
            transaction.add(R.id.Fragment2, EditSenderAddressActivity.newSenderFragment(1), null);
            transaction.add(R.id.Fragment3, EditSenderAddressActivity.newSenderFragment(2), null);
            transaction.commit();
        }
        Intent intent = getIntent();
        // An intent extra can choose the initial tab; without it the first tab is used.
        if (intent != null)
            senderType = intent.getIntExtra("senderType", DEFAULT_SENDER_TYPE);
        firstTab = findViewById(R.id.Button_first);
        secondTab = findViewById(R.id.Button_second);
        thirdTab = findViewById(R.id.Button_third);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        findViewById(R.id.ImageButton_close).setOnClickListener(this);
        findViewById(R.id.Button_save).setOnClickListener(this);
        // Must run after the three tab fields are assigned, because it dereferences them.
        updateTabSelection();
        // Load task with mode 3, given the progress bar view.
        ApiLoadTask fetchTask = new ApiLoadTask(this, this, getSupportFragmentManager(), findViewById(R.id.progressBar_init), 3);
        fetchTask.execute(new Void[0]);
    }

    public final void updateTabSelection() {
        // Clears all three first so exactly one tab ends up selected for valid types.
        firstTab.setSelected(false);
        secondTab.setSelected(false);
        thirdTab.setSelected(false);
        View firstView = findViewById(R.id.Fragment1);
        View secondView = findViewById(R.id.Fragment2);
        View thirdView = findViewById(R.id.Fragment3);
        // A senderType outside 0 to 2 leaves every tab unselected and the containers' visibility
        // as it was.
        switch (senderType) {
            case 0:
                firstTab.setSelected(true);
                firstView.setVisibility(View.VISIBLE);
                secondView.setVisibility(View.GONE);
                thirdView.setVisibility(View.GONE);
                break;
            case 1:
                secondTab.setSelected(true);
                firstView.setVisibility(View.GONE);
                secondView.setVisibility(View.VISIBLE);
                thirdView.setVisibility(View.GONE);
                break;
            case 2:
                thirdTab.setSelected(true);
                firstView.setVisibility(View.GONE);
                secondView.setVisibility(View.GONE);
                thirdView.setVisibility(View.VISIBLE);
                break;
        }
    }
    /** {@inheritDoc} */
    @Override
    public void onClick(final View v) {
        int id = v.getId();

        switch (id) {
            case R.id.Button_first:
                senderType = 0;
                updateTabSelection();
                break;
            case R.id.Button_second:
                senderType = 1;
                updateTabSelection();
                break;
            case R.id.Button_third:
                senderType = 2;
                updateTabSelection();
                break;
            case R.id.ImageButton_close:
                finish();
                break;
            case R.id.Button_save:
                // Only the visible form is validated; the other two are sent as they stand.
                SenderAddressFragment current = findSenderFragment(senderType);
                if (!current.validate())
                    break;
                Bundle bundle = current.getAddressBundle();
                // 連名の姓のみ入力がある場合、同じ内容で初回の保存時だけ確認ダイアログを表示
                if (!TextUtils.isEmpty(bundle.getString("joinLastName1")) && TextUtils.isEmpty(bundle.getString("joinFirstName1")) ||
                        !TextUtils.isEmpty(bundle.getString("joinLastName2")) && TextUtils.isEmpty(bundle.getString("joinFirstName2")) ||
                        !TextUtils.isEmpty(bundle.getString("joinLastName3")) && TextUtils.isEmpty(bundle.getString("joinFirstName3")) ||
                        !TextUtils.isEmpty(bundle.getString("joinLastName4")) && TextUtils.isEmpty(bundle.getString("joinFirstName4"))) {
                    // Warns when the tab or the content differs from the last warning. Example:
                    // saving the same data twice shows the dialog and records a copy the first
                    // time; the second press sends the data.
                    if (lastSubmittedSender != senderType || (lastSubmittedData == null || !BundleUtil.isEqual(lastSubmittedData, bundle))) {
                        lastSubmittedSender = senderType;
                        // A clone is stored rather than the bundle itself, so the next comparison
                        // is made against the contents at warning time.
                        lastSubmittedData = (Bundle) bundle.clone();
                        AlertJoinLastNameOnlyDialog dlg = new AlertJoinLastNameOnlyDialog();
                        dlg.show(getSupportFragmentManager(), "AlertJoinLastNameOnlyDialog");
                        // Ends this click without sending; the user has to press save again to
                        // proceed.
                        break;
                    }
                }
                ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
                // print_sender tells the server which of the three forms is current.
                paramsList.add(new BasicNameValuePair("print_sender", Integer.toString(senderType)));
                // All three forms are always sent, each distinguished by its suffix.
                addSenderParams(paramsList, findSenderFragment(0).getAddressBundle(), "_0");
                addSenderParams(paramsList, findSenderFragment(1).getAddressBundle(), "_1");
                addSenderParams(paramsList, findSenderFragment(2).getAddressBundle(), "_2");
                SelectOrderTypeCallback receiptUpdateTask = new SelectOrderTypeCallback(this, this, getSupportFragmentManager(), 2);
                receiptUpdateTask.apiPath = APIPath.USER_SENDER_UPDATE;
                receiptUpdateTask.params = paramsList;
                receiptUpdateTask.execute(new Void[0]);
                break;
            default:
                break;
        }
    }

    public final void addSenderParams(ArrayList paramsList, Bundle bundle, String suffix) {
        paramsList.add(new BasicNameValuePair("last_name".concat(suffix), bundle.getString("lastName")));
        paramsList.add(new BasicNameValuePair("first_name".concat(suffix), bundle.getString("firstName")));

        String postCode = bundle.getString("postalCode");
        // Postal keys are added only when a code exists. A code without a hyphen sends the whole
        // text as part 1 and an empty part 2; "1000001" gives "1000001" and "".
        if (!TextUtils.isEmpty(postCode)) {
            String[] postCodes = postCode.split("\\-", 2);
            paramsList.add(new BasicNameValuePair("post_code1".concat(suffix), postCodes[0]));
            paramsList.add(new BasicNameValuePair("post_code2".concat(suffix), postCodes.length > 1 ? postCodes[1] : ""));
        }
        String prefName = bundle.getString("addressPrefecture");
        // The displayed prefecture name becomes its value. An unknown name (0) is sent as an
        // empty string, so the key is always present.
        int prefValue = EntityDao.findValueByName(getResources(), prefName);
        if (prefValue != 0) {
            paramsList.add(new BasicNameValuePair("address_pref_id".concat(suffix), Integer.toString(prefValue)));
        } else {
            paramsList.add(new BasicNameValuePair("address_pref_id".concat(suffix), ""));
        }
        paramsList.add(new BasicNameValuePair("address1".concat(suffix), bundle.getString("address1")));
        paramsList.add(new BasicNameValuePair("address2".concat(suffix), bundle.getString("address2")));
        paramsList.add(new BasicNameValuePair("address3".concat(suffix), bundle.getString("address3")));
        // Company keys are sent only when the fragment put companyName into the bundle.
        if (bundle.containsKey("companyName")) {
            paramsList.add(new BasicNameValuePair("company_name".concat(suffix), bundle.getString("companyName")));
            paramsList.add(new BasicNameValuePair("company_department".concat(suffix), bundle.getString("companyDepartment")));
            paramsList.add(new BasicNameValuePair("company_post".concat(suffix), bundle.getString("companyPost")));
        }
        // Each joint-name pair is sent only when its last-name key exists; the first-name value
        // may still be null.
        if (bundle.containsKey("joinLastName1")) {
            paramsList.add(new BasicNameValuePair("join_last_name1".concat(suffix), bundle.getString("joinLastName1")));
            paramsList.add(new BasicNameValuePair("join_first_name1".concat(suffix), bundle.getString("joinFirstName1")));
        }
        if (bundle.containsKey("joinLastName2")) {
            paramsList.add(new BasicNameValuePair("join_last_name2".concat(suffix), bundle.getString("joinLastName2")));
            paramsList.add(new BasicNameValuePair("join_first_name2".concat(suffix), bundle.getString("joinFirstName2")));
        }
        if (bundle.containsKey("joinLastName3")) {
            paramsList.add(new BasicNameValuePair("join_last_name3".concat(suffix), bundle.getString("joinLastName3")));
            paramsList.add(new BasicNameValuePair("join_first_name3".concat(suffix), bundle.getString("joinFirstName3")));
        }
        if (bundle.containsKey("joinLastName4")) {
            paramsList.add(new BasicNameValuePair("join_last_name4".concat(suffix), bundle.getString("joinLastName4")));
            paramsList.add(new BasicNameValuePair("join_first_name4".concat(suffix), bundle.getString("joinFirstName4")));
        }
    }

    public final SenderAddressFragment findSenderFragment(int senderType) {
        // Any type other than 1 or 2 maps to the first container.
        int resId = R.id.Fragment1;

        switch (senderType) {
            case 1:
                resId = R.id.Fragment2;
                break;
            case 2:
                resId = R.id.Fragment3;
                break;
        }

        // The cast holds because onCreate put a SenderAddressFragment in each container.
        return (SenderAddressFragment) getSupportFragmentManager().findFragmentById(resId);
    }

    public static SenderAddressFragment newSenderFragment(final int senderType) {
        // The type is passed as the "senderType" argument so each fragment knows which form it is.
        Bundle args = BundleFactory.ofInt(senderType, "senderType");

        SenderAddressFragment fragment = new SenderAddressFragment();
        fragment.setArguments(args);

        return fragment;
    }
}
