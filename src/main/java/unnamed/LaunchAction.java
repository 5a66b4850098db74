/*
 * A parsed message whose type2 decides both whether it is shown and what tapping it launches. Type
 * 2 is hidden and does nothing. Type 0 opens the app's own store listing. Type 1 opens order
 * confirmation and type 3 opens home with "showMyDesign"; both first make sure the user is logged
 * in. Every other type opens the unconfirmed list as a modal. Account data is read from the
 * encrypted database once and cached on the application object.
 */
package unnamed;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import jp.dradetro.designkit.app.activity.HomeActivity;
import jp.dradetro.designkit.app.activity.account.LoginActivity;
import jp.dradetro.designkit.app.activity.order.OrderConfirmationActivity;
import jp.dradetro.designkit.app.activity.scan.UnconfirmedListActivity;

import org.json.JSONObject;

public final class LaunchAction extends ParsedMessage {
  
  /**
   * Chooses the behaviour of both shouldShow and performAction.
   */
  public final int type2;
  
  public LaunchAction(JSONObject jsonObject, int type) {
    super(jsonObject);
    this.type2 = type;
  }
  
  private final void prepareActivity(FragmentActivity activity) {}
  
  @Override
  public final boolean shouldShow() {
    // Only type 2 returns false; every other value, listed or not, reaches a true return.
    switch (this.type2) {
      default:
        return true;
      case 2:
        return false;
      case 0:
      case 1:
      case 3:
    } 
    return true;
  }
  
  @Override
  public final void performAction(FragmentActivity activity) {
    switch (this.type2) {
      // Types outside 0 to 3 slide the unconfirmed list in over the current screen.
      default: {
        Intent intent = new Intent(activity, UnconfirmedListActivity.class);
        intent.putExtra("showAsModal", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
        return;
      }
      case 3: {
        // The cached account is loaded from the database only when the application field is null;
        // the result, even if null, is stored back.
        AppContext app3 = (AppContext)activity.getApplication();
        AccountEntity dataStore3 = app3.account;
        AccountEntity dataStore2 = dataStore3;
        if (dataStore3 == null) {
          SQLiteOpenHelper sQLiteOpenHelper2 = MainDatabaseHelper.getInstance(app3);
          CipherHolder repository2 = EntityDao.createEncryptionKeys(app3);
          SQLiteDatabase sQLiteDatabase2 = sQLiteOpenHelper2.getReadableDatabase();
          dataStore2 = new AccountDao(repository2).queryAccount(sQLiteDatabase2);
          app3.account = dataStore2;
        } 
        // A missing account counts the same as a logged-out one.
        if (dataStore2 == null || !dataStore2.loggedIn) {
          // startActivities stacks login on top of home, so backing out of login lands on home.
          activity.startActivities(new Intent[] { (new Intent(activity, HomeActivity.class)).putExtra("showMyDesign", true).setFlags(335544320), new Intent(activity, LoginActivity.class) });
          activity.overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
        } else {
          activity.startActivity((new Intent(activity, HomeActivity.class)).putExtra("showMyDesign", true).setFlags(335544320));
          // The logged-in path switches to home with no transition animation.
          activity.overridePendingTransition(0, 0);
        } 
        return;
      }
      case 2:
        return;
      case 1: {
        // Same lazy account load as type 3.
        AppContext app2 = (AppContext)activity.getApplication();
        AccountEntity dataStore1 = app2.account;
        AccountEntity dataStore = dataStore1;
        if (dataStore1 == null) {
          SQLiteOpenHelper sQLiteOpenHelper = MainDatabaseHelper.getInstance(app2);
          CipherHolder repository = EntityDao.createEncryptionKeys(app2);
          SQLiteDatabase sQLiteDatabase = sQLiteOpenHelper.getReadableDatabase();
          dataStore = new AccountDao(repository).queryAccount(sQLiteDatabase);
          app2.account = dataStore;
        } 
        if (dataStore == null || !dataStore.loggedIn) {
          // Login opens on top of order confirmation, so after login the user returns to it.
          activity.startActivities(new Intent[] { new Intent(activity, OrderConfirmationActivity.class), new Intent(activity, LoginActivity.class) });
          activity.overridePendingTransition(jp.dradetro.designkit.R.anim.slide_right_enter, jp.dradetro.designkit.R.anim.stay);
        } else {
          activity.startActivity(new Intent(activity, OrderConfirmationActivity.class));
          // The logged-in path uses the modal push animation rather than a slide.
          activity.overridePendingTransition(jp.dradetro.designkit.R.anim.modal_push_in, jp.dradetro.designkit.R.anim.hold);
        } 
        return;
      }
      case 0:
        // Type 0 breaks out to the store intent below.
        break;
    } 
    // The store URL is built from this app's package name, so the link points at the running app.
    activity.startActivity((new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()))).addFlags(335544320));
  }
}
