/*
 * Mutable holder of six public fields, all reference types, so each starts null.
 */
package app.collect;

public final class EventConfig {
  public ClientConfig clientConfig;
  public BatchingConfig batching;
  public DeviceModel sampling;
  public Performance retention;
  public Boolean enabled;
  public Float samplingRate;
}
