package com.norvalin.tagalbum.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for binding service connection
 *
 * @param <T> implementation service class
 */
public class ServiceBinder<T extends BaseService<T>> {
	/**
	 * callback to receive bound service
	 *
	 * @param <T> implementation service class
	 */
	public interface BindCallback<T> {
		/**
		 * call back when service is bound
		 *
		 * @param service the service object
		 */
		void onServiceBound(T service);
	}

	/**
	 * start a service
	 *
	 * @param context an instance of {@link Context}
	 * @param cls     service class
	 */
	public static void startService(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		context.startService(intent);
	}

	/**
	 * bind a service
	 *
	 * @param context        an instance of {@link Context}
	 * @param callback       callback to deliver the bound service
	 * @param autoCreate     if true, binds the service when it is not bound yet
	 * @return the bound service, or null if it is not bound yet
	 */
	public T bind(Context context, final BindCallback<T> callback, boolean autoCreate) {
		// Binds only when nothing is bound and autoCreate is set. Otherwise the callback runs at
		// once with the current service, which is null if not yet bound.
		if (service == null && connection != null && autoCreate) {
			// A binding is already registered, and its connection delivers the service to this
			// callback too.
			if (callback != null) {
				pendingCallbacks.add(callback);
			}
		} else if (service == null && autoCreate) {
			// The application context is kept so the binding is not tied to a caller's lifetime,
			// and so unbindService below uses the same context that bound.
			this.context = context.getApplicationContext();
			Intent intent = new Intent(context, serviceClass);
			ServiceConnection connection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
					Log.d("BindHelper", "service connected: " + componentName);
					ServiceBinder.this.connection = this;
					// The service's onBind must return a BaseService.ServiceBinder, or this cast
					// throws ClassCastException.
					BaseService<T>.ServiceBinder binder = (BaseService<T>.ServiceBinder) iBinder;
					service = binder.getService();
					if (callback != null) {
						callback.onServiceBound(service);
					}
					for (BindCallback<T> pending : pendingCallbacks) {
						pending.onServiceBound(service);
					}
					pendingCallbacks.clear();
				}

				@Override
				public void onServiceDisconnected(ComponentName componentName) {
					Log.d("BindHelper", "service disconnected: " + componentName);
					// The binding stays registered, and onServiceConnected runs again if the
					// service restarts.
					service = null;
				}

				@Override
				public void onBindingDied(ComponentName name) {
					Log.d("BindHelper", "onBindingDied");
					ServiceConnection.super.onBindingDied(name);
					service = null;
					ServiceBinder.this.connection = null;
					try {
						// A dead binding never reconnects. Unbinding it leaves service null, so a
						// later bind() creates a new binding.
						ServiceBinder.this.context.unbindService(this);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void onNullBinding(ComponentName name) {
					Log.d("BindHelper", "onNullBinding");
					ServiceConnection.super.onNullBinding(name);
					service = null;
					ServiceBinder.this.connection = null;
					try {
						ServiceBinder.this.context.unbindService(this);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			this.connection = connection;
			if (!this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
				this.connection = null;
			}
		} else {
			if (callback != null) {
				callback.onServiceBound(service);
			}
		}
		// bindService delivers the service asynchronously, so the first autoCreate call returns
		// null and the service arrives through the callback.
		return service;
	}

	public final Class<?> serviceClass;
	public Context context;
	public ServiceConnection connection;
	public final List<BindCallback<T>> pendingCallbacks = new ArrayList<>();
	public T service;

	/**
	 * constructor
	 *
	 * @param cls Service class
	 */
	public ServiceBinder(Class<T> cls) {
		serviceClass = cls;
	}
}
