/*
 * Error code enum; each constant carries a number read through code(), e.g. FIELD_EMPTY gives
 * 1001.
 */
package com.garvorio.base;

/**
 *
 * @file BaseErrorCode.java
 * @description 基础错误码
 */
public enum BaseErrorCode {

    // 必填字段为空
    FIELD_EMPTY(1001);

    private int code;

    BaseErrorCode(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
