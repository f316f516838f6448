package com.garvorio.enums.excel;

/**
 *
 * @file ColumnAlign.java
 * @description Excel单元格水平对齐方式
 */
public enum ColumnAlign {

    // 自动
    AUTO
}
