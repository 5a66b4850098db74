/*
 * Wraps Gson's JsonWriter so that each call returns this, letting a request body be written as one
 * chain of calls. The wrapped writer checks the order of begin, name, value and end calls, and
 * throws IllegalStateException on a call out of place. fileValue reads a whole file into memory
 * and writes it as one Base64 string.
 */
package jp.veltevo.nengacore.json;

import android.util.Base64;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import com.google.gson.stream.JsonWriter;

/**
 * Streams a JSON request body (upload files of designs, hand prints and addresses). fileValue
 * writes a file's bytes as one Base64 string, so images travel inside the JSON.
 */
public class JsonStreamWriter implements Closeable {
    /**
     * All calls go to this Gson writer, which also closes the Writer given to the constructor.
     */
    private final JsonWriter writer;

    public JsonStreamWriter(Writer out) {
        this.writer = new JsonWriter(out);
    }

    public JsonStreamWriter beginObject() throws IOException {
        writer.beginObject();
        return this;
    }

    public JsonStreamWriter endObject() throws IOException {
        writer.endObject();
        return this;
    }

    public JsonStreamWriter beginArray() throws IOException {
        writer.beginArray();
        return this;
    }

    public JsonStreamWriter endArray() throws IOException {
        writer.endArray();
        return this;
    }

    public JsonStreamWriter name(String name) throws IOException {
        writer.name(name);
        return this;
    }

    public JsonStreamWriter value(String value) throws IOException {
        writer.value(value);
        return this;
    }

    public JsonStreamWriter stringValue(String value) throws IOException {
        return value(value);
    }

    public JsonStreamWriter intValue(int value) throws IOException {
        writer.value(value);
        return this;
    }

    public JsonStreamWriter longValue(long value) throws IOException {
        writer.value(value);
        return this;
    }

    public JsonStreamWriter fileValue(File file) throws IOException {
        // The array is sized from the file's length at call time, so the whole file is held in
        // memory, followed by its Base64 text, which is about a third larger.
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // read may return fewer bytes than asked for, so the loop continues until the array is
            // full or the stream ends (n < 0).
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        // NO_WRAP keeps the Base64 on one line; for example, 3 bytes become 4 characters.
        writer.value(Base64.encodeToString(bytes, Base64.NO_WRAP));
        return this;
    }

    @Override
    public void close() throws IOException {
        // Gson throws IOException here when an object or array is still open.
        writer.close();
    }
}
