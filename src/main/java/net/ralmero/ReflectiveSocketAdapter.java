/*
 * OkHttp socket adapter that recognizes SSL socket factories of a given class and pulls out their
 * trust manager by reflection. trustManager reads the factory's sslParameters field as
 * parametersClass and returns its x509TrustManager field, or else its trustManager field. It
 * throws a NullPointerException when the factory has no such parameters.
 */
package net.ralmero;

import kotlin.jvm.internal.Intrinsics;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.Util;
import okhttp3.internal.platform.android.AndroidSocketAdapter;

public final class ReflectiveSocketAdapter extends AndroidSocketAdapter {
	public final Class<? super SSLSocketFactory> factoryClass;
	public final Class<?> parametersClass;
	
	public ReflectiveSocketAdapter(Class<? super SSLSocket> socketClass, Class<? super SSLSocketFactory> factoryClass, Class<?> parametersClass) throws NoSuchMethodException {
		super(socketClass);
		this.factoryClass = factoryClass;
		this.parametersClass = parametersClass;
	}
	
	@Override
	public boolean matchesSocketFactory(SSLSocketFactory sslSocketFactory) {
		return factoryClass.isInstance(sslSocketFactory);
	}
	
	@Override
	public X509TrustManager trustManager(SSLSocketFactory sslSocketFactory) {
		Object context = Util.readFieldOrNull(sslSocketFactory, parametersClass, "sslParameters");
		if (context == null) {
			Intrinsics.throwNpe();
			throw null;
		}
		X509TrustManager x509TrustManager = Util.readFieldOrNull(context, X509TrustManager.class, "x509TrustManager");
		if (x509TrustManager != null) return x509TrustManager;
		// This returns null when neither field yields a trust manager.
		return Util.readFieldOrNull(context, X509TrustManager.class, "trustManager");
	}
}
