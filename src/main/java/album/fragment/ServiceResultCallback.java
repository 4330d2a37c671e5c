/*
 * Callback whose fields are cast differently in each use. On bind, first is a MainFragment and
 * second is a list of image ids. On failure, kind 1 closes an h3.d_2 and recycles a Bitmap. Any
 * other kind closes the h3.d_2 and wakes a thread waiting on the lock object held in second.
 */
package album.fragment;

import android.graphics.Bitmap;

import album.model.MediaItem;

import com.norvalin.tagalbum.service.MainService;
import com.norvalin.tagalbum.service.ServiceBinder;

import java.util.ArrayList;
import java.util.List;

import b1.c_2;

public final class ServiceResultCallback implements ServiceBinder.BindCallback, c_2 {
    public final Object first;
    public final Object second;
    public final int kind;

    public ServiceResultCallback(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onServiceBound(Object obj) {

        MainFragment mainFragment = (MainFragment)first;
        List<Integer> idList = (List<Integer>)second;
        MainService service = (MainService)obj;
        // get image item
        List<MediaItem> items = new ArrayList<>(idList.size());
        // Looks up each id in list order, so the submitted items keep the order and size of
        // idList.
        for (Integer id : idList) {
            items.add(service.getImageById(id.intValue()));
        }
        mainFragment.submitItems(items);
    }

    @Override
    public void onFailure(Exception e) {
        switch (kind) {
            case 1:
                h3.d_2 target1 = (h3.d_2)first;
                Bitmap target2 = (Bitmap)second;
                target1.close();
                target2.recycle();
                break;
            default:
                h3.d_2 target = (h3.d_2)first;
                Object lock = second;
                e.printStackTrace();
                target.close();
                // notify must be called while holding the lock's monitor, as Object.notify
                // requires. It wakes one thread blocked in wait on that same object.
                synchronized (lock) {
                    lock.notify();
                }
                break;
        }
    }
}
