// Stand-in for the Pocket ad server (the SDK's "https://api.example/" endpoints medium/config and ad/info),
// an ad service that can't be reached here. It answers inside the app, without any network: the config lists
// no ad network and no ad, and every ad/info request is answered "no ad".
package com.zh.pocket.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class PocketAdServer implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = request.url().encodedPath().endsWith("/medium/config")
                ? "{\"code\":1,\"message\":\"ok\",\"data\":{\"ad_source\":[],\"launch_interval_time\":0,\"ad\":[]}}"
                : "{\"code\":0,\"message\":\"no ad\"}";
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(body, MediaType.get("application/json; charset=utf-8")))
                .build();
    }
}
