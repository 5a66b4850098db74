/*
 * Adapts an IOConsumer to a Consumer by collecting IOExceptions instead of throwing them. Each
 * failure is passed through errorMapper with the current counter value. The result goes into a
 * list held in the shared AtomicReference, which is created on the first failure. The counter
 * rises after every item, so it gives the index of the next item.
 */
package unnamed;

import org.apache.commons.io.function.IOConsumer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public final class ErrorCollectingConsumer implements Consumer {
  public final IOConsumer delegate;
  public final AtomicReference errors;
  public final ExceptionFormatter errorMapper;
  public final AtomicInteger counter;

  public ErrorCollectingConsumer(IOConsumer delegate, AtomicReference errors, ExceptionFormatter errorMapper, AtomicInteger counter) {
    this.delegate = delegate;
    this.errors = errors;
    this.errorMapper = errorMapper;
    this.counter = counter;
  }

  @Override
  public final void accept(Object item) {
    IOConsumer reporter = this.delegate;
    AtomicInteger counter = this.counter;
    try {
      reporter.accept(item);
    } catch (IOException err) {
      AtomicReference errors = this.errors;
      if (errors.get() == null) {
        errors.set(new ArrayList());
      }
      List errorList = (List)errors.get();
      Integer count = counter.get();
      // For example, if the third item fails, the counter is 2 and the list receives
      // errorMapper.apply(2, err).
      errorList.add((IOException)errorMapper.apply(count, err));
    }
    // The counter advances for successful and failed items alike; exceptions other than
    // IOException propagate before reaching it.
    counter.incrementAndGet();
  }
}
