/*
 * Converts recognition output in two directions: map turns a zzl or zznr into a TextResult block
 * or line depending on mode, and convert turns a TextProto into a zbta, handing the same Matrix to
 * every nested converter.
 */
package vision.text;

import app.ads.AdProvider;
import com.google.common.base.Strings;
import app.ads.TextResultConverter;
import app.ads.TransactionConverter;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbta;
import com.google.android.gms.internal.mlkit_vision_text_common.zzl;
import com.google.android.gms.internal.mlkit_vision_text_common.zznr;

import java.util.Arrays;
import java.util.List;

import app.wire.ListUtils;
import app.codec.Converter;
import app.wire.TextProto;

import app.codec.Mapper;

import result.TextResult;

public final class ResultConverter implements Converter, Mapper {
  public final int mode;
  public final Matrix matrix;

  public ResultConverter(Matrix matrix, int mode) {
    this.mode = mode;
    this.matrix = matrix;
  }

  @Override
  public Object map(Object o) {
    // Mode 1 expects a zzl and builds a Block; every other mode expects a zznr and builds a Line,
    // so an input of the wrong type throws ClassCastException.
    switch (mode) {
      case 1: {
        Matrix M = matrix;
        zzl compositeParcel = (zzl) o;

        List cornerPoints = TextResultConverter.toLines(compositeParcel.b);
        // Null or empty text becomes "", and a null or empty language becomes "und".
        String text = Strings.isNullOrEmpty(compositeParcel.e) ? "" : compositeParcel.e;
        final Rect boundingRect = TextResultConverter.computeConfidence(cornerPoints);

        String language = Strings.isNullOrEmpty(compositeParcel.g) ? "und" : compositeParcel.g;

        List lines = ListUtils.transform(
            Arrays.asList(compositeParcel.a),
            new TextResultConverter(M)
        );

        return new TextResult.Block(text, boundingRect, cornerPoints, language, M, lines);
      }
      default: {
        Matrix M = matrix;
        zznr lineParcel = (zznr) o;
        return new TextResult.Line(lineParcel, M);
      }
    }
  }

  @Override
  public Object convert(Object o) {
    Matrix M = matrix;
    TextProto proto = (TextProto) o;
    // Corner points come from the rotated box; the bounding rect is mapped through the matrix, or
    // left unmapped when the matrix is null.
    final List<Point> cornerPoints = GeometryUtils.getCornerPoints(proto.getBox());
    return new zbta(proto.hasText() ? proto.getText() : "",
        GeometryUtils.getBoundingRect(cornerPoints, M),
        cornerPoints,
        proto.hasLanguage() ? proto.getLanguage() : "und",
        ListUtils.transform(
            proto.getElementsList(),
            new TransactionConverter(M)));
  }
}
