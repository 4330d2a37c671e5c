/*
 * Collects stateless static helpers: name lookups for small integer codes, small arithmetic
 * formulas, string-building shortcuts, wrappers around several SDK loggers, and builders for maps
 * and camera surface combinations. The only instance behaviour is a linear interpolator and a
 * function that answers true for any input, reached through the two shared instances first and
 * second. Provider ids and names are tied together, because parseProviderType walks providerIds()
 * and compares providerName for each.
 */
package app.ads;

import android.util.Log;

import androidx.arch.core.util.Function;
import androidx.camera.core.impl.SurfaceCombination;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.fragment.app.Fragment;

import app.codec.ProtobufAnnotation;
import app.proto.EncodeAnnotation;

import com.baidu.platform.comjni.map.basemap.NABaseMap;
import com.huawei.hms.support.log.HMSLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import store.AgreementStatusStore;

public final class AppUtils implements Function, Interpolator {
    public static final AppUtils first = new AppUtils();
    public static final AppUtils second = new AppUtils();

    /**
     * Returns the first id whose providerName equals str, so "tencent" gives 3 when 3 is among
     * providerIds(). Null, unknown or differently cased text falls back to 1.
     */
    public static int parseProviderType(String str) {
        for (int i : providerIds()) {
            if (providerName(i).equals(str)) {
                return i;
            }
        }
        return 1;
    }

    /**
     * target only has to be non-null. If it is null, NullPointerException is thrown before hashMap
     * gains the EncodeAnnotation entry.
     */
    public static void putBuilderMapping(ProtobufAnnotation target, HashMap hashMap, ProtobufAnnotation encoderSet, HashMap hashMap2) {
        Objects.requireNonNull(target);
        hashMap.put(EncodeAnnotation.class, encoderSet);
        Map copy = new HashMap(hashMap2);
        Collections.unmodifiableMap(copy);
    }

    /**
     * target only has to be non-null. If it is null, NullPointerException is thrown before hashMap
     * gains the EncodeAnnotation entry.
     */
    public static void putHandlerMapping(ProtobufAnnotation target, HashMap hashMap, ProtobufAnnotation handlerSet, HashMap hashMap2) {
        Objects.requireNonNull(target);
        hashMap.put(EncodeAnnotation.class, handlerSet);
        Map copy = new HashMap(hashMap2);
        Collections.unmodifiableMap(copy);
    }

    /**
     * target only has to be non-null. If it is null, NullPointerException is thrown before hashMap
     * gains the EncodeAnnotation entry.
     */
    public static void putSerializerMapping(ProtobufAnnotation target, HashMap hashMap, ProtobufAnnotation protobufAnnotation, HashMap hashMap2) {
        Objects.requireNonNull(target);
        hashMap.put(EncodeAnnotation.class, protobufAnnotation);
        Map copy = new HashMap(hashMap2);
        Collections.unmodifiableMap(copy);
    }

    /**
     * Looks up the library's "linear" easing by name on every call and returns its value at f.
     */
    @Override
    public float getInterpolation(float f) {
        return (float) Easing.getInterpolator("linear").get(f);
    }

    public static void logException(Exception exception, StringBuilder stringBuilder, String str) {
        stringBuilder.append(exception.getMessage());
        Log.e(str, stringBuilder.toString());
    }

    /**
     * Maps 1 to 5 to NONE, FIRST, LAST, OUT_OF_MEMORY and NOT_EXIST. Any other value gives the
     * literal text "null", not a null reference.
     */
    public static String errorCodeName(int i) {
        return i != 1 ? i != 2 ? i != 3 ? i != 4 ? i != 5 ? "null" : "NOT_EXIST" : "OUT_OF_MEMORY" : "LAST" : "FIRST" : "NONE";
    }

    public static String timeTypeName(int i) {
        return i != 1 ? i != 2 ? i != 3 ? i != 4 ? "null" : "TIME_TYPE_YEAR" : "TIME_TYPE_MONTH" : "TIME_TYPE_DAY" : "TIME_TYPE_UNDEFINED";
    }

    public static int[] defaultIds() {
        return AgreementStatusStore.valuesOf(2);
    }

    public static int[] tripleIds() {
        return AgreementStatusStore.valuesOf(3);
    }

    public static int[] providerIds() {
        return AgreementStatusStore.valuesOf(3);
    }

    /**
     * Ids 1, 2 and 3 map to default, huawei and tencent. Any other id reaches throw null, which
     * throws NullPointerException.
     */
    public static String providerName(int i) {
        if (i == 1) {
            return "default";
        }
        if (i == 2) {
            return "huawei";
        }
        if (i != 3) {
            throw null;
        }
        return "tencent";
    }

    /**
     * Shifts f by -f2, scales by f3, then adds f4, so mapValue(5, 1, 2, 10) is (5 - 1) * 2 + 10 =
     * 18.
     */
    public static float mapValue(float f, float f2, float f3, float f4) {
        return ((f - f2) * f3) + f4;
    }

