package com.velverel.youhui.model;

/**
 * The whole reply {code, msg, data}. ApiClient reads code itself; data is typed by the caller's TypeToken.
 */
public class ApiResponse<T> {
    private String code;
    private String msg;
    private T data;

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
