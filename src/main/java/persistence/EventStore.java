package persistence;

/**
 * The store of events waiting to be sent by the transport layer (Statement runs its clean-up as a critical
 * section). cleanUp drops the events that are too old to send and returns how many it dropped.
 */
public interface EventStore {
    int cleanUp();
}
