/*
 * Provider whose get() forwards every call to the current factory. The factory must be set first,
 * or get() throws a NullPointerException.
 */
package unnamed;

public final class LazyProvider implements Provider {
   public static final ErrorMessages sentinel = new ErrorMessages(11);
   public static final LockObject lock = new LockObject(6);
   public volatile Provider factory;
   public ErrorMessages cached;

   @Override
   public Object get() {
      return this.factory.get();
   }
}
