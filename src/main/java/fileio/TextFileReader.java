/*
 * Loads a whole file into memory, then decodes it by charset name.
 */
package fileio;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Reads a whole text file.
 */
public final class TextFileReader {
    private TextFileReader() {
    }

    public static String read(File file, String charsetName) throws IOException {
        // An unknown charset name throws an unchecked exception, not IOException.
        return new String(Files.readAllBytes(file.toPath()), Charset.forName(charsetName));
    }
}
