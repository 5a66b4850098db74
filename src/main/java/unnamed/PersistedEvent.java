/*
 * Immutable value that pairs a stored event id with its transport context and payload. equals,
 * hashCode and toString are based on all three fields.
 */
package unnamed;

public final class PersistedEvent {
  public final long eventId;
  
  public final Payload event;
  
  public final TransportContext transportContext;
  
  public PersistedEvent(long eventId, TransportContext transportContext, Payload event) {
    this.eventId = eventId;
    this.transportContext = transportContext;
    this.event = event;
  }
  
  @Override
  public final boolean equals(Object object) {
    boolean bool = true;
    if (object == this)
      return true; 
    if (!(object instanceof PersistedEvent))
      return false; 
    PersistedEvent other = (PersistedEvent)object;
    // All three fields must match. Neither field is checked for null, so a null context or event
    // makes equals and hashCode throw.
    if (this.eventId != other.eventId || !this.transportContext.equals(other.transportContext) || !this.event.equals(other.event))
      bool = false; 
    return bool;
  }
  
  @Override
  public final int hashCode() {
    long l = this.eventId;
    // The long is folded into an int by XORing its halves and then mixed with the prime 1000003;
    // 0xF4243 equals 1000003. For eventId 1 the first step gives 1 ^ 1000003 = 1000002.
    return (((int)(l >>> 32L ^ l) ^ 0xF4243) * 1000003 ^ this.transportContext.hashCode()) * 1000003 ^ this.event.hashCode();
  }
  
  @Override
  public final String toString() {
    return "PersistedEvent{id=" + this.eventId + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
  }
}
