package transport;

/**
 * The priorities of transport events that a SchedulingConfig gives delays for.
 */
public enum EventPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
