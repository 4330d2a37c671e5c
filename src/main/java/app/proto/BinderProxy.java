/*
 * Wraps an IBinder as an IInterface and ProxyInterface; asBinder returns that same binder.
 */
package app.proto;

import android.os.IBinder;
import android.os.IInterface;

public final class BinderProxy implements ProxyInterface, IInterface {
	public final IBinder binder;

	public BinderProxy(IBinder binder) {
		this.binder = binder;
	}

	@Override
	public final IBinder asBinder() {
		return this.binder;
	}
}
