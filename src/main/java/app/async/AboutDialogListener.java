/*
 * Dialog click handler whose action code, fixed at construction, picks the outcome. Action 0 opens
 * a fixed web address through a VIEW intent started from the target activity. Any other action
 * tells the callback whether the positive button was pressed.
 */
package app.async;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.util.AppUtils;
import com.norvalin.tagalbum.ui.activity.AboutActivity;

import java.util.Objects;

public final class AboutDialogListener implements DialogInterface.OnClickListener {

    /**
     * The target is cast only when a button is clicked, so a target of the wrong type for the
     * action throws ClassCastException at that point.
     */
    public final Object target;

    public AboutDialogListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

	public final int action;
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	switch(action){
			default:
				((AppUtils.DialogCallback)this.target).onResult(which == DialogInterface.BUTTON_POSITIVE);
				break;
			case 0:
				Activity activity = (AboutActivity)this.target;
				String str =  AboutActivity.packageName;
				// A null target fails here with NullPointerException before any intent is built.
				Objects.requireNonNull(activity);
				activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://a.app.qq.com/o/myapp-down")));
				return;
		}
    }
}
