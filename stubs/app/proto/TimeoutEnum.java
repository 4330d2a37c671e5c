package app.proto;

/**
 * Stands for the protobuf enum of SensorConfig's timeoutMillis field (ML Kit's; not in the tree, not served) as R8
 * leaves its forNumber in the app: a number's constant as a small int, 0 where the enum has none.
 * SensorConfig.getTimeoutMillis calls it; which numbers the enum takes is not known.
 */
public final class TimeoutEnum {
    private TimeoutEnum() {
    }

    public static int forNumber(int number) {
        throw new UnsupportedOperationException("not known: which numbers the enum of SensorConfig's timeoutMillis field takes");
    }
}
