package app.footprint;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

// Accepts every host name and only logs it.
public final class LogHostnameVerifierAlt implements HostnameVerifier {

    public static final LogHostnameVerifierAlt INSTANCE = new LogHostnameVerifierAlt();

    @Override
    public final boolean verify(String hostname, SSLSession sslSession) {
        Log.d("Network", "verify hostname: "+hostname);
        return true;
    }
}
