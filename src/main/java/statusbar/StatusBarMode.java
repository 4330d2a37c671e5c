package statusbar;

import android.view.View;
import android.view.Window;

/** Switches a window's status bar between dark icons on a light bar and light icons (FakeWechatPayActivity). */
public final class StatusBarMode {
    public static final StatusBarMode INSTANCE = new StatusBarMode();

    public void setLightMode(Window window, boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
