/*
 * Linked reference node that packs two counts into one volatile int, changed with atomic updates.
 * One pointer unit is 65536, the low bit of the upper 16 bits, and addPointer adds 1 to the lower
 * bits. The node counts as cleanable when the int equals expectedCount() and getNext() is
 * non-null. Callers use releasePointer and tryMarkCleaned for that test, and addPointer calls
 * remove() once the count is reached.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import sun.misc.Unsafe;

public abstract class PointerCleaner extends ReferenceBase implements Cleanable {
  public final long baseKey;
  // Upper 16 bits count pointers, lower bits count cleaned slots.
  private volatile int cleanedAndPointers$volatile;
  public static final AtomicIntegerFieldUpdater countUpdater = AtomicIntegerFieldUpdater
      .newUpdater(PointerCleaner.class, "cleanedAndPointers$volatile");
  /**
   * Byte offset of the packed field, used for volatile reads and compare-and-swap through Unsafe.
   */
  public static final long countOffset;

  public abstract int expectedCount();

  public abstract void cleanInternal(int index, hm context);

  public PointerCleaner(long baseKey, PointerCleaner parent, int initialCount) {
    super(parent);
    this.baseKey = baseKey;
    // Puts the starting count in the upper bits; for example, 3 becomes 196608.
    this.cleanedAndPointers$volatile = initialCount << 16;
  }

  @Override
  public final boolean isCleanable() {
    // A volatile read, so it sees the latest value written by the atomic updates.
    long offset = countOffset;
    int current = Unsafes.UNSAFE.getIntVolatile(this, offset);
    return current == this.expectedCount() && this.getNext() != null;

  }

  public final boolean releasePointer() {
    // Removes one upper-bits unit; for example, 196608 becomes 131072.
    int delta = -65536;
    return countUpdater.addAndGet(this, delta) == this.expectedCount() && this.getNext() != null;

  }

  public final void addPointer() {
    // Adds 1 to the lower bits; reaching expectedCount() unlinks the node.
    if (countUpdater.incrementAndGet(this) == this.expectedCount()) {
      this.remove();
    }

  }

  public final boolean tryMarkCleaned() {
    Unsafe unsafe;
    long offset;
    int current;
    do {

      unsafe = Unsafes.UNSAFE;
      offset = countOffset;
      current = unsafe.getIntVolatile(this, offset);
      // If the node is already cleanable and still linked, it returns false and leaves the value
      // unchanged.
      if (current == this.expectedCount() && this.getNext() != null) {
        return false;
      }

    } while (!unsafe.compareAndSwapInt(this, offset, current, current + '\uffff' + 1));

    return true;
  }

  /**
   * The unchecked generic cast lets the checked throwable escape without a throws clause; the
   * return type lets callers write "throw rethrow(...)".
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    long offset;
    try {
      Unsafe unsafe = Unsafes.UNSAFE;
      // The name must match the declared field, or getDeclaredField fails and class initialization
      // fails.
      Field field = PointerCleaner.class.getDeclaredField(
          "cleanedAndPointers" + "$volatile");
      offset = unsafe.objectFieldOffset(field);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }

    countOffset = offset;
  }
}
