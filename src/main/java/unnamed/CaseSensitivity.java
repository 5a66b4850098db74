package unnamed;

import org.apache.commons.io.FileSystem;

public enum CaseSensitivity {

    SENSITIVE("Sensitive", true),

    INSENSITIVE("Insensitive", false),

    /**
     * SYSTEM copies FileSystem.getCurrent() once, when the enum initialises; later changes are
     * not seen.
     */
    SYSTEM("System", FileSystem.getCurrent().isCaseSensitive());

    public final transient boolean caseSensitive;
    public final String label;

    private CaseSensitivity(final String label, final boolean caseSensitive) {
        this.label = label;
        this.caseSensitive = caseSensitive;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
