/*
 * BaseTaskWrapper subclass that only passes its TaskHost to the superclass constructor.
 */
package unnamed;

public final class DelegateWrapper extends BaseTaskWrapper {
   public DelegateWrapper(TaskHost activity) {
      super(activity);
   }
}
