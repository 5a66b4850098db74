/*
 * A serializable subclass of PlatformSupport that has only a no-argument constructor.
 */
package unnamed;

import java.io.Serializable;

public final class SerializableProxy extends PlatformSupport implements Serializable
{
    
    public SerializableProxy() {

    }
}
