/*
 * Abstract base that joins the binder stub type with FaceDetectorService.
 */
package app.collect;

public abstract class FaceDetectorBase extends binder.BinderStub implements FaceDetectorService
{
    public static final int FLAG = 0;
}
