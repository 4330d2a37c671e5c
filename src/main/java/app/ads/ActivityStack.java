/*
 * Tracks open activities as weak references in the order they were added, with the last entry
 * treated as the top, and keeps one shared instance that getInstance creates on first use.
 * Foreground listeners live in the same object, and notifyListeners calls them in registration
 * order.
 */
package app.ads;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    /**
     * Weak references let finished activities be garbage collected while they are still listed
     * here.
     */
    public final List<WeakReference<Activity>> activities=new ArrayList<>();
    public static ActivityStack instance;
    public final List<ForegroundListener> listeners=new ArrayList<>();
    public int startedCount = 0;
    public boolean foreground = true;

    public interface ForegroundListener{
        void onForegroundChanged(boolean foreground);
    }

    public Activity getTopActivity(boolean stillOpening) {
        if (activities.isEmpty()) return null;

        int topIndex=activities.size()-1;
        WeakReference<Activity> topReference = activities.get(topIndex);
        Activity activity = topReference.get();

        // With stillOpening, a top entry that was cleared, is finishing or is destroyed is
        // removed, and the search repeats one level down. It returns null once the list is empty.
        // Without the flag, the raw top value is returned, which may be null.
        if(stillOpening&&(activity == null || activity.isFinishing()|| activity.isDestroyed())){
            activities.remove(topReference);
            return getTopActivity(true);
        }

        return activity;
    }

    // 获取单例实例的静态方法
    public static ActivityStack getInstance() {
        // 第一次检查，如果实例已经存在，则直接返回
        // 这是为了避免不必要的同步，因为进入同步代码块是一个耗时的操作
        if (instance == null) {
            // 同步代码块，确保只有一个线程可以进入
            synchronized (ActivityStack.class) {
                // 第二次检查，再次确认实例为null，以确保只有一个实例被创建
                if (instance == null) {
                    // 创建单例实例
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public static void notifyListeners(ActivityStack stack, boolean foreground) {
        for (ForegroundListener listener : stack.listeners) {
            listener.onForegroundChanged(foreground);
        }
    }

}
