/*
 * Key-addressed file storage that can look up a file, write through a Glide writer, or clear
 * everything.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import java.io.File;

public interface FileStore {

    File getFile(Key fileKey);

    void write(Key fileKey, DiskCache.Writer pageData);

    void clear();

}
