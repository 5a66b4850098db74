/*
 * Supplies a value derived from the delegate's Context, chosen by kind. Kind 0 yields the package
 * name, and every other kind builds a new EventDatabase with the current schema version and a
 * fixed name. The Context is fetched again on each get call, so nothing is cached.
 */
package unnamed;

import android.content.Context;

public final class ContextBoundProvider implements ValueProvider {
    public final ValueProvider delegate;
    public final int kind;

    public ContextBoundProvider(ValueProvider paramServices, int kind) {
        this.kind = kind;
        delegate = paramServices;
    }

    @Override
    public final Object get() {
        int kind = this.kind;
        ValueProvider delegate = this.delegate;
        switch (kind) {
            default: {
                Context context = (Context)delegate.get();
                EventDatabase database = new EventDatabase(context,
                        Integer.valueOf(EventDatabase.SCHEMA_VERSION),
                        "com.google.android.datatransport.events");
                return database;
            }
            case 0: {
                String packageName = ((Context)delegate.get()).getPackageName();
                // A null package name is reported and null is returned instead of a value.
                if (packageName == null) {
                    ErrorLogger.report(
                            "Cannot return null from a non-@Nullable @Provides method");
                    return null;
                }
                return packageName;
            }

        }
    }
}
