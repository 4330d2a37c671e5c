/*
 * Background startup work for StartupActivity. It posts the map SDK initialisation to the
 * activity's handler, then enables AGConnect network access and starts the ads setup.
 */
package app.async;

import app.tips.AdsController;
import app.util.CancelableHandler;
import com.norvalin.tagalbum.ui.activity.StartupActivity;
import com.huawei.agconnect.common.network.AccessNetworkManager;

public class StartupThread extends java.lang.Thread
{
    public final StartupActivity activity;

    @Override
    public void run()
    {
        CancelableHandler mainHandler = activity.mainHandler;
        // Posting does not wait, so the network and ads calls below may run before the SDK task
        // does.
        mainHandler.handler.post(mainHandler.enqueue(SdkInitTask.instance));

        AccessNetworkManager.getInstance().setAccessNetwork(true);

        AdsController.getInstance().initPocketAds();
    }


    public StartupThread(StartupActivity activity)
    {
        super();
        this.activity = activity;
    }
}
