/*
 * Serves two separate uses, chosen by the constructor. One wraps a Reed-Solomon decoder to correct
 * codeword bytes in place; the other holds a Matrix and turns a recognized-text parcel into a
 * TextBlock with its corner points and bounding rectangle. Each method casts delegate to the type
 * it needs, so correctBytes needs the int constructor with 3 and convert needs the Matrix
 * constructor.
 */
package app.ads;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.android.gms.internal.mlkit_vision_text_common.zzr;

import java.util.Arrays;
import java.util.List;

import app.codec.Converter;
import ocr.result.TextBlock;
import reedsolomon.GaloisField;
import com.google.zxing.ChecksumException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

public class TextResultConverter implements Converter {
    public static volatile TextResultConverter instance;
    public Object delegate;

    public TextResultConverter(int i) {
        // A value of 1 leaves delegate null, 3 wraps a decoder over GaloisField.AZTEC_DATA_6, and
        // any other value stores a CalendarConverter.
        switch (i) {
            case 1:
                return;
            case 3:
                this.delegate = new StatementWrapper(GaloisField.AZTEC_DATA_6);
                return;
            default:
                this.delegate = new CalendarConverter();
                return;
        }
    }

    public TextResultConverter(Matrix matrix) {
        this.delegate = matrix;
    }

    /**
     * Corrects i2 data bytes plus i3 error-correction bytes starting at offset i. An i4 of 0 takes
     * every byte, while 1 or 2 takes only the even or the odd positions, which halves both counts.
     */
    public void correctBytes(byte[] bArr, int i, int i2, int i3, int i4) throws ChecksumException {
        int i5;
        int i6 = i2 + i3;
        if (i4 == 0) {
            i5 = 1;
        } else {
            i5 = 2;
        }
        // Example: i2 of 4, i3 of 6 and i4 of 1 give i6 of 10 and i5 of 2. Positions 0, 2, 4, 6
        // and 8 then fill five codewords, 3 of them error correction, and data positions 0 and 2
        // are written back.
        int i7 = i6 / i5;
        int[] iArr = new int[i7];
        for (int i8 = 0; i8 < i6; i8++) {
            if (i4 == 0 || i8 % 2 == i4 - 1) {
                iArr[i8 / i5] = bArr[i8 + i] & 255;
            }
        }
        try {
            ((StatementWrapper) this.delegate).correctErrors(iArr, i3 / i5);
            for (int i9 = 0; i9 < i2; i9++) {
                if (i4 == 0 || i9 % 2 == i4 - 1) {
                    bArr[i9 + i] = (byte) iArr[i9 / i5];
                }
            }
        } catch (ReedSolomonException unused) {
            // A decoder failure surfaces as the zxing checksum exception, and bArr is left
            // untouched because the write-back happens only after correction succeeds.
            throw ChecksumException.getChecksumInstance();
        }
    }

    @Override
    public Object convert(Object obj) {
        Matrix matrix = (Matrix) this.delegate;
        zzr textParcel = (zzr) obj;
        List byRotateMatrix = toLines(textParcel.b);
        // An empty field d becomes an empty string, and an empty field f becomes "und".
        return new TextBlock(TextUtils.isEmpty(textParcel.d) ? "" : textParcel.d, computeConfidence(byRotateMatrix), byRotateMatrix, TextUtils.isEmpty(textParcel.f) ? "und" : textParcel.f, matrix);
    }

    /** The parcel's corner points as a list (ML Kit's point-array helper). */
    public static List<Point> toLines(Point[] points) {
        return Arrays.asList(points);
    }

    /** The rectangle bounding the corner points (ML Kit's bounding-box helper). */
    public static Rect computeConfidence(List<Point> points) {
        // Starting from the first point means an empty list throws. For example, points (2,5) and
        // (7,1) give Rect(2,1,7,5).
        Rect rect = new Rect(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (Point p : points) {
            rect.set(Math.min(rect.left, p.x), Math.min(rect.top, p.y), Math.max(rect.right, p.x), Math.max(rect.bottom, p.y));
        }
        return rect;
    }
}
