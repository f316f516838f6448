package com.garvorio.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * @file Table.java
 * @description 表实体注解标识
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    /**
     * 表名<br>
     *     1、表名简单：直接使用表名<br>
     *     2、表名动态：使用“#表名#”，但必须有配置属性：reTables<br>
     */
    String name();

    /**
     * @return 站点
     */
    String sitePo() default "";

    /**
     * Return database key name.
     */
    String dbKey() default "master";

    /**
     * 主键名，采用左关联时，只需定义主键
     */
    String[] primaryKey() default {};

    /**
     * 配置表别名：如多表关联时，主表别名为a1，关联一张表的别名为a2，a3依次类推
     */
    String alias() default "a1";

    /**
     * 配置关联表
     */
    String[] reTables() default {};

}
