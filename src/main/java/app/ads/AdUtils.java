/*
 * Static helpers that each stand alone: string joins with a plain concatenation or a
 * StringBuilder, text names for integer codes, two trigonometric formulas, fixed-size lookups
 * through AgreementStatusStore.values, JSON and file checks, and small view, log and camera-future
 * helpers. No static state is shared between the helpers except INSTANCE. That object also serves
 * as a Function that reduces a list of booleans to whether any entry is true.
 */
package app.ads;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import androidx.arch.core.util.Function;
import androidx.camera.core.CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Labeled;
import app.codec.ProtobufAnnotation;
import app.proto.EncodeAnnotation;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import store.AgreementStatusStore;

public final class AdUtils implements Function<List<Boolean>,Boolean> {

    /**
     * Returns whether the list holds at least one {@code Boolean.TRUE}.
     */
    @Override
    public Boolean apply(List<Boolean> input)
    {
        // An empty list gives false. A null list throws NullPointerException. For example, [false,
        // true] gives true.
        return input.contains(true);
    }

    /**
     * Each getArrayOf method passes its fixed count (3, 5 or 23) to AgreementStatusStore.values
     * and returns that array as it comes back.
     */
    public static int[] getArrayOfThree() { return AgreementStatusStore.values(3); }

    public static void putConfig(
            final ProtobufAnnotation adContext,
            HashMap matchTypeRoutingTable,
            ProtobufAnnotation encodeAnnotation, HashMap otherTable) {
        // A null adContext throws NullPointerException before the table is touched, and adContext
        // is not used after that check.
        Objects.requireNonNull(adContext);
        // The entry is keyed by the EncodeAnnotation class object, so each call replaces the
        // previous entry under that key.
        matchTypeRoutingTable.put(EncodeAnnotation.class, encodeAnnotation);
        Collections.unmodifiableMap(
                new HashMap<>(otherTable)
        );
    }

    public static int[] getArrayOfFive() {
        return AgreementStatusStore.values(5);
    }

    public static int[] getArrayOfTwentyThree() { return AgreementStatusStore.values(23); }

    /**
     * The angle x is in radians. For example, x=0, y=2, z=5 gives 5 - 1*2 = 3.
     */
    public static double cosSubtract(double x, double y, double z) { return z - Math.cos(x) * y; }

    /**
     * The angle is in radians. For example, angle π/2, amplitude 3 and offset 1 give 1*3 + 1 = 4.
     */
    public static double sinWave(double angle, double amplitude, double offset) {
        return Math.sin(angle) * amplitude
                + offset;
    }

    /**
     * Only codes 1 to 3 have names. Any other code returns the four-letter text "null", not a null
     * reference.
     */
    public static String errorCodeName(int error) {
        if (error==1) return "OK";
        if (error==2) return "TRANSIENT_ERROR";
        if (error==3) return "FATAL_ERROR";
        return "null";
    }

    /**
     * Ids 1 to 10 map to token names, so 5 gives "NAME". Any other id, such as 0 or 11, gives the
     * text "null".
     */
    public static String jsonTokenName(int id) {
        switch(id) {
            case 1:
                return "BEGIN_ARRAY";
            case 2:
                return "END_ARRAY";
            case 3:
                return "BEGIN_OBJECT";
            case 4:
                return "END_OBJECT";
            case 5:
                return "NAME";
            case 6:
                return "STRING";
            case 7:
                return "NUMBER";
            case 8:
                return "BOOLEAN";
            case 9:
                return "NULL";
            case 10:
                return "END_DOCUMENT";
            default:
                return "null";
        }
    }

    public AdUtils() {

    }

    /**
     * String concatenation turns any null argument into the text "null" instead of throwing.
     */
    public static String concatFive(String one, String two, String three, String four, String five) {
        return(one + two + three + four + five);
    }

    /**
     * Shared instance, so callers can use the list check as a Function without creating a new
     * object.
     */
    public static final AdUtils INSTANCE =  new AdUtils();

    /**
     * defaultText is parsed before the lookup, so a non-numeric default throws
     * NumberFormatException even when the key exists. For example, "-1" with {"code":5} and key
     * "code" gives 5. A missing or non-numeric value gives -1.
     */
    public static int optIntOrParse(String defaultText, JSONObject obj, String key) {
        int defErrCode = new Integer(defaultText);
        return obj.optInt(key, defErrCode);
    }

    public static boolean fileExists(String path) {
        File target = new File(path);
        return (target.exists());
    }

    /**
     * The builder is changed in place and nothing is returned, so callers read the result from
     * their own builder.
     */
    public static void appendWithChar(StringBuilder builder, String old, char data, String append) {
        builder.append(old);
        builder.append(data);
        builder.append(append);
    }

    /**
     * The window content view must contain windowContentId. Otherwise the first findViewById
     * returns null and the second call throws NullPointerException.
     */
    public static View findDialogView(AlertDialog dialog,int windowContentId, int dialogId) {
        return dialog.getWindow().getDecorView()
                .findViewById(windowContentId).findViewById(dialogId);
    }

    /**
     * For example, "id" and 7 give "id7".
     */
    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    /**
     * The int goes in before the string. For example, a builder holding "n=" with 4 and "px" gives
     * "n=4px". The returned text includes everything already in the builder.
     */
    public static String appendIntAndString(StringBuilder message, int value, String prefix) {
        message.append(value); message.append(prefix);
        return message.toString();
    }

    /**
     * The four strings go in the order given, after whatever the buffer already holds.
     */
    public static String appendFourStrings(StringBuilder buffer, String middle, String id, String alertText, String minions) {
        buffer.append(middle);
        buffer.append(id);
        buffer.append(alertText);
        buffer.append(minions);

        return buffer.toString();

    }

    public static String concatThree(String startStr, String endStr, String namePart) {
        return startStr + endStr + namePart;

    }

    /**
     * bufferLength only sets the starting capacity and does not cut the text. A negative value
     * throws NegativeArraySizeException. For example, (16, "size:", 3) gives "size:3".
     */
    public static String concatWithCapacity(int bufferLength, String exceptionInfoString, int enableCacheBooster) {
        return new StringBuilder(bufferLength).append(exceptionInfoString).append(enableCacheBooster).toString();

    }

    public static void logDebug(String key, int value, String logtag) {

        // The key and the value are joined with no separator, so "count" and 2 log "count2".
        Log.d(logtag, key + value);
    }

    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder sb) {
    // A missing adapter or layout manager shows up as "null" in the text instead of throwing.
    sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
    return sb.toString();
    }

    public static String appendLabel(Labeled targetFile, StringBuilder files) {

        files.append(targetFile.label());
        return files.toString();
    }

    public static String concatTwo(String middle, String part) {
        // new StringBuilder throws NullPointerException when middle is null, whereas concatType
        // below would print "null".
        return new StringBuilder(middle).append(part).toString();
    }

    public static String concatType(String passPropertyString, Type type) {
        return passPropertyString + type;
    }

    /**
     * The future behind completer fails with an OperationCanceledException that carries message.
     * Nothing completes it normally here.
     */
    public static void cancelCompleter(String message, CallbackToFutureAdapter.Completer completer) {
        completer.setException(
                new CameraControl.OperationCanceledException(message));
    }

    /**
     * Returns a mutable builder that holds only version, for callers to keep appending to.
     */
    public static StringBuilder newBuilder(String version) {
        return new StringBuilder()
                .append(version);
    }
}
