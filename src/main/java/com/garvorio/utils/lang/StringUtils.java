/*
 * Extends commons-lang StringUtils with null-tolerant emptiness, comma-list splitting, quoting of
 * comma lists as SQL literals, and underscore-to-camel conversion; splitToList feeds both
 * joinAsFilter and the SQL helpers.
 */
package com.garvorio.utils.lang;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * 对象为null或其字符串为空
     */
    public static boolean isEmpty(Object value) {
        // Uses toString, so 0 and " " count as non-empty.
        return value == null || value.toString().isEmpty();
    }

    /**
     * 将逗号分隔的值转为SQL过滤值，如：1,2 转为 '1','2'，值中的单引号加倍，空白项略去
     */
    public static String joinAsFilter(String values) {
        List<String> list = new ArrayList<>();
        for (String value : splitToList(values, ",", "")) {
            // Single quotes are doubled inside each quoted item: "1, a'b,,2" gives '1','a''b','2'.
            list.add("'" + value.replace("'", "''") + "'");
        }
        return join(list, ",");
    }

    /**
     * 按分隔符拆分为列表，每项去掉首尾空白，等于leftOut的项略去
     */
    public static List<String> splitToList(String value, String separator, String leftOut) {
        List<String> list = new ArrayList<>();
        // Empty tokens between adjacent separators are kept by this split, so leftOut "" is what
        // removes them.
        for (String item : splitByWholeSeparatorPreserveAllTokens(value, separator)) {
            item = item.trim();
            if (!item.equals(leftOut)) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 下划线命名转为驼峰命名，如：user_name 转为 userName
     */
    public static String transferToCamel(String value) {
        return transferToCamel(value, false);
    }

    /**
     * 下划线命名转为驼峰命名
     * @param upperFirst 首字母是否大写，如：user_name 转为 UserName
     */
    public static String transferToCamel(String value, boolean upperFirst) {
        StringBuilder builder = new StringBuilder();
        // split treats repeated underscores as one and drops empty parts: order__id gives orderId,
        // or OrderId with upperFirst.
        for (String part : split(value, "_")) {
            builder.append(builder.length() == 0 ? part : capitalize(part));
        }
        return upperFirst ? capitalize(builder.toString()) : uncapitalize(builder.toString());
    }
}
