/*
 * Dictionary enum for yes/no flags stored as integers, registered under ENUM_YESNO_INT; each
 * constant maps an Integer value to its label.
 */
package com.garvorio.enums.common;

import com.garvorio.annotation.CodeEnum;
import com.garvorio.base.BaseEnum;

/**
 *
 * @file YesNoIntEnum.java
 * @description 矫正演示数据库中的是否，（Integer）
 */
@CodeEnum(dataKey = "ENUM_YESNO_INT", name = "是否[int型]")
public enum YesNoIntEnum implements BaseEnum<YesNoIntEnum> {
    /**
     * TRUE is stored as 1 and FALSE as 0, the integer counterpart of YesNoEnum.
     */
    TRUE(1, "是"),
    FALSE(0, "否");


    private Integer val;
    private String name;

    YesNoIntEnum(Integer val, String name) {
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
