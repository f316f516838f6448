/*
 * Comparison operators, each pairing a value string with a Chinese label. Unlike the dictionary
 * enums, this enum carries no @CodeEnum.
 */
package com.garvorio.enums.design;

import com.garvorio.base.BaseEnum;

/**
 *
 * @file Operator.java
 * @description 运算符比较枚举
 */

public enum Operator implements BaseEnum<Operator> {

    /**
     * The first six values are the usual comparison symbols, and IN, NOTIN, LIKE and BT hold plain
     * SQL keywords.
     */
    EQ("=", "等于"),
    NE("!=", "不等于"),
    GT(">", "大于"),
    GE(">=", "大于等于"),
    LT("<", "小于"),
    LE("<=", "小于等于"),
    IN("in", "范围"),
    NOTIN("not in", "范围之外"),
    LIKE("like", "包含"),
    /**
     * These values and those of NULL, NOTNULL and LATE are underscore tokens rather than SQL
     * syntax, so they do not appear as written in a query.
     */
    LLIKE("left_like", "左包含"),
    RLIKE("right_like", "右包含"),
    BT("between", "区间"),
    NULL("is_null", "为空"),
    NOTNULL("is_not_null", "不为空"),
    LATE("late", "按时间，最近几天");

    private String val;
    private String name;

    private Operator(String val, String name) {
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
