/*
 * Key equal only to another ValueKey that KeyBase also finds equal.
 */
package unnamed;

public final class ValueKey extends KeyBase {

    @Override
    public final boolean equals(Object object) {

        return object instanceof ValueKey && super.equals(object);
    }

    @Override
    public final int hashCode() {

        // value must be non-null, or this throws NullPointerException.
        return this.value.hashCode();
    }
}
