// Stand-in for Google Play services' TelemetryLoggingOptions (play-services-base, not in the build), under the name
// the ML Kit loggers use: the API name that the telemetry is logged for.
package parcel;

public final class ClientOptions {
    public final String api;

    public ClientOptions(String api) {
        this.api = api;
    }
}
