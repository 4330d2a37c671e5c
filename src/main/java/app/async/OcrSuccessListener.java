/*
 * Success callback shared by two asynchronous jobs, told apart by the kind code. The owner, items
 * and monitor fields are untyped and are cast according to that code. Kind 0 receives recognised
 * text, recycles the input bitmap, hands the text to the UI thread and closes the text analyzer.
 * Any other kind closes the owner and turns each result element of at least 10 by 10 pixels into a
 * widened rectangle appended to the items list. It then wakes a thread waiting on the monitor.
 */
package app.async;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import app.ads.DispatchRunnable;
import app.util.FaceDetectThread;
import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.text.MLText;
import com.huawei.hms.mlsdk.text.MLTextAnalyzer;

import java.util.List;

public final class OcrSuccessListener implements OnSuccessListener, b1.d_2
{
    public final Object owner;
    public final Object items;
    public final Object monitor;

    public final int kind;

    @Override
    public final void onSuccess(Object p2)
    {
        switch (this.kind)
        {
            case 0:
                final ImageViewActivity iA64 = (ImageViewActivity) this.owner;
                final Bitmap            b64 = (Bitmap) this.items;
                final MLTextAnalyzer    tA64 = (MLTextAnalyzer) this.monitor;
                final MLText            text = (MLText) p2;

                // Recognition is finished, so the bitmap's pixels are freed here. The caller must
                // not touch the bitmap afterwards.
                b64.recycle();

                iA64.runOnUiThread(new DispatchRunnable(iA64, text, 7));

                // A failure while closing is printed and ignored, so it cannot disturb the
                // callback after the result was posted.
                if (tA64 != null)
                {
                    try
                    {
                        tA64.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                final h3.d_2                    fD66 = (h3.d_2) this.owner;
                final List<Rect>                rectL66 = (List<Rect>) this.items;
                final Object                    monitor66 = this.monitor;
                final List<h3.a_2>              fL66 = (List<h3.a_2>) p2;


                fD66.close();

                for (h3.a_2 f66 : fL66)
                {
                    final Rect rB66 = f66.a_5;

                    // Elements smaller than 10 pixels in either dimension are skipped and never
                    // reach the list.
                    if (rB66.width() >= 10 && rB66.height() >= 10)
                    {
                        List<h3.b_2> lnL66 = (List<h3.b_2>) f66.a();

                        for (h3.b_2 landmarks66 : lnL66)
                        {
                            List<PointF> pL66 = (List<PointF>) landmarks66.b;

                            // Grow the box so that it covers every landmark point
                            for (PointF p66 : pL66)
                            {
                                final float x66 = p66.x;
                                final float y66 = p66.y;

                                // The element's own Rect is changed in place rather than copied,
                                // and float coordinates are truncated to int when stored.
                                if (x66 < rB66.left)
                                {
                                    rB66.left = (int) x66;
                                }
                                else
                                {
                                    if (x66 > rB66.right)
                                    {
                                        rB66.right = (int) x66;
                                    }
                                }

                                if (y66 < rB66.top)
                                {
                                    rB66.top = (int) y66;
                                }
                                else
                                {
                                    if (y66 > rB66.bottom)
                                    {
                                        rB66.bottom = (int) y66;
                                    }
                                }
                            }
                        }

                        // Extend the box upward by a tenth of its height
                        rB66.top = (int) (rB66.top - rB66.height() * 0.1);
                        // Example: after growing, top 100 and bottom 300 give height 200, so top
                        // becomes 80. A box at top 5 with height 100 would reach -5 and is clamped
                        // to 0.
                        if (rB66.top < 0)
                        {
                            rB66.top = 0;
                        }

                        // Add face rectangle
                        rectL66.add(rB66);
                    }
                }

                // The notify comes only after every element is processed, so a thread waiting on
                // this monitor sees the filled list. That thread must hold the same monitor while
                // it waits.
                synchronized (monitor66)
                {
                    monitor66.notify();
                }
        }
    }

    public OcrSuccessListener(Object owner, Object items, Object monitor, int kind)
    {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
        this.monitor = monitor;
    }
}
