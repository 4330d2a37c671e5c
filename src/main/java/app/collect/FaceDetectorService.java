/*
 * Binder interface with a single detectFaces call that takes an ObjectWrapper and a zzh value,
 * returns a RemoteFaceDetector and may throw RemoteException.
 */
package app.collect;

import android.os.IInterface;
import android.os.RemoteException;

import wrapper.ObjectWrapper;
import com.google.android.gms.internal.mlkit_vision_face.zzh;

public interface FaceDetectorService extends IInterface
{
    RemoteFaceDetector detectFaces(final ObjectWrapper p0, final zzh p1) throws RemoteException;
}
