/*
 * Pairs each condition link with its lowercase SQL keyword as val, the form WhereUtils.getSqlWhere
 * takes as link, and a display name, both read through the BaseEnum getters.
 */
package com.garvorio.enums.design;

import com.garvorio.base.BaseEnum;

/**
 *
 * @file LinkTypeEnum.java
 * @description 查询条件连接类型
 */
public enum LinkTypeEnum implements BaseEnum<LinkTypeEnum> {

    AND("and", "并且"),
    OR("or", "或者");

    private String val;
    private String name;

    LinkTypeEnum(String val, String name) {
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
