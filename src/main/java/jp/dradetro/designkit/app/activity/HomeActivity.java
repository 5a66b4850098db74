/*
 * Hosts one fragment at a time in home_frame: templates list, my designs, scan tutorial or scan
 * top. An attention mask layer is drawn over it. Action events from EventBus switch the fragment
 * through showFragment. onCreate picks a starting fragment from intent extras only when the frame
 * is empty. Each onResume shows at most one of, in order: a version-up dialog, a maintenance
 * dialog or the newest unconfirmed important news. If none of these is shown and no push or direct
 * link is pending, it may show the help mask, registers the news receiver and starts a version
 * check. blockingDialogShown records whether something blocking was shown, and isInteractive and
 * handleDirectLink read it.
 */
package jp.dradetro.designkit.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import jp.dradetro.designkit.R;
import jp.dradetro.designkit.app.activity.scan.ServiceUnavailableActivity;
import jp.dradetro.designkit.app.dialog.NeedAppVersionUpDialog;
import jp.dradetro.designkit.app.dialog.UnderMaintenanceDialog;
import jp.dradetro.designkit.app.dialog.TemplateDetailDialog;
import jp.dradetro.designkit.app.fragment.MyDesignFragment;
import jp.dradetro.designkit.app.fragment.TemplatesFragment;
import jp.dradetro.designkit.utils.ActivityViewUtils;
import jp.veltevo.nengacore.widget.AttentionMaskLayer;

import unnamed.Logger2;
import unnamed.ScanTopFragment;
import unnamed.ScanTutorialFragment;
import unnamed.VersionCheckTask;
import unnamed.MainDatabaseHelper;
import unnamed.FavoriteSyncReceiver;
import unnamed.EntityDao;
import org.greenrobot.eventbus.Subscribe;
import unnamed.News;
import unnamed.ActionCallback;
import jp.dradetro.designkit.app.activity.DrawerMenuActivity;
import org.greenrobot.eventbus.EventBus;
import unnamed.WhereClause;
import unnamed.MaskDismissListener;
import unnamed.EntityTable;
import unnamed.ScanAddresseeEvent;

// アプリのメイン画面
public class HomeActivity extends DrawerMenuActivity {
	//起動フラグ
	public boolean saIntroductionConfirmed = false;
	/**
	 * Set the first time the service-unavailable screen is started, and kept across recreation
	 * through onSaveInstanceState, so that screen is opened at most once for this activity.
	 */
	public boolean saUnavailableConfirmed = false;
	//操作を止めるダイアログなどを表示中か
	public boolean blockingDialogShown = false;

	//アプリの動作モード
	public enum Action {
		SHOW_TEMPLATES,
		SHOW_MY_DESIGN,
		SHOW_SCAN_ADDRESSEE_INTRODUCTION,
		SHOW_SCAN_ADDRESSEE,
		SHOW_SCAN_ADDRESSEE_AUTO
	}

	//動作モードの変更
	@Subscribe
	public void onEnterAction(final Action action) {
		// Each scan case fades the attention mask out before switching fragments, so the mask
		// never stays over a scan screen.
		switch (action) {
		case SHOW_TEMPLATES:
			showFragment(TemplatesFragment.class);
			break;
		case SHOW_MY_DESIGN:
			showFragment(MyDesignFragment.class);
			break;
		case SHOW_SCAN_ADDRESSEE_INTRODUCTION:
			{
				//マスクが表示中ならこの段階で非表示にする
			final AttentionMaskLayer aml =
					(AttentionMaskLayer)findViewById(R.id.home_attentionMask);
			aml.fadeOut();

			showFragment(ScanTutorialFragment.class);
		}
			break;
		case SHOW_SCAN_ADDRESSEE:
			{
			final AttentionMaskLayer aml =
					(AttentionMaskLayer)findViewById(R.id.home_attentionMask);
			aml.fadeOut();

			showFragment(ScanTopFragment.class);
			// Only the direct scan-top action marks the introduction as confirmed; the value is
			// written to saved state in onSaveInstanceState.
			saIntroductionConfirmed = true;
		}
			break;
		// The auto action does the same as the introduction action here: it fades the mask and
		// shows ScanTutorialFragment without setting any flag.
		case SHOW_SCAN_ADDRESSEE_AUTO:
			{
			final AttentionMaskLayer aml =
					(AttentionMaskLayer)findViewById(R.id.home_attentionMask);
			aml.fadeOut();

			showFragment(ScanTutorialFragment.class);
		}
			break;
		default:
			break;
		}
	}

