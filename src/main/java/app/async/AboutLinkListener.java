/*
 * Dialog click handler that opens a fixed web address through a VIEW intent started from the held
 * activity, whichever button was pressed.
 */
package app.async;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norvalin.tagalbum.ui.activity.AboutActivity;

import java.util.Objects;

public final class AboutLinkListener implements DialogInterface.OnClickListener {

    public final AboutActivity activity;

    public AboutLinkListener(AboutActivity target) {
        this.activity = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity2 = this.activity;
        String str =  AboutActivity.packageName;
        // A listener built with a null activity fails here with NullPointerException instead of
        // inside startActivity.
        Objects.requireNonNull(activity2);
        activity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://a.app.qq.com/o/myapp-down")));
    }
}
