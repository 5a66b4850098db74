/*
 * Single shared SQLiteOpenHelper for "main.db". A new database is built from one raw SQL resource.
 * An upgrade first runs scripts that depend on the application package name, then a common list.
 * Each script is read whole, stripped of "--" lines, split at ';' and run statement by statement.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * メインデータベースヘルパー
 */
public final class MainDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * バージョン
	 */
	private static final int DATABASE_VERSION = 9;

	/**
	 * テーブル製作スクリプト
	 */
	private static final int SQL_VERSION = 2131755030;

	/**
	 * designkit用アップグレードスクリプト
	 */
	private static final int[][] DESIGNKIT_SQL_UPGRADE = new int[][]{
	        {1, 2131755008},
	        {2, 2131755009},
	        {3, 2131755010},
	};

	/**
	 * spnenga用アップグレードスクリプト
	 */
	private static final int[][] NENGAJO_SQL_UPGRADE = new int[][]{
	        {1, 2131755011},
	        {2, 2131755012},
	        {3, 2131755013},
	};

	/**
	 * アップグレードスクリプト
	 */
	private static final int[][] SQL_UPGRADE = new int[][]{
	        {4, 2131755014},
	        {5, 2131755015},
	        {6, 2131755016},
	        {7, 2131755017},
	        {8, 2131755018},
	};

	/**
	 * singleton.
	 */
	public static volatile MainDatabaseHelper sInstance;

	/**
	 * アプリケーションコンテキスト
	 */
	public Context mContext;

	/**
	 * Leaves mContext null; getInstance sets it, and onUpgrade and readSqlStatements dereference
	 * it.
	 */
	public MainDatabaseHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, databaseName, factory, version);
	}

	/**
	 * シングルトン。アプリケーションコンテキスト管理
	 *
	 * @param context
	 * @return 共有インスタンス
	 */
	public static MainDatabaseHelper getInstance(Context context) {
		// Double-checked locking on the volatile field creates the helper at most once. It keeps
		// the application context, not the caller's context, so no activity is retained.
		if (sInstance == null) {
			synchronized (MainDatabaseHelper.class) {
				if (sInstance == null) {
					final Context applicationContext = context.getApplicationContext();
					final MainDatabaseHelper helper = new MainDatabaseHelper(
					        applicationContext, "main.db", null, DATABASE_VERSION);
					helper.mContext = applicationContext;
					sInstance = helper;
				}
			}
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		runSqlScript(db, SQL_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
		final Context context = mContext;
		final String pkgName = context.getPackageName();

		if ("jp.dradetro.designkit".equals(pkgName)) {
			for (int i = 0; i < DESIGNKIT_SQL_UPGRADE.length; i++) {
				// Every script whose listed version is at least fromVersion runs, in array order.
				// For example, fromVersion 2 runs the scripts for 2 and 3, and the
				// template-updated flag is reset before each one. Other package names skip these
				// scripts.
				if (fromVersion <= DESIGNKIT_SQL_UPGRADE[i][0]) {
					DesignDataLoader.resetTemplateUpdated(context);
					runSqlScript(db, DESIGNKIT_SQL_UPGRADE[i][1]);
				}
			}
		} else if ("jp.veltevo.spnenga".equals(pkgName)) {
			for (int i = 0; i < NENGAJO_SQL_UPGRADE.length; i++) {
				if (fromVersion <= NENGAJO_SQL_UPGRADE[i][0]) {
					DesignDataLoader.resetTemplateUpdated(context);
					runSqlScript(db, NENGAJO_SQL_UPGRADE[i][1]);
				}
			}
		}

		// Same rule for the common scripts: fromVersion 2 runs all five (4 to 8), fromVersion 6
		// runs 6, 7 and 8. toVersion is not consulted.
		for (int i = 0; i < SQL_UPGRADE.length; i++) {
			if (fromVersion <= SQL_UPGRADE[i][0]) {
				runSqlScript(db, SQL_UPGRADE[i][1]);
			}
		}
	}

	/**
	 * rawリソースのSQLスクリプトを実行する。
	 *
	 * @param db
	 * @param rawResId
	 */
	public final void runSqlScript(SQLiteDatabase db, int rawResId) {
		// All statements are read before any runs, so a read failure executes none of the script.
		// An SQL error from execSQL is not caught and propagates to the caller.
		try {
			for (String sql : readSqlStatements(rawResId)) {
				db.execSQL(sql);
			}
		} catch (IOException ex) {
			ErrorReporter.report(ex);
		}
	}

	public final ArrayList<String> readSqlStatements(int rawResId)
			throws IOException {
		final StringBuilder sql = new StringBuilder();
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			is = mContext.getResources().openRawResource(rawResId);
			isr = new InputStreamReader(is, Charset.forName("UTF-8"));
			br = new BufferedReader(isr);

			String txt = null;

			//SQLファイルからSQL文を読み取る（"--"で始まる行は除く）
			while ((txt = br.readLine()) != null) {
				// Only lines that begin with "--" in the first column are dropped; an indented or
				// trailing "--" comment stays in the text.
				if (txt.startsWith("--")) continue;
				sql.append(txt).append("\n");
			}
		} finally {
			// Closed outermost first; closing the reader already closes the streams below it, so
			// the later closes are repeats.
			if (br != null) {
				br.close();
			}
			if (isr != null) {
				isr.close();
			}
			if (is != null) {
				is.close();
			}
		}

		// Statements are separated at every ';' character, so a script may use ';' only as a
		// statement terminator.
		final String[] sqlStatements = sql.toString().split(";"); //配列にする
		final ArrayList<String> result = new ArrayList<String>();
		// Trims leading and trailing whitespace, then drops empty pieces such as the newline left
		// after the final ';'.
		final Pattern p = Pattern.compile("^\\s+|\\s+$");
		for (String sqlStatement : sqlStatements) {
			Matcher m = p.matcher(sqlStatement);
			sqlStatement = m.replaceAll("");
			if (!"".equals(sqlStatement)) {
				result.add(sqlStatement);
			}
		}

		return result;
	}
}
