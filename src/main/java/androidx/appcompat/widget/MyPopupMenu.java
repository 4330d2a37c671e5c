package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

/**
 * The app's popup menu that can show its items' icons (appcompat 1.3's PopupMenu has no
 * setForceShowIcon). It sits in appcompat's package to reach the menu helper.
 */
public class MyPopupMenu extends PopupMenu {

    public MyPopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        mPopup.setForceShowIcon(forceShowIcon);
    }
}
