package unnamed;

public abstract class ThemeAttrs {
    /**
     * A two-entry array of attribute resource ids; the entries can still be reassigned although
     * the reference is final.
     */
    public static final int[] itemAttrs = new int[] {
            2130969306, 2130969794
    };

    public static final int[] viewAttrs = new int[] {
            16842931, 2130969322, 2130969323,
            2130969324, 2130969373, 2130969383,
            2130969384
    };
}
