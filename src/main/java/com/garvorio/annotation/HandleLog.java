package com.garvorio.annotation;

import com.garvorio.enums.system.LogTypeEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * @file HandleLog.java
 * @description 标志方法，可以自动为该方法添加日志操作
 */

@Target({ElementType.PARAMETER,ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface HandleLog {


    /**
     * 日志类型
     */
    LogTypeEnum type() default LogTypeEnum.OPERATE;

    /**
     * 方法操作类型
     */
    String operate() default "";

}
