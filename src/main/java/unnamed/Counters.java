/*
 * Groups a list of items with two long values that both start at zero.
 */
package unnamed;

import java.util.ArrayList;

public final class Counters {
    public final ArrayList items = new ArrayList();
    public long firstValue = 0;
    public long lastValue = 0;
}
