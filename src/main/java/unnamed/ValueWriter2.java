package unnamed;

import java.io.IOException;

/**
 * An interface for writing values
 */
public interface ValueWriter2 {

    /**
     * Writes out an Object value
     *
     * @param field the field being written
     * @param value the value
     * @return this valueWriter
     * @throws IOException thrown if an error occurs
     */
    ValueWriter2 writeObject(FieldDescriptor field, Object value) throws IOException;

    /**
     * Writes out an int value
     *
     * @param field the field being written
     * @param value the value
     * @return this valueWriter
     * @throws IOException thrown if an error occurs
     */
    ValueWriter2 writeInt(FieldDescriptor field, int value) throws IOException;

    /**
     * Writes out a long value
     *
     * @param field the field being written
     * @param value the value
     * @return this valueWriter
     * @throws IOException thrown if an error occurs
     */
    ValueWriter2 writeLong(FieldDescriptor field, long value) throws IOException;

}
