/*
 * Declares DEFAULT_FLAGS, which a static initializer sets to 0.
 */
package unnamed;

public abstract class BaseConstants extends ConstantsHolder {

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }
}
