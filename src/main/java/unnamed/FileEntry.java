/*
 * Immutable pairing of an int index with a File.
 */
package unnamed;

import java.io.File;

public final class FileEntry {	

	public final int index;
	public final File file;
	
	public FileEntry(int index, File file) {
		this.index = index;
		this.file = file;
	}
	
}
