/*
 * Lifecycle events, each mapped by toState to the state reached after it; ON_ANY has no such state
 * and throws.
 */
package unnamed;

public enum LifecycleEvent {

    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY;

    public static final CompanionObject Companion = new CompanionObject();

    public final LifecycleState toState() {

        LifecycleState state;
        // Switches on ordinal, so reordering the constants changes the mapping. ON_CREATE and
        // ON_STOP both give CREATED, and ON_START and ON_PAUSE both give STARTED.
        switch (this.ordinal()) {
            case 0:
            case 4:
                state = LifecycleState.CREATED;
                break;
            case 1:
            case 3:
                state = LifecycleState.STARTED;
                break;
            case 2:
                state = LifecycleState.RESUMED;
                break;
            case 5:
                state = LifecycleState.DESTROYED;
                break;
            case 6:
            default:
                throw new IllegalArgumentException(this + " has no target state");
        }

        return state;
    }
}
