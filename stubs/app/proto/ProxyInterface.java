package app.proto;

import android.os.IInterface;

/** Stands for the Play-services service interface of ML Kit (not served) that BinderProxy implements; no member is called. */
public interface ProxyInterface extends IInterface {
}
