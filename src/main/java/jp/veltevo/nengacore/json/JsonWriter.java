package jp.veltevo.nengacore.json;

import java.io.Writer;

/**
 * The design upload's name for JsonStreamWriter.
 */
public class JsonWriter extends JsonStreamWriter {
    public JsonWriter(Writer out) {
        super(out);
    }
}
