/*
 * Contract for TLS socket helpers: whether a socket or factory matches, where a factory's trust
 * manager is, whether the helper is usable, and how to set and read the selected protocols.
 */
package net.ralmero;

import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;

public interface TlsSocketAdapter {
	boolean matchesSocket(SSLSocket sslSocket);
	
	boolean matchesFactory(SSLSocketFactory sslSocketFactory);
	
	X509TrustManager findTrustManager(SSLSocketFactory sslSocketFactory);
	
	boolean isSupported();
	
	void configureProtocols(SSLSocket sslSocket, String hostname, List<? extends Protocol> protocols);
	
	String getSelectedProtocol(SSLSocket sslSocket);
}
