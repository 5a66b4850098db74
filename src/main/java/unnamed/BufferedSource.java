package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * A readable source that keeps a buffer internally.
 */
public interface BufferedSource extends Source, ReadableByteChannel {

  Buffer2 getBuffer();

  long A(Buffer2 sink);

  /** Removes a byte from this source and returns it. */
  byte readByte();

  /** Removes the next two bytes of this source and returns them. */
  short readShort();

  /**
   * Methods that declare EOFException report running out of bytes through that checked exception.
   * readByte, readShort, readInt and readLong declare none.
   */
  long H() throws EOFException;

  /** Removes the next four bytes of this source and returns them. */
  int readInt();

  /** Removes {@code byteCount} bytes from this and returns them as a byte string. */
  ByteString readByteString(long byteCount);

  /** Removes all bytes from this source and decodes them with {@code charset}. */
  String readString(Charset charset);

  String n(long byteCount) throws EOFException;

  /** Removes all bytes from this and returns them as a byte array. */
  byte[] readByteArray();

  /** Reads bytes from this source into {@code sink} until it is full. */
  void readFully(byte[] sink) throws EOFException;

  String B() throws EOFException;

  /** Reads {@code byteCount} bytes from this source into {@code sink}. */
  void readFully(Buffer2 sink, long byteCount) throws EOFException;

  /**
   * Unlike require, which declares EOFException, this method reports its outcome through a boolean
   * result.
   */
  boolean request(long byteCount);

  int select(Options options);

  /** Removes the next eight bytes of this source and returns them. */
  long readLong();

  /** Removes {@code byteCount} bytes from this source. */
  void skip(long byteCount);

  long d(long fromIndex, ByteString bytes);
  boolean rangeEquals(long offset, ByteString bytes);
  boolean exhausted();
  RealBufferedSource peek();
  InputStream inputStream();
  public abstract long l() throws EOFException;
  public abstract void require(long byteCount) throws EOFException;
  public abstract ByteString readByteString();

}
