/*
 * Four shared policies decide, by mode, which numbers isAllowed accepts.
 */
package unnamed;

public final class StepPolicy
{
    public static final StepPolicy DEFAULT;
    public static final StepPolicy FULL;
    public static final StepPolicy NONE;
    public static final StepPolicy RESTRICTED;
    public final int mode;
    
    static {
        DEFAULT = new StepPolicy(0);
        NONE = new StepPolicy(1);
        RESTRICTED = new StepPolicy(2);
        FULL = new StepPolicy(3);
    }
    
    public StepPolicy(final int mode) {
        this.mode = mode;
    }
    
    /**
     * Mode 0, and any mode other than 1 or 2 (FULL included), accepts only 2. Mode 1 accepts
     * nothing. Mode 2 accepts every number except 3 and 5, so RESTRICTED.isAllowed(4) is true and
     * RESTRICTED.isAllowed(5) is false.
     */
    public final boolean isAllowed(final int n) {
        switch (this.mode) {
            case 0: {
                return n == 2;
            }
            case 1: {
                return false;
            }
            case 2: {
                return (n == 3 || n == 5) ^ true;
            }
            default: {
                return n == 2;
            }
        }
    }
}
