/*
 * Decodes image files into sampled bitmaps turned upright by their EXIF orientation, and builds
 * album cover collages from lists of MediaItem. decodeScaledFile is the shared decoder.
 * decodeCropped sizes a bitmap to cover a requested box and writes the part to show into a
 * caller-supplied rectSrc. loadThumbnail, cropThumbnail and createCollage draw from that rectSrc,
 * so it must be read right after each call, before the next call reuses it. createCollage picks a
 * split, grid or column layout by item count and draws each tile through these helpers, freeing
 * each intermediate bitmap once it is drawn.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.norvalin.tagalbum.AlbumApplication;
import com.norvalin.tagalbum.AlbumDatabase;
import com.norvalin.tagalbum.R;

import album.model.MediaItem;
import app.database.AlbumDatabaseHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Holds only static helpers with no fields of its own; methods take their inputs as arguments or
 * read application-wide objects such as AlbumApplication.instance, AppUtils.screenSize and
 * AlbumDatabase.colors.
 */
public class ImageUtils {
    /**
     * Pairs a bitmap with the Resources to wrap it in. width and height are copied from the bitmap
     * at construction, so they keep their values if the bitmap field is later replaced.
     */
    public static class BitmapInfo {
        public final ArrayList<Integer> positions = new ArrayList<>();
        public final ArrayList<Integer> offsets = new ArrayList<>();
        public final int[] counts = {0, 0, 0, 0};
        public final int width;
        public final int height;
        public Bitmap bitmap;
        public Resources resources;

