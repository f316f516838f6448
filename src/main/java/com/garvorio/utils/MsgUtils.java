/*
 * Resolves message keys through the Spring MessageSource in the current thread's locale, and sets
 * that locale from a short list of language codes.
 */
package com.garvorio.utils;

import com.garvorio.utils.web.ContextUtils;

import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

public class MsgUtils {

    public static String message(String message, Object... args) {
        MessageSource messageSource = ContextUtils.getBean(MessageSource.class);
        Locale locale = LocaleContextHolder.getLocale();
        // With no default message given, Spring's getMessage throws NoSuchMessageException when
        // the key has no entry.
        return messageSource.getMessage(message, args, locale);
    }

    /**
     * Codes must match exactly, case and underscore included, so "en-US" or "EN_US" fall through
     * to simplified Chinese; the change applies only to the current thread.
     */
    public static String setLocale(String locale) {
        if ("zh_TW".equals(locale)) {
            LocaleContextHolder.setLocale(Locale.TAIWAN);
            return "中文繁体";
        } else if ("en_US".equals(locale)) {
            LocaleContextHolder.setLocale(Locale.US);
            return "English";
        } else if ("ja_JP".equals(locale)) {
            LocaleContextHolder.setLocale(Locale.JAPAN);
            return "日本語";
        } else if ("fr_FR".equals(locale)) {
            LocaleContextHolder.setLocale(Locale.FRANCE);
            return "法语";
        } else if ("de_DE".equals(locale)) {
            LocaleContextHolder.setLocale(Locale.GERMANY);
            return "德语";
        } else if ("it_IT".equals(locale)) {
            LocaleContextHolder.setLocale(Locale.ITALY);
            return "意大利语";
        } else if ("ko_KR".equals(locale)) {
            LocaleContextHolder.setLocale(Locale.KOREA);
            return "韩语";
        } else {
            LocaleContextHolder.setLocale(Locale.CHINA);
            return "简体中文";
        }
    }

}