	//ヘッダー・フッターの表示が変わったらマスクを非表示にする
	@Subscribe
	public void onChangeHeaderFooterVisibility(
			final TemplatesFragment.HeaderFooterVisibilityChangedAction action) {
		((AttentionMaskLayer)findViewById(R.id.home_attentionMask)).fadeOut();
	}

	/**
	 * Non-null only between registerReceiver in onResume and onPause. onResume can return before
	 * registering when a dialog or news is shown, so onPause checks for null before unregistering.
	 */
	public FavoriteSyncReceiver newsReceiver;

	//画面作成時
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ActivityViewUtils.applyTopInsets(this, findViewById(R.id.home_header));
		ActivityViewUtils.applyBottomInsets(this, findViewById(R.id.home_attentionMask));
		showMenuFragment();

		// The launch intent is passed through onNewIntent, so it takes the same path as intents
		// delivered later.
		onNewIntent(getIntent());

		final FragmentManager fm = getSupportFragmentManager();
		final Fragment home = fm.findFragmentById(R.id.home_frame);
		// The fragment manager restores home_frame on recreation, so a starting fragment is chosen
		// only on first creation; after a restore the existing fragment is kept and the extras are
		// not applied again.
		if (home == null) {
			Intent intent = getIntent();
			Fragment target = null;

			if (intent != null) {
				// The extras are checked in order and the first true one wins: with showMyDesign
				// and showScanAddressee both true, MyDesignFragment is used. If no extra is set,
				// or reflective creation fails, TemplatesFragment is the fallback.
				if (intent.getBooleanExtra("showMyDesign", false)) {
					target = new MyDesignFragment();
				} else if (intent.getBooleanExtra("showScanAddressee", false)) {
					target = new ScanTopFragment();
				} else if (intent.getBooleanExtra("showScanAddresseeAuto", false)) {
					try {
						target = (Fragment)ScanTutorialFragment.class.newInstance();
					} catch (IllegalAccessException | InstantiationException e) {
						Logger2.logException("HomeActivity", e.getMessage(), e);
					}
				}
			}
			if (target == null) {
				target = new TemplatesFragment();
			}

			final FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.home_frame, target);
			ft.commit();
		}

		// Missing keys default to false, which matches onSaveInstanceState writing only true
		// values.
		if (savedInstanceState != null) {
			saIntroductionConfirmed =
					savedInstanceState.getBoolean("saIntroductionConfirmed", false);
			saUnavailableConfirmed =
					savedInstanceState.getBoolean("saUnavailableConfirmed", false);
		}

		getOnBackPressedDispatcher().addCallback(this, new ActionCallback(this, 17));
	}

	//ダイレクトリンクハンドラ
	@Override
	public final boolean handleDirectLink(Uri uri) {
		// While a blocking dialog or news screen is up, the link is refused by returning false.
		if (blockingDialogShown) {
			// トーストにしたほうがいい？
			return false;
		}

		String name = uri.getQueryParameter("name");
		// A link with a name parameter opens the template detail for the id in t. For ?name=x&t=42
		// the dialog gets templateId 42. For t=abc, or no t at all, parseLong throws, templateId
		// stays -1, no dialog appears and the method still returns true.
		if (name != null) {
			String tString = uri.getQueryParameter("t");
			long templateId = -1L;
			try {
				templateId = Long.parseLong(tString);
			} catch (NumberFormatException e) {
				Logger2.error(e.getMessage(), e);
			}

			if (templateId != -1L) {
				TemplateDetailDialog dialog = new TemplateDetailDialog();
				Bundle args = new Bundle();
				args.putLong("templateId", templateId);
				dialog.setArguments(args);
				dialog.show(getSupportFragmentManager(), "dialog");
			}
		} else {
			FragmentManager manager = getSupportFragmentManager();
			Fragment current = manager.findFragmentById(R.id.home_frame);
			// When MyDesignFragment is showing, it is replaced by a new TemplatesFragment first.
			// That just-committed fragment is not resumed yet, so the uri is left in pendingUri
			// rather than applied here.
			if (current instanceof TemplatesFragment || current instanceof MyDesignFragment) {
				if (current instanceof MyDesignFragment) {
					FragmentTransaction transaction = manager.beginTransaction();
					current = new TemplatesFragment();
					transaction.setCustomAnimations(
							R.anim.activity_fade_in,
							R.anim.activity_fade_out
					);
					transaction.replace(R.id.home_frame, current);
					transaction.commit();
				}
				TemplatesFragment templates = (TemplatesFragment) current;
				templates.pendingUri = uri;
				if (templates.isResumed()) {
					templates.applyPendingUri();
				}
			} else {
				// Any other fragment in the frame, such as a scan screen, defers to the base
				// class, whose result is returned.
				return super.handleDirectLink(uri);
			}
		}
		return true;
	}

	//すべてのメニュー項目を有効にする
	@Override
	public final boolean isMenuEnabled(int menuId) {
		// menuId is not checked, so every menu item is enabled on this screen.
		return true;
	}

	//ホームはテンプレート一覧に戻す
	@Override
	public final void openHome() {
		final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.activity_fade_in, R.anim.activity_fade_out);
		ft.replace(R.id.home_frame, new TemplatesFragment());
		ft.commit();
	}

	//未確認の重要なお知らせがあれば、最新のものを表示する
	public final boolean openImportantNews() {
		// Rows with important_flag=1 and confirmed=0 are read newest publish_date first, and only
		// the first one is opened. ImportantNewsDetailActivity saves confirmed=true when it opens,
		// so the same item is not picked on the next resume.
		SQLiteDatabase db = MainDatabaseHelper.getInstance(this).getReadableDatabase();
		EntityDao dao = new EntityTable(6);
		WhereClause where = new WhereClause();
		where.addCondition("important_flag=?");
		where.addArg(1);
		where.addCondition("confirmed=?");
		where.addArg(0);
		ArrayList list = dao.queryList(db, where.getSelection(), where.getSelectionArgs(), "publish_date desc");
		// With no matching news, false is returned, and onResume goes on to the help mask and
		// version check path.
		if (list.size() == 0) {
			return false;
		}
		News news = (News)list.get(0);
		Intent intent = new Intent(this, ImportantNewsDetailActivity.class);
		intent.putExtra("newsId", news.id);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_from_bottom_to_top, R.anim.wait);
		return true;
	}

	//表示中と異なるクラスならFragmentを切り替える
	public final void showFragment(Class<?> fragmentClass) {
		final FragmentManager fm = getSupportFragmentManager();
		// Exact class equality is used, so asking for the fragment already shown does nothing and
		// avoids a needless fade transition.
		if (fm.findFragmentById(R.id.home_frame).getClass() == fragmentClass) {
			return;
		}
		Fragment fragment;
		try {
			// Reflective creation needs an accessible no-argument constructor; on failure the
			// error is logged and the current fragment stays.
			fragment = (Fragment)fragmentClass.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			Logger2.error("HomeActivity", e.getMessage(), e);
			return;
		}
		final FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.activity_fade_in, R.anim.activity_fade_out);
		ft.replace(R.id.home_frame, fragment);
		ft.commit();
	}

	//画面が表示された
	@Override
	public final void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);

		refreshBadgeCount();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		// Reset on every resume so the flag reflects only what this resume decides to show.
		blockingDialogShown = false;
		// The version-up flag takes precedence over maintenance. The maintenance check treats a
		// missing serviceStatus as 1, so only a stored 0 shows the maintenance dialog.
		if (sp.getBoolean("needAppVersionUp", false)) {
			String needAppVersionUpMessage = sp.getString("needAppVersionUpMessage", null);
			Bundle args = new Bundle();
			args.putString("updateMessage", needAppVersionUpMessage);
			NeedAppVersionUpDialog dialog = new NeedAppVersionUpDialog();
			dialog.setArguments(args);
			dialog.show(getSupportFragmentManager(), "NeedAppVersionUpDialog");
			blockingDialogShown = true;
		} else if (sp.getInt("serviceStatus", 1) == 0) {
			UnderMaintenanceDialog dialog = new UnderMaintenanceDialog();
			Bundle bundle = new Bundle();
			bundle.putString("message",
							 sp.getString("maintenanceMessage",
										  getString(R.string.dialog_under_maintenance_message)));
			dialog.setArguments(bundle);
			dialog.show(getSupportFragmentManager(), "UnderMaintenanceDialog");
			blockingDialogShown = true;
		} else {
			final FragmentManager fm = getSupportFragmentManager();
			if (fm.findFragmentById(R.id.home_frame) instanceof TemplatesFragment &&
					openImportantNews()) {
				blockingDialogShown = true;
			} else {
				//ダイレクトリンク、プッシュ通知などがある場合は抑制
				String pushNotificationData = sp.getString("pushNotificationData", null);
				String directLinkUri = sp.getString("directLinkUri", null);
				// If either a pending push notification or a pending direct link is stored, the
				// help mask, news receiver and version check are all skipped for this resume.
				if (pushNotificationData == null && directLinkUri == null) {
					//ヘルプを表示する
					if (!sp.getBoolean("helpHomeMyDesignConfirmed", false)) {
						if (fm.findFragmentById(R.id.home_frame) instanceof TemplatesFragment) {
							SQLiteDatabase db = MainDatabaseHelper.getInstance(this).getReadableDatabase();
							//deleted=0な行数を数える
							ArrayList<String> args = new ArrayList<String>();
							args.add(0, Integer.toString(0));
							// The literal is never empty, so where is always "deleted=?", bound to
							// the single argument "0".
							String where = TextUtils.isEmpty("deleted=?")
									? null : "deleted=?";
							String[] selectionArgs = args.toArray(new String[args.size()]);

							final Cursor c = db.query(
									"document",
									new String[] {"count(*)"},
									where,
									selectionArgs,
									null,
									null,
									null);
							// count(*) always yields exactly one row, so moveToFirst lands on it
							// and getInt(0) reads the count.
							c.moveToFirst();

							int count = c.getInt(0);
							c.close();

							if (count > 0) {
								final AttentionMaskLayer aml =
										(AttentionMaskLayer)findViewById(R.id.home_attentionMask);
								aml.setOnDismissAttentionMaskLayerListener(new MaskDismissListener(this));
								aml.fadeIn(new MaskDismissListener(this));
							}
						}
					}

					//お知らせ同期の受信
					newsReceiver = new FavoriteSyncReceiver(this, 1);
					// From API 33, registerReceiver accepts an export flag; RECEIVER_NOT_EXPORTED
					// keeps broadcasts sent by other apps from reaching this receiver.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {  //33
						registerReceiver(newsReceiver,
										 new IntentFilter("jp.dradetro.designkit.ACTION_NEWS_SYNCED"),
										 Context.RECEIVER_NOT_EXPORTED);
					} else {
						registerReceiver(newsReceiver,
										 new IntentFilter("jp.dradetro.designkit.ACTION_NEWS_SYNCED"));
					}

					//バージョンチェック
					VersionCheckTask task = new VersionCheckTask(this, fm, 1);
					// The version check starts on every resume that reaches this branch, not only
					// on first launch.
					task.execute();
				}
			}
		}
	}

	//画面が非表示。
	@Override
	public final void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		if (newsReceiver != null) {
			// Clearing the field prevents a second unregisterReceiver, which would throw
			// IllegalArgumentException for a receiver that is no longer registered.
			unregisterReceiver(newsReceiver);
			newsReceiver = null;
		}
	}

	//状態の保存
	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only true values are stored; onCreate reads absent keys as false.
		if (saIntroductionConfirmed) {
			outState.putBoolean("saIntroductionConfirmed", true);
		}
		if (saUnavailableConfirmed) {
			outState.putBoolean("saUnavailableConfirmed", true);
		}
	}

	//ドロワーメニュー選択処理。イベントバスで通知されてくる
	@Subscribe
	@Override
	public void onEnterDrawerMenuAction(
			final DrawerMenuActivity.DrawerMenuAction action) {

		// The same three drawer actions are handled as on the other drawer screens; GOTO_HOME
		// reaches openHome, which replaces the frame with a new TemplatesFragment.
		switch (action) {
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

	//アプリアップデートが必要な場合は終了へ
	@Subscribe
	public void onEnterNeedAppVersionUp(
			NeedAppVersionUpDialog.NeedAppVersionUpSelection result) {
		// Any selection from the version-up dialog finishes the activity; the result's value is
		// not examined.
		finish();
	}

	//メンテナンス中の場合は終了へ
	@Subscribe
	public void onEnterUnderMaintenanceDialog(UnderMaintenanceDialog.UnderMaintenanceSelection result) {
		// Any selection from the maintenance dialog also finishes the activity without looking at
		// the result.
		finish();
	}

	@Subscribe
	public void onShowServiceUnavailableActivityAction(
			final ScanAddresseeEvent event) {

		// Repeated ScanAddresseeEvent posts start the service-unavailable screen only once,
		// because the flag is set before startActivity.
		if (saUnavailableConfirmed) {
			return;
		}
		saUnavailableConfirmed = true;
		Intent intent = new Intent(HomeActivity.this, ServiceUnavailableActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_from_bottom_to_top, R.anim.wait);
	}

	//ダイアログ表示中は受け付けない
	@Override
	public final boolean isInteractive() {
		// Returns false exactly while blockingDialogShown is set, and true otherwise.
		if (blockingDialogShown) {
			return false;
		}
		return !false;
	}
}
