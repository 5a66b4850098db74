/*
 * Extends Listener without adding members; it only narrows the type.
 */
package unnamed;

public interface ListenerMarker extends Listener {}
