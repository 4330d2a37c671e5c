/*
 * Sends batches of f_2 events as one HTTP POST: the events become a JSON array, the array is
 * wrapped in a form-encoded body, and the body is posted. The async path copies the events and
 * sends them at once on a two-thread pool. The sync path only parks them in the shared list E, and
 * flush later drains E on the same pool and sends it as one batch. Every failure along the way is
 * logged as a warning and the batch is dropped; nothing is rethrown to callers.
 */
package com.tencent.mm.opensdk.a;

import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付上报通道
 * 默认实现:
 * - 异步: 2线程并发上报
 * - 同步: 列表暂存,等 flush 拉取
 */
public final class b_2 implements a_2 {

    /**
     * Pending events from synchronous calls, shared by callers and pool threads; every access
     * locks on the list itself.
     */
    private final List<f_2> E = new ArrayList<>();
    /** 2 个并发上报线程 */
    private final ExecutorService D =
            Executors.newFixedThreadPool(2, new c_2(this));

    @Override
    public final void a(List<f_2> events, boolean isAsync) {
        // Null or empty input returns before any copy or task is made, so nothing is queued.
        if (events == null || events.isEmpty()) return;
        try {
            if (isAsync) {
                // The copy detaches the task from the caller's list, which the caller may change
                // or reuse after this call returns.
                final List<f_2> batch = new ArrayList<>(events);
                Runnable task = new Runnable() {
                    @Override
                    public void run() { b_2.this.a(batch); }
                };
                // If the pool refuses the task, the catch below logs it and the batch is lost.
                D.execute(task);
            } else {
                // Adding and trimming share one lock, so a drain never sees more than 200 entries;
                // with 190 pending and 25 added, the loop removes the 15 oldest.
                synchronized (E) {
                    E.addAll(events);
                    // 暂存最多 200 条, 超过从头裁
                    while (E.size() > 200) E.remove(0);
                }
            }
        } catch (Throwable t) {
            Log.w("MicroMsg.SDK.PayReport", "report drop: " + t.getMessage());
        }
    }

    @Override
    public final void flush() {
        try {
            // The drain runs on the pool, so flush never blocks on the network, and it sends
            // whatever E holds when the task runs rather than when flush was called.
            D.execute(new Runnable() {
                @Override
                public void run() { b_2.a(b_2.this); }
            });
        } catch (Throwable t) {
            Log.w("MicroMsg.SDK.PayReport", "flush drop: " + t.getMessage());
        }
    }

    // ---------- 发送 ----------

    /** 取出暂存事件并发送 */
    public static void a(b_2 reporter) {
        List<f_2> batch;
        // Copy and clear happen in one locked step, so an event added concurrently lands in this
        // batch or the next, not both; the send runs after the lock is released.
        synchronized (reporter.E) {
            if (reporter.E.isEmpty()) return;
            batch = new ArrayList<>(reporter.E);
            reporter.E.clear();
        }
        a(batch);
    }

    private static void a(List<f_2> events) {
        // Each stage returns null when it fails or has nothing to send, and that null ends the
        // chain before any request is made.
        String eventsStr = b(events);
        if (eventsStr == null) return;

        String body = b(eventsStr);
        if (body == null) return;

        c(body);
    }

    /** 拼 application/x-www-form-urlencoded 请求体 */
    private static String b(String eventsStr) {
        try {
            // Both values are percent-encoded as UTF-8, so characters such as & or = inside the
            // JSON cannot split the form fields.
            return "keyid=" + URLEncoder.encode("YOUR_REPORT_KEY_ID", "UTF-8")
                    + "&events="
                    + URLEncoder.encode(eventsStr, "UTF-8");
        } catch (Throwable t) {
            Log.w("MicroMsg.SDK.PayReport", "buildBody fail: " + t.getMessage());
            return null;
        }
    }

    /** 组装 events 数组的 JSON 字符串 */
    private static String b(List<f_2> events) {
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < events.size(); i++) {
                f_2 ev = events.get(i);
                // Null events and events whose b() gives null are skipped; if none remain, null is
                // returned and no request is sent.
                if (ev == null) continue;
                JSONObject o = ev.b();
                if (o != null) arr.put(o);
            }
            if (arr.length() == 0) return null;
            return arr.toString();
        } catch (Throwable t) {
            Log.w("MicroMsg.SDK.PayReport", "buildEventsJson fail: " + t.getMessage());
            return null;
        }
    }

    /** 传入一组事件, 批量 JSON 化后一次 HTTP 提交 */
    public static void c(List eventInfos) {
        // The raw list goes to the typed overload unchecked; an element that is not an f_2 raises
        // a ClassCastException in the JSON step, which is caught and logged there, so nothing is
        // sent.
        a(eventInfos);
    }

    /** 发送 POST 并读完返回, 异常只记 WARN */
    private static boolean c(String body) {
        HttpURLConnection conn = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            URL url = new URL("https://log.wechatpay.cn/mmpayendpointreport/opensdkreport");
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Connect and read are each bounded to five seconds, so a stalled server cannot hold a
            // pool thread indefinitely on those steps.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            byte[] data = body.getBytes("UTF-8");
            // The length is counted in encoded bytes, not characters, matching what is written
            // below.
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));

            out = conn.getOutputStream();
            out.write(data);
            out.flush();

            int code = conn.getResponseCode();
            // Only 2xx counts as success; for example 204 gives ok, while 302 or 500 does not and
            // the error stream is read instead.
            ok = (code >= 200 && code < 300);

            // 读完返回内容
            InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream may return null when there is no error body, which the reader below
            // treats as nothing to read; the body content is discarded.
            a(in);

            if (!ok) Log.w("MicroMsg.SDK.PayReport", "report http code=" + code);
        } catch (IOException e) {
            Log.w("MicroMsg.SDK.PayReport", "report io ex: " + e.getMessage());
            return false;
        } catch (Throwable t) {
            Log.w("MicroMsg.SDK.PayReport", "report ex: " + t.getMessage());
            return false;
        } finally {
            // Stream and connection are closed in separate try blocks, so a failure closing one
            // still lets the other close.
            try {
                if (out != null) out.close();
            } catch (Throwable ignore) {
            }
            try {
                if (conn != null) conn.disconnect();
            } catch (Throwable ignore) {
            }
        }
        return ok;
    }

    /** 读完返回体并关闭 */
    private static void a(InputStream in) {
        if (in == null) return;
        try {
            // Reads in 512-byte chunks until end of stream, then closes the stream in finally
            // whether or not reading failed.
            byte[] buf = new byte[512];
            while (in.read(buf) != -1) {
                // 一直读到流结束
            }
        } catch (Throwable ignore) {
        } finally {
            try {
                in.close();
            } catch (Throwable ignore2) {
            }
        }
    }
}
