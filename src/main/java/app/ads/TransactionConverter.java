/*
 * Plays one of three roles depending on value. As an event-store action it begins a transaction on
 * a SQLiteDatabase and returns null. As a value provider it returns value itself. As a converter
 * it turns a TextSymbol into a zbsy result, using value as the coordinate Matrix.
 */
package app.ads;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbsy;

import java.util.List;

import app.codec.Converter;
import app.wire.TextSymbol;
import com.google.android.datatransport.Encoding;
import inject.ValueProvider;
import persistence.SqliteEventStore;
import vision.text.GeometryUtils;

public class TransactionConverter implements SqliteEventStore.Action, Converter, ValueProvider {
    public static volatile TransactionConverter instance;
    public final Object value;

    public TransactionConverter(){
        this.value = new BuilderArgument(null);
    }

    public TransactionConverter(Object param){
        this.value = param;
    }

    @Override
    public Object perform(){
        SQLiteDatabase database = (SQLiteDatabase) value;
        Encoding config = SqliteEventStore.DEFAULT_ENCODING;
        database.beginTransaction();
        return null;
    }

    @Override
    public Object get(){
        return this.value;
    }

    @Override
    public Object convert(Object rawBarcode){
        Matrix coordinateTransformer = (Matrix) value;
        TextSymbol rawGmsBarcode = (TextSymbol) rawBarcode;
        List cornerPoints = GeometryUtils.getCornerPoints(rawGmsBarcode.getPoints());
        // Corner points are computed once and used for both the bounding rectangle and the result.
        // Missing text becomes an empty string, and a missing language becomes "und".
        return new zbsy(
                (rawGmsBarcode.hasText() ? rawGmsBarcode.getText() : ""),
                GeometryUtils.getBoundingRect(cornerPoints, coordinateTransformer),
                cornerPoints,
                rawGmsBarcode.hasLanguage() ? rawGmsBarcode.getLanguage() : "und"
        );
    }
}
