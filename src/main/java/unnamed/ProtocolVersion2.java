/*
 * Single version value whose ordering, equality and hash all derive from versionCode. toString
 * returns a fixed string unrelated to that code's arithmetic.
 */
package unnamed;

public final class ProtocolVersion2 implements Comparable {
  public static final ProtocolVersion2 VERSION;
  public final int versionCode;

  static {
    VERSION = new ProtocolVersion2();
  }

  @Override
  public final int compareTo(Object other) {
    ProtocolVersion2 version = (ProtocolVersion2) other;
    // Subtracting codes gives the order's sign. A non-ProtocolVersion2 argument fails the cast
    // with ClassCastException.
    return this.versionCode - version.versionCode;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    ProtocolVersion2 version = other instanceof ProtocolVersion2 ? (ProtocolVersion2) other : null;
    if (version == null) return false;
    return this.versionCode == version.versionCode;
  }

  @Override
  public final int hashCode() {
    return this.versionCode;
  }

  @Override
  public final String toString() {
    return "2.2.21";
  }

  public ProtocolVersion2() {
    super();
    this.versionCode = 131605;
  }
}
