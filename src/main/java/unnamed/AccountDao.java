/*
 * Loads the single stored account: queryAccount casts the first row returned by the inherited
 * queryFirst, which builds each row through readEntity. readEntity copies each cursor column into
 * ContentValues using a type code chosen by column name. It then replaces the four columns named
 * in AccountEntity.ENCRYPTED_COLUMNS with text decrypted through cipherProvider and fills an
 * AccountEntity from the result. An unknown column or a failed decryption makes it return null
 * instead of an entity.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public final class AccountDao extends EntityDao {

    /** 暗号プロバイダ */
    public final CipherHolder cipherProvider;

    public AccountDao(CipherHolder provider) {

        this.cipherProvider = provider;

    }

    /**
     * アカウント レコードを取得する。
     *
     * @param db データベース
     * @return アカウント レコード
     */
    public final AccountEntity queryAccount(SQLiteDatabase db) {
        return (AccountEntity) queryFirst(db, null, null, null);
    }

    @Override
    public final BaseEntity readEntity(Cursor cursor) {

        ContentValues values = new ContentValues();

        int columns = cursor.getColumnCount();

        for (int i = 0; i < columns; i++) {

            String column = cursor.getColumnName(i);

            // The type code is picked by column name and turned into a case label by
            // Encoding.indexOf. An unrecognized column abandons the whole row with null rather
            // than skipping that column.
            int dataType;
            if ("_id".equals(column)) {

                dataType = 2;

            } else if ("device_id".equals(column)
                    || "session_id".equals(column)) {

                dataType = 3;

            } else if ("logged_in".equals(column)) {

                dataType = 1;

            } else if ("login_id".equals(column)
                    || "password".equals(column)) {

                dataType = 3;

            } else {

                ErrorLogger.reportUnexpected();
                return null;

            }

            switch (Encoding.indexOf(dataType)) {
            case 0: // int
                values.put(column, cursor.getInt(i));
                break;
            case 1: // long
                values.put(column, cursor.getLong(i));
                break;
            case 2: // string
                values.put(column, cursor.getString(i));
                break;
            }

        }

        // Exactly four names are read from ENCRYPTED_COLUMNS. A column that is absent or stored as
        // null gives a null source, and null is written back unchanged.
        for (int i = 0; i < 4; i++) {

            String encryptedColumn = AccountEntity.ENCRYPTED_COLUMNS[i];

            String source = values.getAsString(encryptedColumn);

            String result;
            if (source == null) {

                result = null;

            } else {

                try {

                    // Stored text is Base64 without line wrapping. The decoded bytes go through
                    // the decipher and become a String in the platform default charset.
                    byte[] decrypted = this.cipherProvider.getDecipher().doFinal(Base64.decode(source, Base64.NO_WRAP));
                    result = new String(decrypted);

                } catch (BadPaddingException e) {

                    // 復号化処理でエラーが発生
                    ErrorLogger.log(e);
                    return null;

                } catch (IllegalBlockSizeException e) {

                    // 復号化処理でエラーが発生
                    ErrorLogger.log(e);
                    return null;

                }

            }

            values.put(encryptedColumn, result);

        }

        AccountEntity account = new AccountEntity();

        account.rowId = values.getAsLong("_id");
        account.deviceId = values.getAsString("device_id");
        account.sessionId = values.getAsString("session_id");
        // loggedIn is true only when the stored integer equals 1.
        account.loggedIn = values.getAsInteger("logged_in") == 1;
        account.loginId = values.getAsString("login_id");
        account.password = values.getAsString("password");

        return account;

    }

    @Override
    public final String[] getColumnNames() {
        return AccountEntity.ALL_COLUMNS;
    }

    @Override
    public final String[] getPrimaryKeys() {
        return SubcategoryTemplateRow.ID_COLUMNS;
    }

    @Override
    public final String getTableName() {
        return "account";
    }

}
