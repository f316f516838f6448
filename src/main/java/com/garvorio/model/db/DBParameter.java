/*
 * Pairs a SQL reference key with its value and an optional column name. DruidHelper replaces the
 * key in SQL, while getFieldName supplies the column side of generated conditions.
 */
package com.garvorio.model.db;

/**
 *
 * @file DBParameter.java
 * @description SQL参数，Key写作“@参数名”，对应SQL文本中的“@参数名”
 */
public class DBParameter {

    private String key;

    private Object val;

    private String column;

    public DBParameter(String key, Object val) {
        this.key = key;
        this.val = val;
    }

    /**
     * 参数Key，如：@name
     */
    public String getKey() {
        return key;
    }

    /**
     * 参数名（去掉@），如：name
     */
    public String getKeyName() {
        // Strips at most one leading @; a key without it is returned unchanged.
        return key.startsWith("@") ? key.substring(1) : key;
    }

    /**
     * 参数值
     */
    public Object getOrgVal() {
        return val;
    }

    /**
     * 设置参数对应的字段名
     */
    public void setColumn(String column) {
        this.column = column;
    }

    /**
     * 参数对应的字段名：已设置的字段名，否则为参数名
     * @param toUpper 是否转为大写
     */
    public String getFieldName(boolean toUpper) {
        // A null or empty column falls back to the key name, so key @user_name gives user_name;
        // after setColumn("a1.name"), toUpper gives A1.NAME.
        String field = column == null || column.isEmpty() ? getKeyName() : column;
        return toUpper ? field.toUpperCase() : field;
    }
}
