package com.garvorio.base;

/**
 *
 * @file BaseEnum.java
 * @description 字典枚举基础接口，枚举项由值(val)和名称(name)组成
 */
public interface BaseEnum<T> {

    /**
     * 枚举值
     */
    Object getVal();

    /**
     * 枚举名称
     */
    String getName();
}
