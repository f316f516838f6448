package com.garvorio.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * @file CodeEnum.java
 * @description 下拉框枚举类标识
 */

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CodeEnum {


    /**
     * 字典Key值, 枚举项维护
     */
    String dataKey();

    /**
     * 字典名称，枚举项注释
     */
    String name() default "";

}
