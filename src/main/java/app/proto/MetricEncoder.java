package app.proto;

import java.util.HashMap;
import app.ads.AdUtils;

public final class MetricEncoder implements g2.e {
    public static final MetricEncoder INSTANCE = new MetricEncoder();

    static {
        IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;
        EncodeAnnotationImpl encodeAnnotationImpl =
                new EncodeAnnotationImpl(1, integerEncoding);
        HashMap map = new HashMap<>();
        AdUtils.putAnnotation(encodeAnnotationImpl, map, encodeAnnotationImpl, map);
    }

    @Override
    public final void a(Object obj, Object obj2) {
        MetricMessage message = (MetricMessage) obj;
        g2.f_2 encoderContext =
                (g2.f_2) obj2;
        throw null;
    }
}
