/*
 * Holds six nullable time and counter values copied once from a builder. Each builder field is
 * cast to Long, so a value of another type fails at construction.
 */
package app.collect;

public final class LongValues {
  public final Long eventTimeMs;
  public final Long uptimeMs;
  public final Long sequenceNumber;
  public final Long durationMs;
  public final Long startTimeMs;
  public final Long endTimeMs;

  public LongValues(LongValuesBuilder builder) {
    this.eventTimeMs = (Long) builder.eventTimeMs;
    this.uptimeMs = (Long) builder.uptimeMs;
    this.sequenceNumber = (Long) builder.sequenceNumber;
    this.durationMs = (Long) builder.durationMs;
    this.startTimeMs = (Long) builder.startTimeMs;
    this.endTimeMs = (Long) builder.endTimeMs;
  }
}
