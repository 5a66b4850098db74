/*
 * Declares the per-type operations a message serializer provides: merging, making immutable,
 * initialization checks, equality, hashing, size computation, reading from a MessageReader,
 * writing to a CompatWrapper and creating new instances.
 */
package unnamed;

import java.io.IOException;

public interface SchemaSerializer {
    void merge(Object message, Object other);

    void makeImmutable(Object message);

    boolean isInitialized(Object message);

    boolean messagesEqual(TaskHost first, TaskHost second);

    void mergeFrom(Object message, MessageReader input, ExtensionLookup registry) throws IOException;

    int hashCodeOf(TaskHost message);

    int serializedSizeOf(TaskHost message);

    void writeTo(Object message, CompatWrapper writer) throws IOException;

    TaskHost newInstance();
}
