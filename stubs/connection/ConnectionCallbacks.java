// Stand-in for Google Play services' connection callbacks (com.google.android.gms.common.api.internal
// .ConnectionCallbacks), under the name the app's copy of Api uses. Only a type there.
package connection;

public interface ConnectionCallbacks {
}
