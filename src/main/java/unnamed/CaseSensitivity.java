package unnamed;

public enum CaseSensitivity {

    SENSITIVE("Sensitive", true),

    INSENSITIVE("Insensitive", false),

    /**
     * SYSTEM copies SystemCaseSetting.CURRENT once, when the enum initialises; later changes are
     * not seen.
     */
    SYSTEM("System", SystemCaseSetting.CURRENT.caseSensitive);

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
