package unnamed;

import java.io.IOException;
import java.util.function.BiFunction;

public final class ExceptionFormatter implements BiFunction<Integer, IOException, OutputFullException> {

    /**
     * <p>{@inheritDoc}</p>
     *
     * <p>Wraps the exception with a message made of its type, the number and its message.</p>
     */
    @Override
    public OutputFullException apply(final Integer integer, final IOException ioException) {
        // %,d groups digits by locale, for example 1234 as "1,234". A null exception gives "Null"
        // for both type and message and no cause.
        return new OutputFullException(
                String.format(
                        "%s #%,d: %s",
                        null == ioException ? "Null" : ioException.getClass().getSimpleName(), integer,
                        null == ioException ? "Null" : ioException.getMessage()
                ),
                ioException
        );
    }

}
