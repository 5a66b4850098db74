// Library body that R8 merged into ParsedMessage: protobuf's CodedInputStream (the reader's
// abstract reads and skipMessage, whose DecodeException is InvalidProtocolBufferException). It stays
// out of the build: the app's push message is in ParsedMessage.java.
package unnamed;

import java.io.IOException;

/**
 * Abstract reader of tagged fields: subclasses supply every typed read, the limit calls and
 * skipField, while skipMessage here walks fields using the nesting depth kept in type.
 */
public abstract class ParsedMessage {
  /**
   * Current nesting depth of skipMessage, starting at zero; it rises by one around each skipped
   * field.
   */
  public int type;

  public abstract void checkLastTagWas(int value) throws DecodeException;

  public abstract int getBytesUntilLimit();

  public abstract boolean isAtEnd() throws IOException;

  public abstract void popLimit(int oldLimit);

  public abstract int pushLimit(int byteLimit) throws DecodeException;

  public abstract boolean readBool() throws IOException;

  public abstract ByteString readBytes() throws IOException;

  public abstract double readDouble() throws IOException;

  public abstract int readEnum() throws IOException;

  public abstract int readFixed32() throws IOException;

  public abstract long readFixed64() throws IOException;

  public abstract float readFloat() throws IOException;

  public abstract int readInt32() throws IOException;

  public abstract long readInt64() throws IOException;

  public abstract int readSFixed32() throws IOException;

  public abstract long readSFixed64() throws IOException;

  public abstract int readSInt32() throws IOException;

  public abstract long readSInt64() throws IOException;

  public abstract String readString() throws IOException;

  public abstract String readStringRequireUtf8() throws IOException;

  public abstract int readTag() throws IOException;

  public abstract int readUInt32() throws IOException;

  public abstract long readUInt64() throws IOException;

  /**
   * Reads tags until readTag returns 0 (end of input) or skipField returns false for a tag.
   */
  public void skipMessage() throws IOException {
    boolean skipped;
    do {
      int tag = this.readTag();
      if (tag == 0) {
        return;
      }
      int depth = this.type;
      // Each nested call of skipMessage through skipField adds one level, so the hundredth level
      // throws before any deeper field is read.
      if (depth >= 100) {
        throw new DecodeException("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
      }
      // Depth is raised only while skipField runs, so sibling fields are skipped at the same depth
      // as the first.
      this.type = depth + 1;
      skipped = this.skipField(tag);
      this.type--;
    } while (skipped);
  }

  /**
   * skipMessage stops as soon as this returns false.
   */
  public abstract boolean skipField(int tag) throws IOException;

}
