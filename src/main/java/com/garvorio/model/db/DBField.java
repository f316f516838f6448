package com.garvorio.model.db;

import com.garvorio.enums.design.Operator;
import com.garvorio.enums.field.FieldTag;
import com.garvorio.enums.field.IdType;

/**
 *
 * @file DBField.java
 * @description 数据库字段结构（由Model/Query注解解析而来）
 */
public class DBField {

    /**
     * 属性类型
     */
    public Class clazz;

    /**
     * 属性类型名，如：String、Integer
     */
    public String valType;

    /**
     * 属性名（驼峰）
     */
    public String camelName;

    /**
     * 表别名
     */
    public String alias;

    /**
     * 属性值
     */
    public Object value;

    /**
     * 字段名
     */
    public String column;

    /**
     * 是否必填
     */
    public boolean required;

    /**
     * 主键生成类型
     */
    public IdType idType = IdType.NONE;

    /**
     * 新增时默认值
     */
    public String addDefVal;

    /**
     * 更新时默认值
     */
    public String modDefVal;

    /**
     * 字段标签
     */
    public FieldTag fieldTag;

    /**
     * 字段修改范围
     */
    public int modify;

    /**
     * 是否导出（有@Excel为1）
     */
    public int export;

    /**
     * 字段说明
     */
    public String fieldExplain;

    /**
     * 字典枚举类
     */
    public Class fieldEnum;

    /**
     * 自定义字典Key
     */
    public String dataKey;

    /**
     * 是否包含于All集合中
     */
    public boolean codeInAll;

    /**
     * 查询运算符
     */
    public Operator operator;

    /**
     * 自定义查询条件
     */
    public String toWhere;

    /**
     * 自定义运算条件
     */
    public String opWhere;
}
