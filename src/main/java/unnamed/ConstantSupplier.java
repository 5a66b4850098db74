/*
 * Supplier that always returns the value given at construction; two instances are equal when
 * ObjectHelper.equal finds their values equal.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class ConstantSupplier implements ResultWrapper, Serializable {
    public final Object value;

    public ConstantSupplier(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ConstantSupplier) {
            ConstantSupplier that = (ConstantSupplier) o;
            return ObjectHelper.equal(this.value, that.value);
        }
        return false;
    }

    @Override
    public Object get() {
        return value;
    }

    @Override
    public int hashCode() {
        // Hash of a one-element array, which is 31 plus the value's hash: a value hashing to 5
        // gives 36, and null gives 31.
        return Arrays.hashCode(new Object[] {value});
    }

    @Override
    public String toString() {
        return "Suppliers.ofInstance(" + value + ")";
    }
}
