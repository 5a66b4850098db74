/*
 * Runtime-retained annotation with one boolean element, allowUnsafeNonAsciiValues, false unless
 * set and readable by reflection.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UnsafeNonAsciiAllowed
{
    boolean allowUnsafeNonAsciiValues() default false;
}
