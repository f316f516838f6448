package com.garvorio.utils.lang;

import com.garvorio.enums.field.FieldTypeEnum;
import com.garvorio.exception.AppException;
import com.garvorio.utils.gson.GsonUtils;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.poi.ss.usermodel.DateUtil;

/**
 * Value 工具类处理器
 */
public class ValueUtils {

    /**
     * 字符串转整形
     *
     * @param value 字符串值
     * @return integer 值
     */
    public static Integer toInteger(Object value) {
        // Narrows the long from toLong, so "3.9" gives 3 and "3000000000" wraps to -1294967296.
        return toLong(value).intValue();
    }

    /**
     * 逻辑转换
     *
     * @param value 1 或 true
     * @return 逻辑值
     */
    public static Boolean toBoolean(Object value) {
        if (value == null) return false;
        // Null gives false. Otherwise the result is true for the words BooleanUtils accepts, such
        // as "true", "yes" or "on", and also for "1".
        return BooleanUtils.toBoolean(value.toString()) || "1".equals(value.toString());
    }

    public static Long toLong(Object value) {
        // longValue truncates toward zero, so "-2.7" becomes -2.
        return toDouble(value).longValue();
    }

    /**
     * 将字符串转化为Double值
     *
     * @param value 字符串值
     * @return double 值
     */
    public static Double toDouble(Object value) {
        if (value == null) return 0d;
        try {
            return NumberUtils.toDouble(StringUtils.trim(value.toString()));
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * 将字符串转化为Float值
     *
     * @param val 字符串值
     * @return float 值
     */
    public static Float toFloat(Object val) {
        return toDouble(val).floatValue();
    }

    /**
     * 将"其它"类型值转化为字符串值
     *
     * @param obj 保存字符串的变量
     * @return 字符串
     */
    public static String toString(Object obj) {
        return toString(obj, "");
    }

    /**
     * 将"其它"类型值转化为字符串值
     *
     * @param obj 保存字符串的变量
     * @return 字符串
     */
    public static String toString(Object obj, String defaultVal) {
        return obj == null ? defaultVal : obj.toString();
    }

    /**
     * 尝试转化值的类型
     */
    public static <T> T tryParse(Object value, Class<T> clazz) {
        if(value==null) return  null;
        T retObject = null;
        try {
            // Branches compare the class by identity, so primitive classes such as int.class and
            // subclasses fall through to the Gson branch.
            if (clazz == String.class) {
                retObject = (T) toString(value);
            } else if (clazz == Integer.class) {
                retObject = (T) toInteger(value);
            } else if (clazz == Long.class) {
                retObject = (T) toLong(value);
            } else if (clazz == Double.class) {
                retObject = (T) toDouble(value);
            } else if (clazz == Float.class) {
                retObject = (T) toFloat(value);
            } else if (clazz == Boolean.class) {
                if (value.toString().equals("1")) value = "true";
                retObject = (T) toBoolean(value);
            } else if (clazz == Date.class) {
                // Text goes to DateUtils.parseDate. Any other value is cast to Double and read by
                // POI as a spreadsheet date serial, so an Integer here raises ClassCastException.
                if(value instanceof String){
                    retObject = (T) DateUtils.parseDate(value);
                }else{
                    retObject = (T) DateUtil.getJavaDate((Double) value);
                }
            } else if(clazz==Timestamp.class){
                // Unlike the Date branch, numbers get no special handling here; the value goes
                // straight to DateUtils.parseDate.
                retObject = (T) new Timestamp(DateUtils.parseDate(value).getTime());
            } else {
                retObject = GsonUtils.getBean(value.toString(), clazz);
            }
        } catch (ClassCastException e) {
            throw new AppException(String.format("值%s转换成类型%s时出错！", value, clazz.toString()));
        }
        return retObject;
    }

    /**
     * 尝试转化值的类型
     */
    public static <T> T tryParse(Object value, T defaultValue) {
        T retObject = null;
        try {
            // A null value, a null default, or text that StringUtils.isEmpty reports empty skips
            // conversion and returns the default.
            if (value != null && defaultValue != null && !StringUtils.isEmpty(value.toString())) {
                String str_value = value.toString();
                // The default's runtime class picks the branch, so tryParse("7", 0) yields Integer
                // 7.
                Class<T> clazz = (Class<T>) defaultValue.getClass();
                if (clazz == String.class) {
                    retObject = (T) toString(str_value);
                } else if (clazz == Integer.class) {
                    // Unparsable text still converts to 0, not to the default: tryParse("abc", 5)
                    // returns 0.
                    retObject = (T) toInteger(str_value);
                } else if (clazz == Long.class) {
                    retObject = (T) toLong(str_value);
                } else if (clazz == Double.class) {
                    retObject = (T) toDouble(str_value);
                } else if (clazz == Float.class) {
                    retObject = (T) toFloat(str_value);
                } else if (clazz == Boolean.class) {
                    if (str_value.equals("1")) str_value = "true";
                    retObject = (T) toBoolean(str_value);
                } else if (clazz == Date.class) {
                    if(value instanceof String){
                        retObject = (T) DateUtils.parseDate(value);
                    }else{
                        retObject = (T) DateUtil.getJavaDate((Double) value);
                    }
                } else {
                    // This overload has no Timestamp branch, so a Timestamp default goes through
                    // Gson.
                    retObject = GsonUtils.getBean(value.toString(), clazz);
                }
            }
        } catch (ClassCastException e) {
        }
        // A swallowed ClassCastException leaves retObject null, so the default is returned.
        return retObject == null ? defaultValue : retObject;
    }

    /**
     * 尝试转化值的类型 value=fixValue 时，则返回defaultValue值
     */
    public static <T> T tryParse(Object value, Object fixValue, T defaultValue) {
        T retObject = null;
        try {
            if (value != null && defaultValue != null && !StringUtils.isEmpty(value.toString())) {
                String str_value = value.toString();
                Class<T> clazz = (Class<T>) defaultValue.getClass();
                if (clazz == String.class) {
                    retObject = (T) toString(str_value);
                } else if (clazz == Integer.class) {
                    retObject = (T) toInteger(str_value);
                } else if (clazz == Long.class) {
                    retObject = (T) toLong(str_value);
                } else if (clazz == Double.class) {
                    retObject = (T) toDouble(str_value);
                } else if (clazz == Float.class) {
                    retObject = (T) toFloat(str_value);
                } else if (clazz == Boolean.class) {
                    if (str_value.equals("1")) str_value = "true";
                    retObject = (T) toBoolean(str_value);
                } else if (clazz == Date.class) {
                    if(value instanceof String){
                        retObject = (T) DateUtils.parseDate(value);
                    }else{
                        retObject = (T) DateUtil.getJavaDate((Double) value);
                    }
                } else {
                    retObject = GsonUtils.getBean(value.toString(), clazz);
                }
            }
            // The sentinel check runs after conversion and compares text, so tryParse("0", "0",
            // 10) returns 10 even though "0" converts to 0.
            if (value != null && fixValue != null && value.toString().equals(fixValue.toString())) return defaultValue;
        } catch (ClassCastException e) {
        }
        return retObject == null ? defaultValue : retObject;
    }

    public static Object getTypeVal(String val, FieldTypeEnum fieldType) {
        if (val == null) {
            return null;
        }
        if(fieldType ==null){
            return val;
        }
        // The Class-based tryParse used below throws AppException on failed casts rather than
        // returning a default.
        switch (fieldType) {
            case Integer:
            case Short:
                // Short maps to Integer, so callers receive an Integer rather than a Short.
                return ValueUtils.tryParse(val, Integer.class);
            case Long:
                return ValueUtils.tryParse(val, Long.class);
            case Float:
                return ValueUtils.tryParse(val, Float.class);
            case Double:
                return ValueUtils.tryParse(val, Double.class);
            case Boolean:
                return ValueUtils.tryParse(val, Boolean.class);
            case Date:
            case Time:
            case Timestamp:
                // Date and Time fields also become Timestamp values.
                return ValueUtils.tryParse(val, Timestamp.class);
            default:
                // Unlisted types return the original text.
                return val;
        }
    }
    public static Object getTypeVal(Object val, String valType) {
        if (val == null) {
            return null;
        }
        if(valType ==null){
            return val.toString();
        }
        switch (valType) {
            case "Integer":
            case "Short":
                return ValueUtils.tryParse(val, Integer.class);
            case "Long":
                return ValueUtils.tryParse(val, Long.class);
            case "Float":
                return ValueUtils.tryParse(val, Float.class);
            case "Double":
            // BigDecimal names produce a Double, so decimal precision follows double rounding.
            case "BigDecimal":
                return ValueUtils.tryParse(val, Double.class);
            case "Boolean":
                return ValueUtils.tryParse(val, Boolean.class);
            case "Date":
                return  ValueUtils.tryParse(val, Date.class);
            case "Timestamp":
                return ValueUtils.tryParse(val, Timestamp.class);
            case "Time":
                // Time.valueOf needs hh:mm:ss text and throws IllegalArgumentException otherwise,
                // outside any AppException wrapping.
                return Time.valueOf(val.toString());
            case "String":
                return ValueUtils.tryParse(val, String.class);
            default:
                // Names match case-sensitively; any unmatched name, such as "integer", gives null
                // rather than the value.
                return null;
        }
    }
}
