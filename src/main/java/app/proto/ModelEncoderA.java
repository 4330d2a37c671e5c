package app.proto;

import app.ads.AdUtils;
import g2.e;
import g2.f_2;
import java.util.HashMap;

public final class ModelEncoderA implements e {
    public static final ModelEncoderA INSTANCE;

    static {
        k0_2 defaultEncoding = k0_2.DEFAULT;
        INSTANCE = new ModelEncoderA();

        g0_2 context = new g0_2(1, defaultEncoding);
        HashMap config = new HashMap<>();
        AdUtils.putConfig(context, config, context, config);
    }

    @Override
    public final void a(Object model, Object context) {
        ModelKeyC typedModel = (ModelKeyC) model;
        f_2 encoderContext = (f_2) context;

        throw null;
    }
}
