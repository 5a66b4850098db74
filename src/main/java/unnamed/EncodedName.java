/*
 * Annotation kept at runtime that holds a string value and an encoding name, "binary" by default.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedName {

    String value() default "";

    String encoding() default "binary";
}
