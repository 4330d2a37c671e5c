// Stand-in for the WeChat OpenSDK's pay-report event (package com.tencent.mm.opensdk.a, not in the served
// wechat-sdk-android); only b(), its JSON form, which b_2 posts.
package com.tencent.mm.opensdk.a;

import org.json.JSONObject;

public interface f_2 {
    JSONObject b();
}
