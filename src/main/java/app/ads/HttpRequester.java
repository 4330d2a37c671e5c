/*
 * Sends JSON POST requests through one shared OkHttp client. request checks the path, makes sure
 * the shared AsyncExecutor exists and queues a RequestTask. That task later calls postJson on a
 * worker thread and delivers the outcome to the callback. postJson adds the app's package name to
 * the payload, runs the call synchronously and returns the response text.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zh.pocket.api.PocketAdServer;
import com.zh.pocket.api.RequestCallback;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class HttpRequester {

    public static volatile HttpRequester instance;
    public final MediaType jsonType;
    public final OkHttpClient client;
    public final Gson gson;

    /**
     * Every call made by this client passes through the PocketAdServer interceptor. RequestTask
     * also uses the Gson instance to serialize bodies and parse replies.
     */
    public HttpRequester() {
        jsonType = MediaType.get("application/json; charset=utf-8");
        client = new OkHttpClient.Builder().addInterceptor(new PocketAdServer()).build();
        gson = new Gson();
    }

    // 获取单例实例的静态方法
    public static HttpRequester getInstance() {
        // 第一次检查，如果实例已经存在，则直接返回
        // 这是为了避免不必要的同步，因为进入同步代码块是一个耗时的操作
        if (instance == null) {
            // 同步代码块，确保只有一个线程可以进入
            synchronized (HttpRequester.class) {
                // 第二次检查，再次确认实例为null，以确保只有一个实例被创建
                if (instance == null) {
                    // 创建单例实例
                    instance = new HttpRequester();
                }
            }
        }
        return instance;
    }

    public <T> void request(String url,Object body, RequestCallback<T> callback) {
        // A null or empty path fails right away on the caller's thread, before anything is queued.
        if(TextUtils.isEmpty(url)) throw new IllegalArgumentException("url can't be null");
        // Creates the executor on first use, with the same double check that getInstance uses.
        if (AsyncExecutor.instance == null) {
            synchronized (AsyncExecutor.class) {
                if (AsyncExecutor.instance == null) {
                    AsyncExecutor.instance = new AsyncExecutor();
                }
            }
        }
        AsyncExecutor asyncExecutor = AsyncExecutor.instance;
        //将请求包装成一个任务，提交到线程中执行
        RequestTask requestTask = new RequestTask(this, body, url,callback);
        //用单例模式线程池去执行任务
        asyncExecutor.executor.execute(new PrioritizedTask(0, requestTask));
    }

    public final String postJson(String url, String json) throws JSONException, IOException {
        JSONObject jsonObject = new JSONObject(json);
        jsonObject.put("app_package_name",getPackageName());

        //请求体，用来提交数据
        RequestBody body = RequestBody.create(jsonObject.toString(),jsonType);

        //http请求对象
        Request request = new Request.Builder()
                .url("https://api.example/"+url)
                .post(body)
                .build();

        // try-with-resources closes the response, so the body has to be read into a string inside
        // this block.
        try (Response response = client.newCall(request).execute()) {
            RequestBody requestBody = request.body();
            // The request was built with post(body), so this branch always runs. A status outside
            // 2xx throws IOException.
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            if(requestBody!=null) return response.body().string();
        }
        return null;
    }

    private String getPackageName(){

        Context context = AppContextHolder.getApplication();
        String packageName = null;
        // Looks up the package name while holding the CalendarConverter class lock, which
        // serializes it with any other code that locks that class. Any failure is printed and null
        // is returned.
        synchronized (CalendarConverter.class){
            try {
                // 获取PackageManager实例
                PackageManager packageManager = context.getPackageManager();

                // 获取PackageInfo对象，这包含了应用程序的所有静态信息
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

                // 从PackageInfo对象中获取包名
                packageName = packageInfo.packageName;

            // 如果在获取包名信息时发生异常（如找不到包，或权限不足等），则打印堆栈跟踪并返回null
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageName;
    }
}
