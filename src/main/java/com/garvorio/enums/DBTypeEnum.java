package com.garvorio.enums;

/**
 *
 * @file DBTypeEnum.java
 * @description 支持的数据库类型
 */
public enum DBTypeEnum {
    mysql,
    sqlserver,
    oracle,
    sqlite,
    postgresql,
    db2,
    dm,
    kingbase
}
