/*
 * A named subtype of BaseCallback that declares no members of its own.
 */
package unnamed;

public interface LifecycleCallback extends BaseCallback {
}
