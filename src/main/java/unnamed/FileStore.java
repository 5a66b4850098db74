package unnamed;

import java.io.File;

/**
 * Maps a FileKey to its File and writes PageData under that key.
 */
public interface FileStore {

    File getFile(FileKey fileKey);

    void write(FileKey fileKey, PageData pageData);

    void clear();

}
