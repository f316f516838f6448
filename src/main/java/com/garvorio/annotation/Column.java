package com.garvorio.annotation;

import com.garvorio.enums.field.FieldTag;
import com.garvorio.enums.field.IdType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * @file Column.java
 * @description 字段标识（用于Model）
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /**
     * 字段名
     */
    String name();

    /**
     * 是否必填字段
     */
    boolean required() default false;

    /**
     * 主键生成类型
     */
    IdType idType() default IdType.NONE;

    /**
     * 新增时默认值
     */
    String addDefVal() default "";

    /**
     * 更新时默认值
     */
    String modDefVal() default "";

    /**
     * 字段标签
     * @see FieldTag
     */
    FieldTag fieldTag() default FieldTag.NOT_SET;

    /**
     * 字典枚举类
     */
    Class<?> fieldEnum() default Class.class;

    /**
     *  手动指定字典，用于自定义字典
     */
    String dataKey() default "";

    /**
     * 字段修改范围
     */
    int modify() default 0;

    /**
     * 是否包含于All集合中
     */
    boolean codeInAll() default true;
}
