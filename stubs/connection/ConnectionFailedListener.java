// Stand-in for Google Play services' connection-failed listener (com.google.android.gms.common.api.internal
// .OnConnectionFailedListener), under the name the app's copy of Api uses. Only a type there.
package connection;

public interface ConnectionFailedListener {
}
