/*
 * Turns a log event held in a transport object into bytes: UTF-8 JSON when the encoding is 0,
 * protobuf otherwise. The constructor stores the event and its format after LogSetup.ensureReady.
 * serialize then updates the shared config, attaches a new ResultSnapshot of it to the event, and
 * wraps the event in a LogRequest. It runs that request through a JSON writer or protobuf encoder
 * context, each configured first by a call on d7.e.d.
 */
package app.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/** Encodes logs into bytes. */
public final class LogEncoder {

    public final m.o_2 transport;
    public final int format;
    /**
     * Changed on every serialize call before it is passed to a new ResultSnapshot.
     */
    public r0.s9 config = new r0.s9();

    public LogEncoder(m.o_2 logEvent, int format) {
        this.transport = logEvent;
        LogSetup.ensureReady();
        this.format = format;
    }

    public final byte[] serialize(int encoding, boolean unused) {
        r0.s9 config = this.config;
        config.h = encoding == 0;
        config.f = Boolean.FALSE;
        // The snapshot is attached before either branch wraps the transport in a LogRequest.
        this.transport.a = new ResultSnapshot(this.config);
        try {
            LogSetup.ensureReady();
            // Encoding 0 writes JSON, any other value writes protobuf.
            if (encoding == 0) {
                LogRequest data = new LogRequest(this.transport);
                i2.e jsonBuilder = new i2.e();
                ((d7.e) d7.e.d).a(jsonBuilder);
                jsonBuilder.d = true;
                StringWriter writer = new StringWriter();
                try {
                    i2.f_2 jsonContext = new i2.f_2(writer, jsonBuilder.a, jsonBuilder.b, jsonBuilder.c, jsonBuilder.d);
                    jsonContext.e(data, false);
                    jsonContext.g();
                    jsonContext.b.flush();
                } catch (IOException e) {
                }
                // If writing throws IOException, it is ignored and whatever reached the writer is
                // still returned. A failed UTF-8 lookup is handled below.
                return writer.toString().getBytes("utf-8");
            }
            LogRequest data = new LogRequest(this.transport);
            ProtoEncoderBuilder builder = new ProtoEncoderBuilder();
            ((d7.e) d7.e.d).a(builder);
            // Copying the builder's encoder maps gives the context its own maps, apart from the
            // builder.
            Map map = new HashMap<>(builder.objectEncoders);
            Map map2 = new HashMap<>(builder.valueEncoders);
            g2.e obj = builder.fallbackEncoder;
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            try {
                ProtoEncoderContext protoContext = new ProtoEncoderContext(bout, map, map2, obj);
                // The encoder is chosen by the request's exact runtime class. A class with no
                // entry throws g2.c_2 with a message naming that class.
                g2.b_2 encoder = (g2.e) map.get(data.getClass());
                if (encoder != null) {
                    encoder.a(data, protoContext);
                } else {
                    throw new g2.c_2("No encoder for ".concat(String.valueOf(data.getClass())));
                }

            } catch (IOException e) {
            }
            // On IOException, the bytes written so far are returned.
            return bout.toByteArray();

        } catch (UnsupportedEncodingException e2) {
            // UnsupportedEncodingException from getBytes is rethrown unchecked, with the original
            // as its cause.
            throw new UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", e2);
        }
    }
}
