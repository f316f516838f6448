package com.garvorio.enums.excel;

/**
 *
 * @file ActionType.java
 * @description Excel字段使用场景
 */
public enum ActionType {

    // 导入、导出均使用
    ALL
}
