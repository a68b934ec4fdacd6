package com.weltetor.app.common.net.bean;

/** The app API's envelope: code 200 means success, msg the server's message. */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
