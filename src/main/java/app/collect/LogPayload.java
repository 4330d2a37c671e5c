/*
 * Carries one logging context, either a ResultBuilder (mode 0) or a BundleBuilder (mode 1),
 * together with a matching header builder and a flags value, and turns it into bytes. encode fills
 * the header builder from the event type and stores a freshly built header on the context. It then
 * wraps the context in a bundle and serializes it, either as text turned into UTF-8 bytes or
 * through the encoder registered for the bundle class. getDescription reads the path from whatever
 * header the context holds, so after encode it reflects the header encode stored.
 */
package app.collect;

import app.encoding.ProtoEncodingConfig;
import app.events.BundleBuilder;
import app.model2.ModelInfoBuilder;
import app.model2.ResultBuilder;
import app.proto.HttpMetaData;
import app.proto.HttpMetaDataBuilder;
import app.proto.MessageEncoderBuilder;
import app.proto.MessageEncoderContext;
import app.proto.ProtoLazySingleton;
import app.proto.ServiceBundle;
import app.proto.StringChecks;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Objects;

public final class LogPayload {
    /**
     * 0 when built from a ResultBuilder, 1 from a BundleBuilder; each switch sends any value other
     * than 0 down the BundleBuilder branch, and the casts there rely on the second constructor.
     */
    public final int mode;
    public final Object context;
    /**
     * Read by LogTransport.encodeMessage, where 0 selects j.c_2.e and any other value selects
     * j.c_2.d.
     */
    public final int flags;
    /**
     * Header builder matching the mode; encode sets its fields again on every call and builds a
     * new header from it, so one builder is reused across calls.
     */
    public Object builder;

    public LogPayload(final ResultBuilder obj, final int flags) {
        this.mode = 0;
        this.builder = new ModelInfoBuilder();
        this.context = obj;
        // getInstance is called here only for its effect; the returned instance is not kept.
        LazySingleton.getInstance();
        this.flags = flags;
    }

    public LogPayload(final BundleBuilder obj, final int flags) {
        this.mode = 1;
        this.builder = new HttpMetaDataBuilder();
        this.context = obj;
        ProtoLazySingleton.getInstance();
        this.flags = flags;
    }

    /**
     * Uses flags 0, so LogTransport.encodeMessage wraps this payload's bytes with j.c_2.e.
     */
    public static LogPayload forContext(final ResultBuilder resultBuilder) {
        return new LogPayload(resultBuilder, 0);
    }

    /**
     * Returns "NA" when the context has no header or the header's path is null or empty, and the
     * path otherwise; the header is the one set elsewhere or by the latest encode.
     */
    public String getDescription() {
        final int i = 1;
        return switch (this.mode) {
            case 0 -> {
                String s = "NA";
                final ModelInfo o = (ModelInfo) ((ResultBuilder) this.context).header;
                if (o != null) {
                    final String path = o.path;
                    final int state = TextChecks.state;
                    // The conditional gives 0 only for a non-null, non-empty path, so only then is
                    // the path taken; an empty path gives i (1) and "NA" stays.
                    if ((path != null && !path.isEmpty() ? 0 : i) == 0) {
                        s = o.path;
                        Objects.requireNonNull(s, "null reference");
                    }
                }
                yield s;
            }
            default -> {
                String s = "NA";
                final HttpMetaData o = (HttpMetaData) ((BundleBuilder) this.context).header;
                if (o != null) {
                    final String path = o.path;
                    final int state = StringChecks.state;
                    if ((path != null && !path.isEmpty() ? 0 : i) == 0) {
                        s = o.path;
                        Objects.requireNonNull(s, "null reference");
                    }
                }
                yield s;
            }
        };
    }

