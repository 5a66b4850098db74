/*
 * Declares no members of its own; it only implements Callback2.
 */
package unnamed;

public final class NoopCallbackImpl implements Callback2 {

}
