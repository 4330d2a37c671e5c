/*
 * Shows a text tip in a PopupWindow whose background is a rounded bubble with a triangular arrow
 * pointing at an on-screen rectangle. The caller sets direction, anchorRect and optionally
 * centered on tipView, then calls showAtAnchor. Placement takes two passes. The first pass has no
 * size yet, so it pads the text on the arrow side and shows the popup only to get it laid out.
 * onSizeChanged then stores the measured size and calls showAtAnchor again, which positions and
 * clamps the popup, builds the bubble-and-arrow path and reshows it.
 */
package app.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import app.tips.ActionClickListener;

import com.norvalin.tagalbum.R;

public class ArrowTipPopup {

    /**
     * Inner, non-static view that reads the enclosing popup and dismissListener, so popup must be
     * assigned before showAtAnchor runs; it is both the popup's content and its dismiss listener.
     */
    public class ArrowTipView extends AppCompatTextView implements PopupWindow.OnDismissListener {
        public float density;
        public float arrowSize = 0;
        public float arrowBaseWidth = 0;
        public int accentColor = 0xFF039AFF;
        /**
         * Zero until the first layout, which is how showAtAnchor knows it is on its first pass.
         */
        public int width, height;
        public int screenWidth, screenHeight;
        /**
         * With NONE no switch case matches: no arrow padding is added, the popup lands at the 10dp
         * margin and bubbleRect stays empty, so only the text draws.
         */
        public ArrowDirection direction = ArrowDirection.NONE;
        /**
         * After showAtAnchor this holds the popup's top-left screen position; path coordinates are
         * taken relative to it.
         */
        public Point arrowPoint = new Point();
        public Rect anchorRect = new Rect();
        public int paddingLeft, paddingTop, paddingRight, paddingBottom;
        public Path bubblePath = new Path();
        public Path arrowPath = new Path();
        /**
         * True only while showAtAnchor dismisses its own popup to reshow it, so onDismiss does not
         * report that dismiss.
         */
        public boolean selfDismissing = false;

        public Paint fillPaint;
        public Paint strokePaint = null;
        /**
         * When true, the tip goes to the anchor's center on the pointing axis instead of its near
         * edge.
         */
        public boolean centered = false;


        public ArrowTipView(Context context) {
            super(context, null, 0);
            new Matrix();
            accentColor = context.getResources().getColor(R.color.primary);
            fillPaint = new Paint(Paint.DITHER_FLAG);

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;

            // scaledDensity also follows the font scale setting, so padding, arrow size and corner
            // radius grow with larger text.
            density = metrics.scaledDensity;

            paddingRight = paddingLeft = paddingTop = paddingBottom = (int) (density * 8);

            arrowSize = density * 15;
            arrowBaseWidth = density * 20;

            setTextColor(Color.WHITE);
            setTextSize(15);

            fillPaint.setColor(0x64000000);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeCap(Paint.Cap.BUTT);
            fillPaint.setAntiAlias(true);
            fillPaint.setStrokeWidth(2);
            fillPaint.setStrokeJoin(Paint.Join.MITER);
            fillPaint.setPathEffect(new CornerPathEffect(density * 3));
            setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);

            // Copied before setShadowLayer, so the accent shape has no shadow; it also inherits
            // FILL style, so it is filled rather than stroked.
            strokePaint = new Paint(fillPaint);

            strokePaint.setColor(accentColor);
            // Both gradient stops are accentColor, so the shader paints one solid color.
            strokePaint.setShader(new LinearGradient(100, 0, 100, 200, accentColor, accentColor, Shader.TileMode.CLAMP));
            setLayerType(View.LAYER_TYPE_SOFTWARE, strokePaint);

            fillPaint.setShadowLayer(2, 2, 5, 0x64000000);
        }

