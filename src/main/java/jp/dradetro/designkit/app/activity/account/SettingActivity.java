/*
 * Settings screen with a drawer menu whose rows open editors for the account, three kinds of
 * address and the receipt method. onCreate wires each row and starts an ApiLoadTask with the
 * progress view and code 19. Each editor is started for a result, and when one returns RESULT_OK
 * the same load task runs again. formatSenderInfo builds the three-line text for one UserSender.
 * Drawer actions arrive over EventBus only while the screen is resumed.
 */
package jp.dradetro.designkit.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import jp.dradetro.designkit.app.R;
import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import jp.veltevo.nengacore.model.gson.UserSender;

import unnamed.Encoding;
import unnamed.EntityDao;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TextJoiner;
import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import org.greenrobot.eventbus.EventBus;
import unnamed.ApiLoadTask;

/**
 * 設定の画面
 *
 */
public class SettingActivity extends DrawerMenuActivity implements View.OnClickListener {


    public static final int DEFAULT_VALUE = 0;

    /**
     * onActivityResult treats these three request codes alike and reloads when the result is
     * RESULT_OK.
     */
    private static final int REQ_EDIT_ACCOUNT = 1;
    private static final int REQ_EDIT_ADDRESS = 2;
    private static final int REQ_EDIT_RECEIPT = 3;

    @Override
    public final boolean shouldStartKeepAlive() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        // ドロワーの設定
        showMenuFragment();

        // アカウント編集
        View editMenu = findViewById(R.id.edit_account);
        // The account row is marked selected from the start.
        editMenu.setSelected(true);
        editMenu.setOnClickListener(this);

        // 差出人（種別0）
        findViewById(R.id.address_sender_private).setOnClickListener(this);
        // 差出人（種別1）
        findViewById(R.id.address_sender_organization).setOnClickListener(this);
        // 差出人（種別2）
        findViewById(R.id.address_recipient_fixed).setOnClickListener(this);
        // 受け取り方法
        findViewById(R.id.receipt).setOnClickListener(this);
        // メニュー
        findViewById(R.id.menu_button).setOnClickListener(this);

        new ApiLoadTask(this, this, getSupportFragmentManager(), findViewById(R.id.progress),
                19).execute();
    }


    public final String formatSenderInfo(UserSender sender) {

        // Builds three lines: postal code, address, then name. The two post-code parts fill the
        // format_zipcode string, which goes to Encoding.concat with a newline. The prefecture name
        // and three address parts are joined by TextJoiner with argument 1, and a newline follows.
        // The last line is last name then first name, with no separator.
        StringBuilder buf = new StringBuilder();

        // 郵便番号
        buf.append(Encoding.concat(getString(R.string.format_zipcode,
                sender.getPostCode1(),
                sender.getPostCode2()), "\n"));

        // 住所
        int prefIdx = sender.getAddressPrefId();
        String pref = null;
        // For a nonzero id such as 13, the name comes from the pref_value and pref_name arrays.
        // For id 0 those arrays are not consulted, and the sender's own prefecture string is used
        // instead.
        if (prefIdx != 0) {
            pref = EntityDao.findNameByValue(getResources(), prefIdx,
                    R.array.pref_value,
                    R.array.pref_name);
        } else {
            pref = sender.getAddressPrefString();
        }
        buf.append(TextJoiner.join(new String[] {pref,
                sender.getAddress1(),
                sender.getAddress2(),
                sender.getAddress3()}, 1));
        buf.append("\n");

        // 名前
        buf.append(sender.getLastName()).append(sender.getFirstName());

        return buf.toString();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so drawer events are handled only while the
        // screen is resumed. EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // ナビ
        refreshBadgeCount();

    }

    @Override
    @Subscribe
    public void onEnterDrawerMenuAction(DrawerMenuActivity.DrawerMenuAction event) {
        // Opens or closes the drawer or goes home. Any other action is ignored.
        switch (event) {
            case OPEN_MENU:
                openDrawer();
                break;
            case CLOSE_MENU:
                closeDrawer();
                break;
            case GOTO_HOME:
                openHome();
                break;

            default:
                break;
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only for RESULT_OK from one of the three editors. Cancelled edits leave
        // the screen as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_EDIT_ACCOUNT ||
                    requestCode == REQ_EDIT_ADDRESS ||
                    requestCode == REQ_EDIT_RECEIPT) {
                new ApiLoadTask(this, this, getSupportFragmentManager(),
                        findViewById(R.id.progress),
                        19).execute();
            }
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_account:
                startActivityForResult(
                        new Intent(SettingActivity.this, EditAccountActivity.class),
                        REQ_EDIT_ACCOUNT);
                break;

            case R.id.address_sender_private:
            {
                Intent intent = new Intent(this, EditSenderAddressActivity.class);
                // The three address rows open the same editor and share REQ_EDIT_ADDRESS. They
                // differ only in the senderType extra, which is 0, 1 or 2.
                intent.putExtra("senderType", 0);
                startActivityForResult(intent, REQ_EDIT_ADDRESS);
                break;
            }

            case R.id.address_sender_organization:
            {
                Intent intent = new Intent(this, EditSenderAddressActivity.class);
                intent.putExtra("senderType", 1);
                startActivityForResult(intent, REQ_EDIT_ADDRESS);
                break;
            }

            case R.id.address_recipient_fixed:
            {
                Intent intent = new Intent(this, EditSenderAddressActivity.class);
                intent.putExtra("senderType", 2);
                startActivityForResult(intent, REQ_EDIT_ADDRESS);
                break;
            }

            case R.id.receipt:
            {
                startActivityForResult(
                        new Intent(SettingActivity.this, EditReceiptActivity.class),
                        REQ_EDIT_RECEIPT);
                break;
            }

            case R.id.menu_button:
            {
                openDrawer();
                break;
            }

            default:
                break;

        }

    }


}
