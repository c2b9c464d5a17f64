// Stand-in for Kotlin's mutable-iterator marker (kotlin.jvm.internal.markers.KMutableIterator) under the
// name ElementIterator uses.
package unnamed;

import kotlin.jvm.internal.markers.KMutableIterator;

public interface IteratorMarker extends KMutableIterator {
}