        public void showAtAnchor() {
            if (popup.isShowing()) {
                selfDismissing = true;
                popup.dismiss();
            }

            int x = 0;
            int y = 0;

            // Width and height stay zero until the first layout; the else branch only prepares
            // padding and gets the view measured.
            if (width > 0 && height > 0) {

                switch (direction) {
                    case ABOVE:
                        x = anchorRect.centerX() - width / 2;
                        y = centered ? anchorRect.centerY() : anchorRect.top;
                        y -= height;
                        break;
                    case BELOW:
                        x = anchorRect.centerX() - width / 2;
                        y = centered ? anchorRect.centerY() : anchorRect.bottom;
                        break;
                    case LEFT:
                        x = centered ? anchorRect.centerX() : anchorRect.left;
                        x -= width;
                        y = anchorRect.centerY() - height / 2;
                        break;
                    case RIGHT:
                        x = centered ? anchorRect.centerX() : anchorRect.right;
                        y = anchorRect.centerY() - height / 2;
                        break;
                }

                // Keeps the popup 10dp inside the screen. With density 2, width 300 and
                // screenWidth 1080, an anchor centerX of 50 gives x = -100, which is raised to 20.
                // A centerX of 1000 gives x = 850, and 850 + 300 > 1060, so x becomes 760. Only
                // this clamping makes the arrow offsets below nonzero.
                if (x < density * 10) x = (int) (density * 10);
                else if (x + width > screenWidth - 10 * density) x = (int) (screenWidth - width - 10 * density);

                if (y < density * 10) y = (int) (density * 10);
                else if (y + height > screenHeight - 10 * density) y = (int) (screenHeight - height - 10 * density);

                arrowPoint.set(x, y);

                RectF bubbleRect = new RectF();
                // find arrow base
                float baseTop = 0.0f;
                float baseRight = 0.0f;
                float baseBottom = 0.0f;
                float baseLeft = 0.0f;
                float tipX = 0.0f;
                float tipY = 0.0f;
                switch (direction) {
                    case ABOVE:
                        bubbleRect.left = 0.0f;
                        bubbleRect.top = 0.0f;

                        bubbleRect.right = width + 0.0f - 2;
                        bubbleRect.bottom = height + 0.0f - arrowSize;

                        // The base center goes where the line from the bubble's center to the tip
                        // crosses the bubble's lower edge. With density 2 (arrowSize 30, base
                        // width 40), width 300, height 130 and bOffset -120: baseBottom = 100 and
                        // the center is 150 + 50 * (-120 / 80) = 75. The base then spans 55 to 95,
                        // and the tip is at x 30.
                        baseBottom = height - arrowSize;
                        int bOffset = anchorRect.centerX() - (arrowPoint.x + width / 2);
                        baseLeft = width / 2 + baseBottom / 2 * ((float) bOffset / (baseBottom / 2 + arrowSize));

                        tipX = anchorRect.centerX() - arrowPoint.x;
                        if (centered)
                            tipY = anchorRect.centerY() - arrowPoint.y;
                        else
                            tipY = anchorRect.top - arrowPoint.y;

                        baseTop = baseBottom;
                        baseRight = baseLeft + arrowBaseWidth / 2;
                        baseLeft = baseLeft - arrowBaseWidth / 2;
                        break;
                    case BELOW:
                        bubbleRect.left = 0.0f;
                        bubbleRect.top = arrowSize;

                        bubbleRect.right = width + 0.0f - 2;
                        bubbleRect.bottom = height + arrowSize - arrowSize;

                        // Mirror of ABOVE: the base lies at y = arrowSize, and the
                        // line-through-center rule uses half the bubble height, (height -
                        // arrowSize) / 2.
                        baseBottom = arrowSize;
                        int tOffset = anchorRect.centerX() - (arrowPoint.x + width / 2);
                        baseLeft = width / 2 + (height - baseBottom) / 2 * ((float) tOffset / ((height - baseBottom) / 2 + arrowSize));

                        tipX = anchorRect.centerX() - arrowPoint.x;
                        // the tip sits on the popup's top edge
                        tipY = 0.0f;

                        baseTop = arrowSize;
                        baseRight = baseLeft + arrowBaseWidth / 2;
                        baseLeft = baseLeft - arrowBaseWidth / 2;
                        break;
                    case LEFT:
                        bubbleRect.left = 0.0f;
                        bubbleRect.top = 0.0f;

                        bubbleRect.right = width + 0.0f - arrowSize;
                        bubbleRect.bottom = height + 0.0f - 2.0f;

                        // Same construction turned sideways: a vertical base at x = width -
                        // arrowSize, shifted by the vertical offset lOffset.
                        baseRight = width + 0.0f - arrowSize;
                        int lOffset = anchorRect.centerY() - (arrowPoint.y + height / 2);
                        baseTop = height / 2 + baseRight / 2 * ((float) lOffset / (baseRight / 2 + arrowSize));

                        baseBottom = baseTop;
                        baseLeft = baseRight;
                        if (centered)
                            tipX = anchorRect.centerX() - arrowPoint.x;
                        else
                            tipX = anchorRect.left - arrowPoint.x;
                        tipY = anchorRect.centerY() - arrowPoint.y;

                        baseTop = baseTop - arrowBaseWidth / 2;
                        baseBottom = baseBottom + arrowBaseWidth / 2;
                        break;
                    case RIGHT:
                        bubbleRect.left = arrowSize;
                        bubbleRect.top = 0.0f;

                        bubbleRect.right = width + arrowSize - arrowSize;
                        bubbleRect.bottom = height + 0.0f - 2.0f;

                        // Mirror of LEFT: the base stands at x = arrowSize.
                        baseRight = arrowSize;
                        int rOffset = anchorRect.centerY() - (arrowPoint.y + height / 2);
                        baseTop = height / 2 + (width - baseRight) / 2 * ((float) rOffset / (arrowSize + (width - baseRight) / 2));

                        baseBottom = baseTop;
                        baseLeft = baseRight;
                        // the tip sits on the popup's left edge
                        tipX = 0.0f;
                        tipY = anchorRect.centerY() - arrowPoint.y;

                        baseTop = baseTop - arrowBaseWidth / 2;
                        baseBottom = baseBottom + arrowBaseWidth / 2;
                        break;
                }

                // rewind clears both paths before each rebuild so shapes from an earlier placement
                // do not pile up.
                bubblePath.rewind();
                bubblePath.addRoundRect(bubbleRect, density * 3, density * 3, Path.Direction.CW);

                arrowPath.rewind();
                arrowPath.moveTo(tipX, tipY);
                arrowPath.lineTo(baseLeft, baseTop);
                arrowPath.lineTo(baseRight, baseBottom);
                arrowPath.close();

                // Merging the triangle into bubblePath lets onDraw fill bubble and arrow as one
                // shape under one shadow.
                bubblePath.addPath(arrowPath);

                popup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, arrowPoint.x, arrowPoint.y);

                selfDismissing = false;
            } else {
                switch (direction) {
                    case ABOVE:
                        // Reserves arrowSize of padding on the arrow's side so the measured size
                        // already includes the arrow strip and the text stays inside the bubble;
                        // this padding stays in effect for the second pass.
                        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + (int) arrowSize);
                        break;
                    case BELOW:
                        setPadding(paddingLeft, paddingTop + (int) arrowSize, paddingRight, paddingBottom);
                        break;
                    case LEFT:
                        setPadding(paddingLeft, paddingTop, paddingRight + (int) arrowSize, paddingBottom);
                        break;
                    case RIGHT:
                        setPadding(paddingLeft + (int) arrowSize, paddingTop, paddingRight, paddingBottom);
                        break;
                }

