/*
 * Encodes exactly one value for currentKey into a ValueWriter and rejects a second encode with
 * EncoderException.
 */
package unnamed;

import java.io.IOException;

public final class ValueEncoderContext implements ValueEncoder {
    public final ValueWriter output;
    public boolean valueWritten = false;
    public boolean inlineMode = false;
    public FieldDescriptor currentKey;

    public ValueEncoderContext(ValueWriter valueWriter) {
        this.output = valueWriter;
    }

    @Override
    public final ValueEncoder encodeString(String string) throws IOException {
        if (this.valueWritten) {
            // valueWritten is never cleared here, so each context serves one value and a second
            // call to either method fails.
            throw new EncoderException("Cannot encode a second value in the ValueEncoderContext");
        }
        this.valueWritten = true;
        this.output.writeValue(this.currentKey, string, this.inlineMode);
        return this;
    }

    @Override
    public final ValueEncoder encodeBoolean(boolean bl) throws IOException {
        if (this.valueWritten) {
            throw new EncoderException("Cannot encode a second value in the ValueEncoderContext");
        }
        this.valueWritten = true;
        // Booleans are written as ints, 1 for true and 0 for false, under the same key and inline
        // mode.
        this.output.writeInt(this.currentKey, bl ? 1 : 0, this.inlineMode);
        return this;
    }
}
