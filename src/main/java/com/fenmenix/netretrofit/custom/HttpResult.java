/*
 * Wraps a payload of any type T with an int result code and a message; data is meaningful only
 * when result is 0, and the envelope itself checks nothing.
 */
package com.fenmenix.netretrofit.custom;

/**
 * The backend's reply envelope: result 0 means success, data holds the payload.
 */
public class HttpResult<T> {

    private int result;
    private String message;
    private T data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
