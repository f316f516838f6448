/*
 * Checks DbTypeUtils, which turns a JDBC URL into a DBTypeEnum and a column type or Java class
 * name into a FieldTypeEnum.
 */
package com.garvorio.jdbc.utils;

import com.garvorio.enums.DBTypeEnum;
import com.garvorio.enums.field.FieldTypeEnum;
import com.garvorio.exception.AppException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DbTypeUtilsTest {

    @Test
    void readsTypeFromUrl() {
        assertEquals(DBTypeEnum.mysql, DbTypeUtils.getDbType("jdbc:mysql://127.0.0.1:3306/test"));
        // The URL is trimmed and matched without regard to case.
        assertEquals(DBTypeEnum.postgresql, DbTypeUtils.getDbType(" JDBC:PostgreSQL://127.0.0.1/test"));
        assertEquals(DBTypeEnum.kingbase, DbTypeUtils.getDbType("jdbc:kingbase8://h/db"));
        // Blank input gives null, while a URL for an unsupported database throws.
        assertNull(DbTypeUtils.getDbType(""));
        assertNull(DbTypeUtils.getDbType("   "));
        assertThrows(AppException.class, () -> DbTypeUtils.getDbType("jdbc:h2:mem:test"));
    }

    @Test
    void mapsColumnTypesInCheckOrder() {
        // Matching ignores case and length suffixes, and the order of checks matters. DATETIME
        // must resolve to Timestamp before the date check and bigint to Long before int; Oracle
        // DATE holds a time, so it maps to Timestamp.
        assertEquals(FieldTypeEnum.Timestamp, DbTypeUtils.getValTypeEnum(DBTypeEnum.mysql, "DATETIME"));
        assertEquals(FieldTypeEnum.Long, DbTypeUtils.getValTypeEnum(DBTypeEnum.mysql, "bigint(20)"));
        assertEquals(FieldTypeEnum.Long, DbTypeUtils.getValTypeEnum(DBTypeEnum.postgresql, "int8"));
        assertEquals(FieldTypeEnum.Timestamp, DbTypeUtils.getValTypeEnum(DBTypeEnum.oracle, "DATE"));
        assertEquals(FieldTypeEnum.Date, DbTypeUtils.getValTypeEnum(DBTypeEnum.mysql, "date"));
        assertEquals(FieldTypeEnum.Integer, DbTypeUtils.getValTypeEnum(DBTypeEnum.mysql, "int(11)"));
        assertEquals(FieldTypeEnum.Time, DbTypeUtils.getValTypeEnum(DBTypeEnum.mysql, "time"));
        assertEquals(FieldTypeEnum.String, DbTypeUtils.getValTypeEnum(DBTypeEnum.mysql, "varchar(50)"));
        // Java class names map as well, and getValType returns BigDecimal's name as written.
        assertEquals(FieldTypeEnum.Integer, DbTypeUtils.getValTypeEnum("java.lang.Integer"));
        assertEquals("java.math.BigDecimal", DbTypeUtils.getValType("java.math.BigDecimal"));
    }
}
