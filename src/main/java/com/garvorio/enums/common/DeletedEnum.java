/*
 * Dictionary enum for deleted state, registered under the ENUM_DELETE key through @CodeEnum; each
 * constant pairs an Integer stored value with its display label.
 */
package com.garvorio.enums.common;

import com.garvorio.annotation.CodeEnum;
import com.garvorio.base.BaseEnum;

/**
 *
 * @file DeletedEnum.java
 * @description 通用删除状态枚举
 */
@CodeEnum(dataKey = "ENUM_DELETE", name = "删除状态")
public enum DeletedEnum implements BaseEnum<DeletedEnum> {

    /**
     * A value of 1 means deleted and 0 means not deleted, and getVal returns exactly these
     * numbers.
     */
    DELETED(1, "已删除"),
    UNDELETED(0, "未删除");

    private Integer val;
    private String name;

    DeletedEnum(Integer val, String name) {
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
