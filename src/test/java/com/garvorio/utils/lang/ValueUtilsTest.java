/*
 * Checks ValueUtils conversions of text and numbers into integers, longs, booleans, dates and
 * values chosen by a FieldTypeEnum or a type name, with defaults for text that does not parse.
 */
package com.garvorio.utils.lang;

import com.garvorio.enums.field.FieldTypeEnum;
import com.garvorio.exception.AppException;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ValueUtilsTest {

    /**
     * Formats to second precision so parsed dates can be compared as text.
     */
    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    @Test
    void convertsTextToNumbersAndBooleans() {
        // Text is trimmed, blank or non-numeric text gives 0, and -2.7 becomes -2 by dropping the
        // fraction.
        assertEquals(12, ValueUtils.toInteger(" 12 "));
        assertEquals(0, ValueUtils.toInteger(" "));
        assertEquals(0, ValueUtils.toInteger("abc"));
        assertEquals(-2L, ValueUtils.toLong("-2.7"));
        assertTrue(ValueUtils.toBoolean("1"));
        assertTrue(ValueUtils.toBoolean("Yes"));
        // 1 and Yes count as true, and null as false.
        assertFalse(ValueUtils.toBoolean(null));
        // tryParse returns a value of the default's type, or the default itself when the text is
        // empty.
        assertEquals(5, ValueUtils.tryParse("", 5));
        assertEquals(7L, ValueUtils.tryParse("7", 0L));
        assertEquals(9, ValueUtils.tryParse("-1", -1, 9));
    }

    @Test
    void convertsDates() {
        assertEquals("2024-01-02 10:20:30", day(ValueUtils.tryParse("2024-01-02 10:20:30", Date.class)));
        // Slash-separated dates parse too, and a date without a time falls at midnight.
        assertEquals("2024-01-02 00:00:00", day(ValueUtils.tryParse("2024/01/02", Date.class)));
        // A Double is read as a day count, 45000 giving 2023-03-15, while the Integer 45000 is not
        // and throws with the value in its message.
        assertEquals("2023-03-15 00:00:00", day(ValueUtils.tryParse(45000d, Date.class)));
        AppException e = assertThrows(AppException.class, () -> ValueUtils.tryParse(45000, Date.class));
        assertTrue(e.getMessage().startsWith("值45000转换成类型"));
    }

    @Test
    void convertsByFieldType() {
        assertEquals(3, ValueUtils.getTypeVal("3", FieldTypeEnum.Short));
        // The Date field type yields a Timestamp, and Blob returns the text unchanged.
        assertEquals(Timestamp.class, ValueUtils.getTypeVal("2024-01-02", FieldTypeEnum.Date).getClass());
        assertEquals("x", ValueUtils.getTypeVal("x", FieldTypeEnum.Blob));
        assertEquals(1.5, ValueUtils.getTypeVal("1.5", "BigDecimal"));
        // Type names given as text also select a conversion: Time yields a java.sql.Time, and an
        // unknown name yields null.
        assertEquals(Time.valueOf("12:30:00"), ValueUtils.getTypeVal("12:30:00", "Time"));
        assertNull(ValueUtils.getTypeVal("x", "Unknown"));
    }
}
