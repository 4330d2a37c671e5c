package app.collect;

/** Stands for the ML Kit builder of LongValues (not served): the values LongValues copies, unset ones null. */
public final class LongValuesBuilder {
    public Object eventTimeMs;
    public Object uptimeMs;
    public Object sequenceNumber;
    public Object durationMs;
    public Object startTimeMs;
    public Object endTimeMs;
}
