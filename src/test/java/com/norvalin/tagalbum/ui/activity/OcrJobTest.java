package com.norvalin.tagalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import album.fragment.MainFragmentTest;

import com.norvalin.tagalbum.AppRunner;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.service.Photos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Consumer;

import tencentcloud.OcrServer;

/**
 * The viewer's OCR button reads the printed text of a photo, English and Chinese, on-device or by HMS;
 * or by Tencent's cloud OCR.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrJobTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Black lines of text printed on white. */
    static Consumer<Canvas> printed(String... lines) {
        return canvas -> {
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(32);
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], 20, 100 + 50 * i, paint);
            }
        };
    }

    /** The OCR button tapped on the viewer's photo (answers tapped in the dialogs that wait); the result's text. */
    static String ocr(AppRunner run, String... answers) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(run.click("btn_ocr", answers));
        assertTrue(run.answers.isEmpty());
        Photos.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 60);
        Dialog result = ShadowDialog.getLatestDialog();
        String text = ((TextView) result.findViewById(R.id.text)).getText().toString();
        result.dismiss();
        return text;
    }

    @Test
    public void printedEnglishAndChineseRead() throws Exception {
        File root = tmp.getRoot();
        Photos.write(root, "en.jpg", "2023:05:01 10:00:00", null, null, printed("The quick brown fox", "jumps over the lazy dog"));
        Photos.write(root, "zh.jpg", "2023:05:02 10:00:00", null, null, printed("国庆节快乐", "欢迎光临"));
        Photos.write(root, "sky.jpg", "2023:05:03 10:00:00", null, null);
        Application app = RuntimeEnvironment.getApplication();
        AppRunner run = MainFragmentTest.start(root);

        // the first tap asks which OCR to use: on-device, OK
        ImageViewActivity viewer = FaceJobTest.open(run, "en.jpg");
        assertEquals("The quick brown fox\njumps over the lazy dog",
                ocr(run, app.getString(R.string.ocr_name_default), app.getString(android.R.string.ok)));
        assertEquals("default", AppSettings.getInstance().getOcrType());
        viewer.finish();
        run.follow();

        viewer = FaceJobTest.open(run, "zh.jpg");
        assertEquals("国庆节快乐\n欢迎光临", ocr(run));

        // Huawei's OCR, picked in the settings on a device with HMS Core, reads it too
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hms);
        AppSettings.getInstance().editor.putString("ocrType", "huawei").commit();
        assertEquals("国庆节快乐\n欢迎光临", ocr(run));
        viewer.finish();
        run.follow();

        // a photo without text: a toast says so
        FaceJobTest.open(run, "sky.jpg");
        assertTrue(run.click("btn_ocr"));
        Photos.await(() -> app.getString(R.string.ocr_error_image_no_text).equals(ShadowToast.getTextOfLatestToast()), 60);
    }

    @Test
    public void printedTextReadByTencentCloud() throws Exception {
        File root = tmp.getRoot();
        Photos.write(root, "en.jpg", "2023:05:01 10:00:00", null, null, printed("The quick brown fox", "jumps over the lazy dog"));
        OcrServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppRunner run = MainFragmentTest.start(root);

        // the first tap asks which OCR to use: Tencent, OK; then whether the photo may be sent: OK
        FaceJobTest.open(run, "en.jpg");
        String ok = app.getString(android.R.string.ok);
        assertEquals("The quick brown fox\njumps over the lazy dog\n", ocr(run, app.getString(R.string.ocr_name_tencent), ok, ok));
    }
}
