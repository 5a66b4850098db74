/*
 * Backs the platform random with ThreadLocalRandom, fetching the current thread's instance on
 * every getImpl call, so each thread draws from its own generator.
 */
package unnamed;

import kotlin.random.AbstractPlatformRandom;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends AbstractPlatformRandom {

    @Override
    public final Random getImpl() {
        ThreadLocalRandom tlr = ThreadLocalRandom.current();
        return tlr;
    }
}
