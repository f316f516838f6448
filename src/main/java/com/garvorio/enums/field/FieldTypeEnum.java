/*
 * Dictionary enum of column value types, registered under ENUM_FIELD_TYPE with no display name.
 * Each constant's value and label are the same text as the constant's own name. For example, Long
 * has the value Long and the label Long.
 */
package com.garvorio.enums.field;

import com.garvorio.annotation.CodeEnum;
import com.garvorio.base.BaseEnum;

/**
 *
 * @file FieldTypeEnum.java
 * @description （数据库）表字段类型
 */

@CodeEnum(dataKey = "ENUM_FIELD_TYPE")
public enum FieldTypeEnum implements BaseEnum<FieldTypeEnum> {

    /**
     * Because the constants reuse java.lang type names, a bare String or Integer in an expression
     * inside this enum means the constant, not the class. In declarations such as the fields
     * below, the same name still denotes the type.
     */
    String("String", "String"),
    BigDecimal("BigDecimal", "BigDecimal"),
    Boolean("Boolean", "Boolean"),
    Byte("Byte", "Byte"),
    Short("Short", "Short"),
    Integer("Integer", "Integer"),
    Long("Long", "Long"),
    Float("Float", "Float"),
    Double("Double", "Double"),
    ByteArray("ByteArray", "ByteArray"),
    Date("Date", "Date"),
    Time("Time", "Time"),
    Timestamp("Timestamp", "Timestamp"),
    Clob("Clob", "Clob"),
    Blob("Blob", "Blob");


    private String val;
    private String name;

    FieldTypeEnum(String val, String name) {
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
