package com.garvorio.enums.excel;

/**
 *
 * @file ColumnType.java
 * @description Excel导入时单元格数据类型
 */
public enum ColumnType {

    // 字符串
    STRING
}
