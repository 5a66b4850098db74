/*
 * Adds nothing to BaseTaskWrapper; it only passes the task host to the base constructor.
 */
package unnamed;

public final class ApiTaskWrapper extends BaseTaskWrapper {

    public ApiTaskWrapper(TaskHost taskHost) {
        super(taskHost);
    }

}