    /**
     * Doubles the highest set bit of the sum, so 5 + 6 = 11 gives 8 and then 16. A sum of 0 gives
     * 0, and a negative sum gives Integer.MIN_VALUE, whose doubling overflows to 0.
     */
    public static int doubleHighestBit(int i, int i2) {
        int highestOneBit = Integer.highestOneBit(i + i2);
        return highestOneBit + highestOneBit;
    }

    /**
     * Multiplies before the integer division, so (7, 3, 2, 1) gives 21 / 2 = 10, plus 1 = 11. The
     * product can overflow, and an i3 of 0 throws ArithmeticException.
     */
    public static int scaleAndOffset(int i, int i2, int i3, int i4) {
        return ((i * i2) / i3) + i4;
    }

    /**
     * Adds both configs to surfaceCombination, appends surfaceCombination2 to arrayList, and
     * returns a new empty combination.
     */
    public static SurfaceCombination addSurfacePair(SurfaceConfig.ConfigType configType, SurfaceConfig.ConfigSize configSize, SurfaceCombination surfaceCombination, SurfaceConfig.ConfigType configType2, SurfaceConfig.ConfigSize configSize2, ArrayList arrayList, SurfaceCombination surfaceCombination2) {
        surfaceCombination.addSurfaceConfig(SurfaceConfig.create(configType, configSize));
        surfaceCombination.addSurfaceConfig(SurfaceConfig.create(configType2, configSize2));
        arrayList.add(surfaceCombination2);
        return new SurfaceCombination();
    }

    /**
     * i only sets the builder's initial capacity and never appears in the text, so joinValues(16,
     * "a", 1, "b", 2) gives "a1b2". A negative i throws NegativeArraySizeException.
     */
    public static String joinValues(int i, String str, int i2, String str2, int i3) {
        StringBuilder stringBuilder = new StringBuilder(i);
        stringBuilder.append(str);
        stringBuilder.append(i2);
        stringBuilder.append(str2);
        stringBuilder.append(i3);
        return stringBuilder.toString();
    }

    public static String concatWithInt(String str, int i, String str2) {
        return str + i + str2;
    }

    public static String concatWithFragment(String str, Fragment fragment, String str2) {
        return str + fragment + str2;
    }

    public static String appendTwo(StringBuilder stringBuilder, String str, String str2) {
        stringBuilder.append(str);
        stringBuilder.append(str2);
        return stringBuilder.toString();
    }

    /**
     * getAndIncrement appends the current value and then advances the counter, so a counter at 4
     * appends "4" and is left at 5. Concurrent callers each get a distinct value.
     */
    public static String appendNextId(AtomicInteger atomicInteger, StringBuilder stringBuilder) {
        stringBuilder.append(atomicInteger.getAndIncrement());
        return stringBuilder.toString();
    }

    public static StringBuilder newBuilderWithInt(String str, int i, String str2) {
        return new StringBuilder().append(str).append(i).append(str2);
    }

    public static StringBuilder newBuilderWithLong(String str, long j, String str2) {
        return new StringBuilder().append(str).append(j).append(str2);
    }

    public static StringBuilder concatFive(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder().append(str).append(str2).append(str3).append(str4).append(str5);
    }

    /**
     * Releases a read lock, so each call must pair with an earlier acquisition of that same read
     * lock.
     */
    public static void unlockReadLock(NABaseMap nABaseMap) {
        NABaseMap.a(nABaseMap).readLock().unlock();
    }

    public static void logExceptionTencent(Exception exception, StringBuilder stringBuilder, String str) {
        stringBuilder.append(exception.getMessage());
        com.tencent.mm.opensdk.utils.Log.e(str, stringBuilder.toString());
    }

    public static void logInfoHms(String str, int i, String str2) {
        HMSLog.i(str2, str + i);
    }

    public static void logDebugKwad(String str, String str2, String str3) {
        com.kwad.sdk.core.d.b_2.d(str3, new StringBuilder(str).append(str2).toString());
    }

    /**
     * The caller's builder keeps str, and the text passed on is the builder's whole content.
     */
    public static void logEncryptedHuawei(StringBuilder stringBuilder, String str, String str2) {
        stringBuilder.append(str);
        com.huawei.secure.android.common.encrypt.utils.b_2.b(str2, stringBuilder.toString());
    }

    public static void appendFour(StringBuilder stringBuilder, String str, String str2, String str3, String str4) {
        stringBuilder.append(str);
        stringBuilder.append(str2);
        stringBuilder.append(str3);
        stringBuilder.append(str4);
    }

    /**
     * Ignores obj. With no instance fields, first and second behave the same.
     */
    @Override
    public Object apply(Object obj) {
        return Boolean.TRUE;
    }
}
