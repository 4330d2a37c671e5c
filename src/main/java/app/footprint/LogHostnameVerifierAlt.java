/*
 * Gives the POST task in NetworkManager its own shared, stateless host name verifier. It writes
 * the host name to the Network debug log and returns whatever the platform default verifier
 * decides.
 */
package app.footprint;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// Logs the host name and checks it with the default verifier.
public final class LogHostnameVerifierAlt implements HostnameVerifier {

    public static final LogHostnameVerifierAlt INSTANCE = new LogHostnameVerifierAlt();

    @Override
    public final boolean verify(String hostname, SSLSession sslSession) {
        Log.d("Network", "verify hostname: "+hostname);
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
}
