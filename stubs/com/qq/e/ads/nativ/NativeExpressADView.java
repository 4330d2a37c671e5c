// Stand-in for the Tencent GDT / Youlianghui ad SDK (com.qq.e), which is not served here:
// a loaded native express ad view (this stand-in never delivers one).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public abstract void render();

    public abstract void destroy();
}
