package com.garvorio.annotation;

import com.garvorio.enums.design.Operator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * @file Where.java
 * @description 查询条件字段标识（用于Query类）
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Where {

    /**
     * 字段名，可带别名，如：a1.name
     */
    String column() default "";

    /**
     * 比较运算符
     */
    Operator operator() default Operator.EQ;

    /**
     * 自定义条件，须包含“@属性名”
     */
    String toWhere() default "";

    /**
     * 自定义运算条件，须包含“@属性名”
     */
    String opWhere() default "";

    /**
     * 是否从查询条件中排除
     */
    boolean exclude() default false;
}
