/*
 * Holds an owning SpanManager and two volatile slots that other threads see once written.
 */
package unnamed;

public final class LazyHolder {
    public final SpanManager owner;
    public volatile PageData firstValue;
    public volatile FormValidator secondValue;

    public LazyHolder(SpanManager lazy) {
        this.owner = lazy;
    }
}
