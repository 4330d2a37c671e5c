package ocr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import frame.FrameImage;
import options.RecognizerOptions;
import tasks.ResultCallback;
import text.TextResult;

@RunWith(RobolectricTestRunner.class)
public class TextRecognitionProcessorTest {
    private TextResult text;
    private Exception failure;

    @Test
    public void withoutTheTextModelTheOcrEndsInTheFailurePath() throws Exception {
        TextRecognitionProcessor p = new TextRecognitionProcessor(RuntimeEnvironment.getApplication(),
                new ResultCallback<TextResult>() {
                    @Override
                    public void onSuccess(TextResult result) {
                        text = result;
                    }

                    @Override
                    public void onFailure(Exception e) {
                        failure = e;
                    }
                }, new RecognizerOptions(Runnable::run));
        p.process(p.textRecognizer.process(FrameImage.fromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0)), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(failure);
        assertNull(text);
    }
}
