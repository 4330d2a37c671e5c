/*
 * Detector performance modes with fixed int values returned by getValue: 0 unknown, 1 fast, 2
 * accurate.
 */
package app.collect;

public enum Performance implements IntValued {
    UNKNOWN_PERFORMANCE(0),
    FAST(1),
    ACCURATE(2);

    public final int value;

    private Performance(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