                // Shown at the screen's far corner only so the view gets laid out; the resulting
                // onSizeChanged triggers the real placement.
                popup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, screenWidth, screenHeight);
            }
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            width = w;
            height = h;
            // Re-enters showAtAnchor with the new size, which dismisses and reshows the popup at
            // its computed place.
            showAtAnchor();
        }

        @Override
        public void onDraw(Canvas canvas) {
            float canvasWidth = canvas.getWidth();
            float canvasHeight = canvas.getHeight();

            canvas.drawPath(bubblePath, fillPaint);

            // Scales about the center so the accent shape comes out about 1px smaller per side,
            // leaving a thin rim of the dark fill around it, with the text drawn last on top.
            canvas.scale((canvasWidth - 2) / canvasWidth, (canvasHeight - 2) / canvasHeight, canvasWidth / 2, canvasHeight / 2);
            canvas.drawPath(bubblePath, strokePaint);

            super.onDraw(canvas);
        }

        @Override
        public void onDismiss() {
            // Forwards only dismisses that did not come from showAtAnchor's own reposition.
            if (!selfDismissing && dismissListener != null)
                dismissListener.onDismiss();
        }
    }

    public enum ArrowDirection {
        NONE, ABOVE, LEFT, RIGHT, BELOW
    }

    public ArrowTipView tipView;
    public PopupWindow popup;
    public PopupWindow.OnDismissListener dismissListener;

    public ArrowTipPopup(Context context, String text) {
        context.getApplicationContext();

        tipView = new ArrowTipView(context);

        tipView.setText(text);

        tipView.setOnClickListener(new ActionClickListener(this, 6));

        popup = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable plus outside touchability lets a touch outside dismiss the popup,
        // which reaches onDismiss.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(tipView);
    }

}
