/*
 * Initialises the Baidu map SDK through one shared, stateless instance. Privacy consent is
 * recorded before initialize, and any exception from initialize is printed instead of reaching the
 * caller.
 */
package app.async;

import com.baidu.mapapi.SDKInitializer;
import com.norvalin.tagalbum.AlbumApplication;

public final class SdkInitTask implements Runnable
{
    public static final SdkInitTask instance = new SdkInitTask();

    @Override
    public final void run()
    {
        SDKInitializer.setAgreePrivacy(AlbumApplication.instance, true);
        try
        {
            SDKInitializer.initialize(AlbumApplication.instance);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
