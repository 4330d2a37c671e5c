// Stand-in for Google Play services' TelemetryLoggingClient (play-services-base; not in the build, its Play-services
// classes would clash with the stand-ins already here), under the name the ML Kit loggers use: the client type.
package parcel;

public interface TelemetryClient {
}
