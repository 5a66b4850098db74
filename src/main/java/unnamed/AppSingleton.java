/*
 * Lazily creates the one AppSingleton with double-checked locking: the volatile field lets the
 * unlocked fast path see a fully built instance, and the lock stops two threads from building it
 * at once.
 */
package unnamed;

public final class AppSingleton extends SingletonBase {
    public static volatile AppSingleton instance;

    public static AppSingleton getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AppSingleton.class) {
            if (instance == null) {
                AppSingleton singletonNetworkActivityExample = new AppSingleton();
                // A ConfigLoader is constructed and discarded before the instance is published, so
                // its constructor runs once, under the lock.
                new ConfigLoader();
                instance = singletonNetworkActivityExample;
            }
        }
        return instance;
    }

}
