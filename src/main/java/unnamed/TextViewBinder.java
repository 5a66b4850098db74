/*
 * Binds a non-null value as its string form together with the enabled flag; a null value binds
 * nothing.
 */
package unnamed;

public final class TextViewBinder extends EntityDao {
    public final boolean enabled;

    public TextViewBinder(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void bindValues(SqlStatement stmt, Object value) {
        if (value == null) {
            return;
        }
        stmt.bindString(value.toString(), null, this.enabled);
    }
}
