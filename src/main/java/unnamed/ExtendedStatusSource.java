/*
 * Interface that extends Kotlin's KProperty and declares no members.
 */
package unnamed;

import kotlin.reflect.KProperty;

public interface ExtendedStatusSource extends KProperty {
}
