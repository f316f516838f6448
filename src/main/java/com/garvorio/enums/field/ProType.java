package com.garvorio.enums.field;

/**
 *
 * @file ProType.java
 * @description 查询结果转换时的字段命名规范
 */
public enum ProType {

    // 使用数据库返回的列名
    COLUMN
}
