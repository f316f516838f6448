package com.garvorio.base;

/**
 *
 * @file BaseDBKey.java
 * @description 数据源Key接口，由使用方的数据源枚举实现
 */
public interface BaseDBKey {

    /**
     * 数据源Key，对应配置 spring.datasource.&lt;key&gt;
     */
    String dataSource();
}
