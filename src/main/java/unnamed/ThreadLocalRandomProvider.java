package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends RandomProvider {

    /**
     * Returns the calling thread's generator; the result should not be handed to other threads.
     */
    @Override
    public final Random getRandom() {
        ThreadLocalRandom tlr = ThreadLocalRandom.current();
        return tlr;
    }
}
