package com.garvorio.enums.system;

/**
 *
 * @file LogTypeEnum.java
 * @description 日志类型
 */
public enum LogTypeEnum {

    // 操作日志
    OPERATE
}
