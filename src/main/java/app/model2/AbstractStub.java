/*
 * Abstract base that joins the binder stub class with the ScanService interface.
 */
package app.model2;

public abstract class AbstractStub extends binder.BinderStub implements ScanService {
    public static final int DEFAULT_CODE = 0;
}
