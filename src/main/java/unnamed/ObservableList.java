/*
 * Raw List type with Kotlin's mapped-collection marker, declaring no methods of its own.
 */
package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.List;

public interface ObservableList extends List, KMappedMarker {}
