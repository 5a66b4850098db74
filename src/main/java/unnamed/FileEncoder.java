/*
 * Contract for writing a data object into a file under Glide load options, returning a boolean
 * outcome.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import java.io.File;

public interface FileEncoder {
    boolean encode(Object data, File file, Options options);
}
