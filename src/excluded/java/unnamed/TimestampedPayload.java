/*
 * Holds a long timestamp and a Payload, both final fields set in the constructor.
 */
package unnamed;

public final class TimestampedPayload {
  public final long timestamp;
  public final Payload payload;

  public TimestampedPayload(long timestamp, Payload payload) {
    this.timestamp = timestamp;
    this.payload = payload;
  }
}
