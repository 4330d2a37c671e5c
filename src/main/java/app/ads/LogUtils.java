/*
 * Groups static helpers: conversions between QR error correction levels 1 to 4, their letter names
 * and their two-bit codes, string building and logging shortcuts, one step of building surface
 * combinations, and a shared Function instance. The helpers keep no state of their own.
 */
package app.ads;

import android.util.Log;

import androidx.arch.core.util.Function;
import androidx.camera.core.impl.SurfaceCombination;
import androidx.camera.core.impl.SurfaceConfig;

import app.codec.ProtobufAnnotation;
import app.proto.EncodeAnnotation;
import store.AgreementStatusStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class LogUtils implements Function {
    /**
     * Inverse of errorCorrectionBits: indexed by the two-bit code, it gives the level, so code 0
     * gives level 2 and code 2 gives level 4.
     */
    public static final int[] ERROR_CORRECTION_FOR_BITS = {2, 1, 4, 3};
    public static final LogUtils INSTANCE = new LogUtils();

    /**
     * Only map is changed here: it maps EncodeAnnotation.class to type. getipaddr is only checked for
     * null.
     */
    public static void registerField(ProtobufAnnotation getipaddr, HashMap map, ProtobufAnnotation type, HashMap modifiableMap) {
        Objects.requireNonNull(getipaddr);
        map.put(EncodeAnnotation.class, type);
        Collections.unmodifiableMap(new HashMap(modifiableMap));
    }

    public static int[] getFormatsThree() {
        return AgreementStatusStore.values(3);
    }

    public static int[] getFormatsSeven() {
        return AgreementStatusStore.values(7);
    }

    public static int[] getFormatsFive() {
        return AgreementStatusStore.values(5);
    }

    /**
     * Maps a level to its two-bit code: 1 to 1, 2 to 0, 3 to 3, 4 to 2; any other level throws
     * NullPointerException through throw null.
     */
    public static int errorCorrectionBits(int level) {
        if (level == 1) {
            return 1;
        }
        if (level == 2) {
            return 0;
        }
        if (level == 3) {
            return 3;
        }
        if (level == 4) {
            return 2;
        }
        throw null;
    }

    /**
     * Returns a name for types 1 to 5; any other type throws NullPointerException.
     */
    public static String caseAlgoOptPress(int type) {
        if (type == 1) {
            return "undefined";
        }
        if (type == 2) {
            return "official";
        }
        if (type == 3) {
            return "yunGouOS";
        }
        if (type == 4) {
            return "qrCode";
        }
        if (type != 5) {
            throw null;
        }
        return "scheme";
    }

    /**
     * The end value is divided by, not subtracted: percent 0.75, start 0.5, end 0.25 and offset 1
     * give 0.25 / 0.25 + 1 = 2; an end of 0 gives an infinite or NaN result.
     */
    public static float rangeMapping(float percent, float start, float end, float offset) {
        return (percent - start) / end + offset;
    }

    /**
     * Adds one config to the current combination, appends nextCombination (not surfaceCombination)
     * to the list, and returns a new empty combination for the next step.
     */
    public static SurfaceCombination addSurface(SurfaceConfig.ConfigType configType, SurfaceConfig.ConfigSize configSize, SurfaceCombination surfaceCombination, ArrayList combinations, SurfaceCombination nextCombination) {
        surfaceCombination.addSurfaceConfig(SurfaceConfig.create(configType, configSize));
        combinations.add(nextCombination);
        return new SurfaceCombination();
    }

    /**
     * Deletes from position2 up to base + position, exclusive: on abcdef with position2 1, base 2
     * and position 1 it removes indexes 1 and 2 and returns adef; StringBuilder.delete throws if
     * position2 is negative, past the length or past the end index.
     */
    public static String deleteRange(int base, int position, StringBuilder builder, int position2) {
        return builder.delete(position2, base + position).toString();
    }

    /**
     * Example: class Foo with str ( and str2 ) appends Foo(Foo) to whatever the builder holds and
     * returns the whole text.
     */
    public static String dispatchPic(Class cls, StringBuilder builder, String str, String str2) {
        builder.append(cls.getSimpleName());
        builder.append(str);
        builder.append(cls.getSimpleName());
        builder.append(str2);
        return builder.toString();
    }

    /**
     * Example: a, 1, b, 2 gives a1b2.
     */
    public static String concatInts(String head, int sep, String mid, int tail) {
        return head + sep + mid + tail;
    }

    public static String concatIntsWithSuffix(String head, int sep, String mid, int tail, String suffix) {
        return head + sep + mid + tail + suffix;
    }

    public static String concatLong(String head, long val) {
        return head + val;
    }

    public static String concat2(String a, String b) {
        return a + b;
    }

    public static String appendAll(StringBuilder sb, String s1, String s2, String s3) {
        sb.append(s1);
        sb.append(s2);
        sb.append(s3);
        return sb.toString();
    }

    public static StringBuilder newBuilderPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder newBuilderTriple(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static Map unmodifiableCopy(HashMap source) {
        return Collections.unmodifiableMap(new HashMap(source));
    }

    /**
     * Appends the milliseconds elapsed since start and then the suffix, and writes the builder
     * text as a debug log under tag.
     */
    public static void logElapsed(long start, StringBuilder sb, String suffix, String tag) {
        sb.append(System.currentTimeMillis() - start);
        sb.append(suffix);
        Log.d(tag, sb.toString());
    }

    /**
     * The text passed on is prefix followed by true or false.
     */
    public static void logFlag(String prefix, boolean flag, String tag) {
        com.kwad.sdk.core.d.b_2.d(tag, new StringBuilder(prefix).append(flag).toString());
    }

    public static StringBuilder newBuilderWith(String prefix, String mid, String tail) {
        return new StringBuilder(prefix).append(mid).append(tail);
    }

    /**
     * Levels 1 to 4 give L, M, Q and H, which parseErrorLevel turns back into levels; any other
     * level throws NullPointerException.
     */
    public static String errorCorrectionName(int level) {
        if (level == 1) {
            return "L";
        }
        if (level == 2) {
            return "M";
        }
        if (level == 3) {
            return "Q";
        }
        if (level != 4) {
            throw null;
        }
        return "H";
    }

    /**
     * 1 gives BUBBLE, 2 DIALOG and 3 CUSTOM_VIEW; any other value gives the four-letter text null,
     * not a null reference.
     */
    public static String viewTypeName(int viewType) {
        return viewType != 1 ? viewType != 2 ? viewType != 3 ? "null" : "CUSTOM_VIEW" : "DIALOG" : "BUBBLE";
    }

    /**
     * Matching is exact and case-sensitive, so a lowercase l is rejected with
     * IllegalArgumentException; a null name throws NullPointerException with the message Name is
     * null.
     */
    public static int parseErrorLevel(String _this) {
        Objects.requireNonNull(_this, "Name is null");
        if (_this.equals("L")) {
            return 1;
        }
        if (_this.equals("M")) {
            return 2;
        }
        if (_this.equals("Q")) {
            return 3;
        }
        if (_this.equals("H")) {
            return 4;
        }
        throw new IllegalArgumentException("No enum constant com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.".concat(_this));
    }

    @Override
    public Object apply(Object obj) {
        List list = (List) obj;
        return null;
    }
}
