/*
 * Buffers writes to a FileOutputStream in a 64 KiB byte array borrowed from a Glide ArrayPool,
 * writing the array out whenever it fills. close flushes the buffer, closes the file and returns
 * the array to the pool; flush also flushes the file itself.
 */
package unnamed;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class BufferedFileOutputStream extends OutputStream {
  public final FileOutputStream file;
  public final ArrayPool arrayPool;
  /**
   * Number of buffered bytes not yet written, from 0 to buffer.length.
   */
  public int count;
  public byte[] buffer;

  public BufferedFileOutputStream(FileOutputStream target, ArrayPool pool) {
    this.file = target;
    this.arrayPool = pool;
    Class<byte[]> byteArray = byte[].class;
    int bufferSize = 64 * 1024;
    buffer = (byte[]) pool.get(bufferSize, byteArray);
  }

  @Override
  public void close() throws IOException {
    OutputStream local = file;
    try {
      flush();
    } finally {
      local.close();
    }

    // Clearing the field after returning the array keeps it from going back to the pool twice.
    byte[] current = buffer;
    if (current != null) {
      ArrayPool arrayPool = this.arrayPool;
      arrayPool.put(current);
      buffer = null;
    }
  }

  @Override
  public void flush() throws IOException {
    int stop = count;
    OutputStream remote = file;
    if (stop > 0) {
      remote.write(buffer, 0, stop);
      count = 0;
    }
    remote.flush();
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws IOException {
    int written = 0;
    do {
      int chunkLength = length - written;
      int chunkOffset = offset + written;
      int from = count;
      FileOutputStream remote = file;
      int bufferLength = this.buffer.length;
      // With nothing buffered, a chunk at least as large as the buffer goes straight to the file:
      // a 100000-byte write into an empty 65536-byte buffer is one direct call.
      if (from == 0 && chunkLength >= bufferLength) {
        remote.write(buffer, chunkOffset, chunkLength);
        return;
      }
      // Otherwise copy what fits and write out when full: with 10 bytes buffered and 100000 to
      // write, 65526 bytes fill the buffer and are written, then the remaining 34474 are copied
      // in.
      int toCopy = Math.min(chunkLength, this.buffer.length - from);
      System.arraycopy(buffer, chunkOffset, this.buffer, this.count, toCopy);
      int newCount = this.count + toCopy;
      this.count = newCount;
      written += toCopy;
      byte[] local = this.buffer;
      if (newCount == local.length && newCount > 0) {
        remote.write(local, 0, newCount);
        this.count = 0;
      }
    } while (written < length);
  }

  @Override
  public void write(byte[] buffer) throws IOException {
    write(buffer, 0, buffer.length);
  }

  @Override
  public void write(int oneByte) throws IOException {
    byte[] local = buffer;
    int count = this.count;
    // Only the low 8 bits of the int are stored, as OutputStream.write(int) specifies.
    byte lowBits = (byte) oneByte;
    this.count = this.count + 1;
    local[count] = lowBits;
    int stop = this.count;
    if (stop == local.length && stop > 0) {
      file.write(local, 0, stop);
      this.count = 0;
    }
  }
}
