/*
 * Builds a shareable footprint image once the map delivers its snapshot. Onto one RGB_565 bitmap
 * it stacks a primary-coloured title strip the height of the action bar, a drawing of the screen's
 * content view, and the map snapshot placed where the map view sits. It then stamps a QR code in
 * the lower-left corner, writes the result as footprint.png in the album temp directory and passes
 * that path to FootprintMapActivity.shareFootprintImage. The progress toast supplied at
 * construction is cancelled on both success and failure.
 */
package app.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.map.BaiduMap;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.AppSettings;
import com.norvalin.tagalbum.R;
import com.norvalin.tagalbum.ui.activity.FootprintMapActivity;

import app.ads.LogUtils;
import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

public class FootprintSnapshotCallback implements BaiduMap.SnapshotReadyCallback {

    public final FootprintMapActivity activity;
    public final Toast toast;

    public FootprintSnapshotCallback(FootprintMapActivity activity, Toast toast) {
        this.activity = activity;
        this.toast = toast;
    }

    @Override
    public void onSnapshotReady(Bitmap snapshot) {

        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        final int destWidth = root.getWidth();
        // The action bar lies outside the content view, so its height is added: a 168 px bar over
        // a 1920 px content view gives a 2088 px image.
        final int destHeight = root.getHeight() + activity.actionBar.getHeight();

        Bitmap dest = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.RGB_565);

        // draw background
        Bitmap top = activity.actionBar.getHeight() > 0 ? Bitmap.createBitmap(destWidth, activity.actionBar.getHeight(), Bitmap.Config.RGB_565) : null;
        Bitmap root2 = Bitmap.createBitmap(destWidth, root.getHeight(), Bitmap.Config.RGB_565);
        // The snapshot is copied as RGB_565 to match the other layers. It is drawn after the
        // content view, so it covers that region.
        Bitmap snapshot2 = snapshot.copy(Bitmap.Config.RGB_565, true);

        int color = ContextCompat.getColor(activity, R.color.colorBackground);
        Canvas canvas = new Canvas(dest);
        canvas.drawColor(color);

        Canvas topCanvas = top != null ? new Canvas(top) : null;
        if (topCanvas != null) {
            topCanvas.drawColor(ContextCompat.getColor(activity, R.color.primary));
        }

        Canvas rootCanvas = new Canvas(root2);
        rootCanvas.drawColor(color);

        // add title
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(activity.getResources().getDimension(R.dimen.ab_title_size));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // FontMetrics.top is negative, so this baseline centres the text vertically. For example,
        // a bar of 168 with top -50 and bottom 12 gives (168 - 12 + 50) / 2 = 103.
        float actionBarOffset = (activity.actionBar.getHeight() - metrics.bottom - metrics.top) / 2;

        if (topCanvas != null) {
            topCanvas.drawText(activity.getString(R.string.ab_title_footprint_share), destWidth / 2F, actionBarOffset, textPaint);
        }

        root.draw(rootCanvas);

        // copy images
        if (activity.actionBar.getHeight() > 0) {
            canvas.drawBitmap(top, 0, 0, null);
        }

        // The content layer and the map are shifted down by the bar height. The map is shifted
        // further by mapView.getY(), its offset inside the content view.
        canvas.drawBitmap(root2, 0, activity.actionBar.getHeight(), null);
        canvas.drawBitmap(snapshot2, 0, activity.mapView.getY() + activity.actionBar.getHeight(), null);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // decodeResource keeps a non-zero inDensity and scales to the device density, so the QR
        // image is scaled by device dpi / 640, which is 0.75 on a 480 dpi screen.
        opt.inDensity = 640;
        Bitmap qrCode = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.guide_qrcode, opt);

        final int paddings = AppUtils.dpToPx(activity, 5.0F);

        // The QR code's top edge is placed at the canvas height minus the QR height minus 5 dp,
        // which keeps it inside the lower-left corner.
        canvas.drawBitmap(qrCode, paddings, canvas.getHeight() - qrCode.getHeight() - paddings, null);

        // save
        String dirPath = AlbumDatabase.AlbumPaths.tempDirectory;
        File dir = new File(dirPath);

        if (!dir.exists()) {
            // mkdir creates only the last path level. If the parent is missing, opening the stream
            // below fails and control goes to the catch.
            dir.mkdir();
        }

        String path = LogUtils.concat2(dirPath, "footprint.png");
        File file = new File(path);

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            dest.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            FootprintMapActivity.shareFootprintImage(activity, path);

            // Bitmaps are recycled only after the share call returns on the success path.
            dest.recycle();
            if (top != null) {
                top.recycle();
            }
            root2.recycle();
            snapshot2.recycle();

        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure while writing or sharing cancels the progress toast, shows share_fail and
            // returns before the tips flag is cleared.
            toast.cancel();
            Toast.makeText(activity, R.string.share_fail, Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress toast is cancelled and the tip flag cleared after saving and sharing
        // succeeded.
        toast.cancel();

        AppSettings settings = AppSettings.getInstance();

        // commit writes the preference synchronously, so showShareFootprintTips is turned off only
        // after a share has gone through.
        settings.editor.putBoolean("showShareFootprintTips", false);
        settings.editor.commit();
    }
}
