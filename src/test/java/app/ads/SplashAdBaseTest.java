/*
 * Drives SplashAdBase inside a Robolectric activity when no ad is available, recording each
 * listener callback as a string. After show and one idle of the main looper, the only event must
 * be onFailed carrying the network's no-ad error. The container must also be left without child
 * views.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.zh.pocket.ads.splash.SplashADListener;
import com.zh.pocket.error.ADError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashAdBaseTest {
    @Test
    public void splashWithoutAnAdEndsInOnFailedAndShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        final List<String> events = new ArrayList<>();
        SplashAdBase splash = new SplashAdBase(activity, "887000001");
        // Each callback appends its own label, so any exposure, tick, click or dismissal would add
        // an entry and break the single-element list check.
        splash.setSplashADListener(new SplashADListener() {
            @Override
            public void onFailed(ADError error) {
                events.add("failed " + error);
            }

            @Override
            public void onADExposure() {
                events.add("exposure");
            }

            @Override
            public void onADDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onADClicked() {
                events.add("clicked");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                events.add("tick");
            }
        });
        splash.show(container);
        // Idling runs whatever the splash posted to the main looper; without it the event list
        // could still be empty when it is checked.
        ShadowLooper.idleMainLooper();
        // The ad network answers "no ad" (code 20001); the splash passes it on as its failure.
        assertEquals(Collections.singletonList("failed ADError{code=20001, message='no ad'}"), events);
        assertEquals(0, container.getChildCount());
    }
}
