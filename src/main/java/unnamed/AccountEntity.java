/*
 * Maps one account row between fields and the account table, and saves it with selected columns
 * encrypted. toContentValues gives the plain column map. save passes four of those columns through
 * the cipher from CipherHolder and Base64-encodes them, then inserts or updates depending on the
 * entity state inherited from BaseEntity. After writing it sets the state to 2 and empties the
 * change list held in extra.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public final class AccountEntity extends BaseEntity {
    public static final String[] ALL_COLUMNS = {"_id", "device_id", "session_id", "logged_in", "login_id", "password"};
    /**
     * Subset of ALL_COLUMNS that save encrypts; _id and logged_in are stored as plain values.
     */
    public static final String[] ENCRYPTED_COLUMNS = {"device_id", "session_id", "login_id", "password"};
    public static final String[] ID_COLUMNS = {"_id"};
    public String deviceId;
    public boolean loggedIn;
    public String loginId;
    public String password;
    public long rowId;
    public String sessionId;

    @Override // unnamed.BaseEntity
    public final void setId(long id) {
        throw null;
    }

    @Override // unnamed.BaseEntity
    public final String getTableName() {
        return "account";
    }

    @Override // unnamed.BaseEntity
    public final String[] getIdColumns() {
        return ID_COLUMNS;
    }

    @Override // unnamed.BaseEntity
    public final String[] getIdArgs() {
        // Pairs with ID_COLUMNS: a rowId of 42 gives the single argument "42" for the _id
        // selection.
        return new String[]{Long.toString(this.rowId)};
    }

    @Override // unnamed.BaseEntity
    public final String[] getColumns() {
        throw null;
    }

    @Override // unnamed.BaseEntity
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("device_id", this.deviceId);
        contentValues.put("session_id", this.sessionId);
        // Stored as 1 or 0 so the column holds an integer rather than a boolean.
        contentValues.put("logged_in", Integer.valueOf(this.loggedIn ? 1 : 0));
        contentValues.put("login_id", this.loginId);
        contentValues.put("password", this.password);
        return contentValues;
    }

    public final void save(SQLiteDatabase sQLiteDatabase, CipherHolder cipherHolder) {
        ContentValues contentValues = toContentValues();
        for (int i = 0; i < ENCRYPTED_COLUMNS.length; i++) {
            String str = ENCRYPTED_COLUMNS[i];
            String asString = contentValues.getAsString(str);
            // Null values are left null rather than encrypted.
            if (asString != null) {
                try {
                    // Encrypts the default-charset bytes with the shared cipher and Base64-encodes
                    // the result with flag 2 (NO_WRAP), so the stored text has no line breaks.
                    asString = Base64.encodeToString(cipherHolder.getCipher().doFinal(asString.getBytes()), 2);
                } catch (BadPaddingException e) {
                    // On a cipher failure the error is reported and save returns before touching
                    // the database, leaving rowId and state unchanged.
                    ErrorReporter.report(e);
                    return;
                } catch (IllegalBlockSizeException e2) {
                    ErrorReporter.report(e2);
                    return;
                }
            }
            contentValues.put(str, asString);
        }
        // The state check runs only after every column is encrypted: state 4 refuses the write,
        // state 1 inserts, and any other state updates the row matched by _id.
        int i2 = this.state;
        if (i2 == 4) {
            Checks.stateError("Entity is already deleted.");
            return;
        }
        if (i2 == 1) {
            // insert returns the new row id, or -1 if the insert fails, and that value becomes
            // rowId for later updates.
            this.rowId = sQLiteDatabase.insert("account", null, contentValues);
        } else {
            sQLiteDatabase.update("account", contentValues, getSelection(), getIdArgs());
        }
        setState(2);
        // extra is cast to an ArrayList and emptied after the write; a null extra is skipped.
        ArrayList changes = (ArrayList) this.extra;
        if (changes != null) {
            changes.clear();
        }
    }
}
