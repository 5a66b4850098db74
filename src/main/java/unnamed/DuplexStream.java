/*
 * Contract that pairs an okio Source and Sink with a cancel hook.
 */
package unnamed;

import okio.Sink;
import okio.Source;

public interface DuplexStream
{
    public Source getSource();

    public Sink getSink();

    public void cancel();
}
