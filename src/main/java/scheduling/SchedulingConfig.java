package scheduling;

import java.util.Collections;

/**
 * The upload schedule of transport events: a delay, a maximum delay and the device conditions to
 * wait for, per event priority.
 */
public abstract class SchedulingConfig {

    public enum Flag {
        NETWORK_UNMETERED,
        DEVICE_IDLE
    }

    public abstract static class Entry {

        /**
         * The builder starts with no flags.
         */
        public static Builder builder() {
            EntryImpl.ImplBuilder builder = new EntryImpl.ImplBuilder();
            builder.flags = Collections.emptySet();
            return builder;
        }

        public abstract static class Builder {
            public abstract Builder setDelay(long delay);

            public abstract Builder setMaxDelay(long maxDelay);

            public abstract Entry build();
        }
    }
}
