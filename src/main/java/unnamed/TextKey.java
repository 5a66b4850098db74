/*
 * Key wrapping one string: the constructor rejects null through getClass. Keys are equal when
 * their texts are equal, and toString returns the text unchanged.
 */
package unnamed;

/**
 * Key wrapping a non-null string.
 */
public final class TextKey {

    public final String text;

    public TextKey(final String text) {
        super();
        // rejects null
        text.getClass();
        this.text = text;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof TextKey) {
            final String text = ((TextKey) other).text;
            return kotlin.jvm.internal.Intrinsics.areEqual(this.text, text);
        } else {
            return false;
        }
    }

    /**
     * Uses the text's own hash, so keys equal under equals share a hash code.
     */
    @Override
    public int hashCode() {
        int result = text.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return text;
    }
}
