package androidx.camera.core;

import com.norvalin.tagalbum.ui.widget.PersonEditView;

/**
 * The app's shared no-op PersonEditView.Callback (an R8 singleton that the decompiler put under a
 * CameraX package name; it is not part of CameraX).
 */
public final class u_2 implements PersonEditView.Callback {
    public static final u_2 f = new u_2();
}
