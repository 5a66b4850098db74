package unnamed;

import java.io.Serializable;

/**
 * A serializable holder for a value that may need to be resolved
 */
public abstract class ValueHolder2 implements Serializable {

    /**
     * @return the key of this holder
     */
    abstract public Object getKey();

    /**
     * @return boolean telling if the values have been resolved or not
     */
    abstract public boolean isResolved();

    /**
     * Use this method to perform resolution of the values
     *
     * @param rw the result used to resolve the ValueHolder
     * @return an Object property variable type
     */
    abstract public Object resolve(ResultWrapper rw);

    /**
     * @return the Object
     */
    abstract public Object getValue();

    @Override
    abstract public boolean equals(Object obj);

    /**
     * @return hashcode of this ValueHolder
     */
    @Override
    abstract public int hashCode();
}
