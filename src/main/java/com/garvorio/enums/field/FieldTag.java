/*
 * Tags a field by the column it stands for: PK has val id, DEL has isdel, and NOT_SET carries no
 * column name; display names come through the BaseEnum getters.
 */
package com.garvorio.enums.field;

import com.garvorio.base.BaseEnum;

/**
 *
 * @file FieldTag.java
 * @description 字段标签，值为所标识的字段名
 */
public enum FieldTag implements BaseEnum<FieldTag> {

    PK("id", "主键"),
    DEL("isdel", "删除标识"),
    NOT_SET("", "未设置");

    private String val;
    private String name;

    FieldTag(String val, String name) {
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
