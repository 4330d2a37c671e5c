package app.proto;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import app.ads.AdUtils;

public final class TimingEncoder implements g2.e {
    public static final TimingEncoder INSTANCE;

    static {
        IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;
        INSTANCE = new TimingEncoder();
        Annotation tag1Annotation = new EncodeAnnotationImpl(1, integerEncoding);
        Map tag1Map = new HashMap<>();
        tag1Map.put(tag1Annotation.annotationType(), tag1Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag1Map));
        EncodeAnnotationImpl tag2Annotation = new EncodeAnnotationImpl(2, integerEncoding);
        HashMap tag2Map = new HashMap<>();
        AdUtils.putAnnotation(tag2Annotation, tag2Map, tag2Annotation, tag2Map);
    }

    @Override
    public final void a(Object obj, Object obj2) {
        TimingMessage message = (TimingMessage) obj;
        g2.f_2 encoderContext = (g2.f_2) obj2;
        throw null;
    }
}
