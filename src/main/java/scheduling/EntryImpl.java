/*
 * Holds one schedule entry's delay, maximum delay and flags. Its builder has setters only for the
 * two delays; SchedulingConfig.Entry.builder sets the flags field directly.
 */
package scheduling;

import java.util.Set;

public final class EntryImpl extends SchedulingConfig.Entry {
    public final long delay;
    public final long maxDelay;
    public final Set<SchedulingConfig.Flag> flags;

    public EntryImpl(long delay, long maxDelay, Set<SchedulingConfig.Flag> flags) {
        this.delay = delay;
        this.maxDelay = maxDelay;
        this.flags = flags;
    }

    /**
     * An unset delay or maxDelay stays 0, and flags stays null unless the builder came from
     * Entry.builder, which sets an empty set.
     */
    public static final class ImplBuilder extends SchedulingConfig.Entry.Builder {
        public long delay;
        public long maxDelay;
        public Set<SchedulingConfig.Flag> flags;

        @Override
        public SchedulingConfig.Entry.Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        @Override
        public SchedulingConfig.Entry.Builder setMaxDelay(long maxDelay) {
            this.maxDelay = maxDelay;
            return this;
        }

        @Override
        public EntryImpl build() {
            return new EntryImpl(delay, maxDelay, flags);
        }
    }
}
