// Stand-in for the WeChat OpenSDK's thread factory of the pay-report channel b_2 (package com.tencent.mm.opensdk.a,
// not in the served wechat-sdk-android).
package com.tencent.mm.opensdk.a;

import java.util.concurrent.ThreadFactory;

public final class c_2 implements ThreadFactory {
    public c_2(b_2 reporter) {
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "MicroMsg.SDK.PayReport");
    }
}
