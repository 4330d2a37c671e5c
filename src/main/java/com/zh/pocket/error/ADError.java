/*
 * Error value handed to ad listeners, pairing a numeric code with a message. The shared constants
 * cover request, video load, render and missing platform id failures.
 */
package com.zh.pocket.error;

import app.ads.AdUtils;

public class ADError {
    /**
     * 网络请求错误
     */
    public static ADError REQUEST_ERROR = new ADError(40000, "请求错误");
    /**
     * 视频加载错误
     */
    public static ADError VIDEO_LOAD_ERROR = new ADError(40001, "视频加载错误");
    /**
     * Same message as VIDEO_LOAD_ERROR, so only the code 40002 tells the two apart.
     */
    public static ADError VIDEO_LOAD_RETRY_ERROR = new ADError(40002, "视频加载错误");
    /**
     * 渲染异常错误
     */
    public static ADError RENDER_FAILED = new ADError(40003, "渲染失败");
    /**
     * sourceId为空错误  说明没有匹配到数据
     */
    public static ADError NO_PLATFORM_AD_ID = new ADError(40004, "平台广告位id为空");

    private final int code;

    private final String message;


    public ADError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return AdUtils.newBuilder("ADError{code=")
            .append(code)
            .append(", message='")
            .append(message)
            .append('\'')
            .append('}')
            .toString();
    }
}
