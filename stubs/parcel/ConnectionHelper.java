// Stand-in for the callback types of Google Play services' BaseGmsClient (connection progress and sign-out
// callbacks), under the names the app's copy of Api uses. Only types there.
package parcel;

public final class ConnectionHelper {
    public interface Callbacks {
    }

    public interface Failure {
    }
}
