/*
 * Binder interface with a single remote call that creates an EngineHandle from a wrapped object
 * and zzp options, and may throw RemoteException.
 */
package app.codec;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.mlkit_vision_text_common.zzp;

public interface TextEngineService extends IInterface {
    EngineHandle newEngine(wrapper.ObjectWrapper wrapper,
                                     zzp options) throws RemoteException;
}
