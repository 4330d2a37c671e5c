/*
 * Immutable holder for three reflected Method handles, named for setting protocols, getting
 * protocols and getting a certificate.
 */
package net.ralmero;

import java.lang.reflect.Method;

public final class ReflectedMethods {
	public final Method setProtocols;
	public final Method getProtocols;
	public final Method getCertificate;
	
	public ReflectedMethods(Method setProtocols, Method getProtocols, Method getCertificate) {
		this.setProtocols = setProtocols;
		this.getProtocols = getProtocols;
		this.getCertificate = getCertificate;
	}
}
