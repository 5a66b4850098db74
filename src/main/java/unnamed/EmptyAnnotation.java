/*
 * Singleton instance of the Marker annotation type, which has no members.
 */
package unnamed;

public final class EmptyAnnotation implements Marker {
    public static final EmptyAnnotation INSTANCE;

    static {
        INSTANCE = new EmptyAnnotation();
    }
    @Override
    public final Class annotationType() {
        return Marker.class;
    }
    @Override
    public final boolean equals(Object other) {
        // Any Marker is equal, matching the annotation rule that member-less instances of one type
        // are equal, and hashCode 0 agrees with that.
        if (other instanceof Marker) {
            return true;
        }
        return false;
    }
    @Override
    public final int hashCode() {
        return 0;
    }
    @Override
    public final String toString() {
        // Renders as @ followed by the Marker class name and ().
        StringBuilder labelStringBuilder = new StringBuilder();
        StringBuilder stringBuilder = labelStringBuilder.append("@");
        String s = Marker.class.getName();
        stringBuilder.append(s);
        labelStringBuilder.append("()");
        return labelStringBuilder.toString();
    }
}
