/*
 * Dictionary enum for sex, registered under the ENUM_SEX key; each constant maps a lowercase
 * string value to its display label.
 */
package com.garvorio.enums.common;

import com.garvorio.annotation.CodeEnum;
import com.garvorio.base.BaseEnum;

/**
 *
 * @file SexEnum.java
 * @description 通用性别状态枚举
 */
@CodeEnum(dataKey = "ENUM_SEX", name = "性别")
public enum SexEnum implements BaseEnum<SexEnum> {

    /**
     * Unlike the Integer-valued state enums, the stored values here are the strings male and
     * female.
     */
    MALE("male", "男"),
    FEMALE("female", "女");


    private String val;
    private String name;

    SexEnum(String val, String name) {
        this.val = val;
        this.name = name;
    }

    @Override
    public String getVal() {
        return val;
    }

    @Override
    public String getName() {
        return name;
    }
}
