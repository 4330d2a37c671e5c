/*
 * Sends each LogPayload it receives through one of two senders chosen by the configured event
 * type. Type 0 uses the text sender, which is created only when the "json" check in the
 * constructor passes; any other type uses the binary sender. encodeMessage encodes the payload and
 * picks between two message factories by the payload's flags.
 */
package app.collect;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.transport.JsonTransportSupplier;
import app.transport.ProtoTransportSupplier;

public final class LogTransport implements ResultListener {
    public final LoggingOptions config;
    @Nullable
    public k2.b_2 jsonSender;
    public final k2.b_2 protoSender;

    public LogTransport(final Context context, final LoggingOptions config) {
        this.config = config;
        final k.a_2 e = k.a_2.e;
        m.m_2.b(context);
        final m.j_2 c = m.m_2.a().c(e);
        if (k.a_2.d.contains(new j.b_2("json"))) {
            this.jsonSender = new e2.o_2<>(new JsonTransportSupplier(c, 1));
        }
        this.protoSender = new e2.o_2<>(new ProtoTransportSupplier(c, 2));
    }

    @VisibleForTesting
    public static j.c_2 encodeMessage(final LoggingOptions loggingOptions, final LogPayload payload) {
        // The event type comes from the options at send time, not from the payload, so the bytes
        // follow the current option value.
        final int firelogEventType = loggingOptions.getFirelogEventType();
        final int flags;
        switch (payload.mode) {
            case 0 -> flags = payload.flags;
            default -> flags = payload.flags;
        }
        // A payload with flags 0, as forContext creates, is wrapped by j.c_2.e; any other flags
        // value goes to j.c_2.d.
        final byte[] encode = payload.encode(firelogEventType, false);
        if (flags != 0) {
            return j.c_2.d(encode);
        }
        return j.c_2.e(encode);
    }

    @Override
    public final void onResult(final LogPayload logPayload) {
        k2.b_2 sender;
        // Event type 0 needs the text sender; when it was never created, the payload is dropped
        // without error.
        if (this.config.getFirelogEventType() == 0) {
            sender = this.jsonSender;
            if (sender == null) {
                return;
            }
        } else {
            sender = this.protoSender;
        }
        ((j.f_2) sender.get()).a(encodeMessage(this.config, logPayload));
    }
}
