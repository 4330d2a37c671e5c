package com.zh.pocket.api;

/**
 * Envelope of every Pocket server reply: code 1 means success, any other code fails with message.
 * The data part is read separately.
 */
public class ResponseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
