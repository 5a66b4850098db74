/*
 * Shows the order-complete screen. On creation it requires a cartId extra, runs whatever cart
 * cleaner CartDao finds in the app database, and then calls the check-cart API. From the JSON
 * reply it fills in the order id and the delivery and posting dates. The back-to-home button opens
 * the review dialog. The user's choice comes back through the event bus, which this screen listens
 * to only while resumed, and it leads home and, on OK, on to the store page.
 */
package jp.dradetro.designkit.app.order;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import e5.AsyncJsonTaskWithLoadingLayer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.HomeActivity;
import jp.dradetro.designkit.app.dialog.order.InduceAppReviewDialog;
import jp.veltevo.nengacore.webapi.APIConstants;

import k4.CartCleaner;

import l4.Subscribe;

import m5.AppDatabaseHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import q5.CartDao;

import r4.BaseActivity;

import r5.EventBus;

import u5.AppLog;

public class PaymentCompleteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate and used to delay opening the store until after the home screen has been
     * started.
     */
    private Handler handler;

    @Override
    protected String getPagePath() {
        return "/complete/";
    }

    @Override
    protected String getGaScreenName() {

        // Null when there is no launching intent; otherwise the gaScreenName extra, which is also
        // null if that extra is absent.
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }

        return intent.getStringExtra("gaScreenName");
    }

    /**
     * Not calling super keeps the activity from finishing on back, so leaving goes through the
     * button and the review dialog.
     */
    @Override
    public void onBackPressed() {
        //戻ボタンでの遷移はさせない
    }

    private void returnToHome() {
        // ホーム画面へ移動
        Intent intent = new Intent(PaymentCompleteActivity.this, HomeActivity.class);
        // If home is already in the task, CLEAR_TOP removes the activities above it, this one
        // included, so the order screens drop off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_flip_in, R.anim.activity_flip_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so a missing cartId extra throws IllegalArgumentException
        // and the screen never opens.
        requireCartId();
        setContentView(R.layout.activity_order_payment_complete);
        handler = new Handler();

        // カートIDを確認して、あれば削除する
        {
            // findCleaner may return null, in which case nothing is cleaned; this step finishes
            // before the API request below is sent.
            SQLiteDatabase db = AppDatabaseHelper.getInstance(this).getWritableDatabase();
            CartCleaner cleaner = new CartDao().findCleaner(db);
            if (cleaner != null) {
                cleaner.clean(db);
            }
        }

        findViewById(R.id.button_back_to_home).setOnClickListener(this);
        // Called after setContentView, so the loading-layer view that the task looks up already
        // exists.
        checkCart();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_back_to_home) {
            // ホームへ戻るボタンを押下

            // アプリレビュー誘導ダイアログ
            new InduceAppReviewDialog().show(getSupportFragmentManager(), "InduceAppReviewDialog");

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with register in onResume, so dialog selections reach this screen only while it
        // is in the foreground.
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().register(this);
    }

    @Subscribe
    public void onEnterInduceAppReview(InduceAppReviewDialog.InduceAppReviewSelection selection) {
        // Runs for every selection, so home is started whatever the user picked; only OK adds the
        // store step.
        returnToHome();

        // OK ボタンを押下した場合
        if (selection == InduceAppReviewDialog.InduceAppReviewSelection.OK) {
            // ホーム画面を表示してから少し遅らせてストアを開く

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Tries the store app's market scheme first, using this app's package name as
                    // the id.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));

                    // A null result means no installed app handles the market link, so the web
                    // store page is used instead.
                    if (getPackageManager().resolveActivity(intent, 0) == null) {
                        // ストアアプリがない場合
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    }

                    // 必ず新規タスクで開き、バックキーを押してもこのアプリに戻らない
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Posted 100 ms after returnToHome, so the store is started after the home
                    // screen has been launched.
                    startActivity(intent);
                }
            }, 100);




        }

    }


    private void requireCartId() {
        if (getCartId() == null) {
            throw new IllegalArgumentException("extra cartId is null");
        }
    }

    /**
     * Read from the intent on each call; requireCartId has already ensured it is non-null before
     * checkCart uses it.
     */
    private String getCartId() {
        return getIntent().getStringExtra("cartId");
    }


    /**
     * チェックカート API 呼び出し
     */
    private void checkCart() {

        String cartId = getCartId();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cart_id", cartId));

        // The request carries cart_id as its only parameter, and onSuccess receives the parsed
        // JSON reply.
        new AsyncJsonTaskWithLoadingLayer<Void>(this, getSupportFragmentManager(), findViewById(R.id.layout_loading_layer)) {

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                String cartId = getCartId();
                String newCartId = jsonObject.optString("cart_id");
                // optString gives an empty string when cart_id is missing, so the delete runs only
                // for an id that is present and differs from the one this screen was opened with.
                if(!TextUtils.isEmpty(newCartId) && !newCartId.equals(cartId)){
                    SQLiteDatabase db = AppDatabaseHelper.getInstance(getContext()).getWritableDatabase();
                    new CartDao().delete(db, newCartId);
                }


                AppLog.log(jsonObject.toString());
                showOrderDetails(jsonObject);

            }
        }.setPath(APIConstants.APIPath.CHECK_CART).setParams(params).execute();
    }

    /**
     * Each of the three dates controls its own row: a non-empty value shows and formats it, and an
     * empty or missing value hides the row.
     */
    private void showOrderDetails(JSONObject resp) {

        // Shown as four groups of four characters, so 1234567890123456 becomes
        // 1234-5678-9012-3456. Characters past the sixteenth are dropped, and an id shorter than
        // 16 throws StringIndexOutOfBoundsException.
        String orderId = resp.optString("order_id");
        String deliveryDate = resp.optString("delivery_date");
        String postNengaDate = resp.optString("post_date");
        String postOtherDate = resp.optString("mourning_date");

        // フォーマットを定義
        final SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);
        // The output pattern comes from a string resource; both formats use the Japanese locale.
        final SimpleDateFormat format2 = new SimpleDateFormat(getString(R.string.format_date_yyyy_mm_dd), Locale.JAPAN);

        // お届け予定日
        if (!TextUtils.isEmpty(deliveryDate)) {
            findViewById(R.id.layout_delivery_date_container).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.text_delivery_date)).setText(formatDate(format1, format2, deliveryDate));
        } else {
            findViewById(R.id.layout_delivery_date_container).setVisibility(View.GONE);
        }

        // 年賀はがき投函日
        if (!TextUtils.isEmpty(postNengaDate)) {
            findViewById(R.id.layout_posting_nenga_date_container).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.text_posting_nenga_date)).setText(formatDate(format1, format2, postNengaDate));
        } else {
            findViewById(R.id.layout_posting_nenga_date_container).setVisibility(View.GONE);
        }

        // その他商品投函日
        if (!TextUtils.isEmpty(postOtherDate)) {
            findViewById(R.id.layout_posting_other_date_container).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.text_posting_other_date)).setText(formatDate(format1, format2, postOtherDate));
        } else {
            findViewById(R.id.layout_posting_other_date_container).setVisibility(View.GONE);
        }

        // 注文 ID
        ((TextView) findViewById(R.id.text_order_id)).setText(String.format("%s-%s-%s-%s",
                orderId.substring(0, 4),
                orderId.substring(4, 8),
                orderId.substring(8, 12),
                orderId.substring(12, 16)));
    }

    /**
     * Parses inputDate with the server's pattern and reformats the result with the display
     * pattern.
     */
    private String formatDate(DateFormat inputDateFormat, DateFormat outputDateFormat, String inputDate) {
        try {
            return outputDateFormat.format(inputDateFormat.parse(inputDate));
        } catch (ParseException e) {
            // If parsing fails, every four-two-two digit group joined by hyphens is rewritten with
            // 年, 月 and 日 markers, and any other text is returned unchanged.
            return inputDate.replaceAll("(\\d{4})-(\\d{2})-(\\d{2})", "$1年$2月$3日");
        }
    }

}
