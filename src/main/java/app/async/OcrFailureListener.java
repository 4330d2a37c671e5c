/*
 * Cleans up after a failed Huawei ML Kit text analysis. The error is printed, the input bitmap is
 * recycled, a follow-up task is posted to the activity's UI thread and the analyzer is closed.
 */
package app.async;

import android.graphics.Bitmap;

import com.norvalin.tagalbum.ui.activity.ImageViewActivity;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.mlsdk.text.MLTextAnalyzer;

public final class OcrFailureListener implements OnFailureListener
{
    public final ImageViewActivity activity;
    public final Bitmap bitmap;
    public final MLTextAnalyzer analyzer;

    @Override
    public final void onFailure(Exception exception)
    {
        final ImageViewActivity         iA65 = this.activity;
        final Bitmap                    b65 = this.bitmap;
        final MLTextAnalyzer            tA65 = this.analyzer;

        exception.printStackTrace();

        // The bitmap is recycled on failure just as on success, so the caller must not use it once
        // analysis has started.
        b65.recycle();

        iA65.runOnUiThread(new ImageViewTask(iA65, 3));

        if (tA65 != null)
        {
            try
            {
                tA65.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public OcrFailureListener(ImageViewActivity activity, Bitmap bitmap, MLTextAnalyzer analyzer)
    {
        this.activity = activity;
        this.bitmap = bitmap;
        this.analyzer = analyzer;
    }
}
