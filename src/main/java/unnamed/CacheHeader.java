/*
 * Holds four header values (two ints, then two longs) and stores them as one fixed 24-byte record.
 * writeTo writes them with DataOutputStream, and readFrom reads them back in the same order with
 * DataInputStream. equals and hashCode both use all four fields, so a header read from a file can
 * be compared with one built in memory.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public final class CacheHeader {

    public final int version;

    public final int flags;

    public final long modifiedTime;

    public final long length;

    public CacheHeader(int version, int flags, long modifiedTime, long length) {
        this.version = version;
        this.flags = flags;
        this.modifiedTime = modifiedTime;
        this.length = length;
    }

    /**
     * Reads the fields in the order writeTo writes them: int, int, long, long. A file shorter than
     * 24 bytes makes readInt or readLong throw EOFException. Try-with-resources closes both
     * streams, even when a read fails.
     */
    public static CacheHeader readFrom(File fastCacheHeaderFile) throws IOException {
        try (
                InputStream i = new FileInputStream(fastCacheHeaderFile);
                DataInputStream dis = new DataInputStream(i)) {
            int version = dis.readInt();
            int flags = dis.readInt();
            long modifiedTime = dis.readLong();
            long length = dis.readLong();
            return new CacheHeader(version, flags, modifiedTime, length);
        }
    }

    public final void writeTo(File fastCacheHeaderFile) throws IOException {
        // Any existing file is deleted first. The boolean result of delete is ignored, so a
        // missing file is not an error here.
        fastCacheHeaderFile.delete();
        try (
                OutputStream o = new FileOutputStream(fastCacheHeaderFile);
                DataOutputStream dos = new DataOutputStream(o)
        ) {
            dos.writeInt(version);
            dos.writeInt(flags);
            dos.writeLong(modifiedTime);
            dos.writeLong(length);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null) {
            return false;
        } else if (obj instanceof CacheHeader) {
            // flags is widened to long before the comparison; comparing it with the other int
            // flags gives the same result as comparing the two ints.
            long l = flags;
            CacheHeader cacheHeader = (CacheHeader) obj;
            return l == cacheHeader.flags
                    && modifiedTime == cacheHeader.modifiedTime
                    && version == cacheHeader.version
                    && length == cacheHeader.length;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals compares, so equal headers always get equal hash
        // codes.
        return Objects.hash(new Object[]{
                Integer.valueOf(flags),
                Long.valueOf(modifiedTime),
                Integer.valueOf(version),
                Long.valueOf(length)});
    }
}
