// Stand-in for Google Play services' TelemetryData (play-services-base, not in the build): the constructor the ML Kit
// logger calls, a version and the method invocations to log.
package com.google.android.gms.common.internal;

import java.util.List;

public final class TelemetryData {
    public final int version;
    public final List<MethodInvocation> invocations;

    public TelemetryData(int version, List<MethodInvocation> invocations) {
        this.version = version;
        this.invocations = invocations;
    }
}
