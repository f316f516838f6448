package com.garvorio.annotation;

import com.garvorio.enums.excel.ActionType;
import com.garvorio.enums.excel.ColumnAlign;
import com.garvorio.enums.excel.ColumnType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * @file Excel.java
 * @description Excel字段配置注解
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Excel {

    /**
     * 字段名
     */
    String name();

    /**
     * 字段中文注释
     */
    String text();

    /**
     * 导出字段排序
     */
    int sort() default Integer.MAX_VALUE;

    /**
     * 日期格式, 如: yyyy-MM-dd HH:mm:ss
     */
    String pattern() default "";

    /**
     * 如果是字典类型，请设置字典类
     */
    Class<?> fieldEnum() default Class.class;

    /**
     *  手动指定字典，用于自定义字典
     */
    String dataKey() default "";

    /**
     * 如果是列表类型，请设置多值间分隔符
     */
    String separator() default ",";

    /**
     * 导出字段列高度
     */
    double height() default 16;

    /**
     * 导出字段列宽度
     */
    double width() default 16;

    /**
     * 字段值小数位数
     */
    int scale() default -1;

    /**
     * 导出字段单元格后缀，如：'%'
     */
    String suffix() default "";

    /**
     * 导出字段默认值
     */
    String defaultValue() default "";

    /**
     * 是否为可统计字段
     */
    boolean isStatistics() default false;

    /**
     * 字段用于什么场景
     */
    ActionType type() default ActionType.ALL;

    /**
     * 是否增加批量导入验证
     */
    boolean inRequired() default false;

    /**
     * 导入数据时，字段的数据类型
     */
    ColumnType cellType() default ColumnType.STRING;

    /**
     * 字段单元格水平对齐方式
     */
    ColumnAlign align() default ColumnAlign.AUTO;

    /**
     * 导入数据时，表头，列名序号[A]
     */
    String column() default "A";
}
