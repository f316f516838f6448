/*
 * Bean Validation constraint for fields and parameters whose value must match an entry of the enum
 * class named by target. The nested Validator receives that class once in initialize and checks
 * each value in isValid, letting null and empty values through.
 */
package com.garvorio.annotation;

import com.garvorio.base.BaseEnum;
import com.garvorio.utils.EnumUtils;
import com.garvorio.utils.lang.StringUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

/**
 *
 * @file ValidEnum.java
 * @description 枚举值校验注解，值须为目标枚举的val，空值不校验
 */
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = ValidEnum.Validator.class)
public @interface ValidEnum {

    /**
     * 目标枚举类
     */
    Class<? extends BaseEnum> target();

    String message() default "枚举值无效";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    class Validator implements ConstraintValidator<ValidEnum, Object> {

        private Class<? extends BaseEnum> target;

        @Override
        public void initialize(ValidEnum constraint) {
            // The class is kept for every later isValid call on this constraint instance.
            this.target = constraint.target();
        }

        @Override
        public boolean isValid(Object value, ConstraintValidatorContext context) {
            // Null, and any value whose toString is empty, passes, so a required field also needs
            // a not-null constraint; anything else is judged by EnumUtils.validEnum against the
            // stored class.
            return StringUtils.isEmpty(value) || EnumUtils.validEnum(value, target);
        }
    }
}
