/*
 * Turns dates or date-like text into Date using a fixed list of patterns tried in order with
 * strict parsing.
 */
package com.garvorio.utils.lang;

import java.text.ParseException;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils extends org.apache.commons.lang3.time.DateUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyyMMdd"};

    /**
     * 转为日期：日期对象原样返回，文本按常用日期、日期时间格式解析，无法解析时返回null
     */
    public static Date parseDate(Object value) {
        // A Date is returned as is and null stays null; any other object is parsed from its
        // trimmed toString.
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        try {
            return parseDateStrictly(value.toString().trim(), PATTERNS);
        } catch (ParseException e) {
            // Text matching none of the patterns returns null instead of throwing.
            return null;
        }
    }
}
