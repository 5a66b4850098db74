/*
 * Runtime-visible annotation holding strings, with non-ASCII values disallowed by default.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsonLiteral {
    String[] value();

    boolean allowUnsafeNonAsciiValues() default false;
}
