/*
 * Runs one queued request on a worker thread and posts its outcome to the main thread. The body is
 * sent as JSON and the reply is checked for code 1. The data field is then parsed into the type
 * that the callback's success method declares. Server rejections, successful results and failures
 * each return through a different runnable.
 */
package app.ads;

import android.text.TextUtils;

import com.zh.pocket.api.RequestCallback;
import com.zh.pocket.api.ResponseBean;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

// Task 实现 Runnable 接口
public final class RequestTask implements Runnable {
    public final HttpRequester requester;
    public final Object body;
    public final String url;
    public final RequestCallback callback;

    // RequestTask 构造函数，用于创建一个任务实例
    public RequestTask(HttpRequester requester, Object body, String url, RequestCallback callback) {
        this.requester = requester;
        this.body = body;
        this.url = url;
        this.callback = callback;
    }

    // run() 方法是 Runnable 接口的实现，当任务被执行时调用此方法
    @Override
    public final void run() {
        try {
            // A null body is sent as an empty JSON object.
            String json = body != null ? requester.gson.toJson(body) : "{}";
            String response = requester.postJson(url, json);
            Exception failure;
            if (TextUtils.isEmpty(response)) {
                failure = new Exception("request fail");
            } else {
                ResponseBean bean = requester.gson.fromJson(response, ResponseBean.class);
                // Any code other than 1 hands the whole parsed bean to the callback through
                // UiTaskRunnable, with no exception attached.
                if (bean.getCode() != 1) {
                    ObjectAdapter.postToMain(new UiTaskRunnable(callback, bean, 0));
                    return;
                }
                JSONObject object = new JSONObject(response);
                // A missing or JSON-null data field becomes null, and the emptiness check below
                // treats that as a failure.
                String data = object.isNull("data") ? null : object.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    // 通过反射取得回调方法的参数类型，把 data 解析成该类型后回调
                    for (Method method : callback.getClass().getDeclaredMethods()) {
                        if (method.getName().equals("onSuccess") || method.getName().equals("a")) {
                            Class<?>[] parameterTypes = method.getParameterTypes();
                            // The bridge method that generics add has an Object parameter, so it
                            // is skipped and only the concrete override is used. For example,
                            // onSuccess taking a Foo makes Gson parse data into a Foo. If no
                            // declared method matches, nothing is posted at all.
                            if (!parameterTypes[0].getSimpleName().equals("Object")) {
                                Object result = requester.gson.fromJson(data, parameterTypes[0]);
                                ObjectAdapter.postToMain(new BindRunnable(callback, result, 0));
                            }
                        }
                    }
                    return;
                }
                failure = new Exception("request fail");
            }
            // This failure is posted to the main thread as well. Every other outcome goes through
            // CallbackDispatcher.
            ObjectAdapter.postToMain(new DispatchRunnable(callback, failure, 0));
        } catch (IOException | JSONException | JsonParseException e) {
            ObjectAdapter.postToMain(new DispatchRunnable(callback, e, 0));
        }
    }
}
