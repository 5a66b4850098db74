/*
 * A value type for a non-null name. Equality compares names and the hash mixes in a constant.
 */
package unnamed;

public final class EncodingName {

    public final String name;

    public EncodingName(String name) {
        // A null name goes to ErrorLogger.fail, and throw null ends the path for the compiler.
        if (name == null) {
            ErrorLogger.fail("name is null");
            throw null;
        }
        this.name = name;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof EncodingName))
            return false;

        EncodingName that = (EncodingName) o;

        return name.equals(that.name);
    }

    @Override
    public final int hashCode() {
        // Every instance XORs with the same constant, so equal names still give equal hashes.
        return name.hashCode() ^ 1000003;
    }

    @Override
    public final String toString() {
        return BundleFactory.buildString(new StringBuilder("Encoding{name=\""), name, "\"}");
    }
}
