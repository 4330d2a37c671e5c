/*
 * Runnable that sets the hosting MainActivity's title to the given text followed by the count in
 * parentheses, so title "Trips" and count 12 give "Trips(12)". If the fragment is detached or
 * hosted by another activity, the instanceof check fails and nothing happens.
 */
package album.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norvalin.tagalbum.ui.activity.MainActivity;

import java.util.Locale;

public final class TitleUpdater implements Runnable {
    public final FolderFragment owner;
    public final String title;
    public final int count;

    @Override
    public final void run() {
        Fragment owner = this.owner;
        String title = this.title;
        int count = this.count;
        int initialCount = FolderFragment.initialCount;
        FragmentActivity activity = owner.getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setTitle2(
String.format(Locale.getDefault(), "%s(%d)", title, Integer.valueOf(count)));
        }
    }

    public TitleUpdater(FolderFragment owner, String title, int count) {
        this.owner = owner;
        this.title = title;
        this.count = count;
    }
}
