package statusbar;

import android.view.Window;

/** Sets the colour of a window's status bar (FakeWechatPayActivity). */
public final class StatusBarColor {
    public static final StatusBarColor INSTANCE = new StatusBarColor();

    public void setColor(Window window, int color) {
        window.setStatusBarColor(color);
    }
}
