/*
 * Pairs a time source with a schedule entry per event priority; the map is kept as it was passed
 * in.
 */
package scheduling;

import java.util.Map;

import timing.TimeSource;
import transport.EventPriority;

public final class SchedulingConfigImpl extends SchedulingConfig {
    public final TimeSource clock;
    public final Map<EventPriority, SchedulingConfig.Entry> values;

    public SchedulingConfigImpl(TimeSource clock, Map<EventPriority, SchedulingConfig.Entry> values) {
        this.clock = clock;
        this.values = values;
    }
}
