/*
 * Integer range that is empty when start exceeds end. All empty ranges are equal and hash to -1;
 * other ranges compare and hash by start and end only, ignoring step.
 */
package unnamed;

public final class vf0 extends IntRangeBase {

  public vf0(int first, int last, int step) {
    super(first, last, step);
  }

  @Override
  public final boolean equals(Object other) {
    if (other instanceof vf0) {
      if (isEmpty() && ((vf0) other).isEmpty()) {
        return true;
      } else {
        vf0 r = (vf0) other;
        return (this.start == r.start && this.end == r.end);
      }
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    if (isEmpty()) {
      return -1;
    } else {
      // For example, 2..5 hashes to 67.
      return start * 31 + end;
    }
  }

  @Override
  public final boolean isEmpty() {
    return start > end;
  }

  @Override
  public final String toString() {
    return start + ".." + end;
  }

  /**
   * Shared empty range, 1..0.
   */
  public static final vf0 j = new vf0(1, 0, 1);
}