        /**
         * The bitmap must be non-null, since its size is read here.
         */
        public BitmapInfo(Resources resources, Bitmap bitmap) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            this.bitmap = bitmap;
            this.resources = resources;
        }
    }

    /**
     * Non-bitmap drawables are returned unchanged. For a bitmap, a square with sides equal to the
     * image width is taken from the top-left corner and masked to a circle. Example: a
     * 100-pixel-wide image gives a 100x100 result with a disc centred at (50,50), radius 50, and
     * transparent corners.
     */
    public static Drawable toCircle(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return drawable;
        }

        Bitmap image = ((BitmapDrawable) drawable).getBitmap();
        // Resources come from the application singleton, so AlbumApplication.instance must already
        // be set when this runs.
        Resources res = AlbumApplication.instance.getResources();
        int width = image.getWidth();
        // ARGB_8888 is needed because the corners outside the circle must stay transparent; the
        // RGB_565 format used elsewhere in this class has no alpha.
        Bitmap roundImage = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(roundImage);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawCircle(width / 2.0f, width / 2.0f, width / 2.0f, paint);

        // SRC_IN keeps the source only where the destination already has alpha. That is why the
        // opaque disc has to be drawn before the image.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, new Rect(0, 0, width, width), new Rect(0, 0, width, width), paint);

        return new BitmapDrawable(res, roundImage);
    }

    /**
     * Decodes filePath with a sample size derived from the known source size (width, height) and
     * the target (maxWidth, maxHeight), then applies the EXIF rotation. With tryBest set and a
     * target more elongated than 2:1 or 1:2, it instead crops a centred 2:1 or 1:2 strip from the
     * rotated image. v chooses which source side drives the sample size and which way that strip
     * runs. I/O errors, decode errors and an impossible crop are all caught and reported as null.
     */
    public static Bitmap decodeScaledFile(String filePath, int width, int height, int maxWidth, int maxHeight, boolean tryBest, boolean v) {
        Bitmap bitmap = null;
        if (tryBest) {
            // The branch below runs when maxWidth exceeds twice maxHeight or maxHeight exceeds
            // twice maxWidth. Otherwise, or when tryBest is false, control falls through to the
            // plain decode further down.
            int nDoubleHeight = maxHeight * 2;
            // very wide or very tall target: decode and crop the middle part to a 2:1 or 1:2 ratio
            if (maxWidth > nDoubleHeight || maxHeight > maxWidth * 2) {
                if (maxWidth > nDoubleHeight) {
                    // A wide target is reset to exactly 2:1 and forces the horizontal strip.
                    // Example: maxWidth 600 with maxHeight 200 becomes 600x300 with v false.
                    maxHeight = maxWidth / 2;
                    v = false;
                } else {
                    // A tall target is reset to exactly 1:2 and keeps the caller's v. Example:
                    // maxWidth 100 with maxHeight 300 becomes 100x200.
                    maxHeight = maxWidth * 2;
                }

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;

                    options.inSampleSize = 1;
                    // Integer division along the axis chosen by v; BitmapFactory treats values
                    // below 1 as 1 and rounds the others down to a power of two. Example: width
                    // 4000, maxWidth 500 and v true give 8, so a 4000-pixel-wide file decodes 500
                    // wide.
                    options.inSampleSize = v ? width / maxWidth : height / maxHeight;
                    // RGB_565 stores two bytes per pixel and no alpha, which halves the memory
                    // against ARGB_8888.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                    FileInputStream stream = new FileInputStream(new File(filePath));
                    BufferedInputStream inputStream = new BufferedInputStream(stream);
                    Bitmap bitmapTmp = BitmapFactory.decodeStream(inputStream, null, options);
                    inputStream.close();
                    stream.close();

                    // The EXIF orientation is read separately because the decoder returns the
                    // stored, unrotated pixels. Only 90 and 270 swap the axes and 180 rotates in
                    // place; any other value, mirrored ones included, leaves rotation at 0.
                    ExifInterface exifInterface = new ExifInterface(filePath);
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    int rotation = 0;
                    boolean rotate = false;
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            rotate = true;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            rotate = true;
                            break;
                    }

                    // dimensions as seen after the rotation
                    if (rotate) {
                        // From here width and height describe the image as it will look after
                        // rotation. The crop rectangle below must still be expressed in the axes
                        // of the stored bitmap.
                        width = bitmapTmp.getHeight();
                        height = bitmapTmp.getWidth();
                    } else {
                        width = bitmapTmp.getWidth();
                        height = bitmapTmp.getHeight();
                    }
                    int x = 0;
                    int y;
                    int cropWidth;
                    int cropHeight;
                    // Vertical strip: the full displayed width, a height of twice the width,
                    // centred vertically. Example: displayed 1000x3000 gives a 1000x2000 crop
                    // starting 500 pixels down. When the image is stored turned by 90 or 270, the
                    // displayed vertical axis is the stored x axis, so the offset moves to x.
                    if (v) {
                        cropWidth = width;
                        cropHeight = width * 2;
                        y = (height - cropHeight) / 2;
                        if (rotate) {
                            x = y;
                            y = 0;
                        }
                    } else {
                        // Horizontal strip: the full displayed height, a width of twice the
                        // height, centred horizontally. Example: displayed 3000x1000 gives a
                        // 2000x1000 crop starting at x 500. If the image is less elongated than
                        // the strip, the offset is negative, createBitmap throws, and the catch
                        // turns that into null.
                        cropWidth = height * 2;
                        cropHeight = height;
                        y = (width - cropWidth) / 2;
                        if (!rotate) {
                            x = y;
                            y = 0;
                        }
                    }

                    // The crop is taken in stored coordinates, so its width and height swap when
                    // rotate is set. The same createBitmap call then applies the rotation with
                    // filtering, while a 180 turn crops with unswapped sizes.
                    Matrix m = new Matrix();
                    m.setRotate(rotation);
                    Bitmap bitmapNew = Bitmap.createBitmap(bitmapTmp, x, y,
                            rotate ? cropHeight : cropWidth, rotate ? cropWidth : cropHeight, m, true);
                    if (bitmapNew != null) {
                        // createBitmap can hand back its source unchanged, so the temporary bitmap
                        // is recycled only when a new one was made.
                        if (bitmapNew != bitmapTmp) {
                            bitmapTmp.recycle();
                        }
                        bitmap = bitmapNew;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The strip path returns here in every case, even with null, and never falls back
                // to the plain decode.
                return bitmap;
            }
        }

        // Plain path: the sample size comes from width alone, and maxWidth 0 keeps it at 1 instead
        // of dividing by zero. Example: width 3000 with maxWidth 1000 gives 3, which the decoder
        // rounds down to 2.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;

            options.inSampleSize = 1;
            if (maxWidth != 0) {
                options.inSampleSize = width / maxWidth;
            }
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            FileInputStream stream = new FileInputStream(filePath);
            BufferedInputStream inputStream = new BufferedInputStream(stream);
            // A file BitmapFactory cannot decode yields null. That null is returned as is when no
            // rotation applies; with a rotation, the dereference below throws and the catch also
            // returns null.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            stream.close();

            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotation = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                    break;

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }

            // The whole bitmap is rotated; for 90 and 270 the result's width and height are
            // swapped.
            if (rotation != 0) {
                Matrix m = new Matrix();
                m.setRotate(rotation);
                Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

                // A null rotation result frees the decoded bitmap and reports failure.
                if (bitmapNew == null) {
                    bitmap.recycle();
                    return null;
                }
                if (bitmapNew != bitmap) {
                    bitmap.recycle();
                }
                bitmap = bitmapNew;
            }

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws mediaItems into one requestWidth x requestHeight RGB_565 bitmap. Zero items give null,
     * one item gives a cropped thumbnail, and two or three items get split layouts. For four to
     * sixteen items a four-column layout is simulated first and used if every column fills or over
     * 90% of the area is covered; otherwise a fixed grid is chosen by count. More than sixteen
     * items always use columns. Empty cells get distinct random palette colors, and dividers use
     * the background color at the image_border width.
     */
    public static Bitmap createCollage(List<MediaItem> mediaItems, int requestWidth, int requestHeight) {
        int nSize = mediaItems.size();

        if (nSize == 0) {
            return null;
        } else if (nSize == 1) {
            return cropThumbnail(mediaItems.get(0), requestWidth, requestHeight);
        }

        if (nSize == 2) {
            MediaItem item1 = mediaItems.get(0);
            MediaItem item2 = mediaItems.get(1);

            // item1.orientation and item1.duration are passed to decodeCropped as width and
            // height, so this is true when the first item is no wider than it is tall. Such items
            // share the bitmap side by side; otherwise they are stacked one above the other.
            boolean bHorizontal = (item1.orientation <= item1.duration);
            Bitmap bitmap = Bitmap.createBitmap(requestWidth, requestHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            Rect rectSrc = new Rect();
            Rect rectDst = new Rect();
            int nWidthBox= requestWidth;
            int nHeightBox= requestHeight;

            // Example: a 400x300 request gives two 200x300 boxes side by side when horizontal, or
            // two 400x150 boxes stacked otherwise.
            if (bHorizontal) {
                nWidthBox = (int) (requestWidth/2.0f);
                rectDst.set(0, 0, nWidthBox, nHeightBox);
            } else {
                nHeightBox = (int) (requestHeight/2.0f);
                rectDst.set(0, 0, nWidthBox, nHeightBox);
            }

            // decodeCropped returns a bitmap scaled to cover the box and sets rectSrc to its
            // centred, box-sized part, so drawing rectSrc onto rectDst fills the cell without
            // distortion. A null result leaves that cell undrawn.
            Bitmap thumbnail = decodeCropped(item1.path, item1.orientation, item1.duration, nWidthBox, nHeightBox, rectSrc);
            if (thumbnail != null) {
                canvas.drawBitmap(thumbnail, rectSrc, rectDst, null);

                // The canvas has already copied the pixels, so the tile can be freed before the
                // next decode reuses rectSrc.
                thumbnail.recycle();
            }

            // The second box is the remaining half, so an odd size gives it the extra pixel.
            // Example: width 401 puts the first box at 0..200 and the second at 200..401.
            if (bHorizontal) {
                rectDst.set(nWidthBox, 0, requestWidth, nHeightBox);
            } else {
                rectDst.set(0, nHeightBox, requestWidth, requestHeight);
            }
            thumbnail = decodeCropped(item2.path, item2.orientation, item2.duration, nWidthBox, nHeightBox, rectSrc);
            if (thumbnail != null) {
                canvas.drawBitmap(thumbnail, rectSrc, rectDst, null);

                thumbnail.recycle();
            }

            AlbumApplication application = AlbumApplication.instance;
            // draw stroke
            paint.setColor(ContextCompat.getColor(application, R.color.colorBackground));

            // The divider is drawn along the boundary between the two boxes, with the image_border
            // dimension as its stroke width.
            paint.setStrokeWidth(AppUtils.getDimensionPixel(application, R.dimen.image_border));
            if (bHorizontal) {
                canvas.drawLine(nWidthBox, 0, nWidthBox, nHeightBox, paint);
            } else {
                canvas.drawLine(0, nHeightBox, nWidthBox, nHeightBox, paint);
            }

            return bitmap;
        }

        // Three items: each item taller than it is wide goes to leftItems and the rest to
        // rightItems, stopping once either list holds two. If the first two items land in the same
        // list, the third is added to the other list whatever its shape. So one list always ends
        // with two items and the other with one.
        if (nSize == 3) {
            ArrayList<MediaItem> leftItems = new ArrayList<MediaItem>();
            ArrayList<MediaItem> rightItems = new ArrayList<MediaItem>();

            for (MediaItem item: mediaItems) {
                if (item.duration > item.orientation) {
                    leftItems.add(item);
                } else {
                    rightItems.add(item);
                }

                if (leftItems.size() == 2 || rightItems.size() == 2) {
                    break;
                }
            }

            if (leftItems.size() == 0) {
                leftItems.add(mediaItems.get(2));
            } else if (rightItems.size() == 0) {
                rightItems.add(mediaItems.get(2));
            }

            Rect rectSrc = new Rect();
            Rect rectDst = new Rect();

            Bitmap bitmap = Bitmap.createBitmap(requestWidth, requestHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            AlbumApplication application = AlbumApplication.instance;

            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(application, R.color.colorBackground));

            paint.setStrokeWidth(AppUtils.getDimensionPixel(application, R.dimen.image_border));

            // Two wide items: the tall item fills the left half at full height, and the two wide
            // items stack in the right half. Example: 400x300 gives a 200x300 left cell and two
            // 200x150 right cells.
            if (rightItems.size() == 2) {
                int nWidthLeft = requestWidth/2;
                int nHeightRight = requestHeight/2;

                MediaItem leftItem = leftItems.get(0);
                MediaItem rightItem1 = rightItems.get(0);
                MediaItem rightItem2 = rightItems.get(1);

                Bitmap bitmapTmp = decodeCropped(
                        leftItem.path, leftItem.orientation, leftItem.duration,
                        nWidthLeft, requestHeight, rectSrc);
                if (bitmapTmp != null) {
                    rectDst.set(0, 0, nWidthLeft, requestHeight);
                    canvas.drawBitmap(bitmapTmp, rectSrc, rectDst, null);

                    bitmapTmp.recycle();
                }

                bitmapTmp = decodeCropped(
                        rightItem1.path, rightItem1.orientation, rightItem1.duration,
                        nWidthLeft, nHeightRight, rectSrc);
                if (bitmapTmp != null) {
                    rectDst.set(nWidthLeft, 0, requestWidth, nHeightRight);
                    canvas.drawBitmap(bitmapTmp, rectSrc, rectDst, null);

                    bitmapTmp.recycle();
                }

                bitmapTmp = decodeCropped(
                        rightItem2.path, rightItem2.orientation, rightItem2.duration,
                        nWidthLeft, nHeightRight, rectSrc);
                if (bitmapTmp != null) {
                    rectDst.set(nWidthLeft, nHeightRight, requestWidth, requestHeight);
                    canvas.drawBitmap(bitmapTmp, rectSrc, rectDst, null);

                    bitmapTmp.recycle();
                }

                // draw stroke
                canvas.drawLine(nWidthLeft, 0, nWidthLeft, requestHeight, paint);
                canvas.drawLine(nWidthLeft, nHeightRight, requestWidth, nHeightRight, paint);
            } else {
                // Two tall items: the single wide item spans the top half, and the two tall items
                // sit side by side below it. Example: 400x300 gives a 400x150 top cell and two
                // 200x150 bottom cells.
                int nHeightLeft = requestHeight/2;
                int nWidthRight = requestWidth/2;

                MediaItem leftItem1 = leftItems.get(0);
                MediaItem leftItem2 = leftItems.get(1);
                MediaItem rightItem = rightItems.get(0);

                Bitmap bitmapTmp = decodeCropped(
                        rightItem.path, rightItem.orientation, rightItem.duration,
                        requestWidth, nHeightLeft, rectSrc);
                if (bitmapTmp != null) {
                    rectDst.set(0, 0, requestWidth, nHeightLeft);
                    canvas.drawBitmap(bitmapTmp, rectSrc, rectDst, null);

                    bitmapTmp.recycle();
                }

                bitmapTmp = decodeCropped(
                        leftItem1.path, leftItem1.orientation, leftItem1.duration,
                        nWidthRight, nHeightLeft, rectSrc);
                if (bitmapTmp != null) {
                    rectDst.set(0, nHeightLeft, nWidthRight, requestHeight);
                    canvas.drawBitmap(bitmapTmp, rectSrc, rectDst, null);

                    bitmapTmp.recycle();
                }

                bitmapTmp = decodeCropped(
                        leftItem2.path, leftItem2.orientation, leftItem2.duration,
                        nWidthRight, nHeightLeft, rectSrc);
                if (bitmapTmp != null) {
                    rectDst.set(nWidthRight, nHeightLeft, requestWidth, requestHeight);
                    canvas.drawBitmap(bitmapTmp, rectSrc, rectDst, null);

                    bitmapTmp.recycle();
                }

                // draw stroke
                canvas.drawLine(0, nHeightLeft, requestWidth, nHeightLeft, paint);
                canvas.drawLine(nWidthRight, nHeightLeft, nWidthRight, requestHeight, paint);
            }
            return bitmap;
        }

        // more than 16 items, full columns or a well filled area use the column layout
        boolean bVertical = true;
        // For four to sixteen items the column layout is first simulated without decoding
        // anything. Each item goes to the shortest of four columns, the lowest index on ties. Its
        // height is what AppUtils.scaleDimension returns for it at the column width, clipped at
        // the bottom, and the placed area is summed in nPixelsTotal.
        if (mediaItems.size() <= 16) {
            int nColumns = 4;
            int nWidthColumn = requestWidth/nColumns;
            int nHeightColumn = requestHeight;

            int[] column = new int[nColumns];

            int nPixelsTotal = 0;
            boolean bFull = false;
            for (MediaItem item: mediaItems) {
                int nPixelsMin = Integer.MAX_VALUE;
                int nIndex = 0;
                for (int n = 0; n < nColumns; n++) {
                    if (column[n] < nPixelsMin) {
                        nPixelsMin = column[n];
                        nIndex = n;
                    }
                }
                // Since the shortest column is chosen, finding it full means every column is full.
                // The area is then certainly covered, so bVertical stays true.
                if (column[nIndex] == nHeightColumn) {
                    bFull = true;
                    break;
                }

                int nPixels = AppUtils.scaleDimension(item.orientation, item.duration, nWidthColumn, false);
                // An item that would run past the bottom is clipped to the space left and closes
                // that column, so only its visible part counts toward the area.
                if ((nPixels + column[nIndex]) > nHeightColumn) {
                    nPixels = nHeightColumn - column[nIndex];
                    column[nIndex] = nHeightColumn;
                } else {
                    column[nIndex] += nPixels;
                }
                nPixelsTotal = nPixelsTotal + nWidthColumn*nPixels;
            }
            // check if fill hole
            if (!bFull) {
                // Example: a 400x400 request is 160000 pixels. A placed area of 150000 gives
                // 0.9375 and chooses columns, while 140000 gives 0.875 and falls through to the
                // fixed grids.
                int nPixelsRequest = requestWidth*requestHeight;
                float r = nPixelsTotal/(float)nPixelsRequest;
                bVertical = r > 0.9f;
            }
        }

        // Column layout: the canvas is first painted in the background color, which shows through
        // any gap left between cells. Items are placed as in the simulation, but their thumbnails
        // are now decoded and drawn. Placement stops at the first item whose target column is full
        // or that would get no height.
        if (bVertical) {
            Bitmap bitmap = Bitmap.createBitmap(requestWidth, requestHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(ContextCompat.getColor(AlbumApplication.instance, R.color.colorBackground));
            AlbumApplication application = AlbumApplication.instance;

            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(application, R.color.colorBackground));
            float fStrokeWidth = AppUtils.getDimensionPixel(application, R.dimen.image_border);
            paint.setStrokeWidth(fStrokeWidth);

            int nColumns = 4;
            int nWidthColumn = requestWidth/nColumns;
            int[] column = new int[nColumns];

            Rect rectSrc = new Rect();
            Rect rectDst = new Rect();
            for (MediaItem item: mediaItems) {
                int nIndex = 0;
                int nPixelsMin = Integer.MAX_VALUE;
                for (int n = 0; n < nColumns; n++) {
                    if (column[n] < nPixelsMin) {
                        nPixelsMin = column[n];
                        nIndex = n;
                    }
                }
                if (column[nIndex] == requestHeight) {
                    break;
                }

                int nPixels = AppUtils.scaleDimension(item.orientation, item.duration, nWidthColumn, false);
                if (column[nIndex] + nPixels > requestHeight) {
                    // A clipped last cell gives up one stroke width at its top, leaving a strip of
                    // background as its divider, and the column is marked full. Example: height
                    // 400, a column at 350, stroke 4 and an item 100 tall give nPixels 46 and a
                    // cell from 354 to 400.
                    nPixels = requestHeight - column[nIndex] - (int) fStrokeWidth;
                    column[nIndex] = requestHeight;
                } else {
                    column[nIndex] += nPixels;
                }
                // A height of zero or less, possible when less than a stroke width was left, stops
                // placing items altogether.
                if (nPixels <= 0) {
                    break;
                }

                // loadThumbnail receives the column width and cell height, and its rectSrc says
                // which part of the returned bitmap to draw.
                Bitmap bitmapTmp = loadThumbnail(item, 4, nWidthColumn, nPixels, rectSrc);
                if (bitmapTmp != null) {
                    // The cell ends at the column's new bottom and starts nPixels above it.
                    rectDst.set(nIndex*nWidthColumn, column[nIndex] - nPixels, (nIndex + 1)*nWidthColumn, column[nIndex]);
                    canvas.drawBitmap(bitmapTmp, rectSrc, rectDst, null);
                    bitmapTmp.recycle();
                } else {
                    // A thumbnail that cannot be loaded gives its height back, so the next item
                    // can take that spot.
                    column[nIndex] -= nPixels;
                }

                // A column that is not yet full gets a divider along the top edge of the cell just
                // drawn; a full column's last cell already has its background gap.
                if (column[nIndex] < requestHeight) {
                    canvas.drawLine(rectDst.left, rectDst.top, rectDst.right, rectDst.top, paint);
                }
            }

            // fill the rest of each column with a color
            HashSet<Integer> occupied = new HashSet<>();
            // Each pass fills the shortest unfinished column, from its bottom down to
            // requestHeight, with a palette color not used earlier in this collage. Once every
            // column is full, the three vertical dividers are drawn and the bitmap is returned.
            while (true) {
                int nIndex = 0;
                int nPixelsMin = Integer.MAX_VALUE;
                for (int n = 0; n < nColumns; n++) {
                    if (column[n] < nPixelsMin) {
                        nPixelsMin = column[n];
                        nIndex = n;
                    }
                }
                if (column[nIndex] >= requestHeight) {
                    // draw stroke
                    canvas.drawLine(nWidthColumn, 0, nWidthColumn, requestHeight, paint);
                    canvas.drawLine(nWidthColumn*2, 0, nWidthColumn*2, requestHeight, paint);
                    canvas.drawLine(nWidthColumn*3, 0, nWidthColumn*3, requestHeight, paint);
                    return bitmap;
                }

                rectDst.set(nIndex*nWidthColumn, column[nIndex], (nIndex + 1)*nWidthColumn, requestHeight);
                int nColor;
                // The retry ends only when an unused entry exists, so AlbumDatabase.colors must
                // hold at least as many colors as columns filled here, which is at most four.
                do {
                    int n = (int)(Math.random()*AlbumDatabase.colors.length);
                    nColor = n%AlbumDatabase.colors.length;
                } while (occupied.contains(nColor));
                occupied.add(nColor);

                paint.setColor(AlbumDatabase.colors[nColor]);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rectDst, paint);
                column[nIndex] = requestHeight;

                // The shared paint goes back to a background-colored stroke, because the fill
                // changed its style and color, before the divider is drawn over the filled block.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(ContextCompat.getColor(application, R.color.colorBackground));
                paint.setStrokeWidth(fStrokeWidth);
                canvas.drawLine(rectDst.left, rectDst.top, rectDst.right, rectDst.top, paint);
            }
        }

        // Four items that did not qualify for columns form a 2x2 grid of half-size cells in list
        // order. Example: 400x400 gives four 200x200 cells.
        if (nSize == 4) {
            MediaItem item1 = mediaItems.get(0);
            MediaItem item2 = mediaItems.get(1);
            MediaItem item3 = mediaItems.get(2);
            MediaItem item4 = mediaItems.get(3);

            AlbumApplication application = AlbumApplication.instance;
            Bitmap bitmap = Bitmap.createBitmap(requestWidth, requestHeight, Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(ContextCompat.getColor(application, R.color.colorBackground));

            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(application, R.color.colorBackground));

            paint.setStrokeWidth(AppUtils.getDimensionPixel(application, R.dimen.image_border));

            int nWidthBox = requestWidth/2;
            int nHeightBox = requestHeight/2;

            Rect rectSrc = new Rect();
            Rect rectDst = new Rect();

            // The 4 is passed as col_count, which loadThumbnail formats into item.nameFormat to
            // choose the thumbnail file.
            Bitmap bitmapTmp = loadThumbnail(item1, 4, nWidthBox, nHeightBox, rectSrc);
            if (bitmapTmp != null) {
                rectDst.set(0, 0, nWidthBox, nHeightBox);
                canvas.drawBitmap(bitmapTmp, rectSrc, rectDst, null);

                bitmapTmp.recycle();
            }

            bitmapTmp = loadThumbnail(item2, 4, nWidthBox, nHeightBox, rectSrc);
            if (bitmapTmp != null) {
                rectDst.set(nWidthBox, 0, requestWidth, nHeightBox);
                canvas.drawBitmap(bitmapTmp, rectSrc, rectDst, null);

                bitmapTmp.recycle();
            }

            bitmapTmp = loadThumbnail(item3, 4, nWidthBox, nHeightBox, rectSrc);
            if (bitmapTmp != null) {
                rectDst.set(0, nHeightBox, nWidthBox, requestHeight);
                canvas.drawBitmap(bitmapTmp, rectSrc, rectDst, null);

                bitmapTmp.recycle();
            }

            bitmapTmp = loadThumbnail(item4, 4, nWidthBox, nHeightBox, rectSrc);
            if (bitmapTmp != null) {
                rectDst.set(nWidthBox, nHeightBox, requestWidth, requestHeight);
                canvas.drawBitmap(bitmapTmp, rectSrc, rectDst, null);

                bitmapTmp.recycle();
            }

            // draw stroke
            canvas.drawLine(0, nHeightBox, requestWidth, nHeightBox, paint);
            canvas.drawLine(nWidthBox, 0, nWidthBox, requestHeight, paint);

            return bitmap;
        }

        // Five items form a plus shape in a 3x3 grid, in list order: top centre, the whole middle
        // row, then bottom centre. The four corners are colored afterwards.
        if (nSize == 5) {
            Bitmap bitmap = Bitmap.createBitmap(requestWidth, requestHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            AlbumApplication application = AlbumApplication.instance;
            canvas.drawColor(ContextCompat.getColor(application, R.color.colorBackground));

            // Integer thirds; the last row and column end at the request edge and so absorb the
            // remainder. Example: width 400 gives 133-pixel columns, with the right one 134 wide.
            int nWidthBox = requestWidth/3;
            int nHeightBox = requestHeight/3;

            Rect rectSrc = new Rect();
            Rect[] smallRects = new Rect[]{
                new Rect(nWidthBox, 0, nWidthBox*2, nHeightBox),
                new Rect(0, nHeightBox, nWidthBox, nHeightBox*2),
                new Rect(nWidthBox, nHeightBox, nWidthBox*2, nHeightBox*2),
                new Rect(nWidthBox*2, nHeightBox, requestWidth, nHeightBox*2),
                new Rect(nWidthBox, nHeightBox*2, nWidthBox*2, requestHeight)
            };

            for (int n = 0; n < 5; n++) {
                Bitmap bitmapTmp = loadThumbnail(mediaItems.get(n),
                        4, nWidthBox, nHeightBox, rectSrc);

                if (bitmapTmp != null) {
                    canvas.drawBitmap(bitmapTmp, rectSrc, smallRects[n], null);
                    bitmapTmp.recycle();
                }
            }

            // The first four slots are reused for the corner cells once the images are drawn.
            smallRects[0] = new Rect(0, 0, nWidthBox, nHeightBox);
            smallRects[1] = new Rect(nWidthBox*2, 0, requestWidth, nHeightBox);
            smallRects[2] = new Rect(0, nHeightBox * 2, nWidthBox, requestHeight);
            smallRects[3] = new Rect(nWidthBox * 2, nHeightBox * 2, requestWidth, requestHeight);

            Paint paint = new Paint();

            // draw background
            paint.setStyle(Paint.Style.FILL);
            // Each corner gets a different palette color, so the loop below needs at least four
            // entries in AlbumDatabase.colors to finish.
            HashSet<Integer> occupied = new HashSet<>();
            for (int n = 0; n < 4; n++) {
                Rect rect = smallRects[n];
                int nColor;
                while (true) {
                    int r = (int)(Math.random()*AlbumDatabase.colors.length);
                    nColor = r%AlbumDatabase.colors.length;
                    if (occupied.contains(nColor)) {
                        continue;
                    }

                    occupied.add(nColor);
                    break;
                }

                paint.setColor(AlbumDatabase.colors[nColor]);
                canvas.drawRect(rect, paint);
            }

            // draw stroke
            paint.setColor(ContextCompat.getColor(application, R.color.colorBackground));

            paint.setStrokeWidth(AppUtils.getDimensionPixel(application, R.dimen.image_border));
            canvas.drawLine(0, nHeightBox, requestWidth, nHeightBox, paint);
            canvas.drawLine(0, nHeightBox*2, requestWidth, nHeightBox*2, paint);
            canvas.drawLine(nWidthBox, 0, nWidthBox, requestHeight, paint);
            canvas.drawLine(nWidthBox*2, 0, nWidthBox*2, requestHeight, paint);

            return bitmap;
        }

        // Eight items fill the 3x3 grid except the centre, in list order, and the centre gets one
        // random palette color. This branch comes before the six-to-nine range, so that range
        // never sees eight items.
        if (nSize == 8) {
            Bitmap bitmap = Bitmap.createBitmap(requestWidth, requestHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            AlbumApplication application = AlbumApplication.instance;
            canvas.drawColor(ContextCompat.getColor(application, R.color.colorBackground));

            int nWidthBox= requestWidth/3;
            int nHeightBox = requestHeight/3;

            Rect rectSrc = new Rect();
            Rect[] smallRects = new Rect[]{
                new Rect(0, 0, nWidthBox, nHeightBox),
                new Rect(nWidthBox, 0, nWidthBox*2, nHeightBox),
                new Rect(nWidthBox*2, 0, requestWidth, nHeightBox),
                new Rect(0, nHeightBox, nWidthBox, nHeightBox*2),
                new Rect(nWidthBox*2, nHeightBox, requestWidth, nHeightBox*2),
                new Rect(0, nHeightBox*2, nWidthBox, requestHeight),
                new Rect(nWidthBox, nHeightBox*2, nWidthBox*2, requestHeight),
                new Rect(nWidthBox*2, nHeightBox*2, requestWidth, requestHeight),
            };

            for (int n = 0; n < 8; n++) {
                Bitmap bitmapTmp = loadThumbnail(mediaItems.get(n),
                        4, nWidthBox, nHeightBox, rectSrc);

                if (bitmapTmp != null) {
                    canvas.drawBitmap(bitmapTmp, rectSrc, smallRects[n], null);
                    bitmapTmp.recycle();
                }
            }

            Paint paint = new Paint();

            // draw background
            paint.setStyle(Paint.Style.FILL);
            // A single cell needs no uniqueness check; Math.random() is below 1, so the index
            // already lies within the palette.
            int nColor;
            int n = (int)(Math.random()*AlbumDatabase.colors.length);
            nColor = n%AlbumDatabase.colors.length;

            paint.setColor(AlbumDatabase.colors[nColor]);
            canvas.drawRect(new Rect(nWidthBox, nHeightBox, nWidthBox*2, nHeightBox*2), paint);

            // draw stroke
            paint.setColor(ContextCompat.getColor(application, R.color.colorBackground));

            paint.setStrokeWidth(AppUtils.getDimensionPixel(application, R.dimen.image_border));
            canvas.drawLine(0, nHeightBox, requestWidth, nHeightBox, paint);
            canvas.drawLine(0, nHeightBox*2, requestWidth, nHeightBox*2, paint);
            canvas.drawLine(nWidthBox, 0, nWidthBox, requestHeight, paint);
            canvas.drawLine(nWidthBox*2, 0, nWidthBox*2, requestHeight, paint);

            return bitmap;
        }

        // Six, seven or nine items: each thumbnail that loads goes into a random free cell of the
        // 3x3 grid, and that cell is removed from the list. Cells left over, including those meant
        // for items that failed, get distinct palette colors.
        if (nSize >= 6 && nSize <= 9) {
            Bitmap bitmap = Bitmap.createBitmap(requestWidth, requestHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            AlbumApplication application = AlbumApplication.instance;
            canvas.drawColor(ContextCompat.getColor(application, R.color.colorBackground));

            int nWidthBox= requestWidth/3;
            int nHeightBox = requestHeight/3;

            Rect rectSrc = new Rect();
            ArrayList<Rect> smallRects = new ArrayList<>();
            smallRects.add(new Rect(0, 0, nWidthBox, nHeightBox));
            smallRects.add(new Rect(nWidthBox, 0, nWidthBox*2, nHeightBox));
            smallRects.add(new Rect(nWidthBox*2, 0, requestWidth, nHeightBox));
            smallRects.add(new Rect(0, nHeightBox, nWidthBox, nHeightBox*2));
            smallRects.add(new Rect(nWidthBox, nHeightBox, nWidthBox*2, nHeightBox*2));
            smallRects.add(new Rect(nWidthBox*2, nHeightBox, requestWidth, nHeightBox*2));
            smallRects.add(new Rect(0, nHeightBox*2, nWidthBox, requestHeight));
            smallRects.add(new Rect(nWidthBox, nHeightBox*2, nWidthBox*2, requestHeight));
            smallRects.add(new Rect(nWidthBox*2, nHeightBox*2, requestWidth, requestHeight));

            for (MediaItem item: mediaItems) {
                Bitmap bitmapTmp = loadThumbnail(item, 4, nWidthBox, nHeightBox, rectSrc);

                if (bitmapTmp != null) {
                    // Math.random() times size lies in [0, size), so the index always names a
                    // remaining cell.
                    int nIndex = (int)(Math.random()*smallRects.size())%smallRects.size();
                    canvas.drawBitmap(bitmapTmp, rectSrc, smallRects.get(nIndex), null);
                    bitmapTmp.recycle();
                    smallRects.remove(nIndex);
                }
            }

            Paint paint = new Paint();

            // draw background
            paint.setStyle(Paint.Style.FILL);
            // Distinct colors are required, so the palette must hold at least as many entries as
            // cells remain. Example: six items that all load leave three cells.
            HashSet<Integer> occupied = new HashSet<>();
            for (Rect rect: smallRects) {
                int nColor;
                while (true) {
                    int n = (int)(Math.random()*AlbumDatabase.colors.length);
                    nColor = n%AlbumDatabase.colors.length;
                    if (occupied.contains(nColor)) {
                        continue;
                    }

                    occupied.add(nColor);
                    break;
                }

                paint.setColor(AlbumDatabase.colors[nColor]);
                canvas.drawRect(rect, paint);
            }

            // draw stroke
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ContextCompat.getColor(application, R.color.colorBackground));

            paint.setStrokeWidth(AppUtils.getDimensionPixel(application, R.dimen.image_border));
            canvas.drawLine(0, nHeightBox, requestWidth, nHeightBox, paint);
            canvas.drawLine(0, nHeightBox*2, requestWidth, nHeightBox*2, paint);
            canvas.drawLine(nWidthBox, 0, nWidthBox, requestHeight, paint);
            canvas.drawLine(nWidthBox*2, 0, nWidthBox*2, requestHeight, paint);

            return bitmap;
        }

        // Twelve items fill the outer ring of a 4x4 grid in row order, and the four centre cells
        // get distinct palette colors. This branch precedes the ten-to-sixteen range.
        if (nSize == 12) {
            Bitmap bitmap = Bitmap.createBitmap(requestWidth, requestHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            AlbumApplication application = AlbumApplication.instance;
            canvas.drawColor(ContextCompat.getColor(application, R.color.colorBackground));

            int nWidthBox= requestWidth/4;
            int nHeightBox = requestHeight/4;

            Rect rectSrc = new Rect();
            Rect[] smallRects = new Rect[]{
                new Rect(0, 0, nWidthBox, nHeightBox),
                new Rect(nWidthBox, 0, nWidthBox*2, nHeightBox),
                new Rect(nWidthBox*2, 0, nWidthBox*3, nHeightBox),
                new Rect(nWidthBox*3, 0, requestWidth, nHeightBox),
                new Rect(0, nHeightBox, nWidthBox, nHeightBox*2),
                new Rect(nWidthBox*3, nHeightBox, requestWidth, nHeightBox*2),
                new Rect(0, nHeightBox*2, nWidthBox, nHeightBox*3),
                new Rect(nWidthBox*3, nHeightBox*2, requestWidth, nHeightBox*3),
                new Rect(0, nHeightBox*3, nWidthBox, requestHeight),
                new Rect(nWidthBox, nHeightBox*3, nWidthBox*2, requestHeight),
                new Rect(nWidthBox*2, nHeightBox*3, nWidthBox*3, requestHeight),
                new Rect(nWidthBox*3, nHeightBox*3, requestWidth, requestHeight)
            };

            for (int n = 0; n < 12; n++) {
                Bitmap bitmapTmp = loadThumbnail(mediaItems.get(n),
                        4, nWidthBox, nHeightBox, rectSrc);

                if (bitmapTmp != null) {
                    canvas.drawBitmap(bitmapTmp, rectSrc, smallRects[n], null);
                    bitmapTmp.recycle();
                }
            }

            // Slots 0 to 3 are reused for the inner 2x2 block once the ring is drawn.
            smallRects[0] = new Rect(nWidthBox, nHeightBox, nWidthBox*2, nHeightBox*2);
            smallRects[1] = new Rect(nWidthBox*2, nHeightBox, nWidthBox*3, nHeightBox*2);
            smallRects[2] = new Rect(nWidthBox, nHeightBox*2, nWidthBox*2, nHeightBox*3);
            smallRects[3] = new Rect(nWidthBox*2, nHeightBox*2, nWidthBox*3, nHeightBox*3);

            Paint paint = new Paint();

            // draw background
            paint.setStyle(Paint.Style.FILL);
            HashSet<Integer> occupied = new HashSet<>();
            for (int n = 0; n < 4; n++) {
                Rect rect = smallRects[n];
                int nColor;
                while (true) {
                    int r = (int)(Math.random()*AlbumDatabase.colors.length);
                    nColor = r%AlbumDatabase.colors.length;
                    if (occupied.contains(nColor)) {
                        continue;
                    }

                    occupied.add(nColor);
                    break;
                }

                paint.setColor(AlbumDatabase.colors[nColor]);
                canvas.drawRect(rect, paint);
            }

            // draw stroke
            paint.setColor(ContextCompat.getColor(application, R.color.colorBackground));

            paint.setStrokeWidth(AppUtils.getDimensionPixel(application, R.dimen.image_border));
            canvas.drawLine(0, nHeightBox, requestWidth, nHeightBox, paint);
            canvas.drawLine(0, nHeightBox*2, requestWidth, nHeightBox*2, paint);
            canvas.drawLine(0, nHeightBox*3, requestWidth, nHeightBox*3, paint);
            canvas.drawLine(nWidthBox, 0, nWidthBox, requestHeight, paint);
            canvas.drawLine(nWidthBox*2, 0, nWidthBox*2, requestHeight, paint);
            canvas.drawLine(nWidthBox*3, 0, nWidthBox*3, requestHeight, paint);

            return bitmap;
        }

        // Ten to sixteen items, except twelve: thumbnails go to random free cells of a 4x4 grid as
        // in the 3x3 case, and leftover cells are colored distinctly. Example: ten items that all
        // load leave six cells, which need six palette colors.
        if (nSize > 9 && nSize < 17) {
                Bitmap bitmap = Bitmap.createBitmap(requestWidth, requestHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                AlbumApplication application = AlbumApplication.instance;
                canvas.drawColor(ContextCompat.getColor(application, R.color.colorBackground));

                int nWidthBox= requestWidth/4;
                int nHeightBox = requestHeight/4;

                Rect rectSrc = new Rect();
                ArrayList<Rect> smallRects = new ArrayList<>();
                smallRects.add(new Rect(0, 0, nWidthBox, nHeightBox));
                smallRects.add(new Rect(nWidthBox, 0, nWidthBox*2, nHeightBox));
                smallRects.add(new Rect(nWidthBox*2, 0, nWidthBox*3, nHeightBox));
                smallRects.add(new Rect(nWidthBox*3, 0, requestWidth, nHeightBox));
                smallRects.add(new Rect(0, nHeightBox, nWidthBox, nHeightBox*2));
                smallRects.add(new Rect(nWidthBox, nHeightBox, nWidthBox*2, nHeightBox*2));
                smallRects.add(new Rect(nWidthBox*2, nHeightBox, nWidthBox*3, nHeightBox*2));
                smallRects.add(new Rect(nWidthBox*3, nHeightBox, requestWidth, nHeightBox*2));
                smallRects.add(new Rect(0, nHeightBox*2, nWidthBox, nHeightBox*3));
                smallRects.add(new Rect(nWidthBox, nHeightBox*2, nWidthBox*2, nHeightBox*3));
                smallRects.add(new Rect(nWidthBox*2, nHeightBox*2, nWidthBox*3, nHeightBox*3));
                smallRects.add(new Rect(nWidthBox*3, nHeightBox*2, requestWidth, nHeightBox*3));
                smallRects.add(new Rect(0, nHeightBox*3, nWidthBox, requestHeight));
                smallRects.add(new Rect(nWidthBox, nHeightBox*3, nWidthBox*2, requestHeight));
                smallRects.add(new Rect(nWidthBox*2, nHeightBox*3, nWidthBox*3, requestHeight));
                smallRects.add(new Rect(nWidthBox*3, nHeightBox*3, requestWidth, requestHeight));

            for (MediaItem item: mediaItems) {
                Bitmap bitmapTmp = loadThumbnail(item, 4, nWidthBox, nHeightBox, rectSrc);

                if (bitmapTmp != null) {
                    int nIndex = (int)(Math.random()*smallRects.size())%smallRects.size();
                    canvas.drawBitmap(bitmapTmp, rectSrc, smallRects.get(nIndex), null);
                    bitmapTmp.recycle();
                    smallRects.remove(nIndex);
                }
            }

            Paint paint = new Paint();

            // draw background
            paint.setStyle(Paint.Style.FILL);
            HashSet<Integer> occupied = new HashSet<>();
            for (Rect rect: smallRects) {
                int nColor;
                while (true) {
                    int n = (int)(Math.random()*AlbumDatabase.colors.length);
                    nColor = n%AlbumDatabase.colors.length;
                    if (occupied.contains(nColor)) {
                        continue;
                    }

                    occupied.add(nColor);
                    break;
                }

                paint.setColor(AlbumDatabase.colors[nColor]);
                canvas.drawRect(rect, paint);
            }

            // draw stroke
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ContextCompat.getColor(application, R.color.colorBackground));

            paint.setStrokeWidth(AppUtils.getDimensionPixel(application, R.dimen.image_border));
            canvas.drawLine(0, nHeightBox, requestWidth, nHeightBox, paint);
            canvas.drawLine(0, nHeightBox*2, requestWidth, nHeightBox*2, paint);
            canvas.drawLine(0, nHeightBox*3, requestWidth, nHeightBox*3, paint);
            canvas.drawLine(nWidthBox, 0, nWidthBox, requestHeight, paint);
            canvas.drawLine(nWidthBox*2, 0, nWidthBox*2, requestHeight, paint);
            canvas.drawLine(nWidthBox*3, 0, nWidthBox*3, requestHeight, paint);

            return bitmap;
        }

        return cropThumbnail(mediaItems.get(0), requestWidth, requestHeight);
    }

    /**
     * Wraps decodeScaledFile with a square nSize target and the application's resources.
     * nPathWidth and nPathHeight must be the file's size, because they drive the sample size. Any
     * failure gives null.
     */
    public static Drawable loadDrawable(String path, int nPathWidth, int nPathHeight,
                                        int nSize, boolean tryBest, boolean v) {
        try {
            Bitmap bitmap = decodeScaledFile(path, nPathWidth, nPathHeight, nSize, nSize, tryBest,v);
            if (bitmap != null) {
                return new BitmapDrawable(AlbumApplication.instance.getResources(), bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a bitmap and sets rectSrc to the part of it that covers a width x height cell. A
     * cached thumbnail, named by item.nameFormat formatted with col_count, is used when it is
     * exactly the cell size or larger in both directions; otherwise the original file goes through
     * decodeCropped. With no cached file, a thumbnail is generated, its path is stored on the item
     * and in the database, and the lookup runs again.
     */
    public static Bitmap loadThumbnail(MediaItem item, int col_count, int width, int height, Rect rectSrc) {
        Bitmap bitmap = null;
        String strPath = null;

        if (item.nameFormat != null) {
            strPath = String.format(item.nameFormat, col_count);
        }
        if (!TextUtils.isEmpty(strPath) && ThumbnailFileUtils.isFileExists(strPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmapTmp = BitmapFactory.decodeFile(strPath, options);
            if (bitmapTmp != null) {
                int nWidth = bitmapTmp.getWidth();
                int nHeight = bitmapTmp.getHeight();
                int[] imageDim = new int[]{width, height};
                // Cover crop of the cached file: the side that is relatively longer than the cell
                // is scaled to overflow it, and the overflow is split evenly. Example: a 300x200
                // thumbnail for a 100x100 cell has r 1.5, above 1, so it is scaled to 150x100 and
                // rectSrc becomes (25,0,125,100).
                float r = nWidth/(float)nHeight;
                float rw = width/(float)height;
                if (r > rw) {
                    imageDim[0] = nWidth*height/nHeight;
                    rectSrc.set((imageDim[0] - width)/2, 0, (imageDim[0] - width)/2 + width, height);
                } else {
                    imageDim[1] = nHeight*width/nWidth;
                    rectSrc.set(0, (imageDim[1] - height)/2, imageDim[0], (imageDim[1] - height)/2 + height);
                }

                // An exactly sized thumbnail is used without a copy; imageDim then equals its
                // size, so rectSrc covers all of it.
                if (bitmapTmp.getWidth() == width && bitmapTmp.getHeight() == height) {
                    bitmap = bitmapTmp;
                } else if (bitmapTmp.getWidth() >= width && bitmapTmp.getHeight() >= height) {
                    bitmap = Bitmap.createScaledBitmap(bitmapTmp, imageDim[0], imageDim[1], true);
                    if (bitmap != bitmapTmp) {
                        bitmapTmp.recycle();
                    }
                }
            }
        } else {
            // No usable cached file, so generateThumbnail is asked to create one. When it returns
            // a non-empty name, nameFormat is set to the path from buildThumbnailPath with 0 and
            // saved through updateThumb before the retry.
            item.nameFormat = ThumbnailFileUtils.generateThumbnail(item, null, col_count, false);
            if (!TextUtils.isEmpty(item.nameFormat)) {
                // update name
                item.nameFormat = ThumbnailFileUtils.buildThumbnailPath(item.path, 0);
                AlbumDatabaseHelper databaseHelper = AlbumDatabaseHelper.getInstance();
                databaseHelper.updateThumb(item);

                // The retry takes the cached-file branch when the newly stored path names an
                // existing file.
                return loadThumbnail(item, col_count, width, height, rectSrc);
            }
        }

        // Fallback decode from the original image. It overwrites rectSrc, so a value computed
        // above for a rejected thumbnail does not carry into the result.
        if (bitmap == null) {
            bitmap = decodeCropped(item.path, item.orientation, item.duration, width, height, rectSrc);
        }

        return bitmap;
    }

    /**
     * Decodes filePath so the result fits within AppUtils.screenSize, index 0 as the width bound
     * and index 1 as the height bound, keeping its aspect ratio. Bounds are read first to size the
     * sampled decode. The decoded bitmap is then fitted again by its actual size, because sampling
     * rounds to powers of two and EXIF rotation may swap the axes. Returns null on any failure.
     */
    public static Bitmap decodeFileWithinLimits(String filePath) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            int[] screenSize = AppUtils.screenSize;
            int width = options.outWidth, height = options.outHeight;

            // First fit: the width is capped, then the height, each time deriving the other side
            // from the ratio. Example: a 4000x3000 file on a 1080x1920 screen becomes 1080x810.
            float r = width/(float)height;
            if (width > screenSize[0]) {
                width = screenSize[0];
                height = (int)(width/r);
            }
            if (height > screenSize[1]) {
                height = screenSize[1];
                width = (int)(height*r);
            }

            // tryBest is false, so this takes the plain path. In the example the sample size
            // 4000/1080 = 3 rounds down to 2, giving a 2000x1500 bitmap before any rotation.
            Bitmap bitmapScaled = decodeScaledFile(filePath, options.outWidth, options.outHeight, width, height, false, true);
            if (bitmapScaled == null) {
                return null;
            }

            width = bitmapScaled.getWidth();
            height = bitmapScaled.getHeight();
            float fWidth = width;
            float fHeight = height;
            r = fWidth/fHeight;
            if (width > screenSize[0]) {
                width = screenSize[0];
                height = (int)(width/r);
            }
            if (height > screenSize[1]) {
                height = screenSize[1];
                width = (int)(height*r);
            }

            float hor_scale = width/fWidth;
            float ver_scale = height/fHeight;
            // A bitmap already within the screen is returned as decoded, with no extra copy.
            // Otherwise the matrix scales it, for example 2000x1500 by 0.54 in both directions to
            // 1080x810.
            if (hor_scale == 1.0f && ver_scale == 1.0f) {
                return bitmapScaled;
            }

            Matrix matrix = new Matrix();
            matrix.postScale(hor_scale, ver_scale);
            bitmap = Bitmap.createBitmap(bitmapScaled, 0, 0, bitmapScaled.getWidth(),
                    bitmapScaled.getHeight(), matrix, true);
            if (bitmap != bitmapScaled) {
                bitmapScaled.recycle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Decodes path so the result covers a requestWidth x requestHeight box, and sets rectSrc to
     * the centred, box-sized part of it. width and height must be the image size as the caller
     * knows it. The side that is relatively longer overflows the box, and v records whether that
     * overflow is vertical. Returns null when decoding fails.
     */
    public static Bitmap decodeCropped(String path, int width, int height, int requestWidth, int requestHeight, Rect rectSrc) {
        boolean v = false;
        int nWidthDst = requestWidth;
        int nHeightDst = requestHeight;

        // Example: a 4000x3000 image for a 200x200 box has r 1.33, above 1, so it is scaled to
        // 266x200 and rectSrc becomes (33,0,233,200).
        float r = width/(float)height;
        float rw = requestWidth/(float)requestHeight;
        if (r > rw) {
            nWidthDst = width*requestHeight/height;
            int nOffset = (nWidthDst - requestWidth)/2;
            rectSrc.set(nOffset, 0, nOffset + requestWidth, requestHeight);
        } else {
            v = true;
            nHeightDst = height*requestWidth/width;
            int nOffset = (nHeightDst - requestHeight)/2;
            rectSrc.set(0, nOffset, requestWidth, nOffset + requestHeight);
        }

        // tryBest is true, so a target more elongated than 2:1 or 1:2 gets a centred strip instead
        // of the whole image. In the example, 266x200 is not that elongated, and the plain path
        // samples 4000/266 = 15, rounded down to 8, giving 500x375.
        Bitmap bitmap = decodeScaledFile(path, width, height, nWidthDst, nHeightDst, true, v);
        if (bitmap == null) {
            return null;
        }

        int nWidth = bitmap.getWidth();
        int nHeight = bitmap.getHeight();
        // The decoded aspect can differ from width:height, for example after an EXIF rotation or a
        // strip crop. The scaled size is then recomputed from the real bitmap along the side that
        // fits the box, and rectSrc is recentred. A difference of up to 0.01 is accepted; 500/375
        // against 266/200 differs by about 0.003.
        if (Math.abs(nWidth/(float)nHeight - nWidthDst/(float)nHeightDst) > 0.01) {
            if (v) {
                nHeightDst = nHeight*requestWidth/nWidth;
                int nOffset = (nHeightDst - requestHeight)/2;
                rectSrc.set(0, nOffset, nWidthDst, nOffset + requestHeight);
            } else {
                nWidthDst = nWidth*requestHeight/nHeight;
                int nOffset = (nWidthDst - requestWidth)/2;
                rectSrc.set(nOffset, 0, nOffset + requestWidth, requestHeight);
            }
        }
        // Final scale to the target size; the decoded bitmap is freed unless createScaledBitmap
        // returned it unchanged.
        Bitmap bitmapNew = Bitmap.createScaledBitmap(bitmap, nWidthDst, nHeightDst, true);
        if (bitmapNew != bitmap) {
            bitmap.recycle();
        }

        return bitmapNew;
    }

    /**
     * Decodes the part of path given by rectSrc, in displayed coordinates, at full resolution and
     * returns it upright. The rectangle is mapped back to the stored, unrotated layout using the
     * stored size from a bounds-only decode, because the region decoder works on stored pixels.
     * Each mapping builds a new Rect, so the caller's rectangle is not modified by it. Returns
     * null on failure.
     */
    public static Bitmap decodeRegionRotated(String path, Rect rectSrc) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotation = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    // For a 90 turn, displayed x runs backwards along the stored height and
                    // displayed y along stored x. Example: stored 4000x3000 with the displayed
                    // region (0,0,100,200) maps to stored (0,2900,200,3000).
                    rectSrc = new Rect(rectSrc.top, options.outHeight - rectSrc.right,
                            rectSrc.bottom, options.outHeight - rectSrc.left);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    // A half turn mirrors both axes against the stored size.
                    rectSrc = new Rect(options.outWidth - rectSrc.right,  options.outHeight - rectSrc.bottom,
                            options.outWidth - rectSrc.left,  options.outHeight - rectSrc.top);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    // For a 270 turn, displayed x is stored y, and displayed y runs backwards
                    // along the stored width.
                    rectSrc = new Rect(options.outWidth - rectSrc.bottom, rectSrc.left,
                            options.outWidth - rectSrc.top, rectSrc.right);
                    break;
            }

            // The decoder is recycled as soon as its one region has been read.
            BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(path, false);

            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = 1;

            Log.d("ImageUtils", "decode region: " + rectSrc + ", " + rectSrc.width() + "x" + rectSrc.height());
            Bitmap bitmap = regionDecoder.decodeRegion(rectSrc, options);
            regionDecoder.recycle();
            if (bitmap == null) {
                return null;
            }

            // The rotation turns the decoded region, still in stored layout, to displayed
            // orientation and so undoes the mapping above.
            if (rotation != 0) {
                Matrix m = new Matrix();
                m.setRotate(rotation);
                Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                bitmap.recycle();
                bitmap = bitmapNew;
            }

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads only the header. BitmapFactory sets outWidth and outHeight to -1 when the bounds
     * cannot be decoded, so an unreadable file gives (-1,-1).
     */
    public static IntPair getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        return new IntPair(options.outWidth, options.outHeight);
    }

    /**
     * Null gives null, and a BitmapDrawable gives the very bitmap it draws, so recycling the
     * result affects that drawable. Other drawables are rendered into a new ARGB_8888 bitmap sized
     * by the request, else the intrinsic size, else the minimum size. Example: requestWidth 0 with
     * an intrinsic width of 48 gives width 48. A drawable with none of these sizes ends at 0,
     * which createBitmap rejects with an exception.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int requestWidth, int requestHeight) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int intrinsicWidth = requestWidth;
        if (requestWidth <= 0) {
            intrinsicWidth = drawable.getIntrinsicWidth();
        }
        if (intrinsicWidth <= 0) {
            intrinsicWidth = drawable.getMinimumWidth();
        }

        int intrinsicHeight = requestHeight;
        if (requestHeight <= 0) {
            intrinsicHeight = drawable.getIntrinsicHeight();
        }
        if (intrinsicHeight <= 0) {
            intrinsicHeight = drawable.getMinimumHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Produces an exact nWidth x nHeight thumbnail. decodeCropped returns a covering bitmap plus
     * rectSrc, and only that part is copied into a fresh RGB_565 bitmap. item.orientation and
     * item.duration are passed as the image's width and height. Returns null when decoding fails.
     */
    public static Bitmap cropThumbnail(MediaItem item, int nWidth, int nHeight) {
        Rect rectSrc = new Rect();
        Bitmap bitmap = ImageUtils.decodeCropped(item.path, item.orientation, item.duration, nWidth, nHeight, rectSrc);
        if (bitmap == null) {
            return null;
        }

        Bitmap croppedBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(croppedBitmap);

        canvas.drawBitmap(bitmap, rectSrc, new Rect(0, 0, nWidth, nHeight), null);
        bitmap.recycle();

        return croppedBitmap;
    }

    /**
     * Crops from item's image the box in headPosition, given as left, top, right, bottom in
     * displayed coordinates, with item.orientation and item.duration as the displayed width and
     * height. With bExact the box is cut as is. Otherwise a square around the circle through the
     * box corners is cut, and the parts outside the image are left transparent. The region decoder
     * is preferred, with a sampled full decode as fallback; failures give null.
     */
    public static Bitmap cropHeadImage(MediaItem item, int[] headPosition, boolean bExact) {
        Log.d("ImageUtils", "image size: " + item.orientation + "x" + item.duration);
        int left = headPosition[0];
        int top = headPosition[1];
        int right = headPosition[2];
        int bottom = headPosition[3];
        Log.d("ImageUtils", "head position: " + left + "," + top + "," + right + "," + bottom);

        int nWidth = right - left;
        int nHeight = bottom - top;
        int nPadLeft;
        int nPadTop;
        int nPadRight;
        int nPadBottom;
        if (!bExact) {
            // use the square around the circle enclosing the head, padding the parts outside the image
            Point center = new Point((left + right) / 2, (top + bottom) / 2);
            // The radius is half the box diagonal. Example: box (100,100,200,300) is 100x200,
            // centred at (150,200), with radius about 111.8, giving the square (38,88,261,311)
            // before clamping.
            double radius = Math.sqrt(nHeight * nHeight / 4.0 + nWidth * nWidth / 4.0);
            left = (int) (center.x - radius);
            top = (int) (center.y - radius);
            right = (int) (center.x + radius);
            bottom = (int) (center.y + radius);
            // Each side that sticks out of the image is clamped, and the overflow is kept as
            // padding for the output bitmap.
            if (left < 0) {
                nPadLeft = -left;
                left = 0;
            } else {
                nPadLeft = 0;
            }
            if (top < 0) {
                nPadTop = -top;
                top = 0;
            } else {
                nPadTop = 0;
            }
            // Example: with an image 250 wide, right 261 becomes 262, giving 12 pixels of right
            // padding, and right is clamped to 249.
            if (right > item.orientation) {
                right++;
                nPadRight = right - item.orientation;
                right = item.orientation - 1;
            } else {
                nPadRight = 0;
            }
            if (bottom > item.duration) {
                bottom++;
                nPadBottom = bottom - item.duration;
                bottom = item.duration - 1;
            } else {
                nPadBottom = 0;
            }
            // The output is a square with sides of twice the radius, 223 in the example,
            // regardless of clamping.
            nHeight = (int) (radius * 2.0);
            nWidth = nHeight;
        } else {
            // Exact crops need no padding and keep the box's own width and height.
            nPadLeft = 0;
            nPadTop = 0;
            nPadBottom = 0;
            nPadRight = 0;
        }

        Bitmap bitmap;
        try {
            Rect rectSrc = new Rect(left, top, right, bottom);
            ExifInterface exifInterface = new ExifInterface(item.path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotation = 0;
            // The displayed box is mapped to stored coordinates as in decodeRegionRotated.
            // item.orientation and item.duration stand where that method uses the stored height
            // for 90, both stored sizes for 180, and the stored width for 270.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    rectSrc = new Rect(top, item.orientation - right, bottom, item.orientation - left);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rectSrc = new Rect(item.orientation - right, item.duration - bottom,
                            item.orientation - left, item.duration - top);
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    rectSrc = new Rect(item.duration - bottom, left, item.duration - top, right);
                    break;
            }

            BitmapRegionDecoder regionDecoder;
            try {
                // A failure to open the region decoder is logged and handled by the full-decode
                // fallback below, rather than failing the crop.
                regionDecoder = BitmapRegionDecoder.newInstance(item.path, false);
            } catch (Exception e) {
                Log.e("ImageUtils", e.getMessage());
                regionDecoder = null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int x;
            int y;
            int cropWidth;
            int cropHeight;
            // The region decoder returns exactly the mapped region, so the crop step below starts
            // at (0,0) and takes the whole bitmap.
            if (regionDecoder != null) {
                options.inSampleSize = 1;
                bitmap = regionDecoder.decodeRegion(rectSrc, options);
                regionDecoder.recycle();
                if (bitmap == null) {
                    return null;
                }
                cropWidth = bitmap.getWidth();
                cropHeight = bitmap.getHeight();
                x = 0;
                y = 0;
            } else {
                // decode the whole image, sampled down to at most 2000 pixels
                int nMax = Math.max(item.orientation, item.duration);
                // Example: a 4500-pixel long side halves to 2250 and then 1125, so inSampleSize is
                // 4. A long side of at most 2000 gives 1.
                int nLimit = nMax;
                for (; nLimit > 2000; nLimit /= 2) {}
                options.inSampleSize = nMax / nLimit;
                bitmap = BitmapFactory.decodeFile(item.path, options);
                if (bitmap == null) {
                    return null;
                }
                // The mapped region is divided by the same sample size to locate it in the smaller
                // bitmap. Example: left 1000 with sample size 4 becomes x 250.
                x = rectSrc.left / options.inSampleSize;
                y = rectSrc.top / options.inSampleSize;
                cropWidth = rectSrc.width() / options.inSampleSize;
                cropHeight = rectSrc.height() / options.inSampleSize;
                // a full turn still crops the region below
                if (rotation == 0) {
                    rotation = 360;
                }
            }

            // Crops and rotates in one step. On the region-decoder path with no EXIF rotation this
            // is skipped, and the region is used as decoded.
            if (rotation != 0) {
                Matrix m = new Matrix();
                m.setRotate(rotation);
                Bitmap bitmapNew = Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight, m, true);
                bitmap.recycle();
                bitmap = bitmapNew;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The cropped image is stretched into the square minus its padding, so the padded margins
        // stay transparent in the ARGB_8888 output. With bExact there is no padding, and the image
        // fills the whole output.
        Bitmap headBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
        new Canvas(headBitmap).drawBitmap(bitmap, null,
                new Rect(nPadLeft, nPadTop, nWidth - nPadRight, nHeight - nPadBottom), null);
        bitmap.recycle();
        return headBitmap;
    }

    /**
     * Looks up the MediaStore row whose _data column equals path and builds its external content
     * URI from the _id. No matching row, or an id of 0 or less, gives null; the cursor is closed
     * on both paths.
     */
    public static Uri getImageContentUri(Context context, String path) {
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?",
                        new String[]{path}, null);
        int count = cursor.getCount();
        if (count == 0) {
            cursor.close();
            return null;
        }

        // Only the first matching row is used if several rows share the path.
        cursor.moveToNext();
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        cursor.close();
        return id > 0L ? Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(id)) : null;
    }
}
