/*
 * Dictionary enum for yes/no flags stored as text, registered under ENUM_YESNO; each constant maps
 * a string value to its label.
 */
package com.garvorio.enums.common;

import com.garvorio.annotation.CodeEnum;
import com.garvorio.base.BaseEnum;

/**
 *
 * @file YesNoEnum.java
 * @description 矫正普通数据库中的是否，（string）
 */
@CodeEnum(dataKey = "ENUM_YESNO", name = "是否[string]")
public enum YesNoEnum implements BaseEnum<YesNoEnum> {

    /**
     * The values are the strings true and false. The constant names match those in YesNoIntEnum,
     * so code that uses both enums must qualify the constants by type.
     */
    TRUE("true", "是"),
    FALSE("false", "否");


    private String val;
    private String name;

    YesNoEnum(String val, String name) {
        this.val = val;
        this.name = name;
    }

    @Override
    public String getVal() {
        return this.val;
    }

    @Override
    public String getName() {
        return name;
    }
}
