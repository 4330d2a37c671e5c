/*
 * Floats a small date label over an anchor view, centered horizontally on it and placed either
 * near its top or at its vertical center. Each show call moves the same popup instead of creating
 * a new one. With autoHide, a delayed handler message dismisses the popup after two seconds, and
 * each call restarts that delay.
 */
package app.popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norvalin.tagalbum.R;

import app.util.CancelableHandler;
import app.util.IntPair;

public class DateIndicatorPopup implements Handler.Callback {

    public final PopupWindow popup;
    public final TextView dateText;

    public final Point anchorLocation = new Point();
    public final IntPair anchorSize = new IntPair();
    public final CancelableHandler handler;

    /**
     * @param absolute 是否以 容器的顶部 作为基准，否则将使用容器的正中间
     * @param autoHide 是否自动隐藏
     */
    public void show(String text, boolean absolute, boolean autoHide) {
        dateText.setText(text);

        System.currentTimeMillis();

        // The anchor's screen position and size are read once and cached; a zero width counts as
        // not yet read, so they are read again on the next call.
        if (anchorSize.first == 0) {
            int[] loc = {0, 0};
            anchor.getLocationOnScreen(loc);

            anchorLocation.x = loc[0];
            anchorLocation.y = loc[1];

            anchorSize.first = anchor.getWidth();
            anchorSize.second = anchor.getHeight();
        }

        // Unspecified specs measure the label at its natural size, which the centering below needs
        // before the popup is shown.
        dateText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = dateText.getMeasuredWidth();
        int height = dateText.getMeasuredHeight();

        int x;
        int y;
        // Example: an anchor at x 0 with width 1080 and a label 200 wide gives x = 440.
        x = anchorLocation.x + (anchorSize.first - width) / 2;
        y = anchorLocation.y;

        if (absolute) {
            y += 20;
        } else {
            y += (anchorSize.second - height) / 2;
        }

        if (!popup.isShowing()) {
            // NO_GRAVITY makes x and y screen offsets, matching getLocationOnScreen.
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            popup.setFocusable(false);
            popup.setOutsideTouchable(true);
            popup.update();
        } else {
            // -1 keeps the current width and height while moving.
            popup.update(x, y, -1, -1);
        }

        if (autoHide) {
            // Clearing any pending hide before posting a new one pushes the hide two seconds past
            // the latest call.
            handler.handler.removeMessages(14);
            handler.sendEmptyMessageDelayed(14, 2000L);
        }
    }

    public final View anchor;

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 14:
                if (popup != null) {
                    popup.dismiss();
                }

                break;
        }

        return false;
    }

    public DateIndicatorPopup(Context context, View anchor) {
        context = context.getApplicationContext();

        this.anchor = anchor;
        this.handler = new CancelableHandler(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        View popupWindow = inflater.inflate(R.layout.date_indicator, null);
        dateText = (TextView) popupWindow.findViewById(R.id.date);

        popup = new PopupWindow(popupWindow, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        popup.setBackgroundDrawable(new BitmapDrawable());
    }

}
