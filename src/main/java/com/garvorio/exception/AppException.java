/*
 * Unchecked business exception carrying a message and an optional integer code; code stays 0 when
 * the message-only constructor is used.
 */
package com.garvorio.exception;

/**
 *
 * @file AppException.java
 * @description 应用业务异常
 */
public class AppException extends RuntimeException {

    private int code;

    public AppException(String message) {
        super(message);
    }

    public AppException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
