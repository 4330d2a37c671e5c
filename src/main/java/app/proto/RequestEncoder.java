package app.proto;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;
import app.ads.LogUtils;

public final class RequestEncoder implements g2.e {
    public static final RequestEncoder INSTANCE;
    public static final g2.d_2 OPTIONS_KEY;
    public static final g2.d_2 EVENT_TYPE_KEY;
    public static final g2.d_2 ERROR_CODE_KEY;

    static {
        IntegerEncoding integerEncoding = IntegerEncoding.DEFAULT;
        INSTANCE = new RequestEncoder();
        Annotation optionsAnnotation = new EncodeAnnotationImpl(1, integerEncoding);
        HashMap optionsMap = new HashMap<>();
        optionsMap.put(optionsAnnotation.annotationType(), optionsAnnotation);
        OPTIONS_KEY = new g2.d_2("options", LogUtils.immutableCopy(optionsMap), null);
        Annotation eventTypeAnnotation = new EncodeAnnotationImpl(2, integerEncoding);
        HashMap eventTypeMap = new HashMap<>();
        eventTypeMap.put(eventTypeAnnotation.annotationType(), eventTypeAnnotation);
        EVENT_TYPE_KEY = new g2.d_2("eventType", LogUtils.immutableCopy(eventTypeMap), null);
        Annotation errorCodeAnnotation = new EncodeAnnotationImpl(3, integerEncoding);
        HashMap errorCodeMap = new HashMap<>();
        errorCodeMap.put(errorCodeAnnotation.annotationType(), errorCodeAnnotation);
        ERROR_CODE_KEY = new g2.d_2("errorCode", LogUtils.immutableCopy(errorCodeMap), null);
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        RequestModel requestModel = (RequestModel) obj;
        g2.f_2 encoderContext = (g2.f_2) obj2;
        encoderContext.c(OPTIONS_KEY, requestModel.options);
        encoderContext.c(EVENT_TYPE_KEY, null);
        encoderContext.c(ERROR_CODE_KEY, requestModel.errorCode);
    }
}
