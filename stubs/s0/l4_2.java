package s0;

/** Stands for a protobuf-lite message of ML Kit's shaded runtime (not served); DetectorConfig only names its type. */
public final class l4_2 {
}
