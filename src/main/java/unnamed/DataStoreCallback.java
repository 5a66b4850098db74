/*
 * Supplies one of two data-store callbacks, chosen by kind. Kind 0 takes a CorruptionError, logs a
 * warning with the store name and process id, and returns a DataStoreResult built with true. Any
 * other kind takes a Context and returns a one-element list holding a SharedPrefsMigration for the
 * store's name.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;

public final class DataStoreCallback implements Action {

    public final int kind;
    public final DataStoreHolder store;

    public DataStoreCallback(DataStoreHolder holder, int kind) {
        this.kind = kind;
        this.store = holder;
    }

    @Override
    public final Object invoke(Object input) {
        int kind = this.kind;
        DataStoreHolder store = this.store;
        switch (kind) {
            case 0: {
                CorruptionError err = (CorruptionError) input;
                // getClass on a null input throws NullPointerException, so null is rejected before
                // logging.
                err.getClass();
                Log.w(LogTags.forClass(DataStoreHolder.class).getSimpleName(),
                        "CorruptionException in " + store.name + " DataStore running in process "
                        + android.os.Process.myPid(), err);
                return new DataStoreResult(true);
            }

            default: {
                Context c = (Context) input;
                c.getClass();
                String name = store.name;
                LinkedHashSet allKeys = MigrationKeys.ALL;
                allKeys.getClass();
                // The condition and the action are built with the fixed argument 3 and a null
                // second argument. The key sets come from the shared MigrationKeys.ALL and
                // MigrationKeySets.ALL.
                MigrationCondition shouldMigrate = new MigrationCondition(allKeys, null, 3);
                MigrationAction migrate = new MigrationAction(3, null);
                LinkedHashSet keysToMigrate = MigrationKeySets.ALL;
                return AppHelpers.listOf(new SharedPrefsMigration(
                    c, name, keysToMigrate,
                    shouldMigrate, migrate));
            }
        }
    }
}
