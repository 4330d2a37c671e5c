/*
 * Registers the encoders for the logging message types with an EncoderRegistry, and gathers static
 * helpers used around them: a lazily created shared InstanceCache that getCachedEvent reads under
 * the class lock, a check that rejects negative counts, a hash bit-spreader and a lenient %s
 * formatter that keeps a failing toString from escaping. The single INSTANCE is built once during
 * class initialization.
 */
package app.collect;

import androidx.annotation.Nullable;
import app.cache.InstanceCache;
import app.encoderconfig.EncoderConfigurator;
import app.encoderconfig.EncoderRegistry;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class EncodingConfig implements EncoderConfigurator {
    /**
     * Shared configurator, created once by the static initializer at the end of the class.
     */
    public static final EncoderConfigurator INSTANCE;
    /**
     * Null until the first getCachedEvent call, which creates it and then reuses it; inside that
     * method the null check and the assignment both run under the class lock, so two racing first
     * calls there cannot build two caches.
     */
    @Nullable
    public static InstanceCache sharedCache;

    /**
     * Builds an MLKitLoggingOptions key from s with the flag true and the value 1, creates the
     * shared cache if needed, and returns the cache's entry for that key cast to EventLogger. A
     * null entry comes back as null; an entry of another type raises ClassCastException.
     */
    public static EventLogger getCachedEvent(String s) {
        final Class<EncodingConfig> c;
        c = EncodingConfig.class;
        // The whole body holds the EncodingConfig class monitor, the same lock any static
        // synchronized method of this class would take.
        synchronized (c) {
            // Both required properties are always set, so this check never fails.
            final byte b;
            b = (byte)(0x1 | 0x2);
            if (b != 3) {
                final StringBuilder sb;
                sb = new StringBuilder();
                if ((b & 0x1) == 0x0) {
                    sb.append(" enableFirelog");
                }
                if ((b & 0x2) == 0x0) {
                    sb.append(" firelogEventType");
                }
                throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
            }
            final MLKitLoggingOptions mlKitLoggingOptions;
            mlKitLoggingOptions = new MLKitLoggingOptions(s, true, 1);
            // Java monitors are reentrant, so taking the class lock again while this thread
            // already holds it does not block.
            synchronized (c) {
                if (sharedCache == null) {
                    sharedCache = new InstanceCache(1);
                }
                return (EventLogger) sharedCache.get(mlKitLoggingOptions);
            }
        }
    }

    /**
     * Returns value unchanged when it is zero or positive, otherwise throws
     * IllegalArgumentException naming s. Example: checkNonNegative(0, "count") returns 0, while
     * checkNonNegative(-2, "count") throws with "count cannot be negative but was: -2". s is read
     * only on the failing path, so a null s causes NullPointerException only for negative input.
     */
    public static int checkNonNegative(int value, final String s) {
        if (value >= 0) {
            return value;
        }
        final StringBuilder sb;
        // The 40 extra characters are headroom for the fixed text and the number; the builder
        // grows if they are not enough.
        sb = new StringBuilder(s.length() + 40);
        sb.append(s);
        sb.append(" cannot be negative but was: ");
        sb.append(value);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Spreads the bits of an object's hash. null maps to 0; otherwise hashCode() is multiplied by
     * a constant, rotated left by 15 bits and multiplied again, with int overflow wrapping
     * silently. Example: hashOf(null) is 0, because rotating and multiplying 0 stays 0. Objects
     * with equal hashCode() values give equal results.
     */
    public static int hashOf(final Object o) {
        return Integer.rotateLeft((o == null ? 0 : o.hashCode()) * -862048943, 15) * 461845907;
    }

    /**
     * Replaces each "%s" in s, left to right, with the string form of the next argument. Arguments
     * left over after the last placeholder are appended as " [a, b]", and placeholders left over
     * stay as literal "%s". Example: ("x %s", 1, 2, 3) gives "x 1 [2, 3]", and ("a %s b %s", 1)
     * gives "a 1 b %s". Other codes such as %d are copied unchanged.
     */
    public static String formatMessage(final String s, final Object... array) {
        // The first pass overwrites each slot of array with its string form. A caller that passes
        // its own array sees its elements replaced by strings.
        for (int i = 0; i < array.length; ++i) {
            final Object o = array[i];
            String s2;
            // Null arguments print as the text null instead of failing.
            if (o == null) {
                s2 = "null";
            }
            else {
                try {
                    s2 = o.toString();
                }
                catch (final Exception ex) {
                    final String name;
                    name = o.getClass().getName();
                    final String hexString;
                    hexString = Integer.toHexString(System.identityHashCode(o));
                    final StringBuilder sb;
                    sb = new StringBuilder(name.length() + 1 + String.valueOf(hexString).length());
                    sb.append(name);
                    sb.append('@');
                    sb.append(hexString);
                    final String string;
                    string = sb.toString();
                    final Logger logger;
                    logger = Logger.getLogger("com.google.common.base.Strings");
                    final Level warning;
                    warning = Level.WARNING;
                    final StringBuilder sb2;
                    sb2 = new StringBuilder(string.length() + 32);
                    sb2.append("Exception during lenientFormat for ");
                    sb2.append(string);
                    final String s3;
                    s3 = sb2.toString();
                    final String exceptionName;
                    exceptionName = ex.getClass().getName();
                    final StringBuilder sb3;
                    sb3 = new StringBuilder(string.length() + 9 + exceptionName.length());
                    sb3.append("<");
                    sb3.append(string);
                    sb3.append(" threw ");
                    sb3.append(exceptionName);
                    sb3.append(">");
                    logger.logp(warning, "com.google.common.base.Strings", "lenientToString", s3, ex);
                    s2 = sb3.toString();
                }
            }
            array[i] = s2;
        }
        final StringBuilder sb4;
        // The initial capacity guesses 16 characters per argument plus the template length; it
        // only sizes the buffer.
        sb4 = new StringBuilder(array.length * 16 + s.length());
        int index = 0;
        int index2;
        for (index2 = 0; index2 < array.length; ++index2) {
            final int index3;
            // The search of s starts at index, the end of the previous placeholder, so
            // placeholders are consumed in order. Arguments are written only into sb4, so a %s
            // inside an argument is never taken as a placeholder.
            index3 = s.indexOf("%s", index);
            // Once there are no more placeholders, the loop stops early and leaves the remaining
            // arguments for the bracketed tail.
            if (index3 == -1) {
                break;
            }
            sb4.append(s, index, index3);
            sb4.append(array[index2]);
            index = index3 + 2;
        }
        // Copies the template text after the last consumed placeholder, including any unused %s.
        sb4.append(s, index, s.length());
        // index2 is below array.length only when the template ran out of placeholders. The first
        // extra argument follows " [" and each later one follows ", ".
        if (index2 < array.length) {
            sb4.append(" [");
            sb4.append(array[index2++]);
            while (index2 < array.length) {
                sb4.append(", ");
                sb4.append(array[index2++]);
            }
            sb4.append(']');
        }
        return sb4.toString();
    }

    /**
     * Pairs each model class with the singleton encoder for it, making one register call per pair
     * in the order listed. Reading each INSTANCE field triggers that encoder's class
     * initialization if it has not yet run. A new message type needs its own line here to be
     * registered by this configurator.
     */
    @Override
    public void configure(final EncoderRegistry registry) {
        registry.register(EventHeader.class, EventHeaderEncoder.INSTANCE);
        registry.register(ModelInfo.class, ModelInfoEncoder.INSTANCE);
        registry.register(EventMetadata.class, EventMetadataEncoder.INSTANCE);
        registry.register(EventSummary.class, EventSummaryEncoder.INSTANCE);
        registry.register(EventDetails.class, EventDetailsEncoder.INSTANCE);
        registry.register(EventStatus.class, EventStatusEncoder.INSTANCE);
        registry.register(ImageProperties.class, MessageEncoder3.INSTANCE);
        registry.register(ImageBounds.class, ValueEncoderSix.INSTANCE);
        registry.register(ImageOrientation.class, ImageOrientationEncoder.INSTANCE);
        registry.register(InputFrame.class, MessageEncoderT5.INSTANCE);
        registry.register(FrameTiming.class, ValueEncoderTwo.INSTANCE);
        registry.register(FrameQuality.class, FrameQualityEncoder.INSTANCE);
        registry.register(ScanConfig.class, ScanConfigEncoder.INSTANCE);
        registry.register(CallCounter.class, CallCounterEncoder.INSTANCE);
        registry.register(CodeKey.class, CodeKeyEncoder.INSTANCE);
        registry.register(DetectorOptions.class, DetectorOptionsEncoder.INSTANCE);
        registry.register(ScanSummary.class, ScanSummaryEncoder.INSTANCE);
        registry.register(EmptyMarkerC.class, ValueEncoderFour.INSTANCE);
        registry.register(KeyedValueB.class, ValueEncoderEight.INSTANCE);
        registry.register(InitTiming.class, InitTimingEncoder.INSTANCE);
        registry.register(CallTimestamp.class, CallTimestampEncoder.INSTANCE);
        registry.register(RuntimeInfo.class, RuntimeInfoEncoder.INSTANCE);
        registry.register(HardwareInfo.class, HardwareInfoEncoder.INSTANCE);
        registry.register(ValueKeyB.class, ValueKeyBEncoder.INSTANCE);
        registry.register(AcceleratorInfo.class, AcceleratorInfoEncoder.INSTANCE);
        registry.register(DelegateInfo.class, DelegateInfoEncoder.INSTANCE);
        registry.register(LogEvent.class, LogEventEncoder.INSTANCE);
        registry.register(Metric.class, MetricEncoder.INSTANCE);
        registry.register(BackendInfo.class, BackendInfoEncoder.INSTANCE);
        registry.register(BackendStatus.class, BackendStatusEncoder.INSTANCE);
        registry.register(DetectionSummary.class, MessageEncoderT4.INSTANCE);
        registry.register(ContourData.class, ContourDataEncoder.INSTANCE);
        registry.register(Event.class, EventEncoder.INSTANCE);
        registry.register(Span.class, SpanEncoder.INSTANCE);
        registry.register(LandmarkData.class, LandmarkDataEncoder.INSTANCE);
        registry.register(ClassificationData.class, ClassificationDataEncoder.INSTANCE);
        registry.register(TrackingData.class, TrackingDataEncoder.INSTANCE);
        registry.register(BoundingRegion.class, BoundingRegionEncoder.INSTANCE);
        registry.register(RotationInfo.class, RotationInfoEncoder.INSTANCE);
        registry.register(MarkerS8.class, MarkerS8Encoder.INSTANCE);
        registry.register(ConfidenceInfo.class, ConfidenceInfoEncoder.INSTANCE);
        registry.register(ProductId.class, ProductIdEncoder.INSTANCE);
        registry.register(ErrorDetails.class, MessageEncoder5.INSTANCE);
        registry.register(ErrorCode.class, ErrorCodeEncoder.INSTANCE);
        registry.register(DownloadRequest.class, DownloadRequestEncoder.INSTANCE);
        registry.register(DownloadResponse.class, DownloadResponseEncoder.INSTANCE);
        registry.register(DownloadStatus.class, DownloadStatusEncoder.INSTANCE);
        registry.register(DownloadTiming.class, DownloadTimingEncoder.INSTANCE);
        registry.register(NetworkInfo.class, NetworkInfoEncoder.INSTANCE);
        registry.register(ClientInfo.class, ClientInfoEncoder.INSTANCE);
        registry.register(TracingInfo.class, TracingEncoder.INSTANCE);
        registry.register(CacheInfo.class, CacheInfoEncoder.INSTANCE);
        registry.register(StorageInfo.class, StorageInfoEncoder.INSTANCE);
        registry.register(MemoryInfo.class, MemoryInfoEncoder.INSTANCE);
        registry.register(ResultInfo.class, ResultEncoder.INSTANCE);
        registry.register(PowerInfo.class, PowerInfoEncoder.INSTANCE);
        registry.register(ThermalInfo.class, ThermalInfoEncoder.INSTANCE);
        registry.register(BatteryInfo.class, BatteryInfoEncoder.INSTANCE);
        registry.register(MarkerT7.class, DeviceInfoEncoder.INSTANCE);
        registry.register(LatencySample.class, MessageEncoderT3.INSTANCE);
        registry.register(LatencyHistogram.class, LatencyHistogramEncoder.INSTANCE);
        registry.register(HistogramBucket.class, HistogramBucketEncoder.INSTANCE);
        registry.register(LongValues.class, LongValuesEncoder.INSTANCE);
        registry.register(ApiCall.class, ApiCallEncoder.INSTANCE);
        registry.register(KeyedBase.class, ApplicationInfoEncoder.INSTANCE);
        registry.register(ProviderConfig.class, ProviderConfigEncoder.INSTANCE);
        registry.register(BarcodeParams.class, BarcodeParamsEncoder.INSTANCE);
        registry.register(Experiment.class, ExperimentEncoder.INSTANCE);
        registry.register(ApiCallStats.class, ApiCallStatsEncoder.INSTANCE);
        registry.register(ConfigInfo.class, ConfigEncoder.INSTANCE);
        registry.register(Report.class, ReportEncoder.INSTANCE);
        registry.register(ApiCallError.class, ApiCallErrorEncoder.INSTANCE);
        registry.register(ValueKeyA.class, ValueKeyAEncoder.INSTANCE);
        registry.register(FeatureFlags.class, MessageEncoderT2.INSTANCE);
        registry.register(FeatureSettings.class, FeatureSettingsEncoder.INSTANCE);
        registry.register(FeatureUsage.class, FeatureUsageEncoder.INSTANCE);
        registry.register(OpaqueValue.class, ValueEncoderOne.INSTANCE);
        registry.register(LocaleInfo.class, ValueEncoderFive.INSTANCE);
        registry.register(VersionInfo.class, MessageEncoder2.INSTANCE);
        registry.register(BuildInfo.class, BuildInfoEncoder.INSTANCE);
        registry.register(PlaceholderQ9.class, PlaceholderQ9Encoder.INSTANCE);
        registry.register(PlatformInfo.class, MessageEncoder4.INSTANCE);
        registry.register(EnvironmentInfo.class, ValueEncoderSeven.INSTANCE);
        registry.register(PlaceholderR9.class, PlaceholderR9Encoder.INSTANCE);
        registry.register(PipelineSettings.class, PipelineSettingsEncoder.INSTANCE);
        registry.register(PipelineStats.class, PipelineStatsEncoder.INSTANCE);
        registry.register(PipelineStage.class, PipelineStageEncoder.INSTANCE);
        registry.register(MarkerT9.class, MarkerT9Encoder.INSTANCE);
        registry.register(Product.class, ProductEncoder.INSTANCE);
        registry.register(Quota.class, QuotaEncoder.INSTANCE);
        registry.register(OsInfo.class, OsInfoEncoder.INSTANCE);
        registry.register(WarmupInfo.class, WarmupInfoEncoder.INSTANCE);
        registry.register(MarkerS7.class, SessionEncoder.INSTANCE);
        registry.register(ShutdownInfo.class, ShutdownInfoEncoder.INSTANCE);
        registry.register(RequestContext.class, RequestContextEncoder.INSTANCE);
        registry.register(ResponseContext.class, ResponseContextEncoder.INSTANCE);
        registry.register(BatchInfo.class, BatchInfoEncoder.INSTANCE);
        registry.register(EmptyMarkerA.class, EmptyMarkerAEncoder.INSTANCE);
        registry.register(BatchStats.class, BatchStatsEncoder.INSTANCE);
        registry.register(EmptyMarkerB.class, EmptyMarkerBEncoder.INSTANCE);
        registry.register(SampleSnapshot.class, SampleSnapshotEncoder.INSTANCE);
        registry.register(ThresholdSettings.class, ThresholdSettingsEncoder.INSTANCE);
        registry.register(QualitySettings.class, QualitySettingsEncoder.INSTANCE);
        registry.register(PerformanceSettings.class, PerformanceSettingsEncoder.INSTANCE);
        registry.register(InputSettings.class, InputSettingsEncoder.INSTANCE);
        registry.register(OutputSettings.class, OutputSettingsEncoder.INSTANCE);
        registry.register(TargetSettings.class, TargetSettingsEncoder.INSTANCE);
        registry.register(Trace.class, TraceEncoder.INSTANCE);
    }

    static {
        // Runs once when the class is initialized, so INSTANCE is set before outside code can read
        // it.
        INSTANCE = new EncodingConfig();
    }
}
