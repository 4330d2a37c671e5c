package app.ads;

import inject.ValueProvider;
import timing.TimeSource;

/**
 * The delegate of a QrDecoderFactory made for neither decoding nor a given delegate: the wall
 * clock that its get() builds the SchedulingConfig with.
 */
public class DefaultDelegate implements ValueProvider<TimeSource> {
    @Override
    public TimeSource get() {
        return System::currentTimeMillis;
    }
}