    /**
     * i is the event type and b is not read; i chooses the header's isJson value and the output
     * form, and only the value 0 gives the text form.
     */
    public byte[] encode(final int i, final boolean b) {
        return switch (this.mode) {
            // i ^ 1 equals 1 only when i is 0: i = 0 gives 1 (isJson true), i = 1 gives 0, i = 2
            // gives 3, so isJson agrees with the i == 0 test below.
            case 0 -> {
                // An event type of 0 selects the JSON encoding.
                ((ModelInfoBuilder) this.builder).isJson = (1 == (i ^ 0x1));
                final ModelInfoBuilder infoBuilder = (ModelInfoBuilder) this.builder;
                // secondaryFlag is set to FALSE before each header is built, so no earlier value
                // left in the shared builder reaches the new header.
                infoBuilder.secondaryFlag = Boolean.FALSE;
                ((ResultBuilder) this.context).header = new ModelInfo(infoBuilder);
                try {
                    LazySingleton.getInstance();
                    // Only an event type of exactly 0 takes the text path; its yield leaves the
                    // switch, so the code below runs only for other values.
                    if (i == 0) {
                        final ResultBundle bundle = new ResultBundle((ResultBuilder) this.context);
                        final i2.e jsonBuilder = new i2.e();
                        ((EncodingConfig) EncodingConfig.INSTANCE).configure(jsonBuilder);
                        // d is set after configure, so whatever configure stored in d is
                        // overridden for this writer.
                        jsonBuilder.d = true;
                        final StringWriter stringWriter = new StringWriter();
                        try {
                            final i2.f_2 f_2 = new i2.f_2(stringWriter, jsonBuilder.a, jsonBuilder.b, jsonBuilder.c, jsonBuilder.d);
                            f_2.e(bundle, false);
                            f_2.g();
                            f_2.b.flush();
                        } catch (IOException ex) {
                            // Encoding failures leave the output as written so far.
                        }
                        // getBytes with the name "utf-8" throws UnsupportedEncodingException when
                        // that charset name is unsupported; the outer catch rethrows it as
                        // UnsupportedOperationException.
                        yield stringWriter.toString().getBytes("utf-8");
                    }
                    final ResultBundle bundle = new ResultBundle((ResultBuilder) this.context);
                    final ProtoEncoderBuilder encoderBuilder = new ProtoEncoderBuilder();
                    ((EncodingConfig) EncodingConfig.INSTANCE).configure(encoderBuilder);
                    // Both encoder maps are copied, so the context works with its own maps and
                    // later changes to the builder's maps do not reach it.
                    final HashMap objectEncoders = new HashMap<>(encoderBuilder.objectEncoders);
                    final HashMap valueEncoders = new HashMap<>(encoderBuilder.valueEncoders);
                    final g2.e fallbackEncoder = encoderBuilder.fallbackEncoder;
                    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    try {
                        final ProtoEncoderContext encoderContext = new ProtoEncoderContext(byteArrayOutputStream, objectEncoders, valueEncoders, fallbackEncoder);
                        // The encoder is looked up by the exact class ResultBundle; when none is
                        // registered, an exception naming that class is thrown instead of
                        // producing output.
                        final g2.b_2 b_2 = (g2.e) objectEncoders.get(ResultBundle.class);
                        if (b_2 == null) {
                            throw new g2.c_2("No encoder for ".concat(String.valueOf(ResultBundle.class)));
                        }
                        b_2.a(bundle, encoderContext);
                    } catch (IOException ex) {
                        // Encoding failures leave the output as written so far.
                    }
                    yield byteArrayOutputStream.toByteArray();
                } catch (UnsupportedEncodingException cause) {
                    throw new UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", cause);
                }
            }
            // Mirrors case 0 with the BundleBuilder context, HttpMetaData header,
            // ProtoEncodingConfig and ServiceBundle; the two branches share no code, so a change
            // to one is not applied to the other.
            default -> {
                // An event type of 0 selects the JSON encoding.
                ((HttpMetaDataBuilder) this.builder).isJson = (1 == (i ^ 0x1));
                final HttpMetaDataBuilder metaBuilder = (HttpMetaDataBuilder) this.builder;
                metaBuilder.secondaryFlag = Boolean.FALSE;
                ((BundleBuilder) this.context).header = new HttpMetaData(metaBuilder);
                try {
                    ProtoLazySingleton.getInstance();
                    if (i == 0) {
                        final ServiceBundle sb3 = new ServiceBundle((BundleBuilder) this.context);
                        final i2.e e = new i2.e();
                        ((ProtoEncodingConfig) ProtoEncodingConfig.INSTANCE).configure(e);
                        e.d = true;
                        final StringWriter stringWriter2 = new StringWriter();
                        try {
                            final i2.f_2 f_3 = new i2.f_2(stringWriter2, e.a, e.b, e.c, e.d);
                            f_3.e(sb3, false);
                            f_3.g();
                            f_3.b.flush();
                        } catch (IOException ex2) {
                            // Encoding failures leave the output as written so far.
                        }
                        yield stringWriter2.toString().getBytes("utf-8");
                    }
                    final ServiceBundle sb2 = new ServiceBundle((BundleBuilder) this.context);
                    final MessageEncoderBuilder encoderBuilder = new MessageEncoderBuilder();
                    ((ProtoEncodingConfig) ProtoEncodingConfig.INSTANCE).configure(encoderBuilder);
                    final HashMap objectEncoders = new HashMap<>(encoderBuilder.objectEncoders);
                    final HashMap valueEncoders = new HashMap<>(encoderBuilder.valueEncoders);
                    final g2.e fallbackEncoder = encoderBuilder.fallbackEncoder;
                    final ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                    try {
                        final MessageEncoderContext encoderContext = new MessageEncoderContext(byteArrayOutputStream2, objectEncoders, valueEncoders, fallbackEncoder);
                        final g2.b_2 b_3 = (g2.e) objectEncoders.get(ServiceBundle.class);
                        if (b_3 == null) {
                            throw new g2.c_2("No encoder for ".concat(String.valueOf(ServiceBundle.class)));
                        }
                        b_3.a(sb2, encoderContext);
                    } catch (IOException ex2) {
                        // Encoding failures leave the output as written so far.
                    }
                    yield byteArrayOutputStream2.toByteArray();
                } catch (UnsupportedEncodingException cause2) {
                    throw new UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", cause2);
                }
            }
        };
    }
}
