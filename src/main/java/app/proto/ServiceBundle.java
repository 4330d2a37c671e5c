/*
 * Holds final references to the session, device, network and os values of a BundleBuilder, with os
 * typed as RequestModel; each value is cast on copy, so one of the wrong type fails construction
 * with ClassCastException.
 */
package app.proto;

import app.bundle.BundleBuilder;

public final class ServiceBundle {
    public final SessionModel session;
    public final DeviceModel device;
    public final NetworkModel network;
    public final RequestModel os;

    public ServiceBundle(BundleBuilder builder) {
        this.session = (SessionModel) builder.session;
        this.device = (DeviceModel) builder.device;
        this.network = (NetworkModel) builder.network;
        this.os = (RequestModel) builder.os;
    }
}
