/*
 * Dictionary enum for enabled state, registered under the ENUM_ENABLE key through @CodeEnum; each
 * constant pairs an Integer stored value with its display label.
 */
package com.garvorio.enums.common;

import com.garvorio.annotation.CodeEnum;
import com.garvorio.base.BaseEnum;

/**
 *
 * @file EnabledEnum.java
 * @description 通用启用状态枚举
 */
@CodeEnum(dataKey = "ENUM_ENABLE", name = "启用状态")
public enum EnabledEnum implements BaseEnum<EnabledEnum> {

    /**
     * A value of 1 means enabled and 0 means disabled, and getVal returns these numbers.
     */
    ENABLED(1, "启用"),
    DISABLED(0, "停用");

    private Integer val;
    private String name;

    EnabledEnum(Integer val, String name) {
        this.val = val;
        this.name = name;
    }

    @Override
    public Integer getVal() {
        return val;
    }

    @Override
    public String getName() {
        return name;
    }
}
