/*
 * Holds the Spring ApplicationContext in a static field when the container creates this component,
 * so static code such as DruidHelper can look up beans.
 */
package com.garvorio.utils.web;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Spring上下文持有者，供静态方法获取Bean
 */
@Component
public class ContextUtils implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        // Until this runs, getBean has no context to use.
        applicationContext = context;
    }

    /**
     * 按类型获取Bean
     */
    public static <T> T getBean(Class<T> clazz) {
        // Lookup by type, so Spring throws when no bean or more than one bean of that type exists.
        return applicationContext.getBean(clazz);
    }
}
