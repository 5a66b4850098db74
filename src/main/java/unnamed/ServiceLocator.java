/*
 * Looks up providers by ComponentKey, and the default methods build keys from classes and unwrap
 * providers. getSet goes through findProvider, while getOrNull and getService return null when
 * findNullableProvider finds nothing.
 */
package unnamed;

import java.util.Set;

public interface ServiceLocator {

    Provider findProvider(ComponentKey key);

    Provider findNullableProvider(ComponentKey key);

    default Object getService(Class clazz) {
        return this.getOrNull(ComponentKey.of(clazz));
    }

    default Set getSet(ComponentKey key) {
        return (Set) this.findProvider(key).get();
    }

    default Provider getProvider(Class clazz) {
        return this.findNullableProvider(ComponentKey.of(clazz));
    }

    default Object getOrNull(ComponentKey key) {
        Provider provider = this.findNullableProvider(key);
        Object result;
        if (provider != null) {
            result = provider.get();
        } else {
            result = null;
        }
        return result;
    }
}
