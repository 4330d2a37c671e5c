// Stand-in for the WeChat OpenSDK's pay-report channel interface (package com.tencent.mm.opensdk.a of an SDK newer
// than the served wechat-sdk-android, which has no such package); only the members that b_2 implements.
package com.tencent.mm.opensdk.a;

import java.util.List;

public interface a_2 {
    void a(List<f_2> events, boolean isAsync);

    void flush();
}
