/*
 * Shows the end of a finished payment. It removes the local cart, asks the server to check the
 * ordered cart through CHECK_CART in the background, and offers an app review prompt. The answer
 * to the review dialog arrives over EventBus, which this screen subscribes to only while resumed.
 * Any answer sends the user to the home screen, and OK also schedules a delayed review request.
 */
package jp.dradetro.designkit.app.activity.order;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.dialog.order.InduceAppReviewDialog;
import jp.veltevo.nengacore.webapi.APIConstants;

import org.apache.http.message.BasicNameValuePair;

import unnamed.BackgroundRequestTask;
import jp.dradetro.designkit.app.activity.BaseActivity;
import unnamed.CartEntry;
import unnamed.EntityTable;
import org.greenrobot.eventbus.EventBus;
import unnamed.Logger3;
import unnamed.MainDatabaseHelper;
import unnamed.ReviewRunnable;
import unnamed.SimpleBackCallback;
import org.greenrobot.eventbus.Subscribe;

public class PaymentCompleteActivity extends BaseActivity implements View.OnClickListener {
    public static final int resultNone = 0;
    /**
     * Created in onCreate on the main thread, so the delayed ReviewRunnable later runs on that
     * thread.
     */
    public Handler handler;

    @Override
    public final String getResumeScreenName() {
        // Returns the gaScreenName extra that PaymentActivity set from the last completion page it
        // saw; the result is null when there is no intent or the extra is missing.
        Intent intent = getIntent();

        if (intent == null) {
            return null;
        }

        return intent.getStringExtra("gaScreenName");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131296393) {
            (new InduceAppReviewDialog()).show(getSupportFragmentManager(), "InduceAppReviewDialog");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (getIntent().getStringExtra("cartId") == null) {
            Logger3.error("extra cartId is null");
            return;
        }

        setContentView(2131492938);

        handler = new Handler();

        // ローカルDBからカート情報を削除する
        SQLiteDatabase db = MainDatabaseHelper.getInstance(this).getWritableDatabase();
        EntityTable entityTable = new EntityTable(0);
        CartEntry cartEntry = entityTable.findCart(db);

        // A missing cart row is not treated as an error; the delete is simply skipped.
        if (cartEntry != null) {
            cartEntry.delete(db);
        }

        findViewById(2131296393).setOnClickListener(this);

        // 注文商品のチェック
        String cartId = getIntent().getStringExtra("cartId");

        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("cart_id", cartId));

        BackgroundRequestTask backgroundRequestTask = new BackgroundRequestTask(this, this, getSupportFragmentManager(), findViewById(2131296874), 0);
        backgroundRequestTask.apiPath = APIConstants.APIPath.CHECK_CART;
        backgroundRequestTask.params = params;
        // This runs after the local delete, so the server check relies only on the cartId from the
        // intent, not on the local entry.
        backgroundRequestTask.execute(new Void[0]);

        getOnBackPressedDispatcher().addCallback(this, new SimpleBackCallback(true, 1));
    }

    @Subscribe
    public void onEnterInduceAppReview(InduceAppReviewDialog.InduceAppReviewSelection pSelection) {
        // レビュー誘導ダイアログを閉じたときのイベント処理
        // ホーム画面へ遷移
        Intent intent = new Intent(this, HomeActivity.class);
        // With CLEAR_TOP, if HomeActivity already exists in the task, the activities above it are
        // closed, this one included, so this method needs no finish call in that case.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(jp.dradetro.designkit.R.anim.modal_push_in, jp.dradetro.designkit.R.anim.hold);

        // The move to the home screen happens for every selection; only OK adds the review step,
        // posted through the handler 100 ms later.
        if (pSelection == InduceAppReviewDialog.InduceAppReviewSelection.OK) {
            // OKの場合のみ少し遅らせてレビュー処理を実行する
            handler.postDelayed(new ReviewRunnable(this), 100L);
        }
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
    }

    @Override
    public final String getScreenName() {
        return "/complete/";
    }
}
