/*
 * Checks EnumUtils against the library's code enums: validating codes, converting between codes,
 * names and constants, and finding enums in a package by the dataKey of @CodeEnum. The packages
 * searched include test classes and one inside a jar.
 */
package com.garvorio.utils;

import com.garvorio.annotation.CodeEnum;
import com.garvorio.enums.DBTypeEnum;
import com.garvorio.enums.RedisDBEnum;
import com.garvorio.enums.common.DeletedEnum;
import com.garvorio.enums.common.SexEnum;
import com.garvorio.enums.common.YesNoIntEnum;
import com.garvorio.exception.AppException;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.parallel.ExecutionMode;

import static org.junit.jupiter.api.Assertions.*;

class EnumUtilsTest {

    /**
     * Nested in a test class of this package so that getEnumByPackage must find it by its dataKey.
     */
    @CodeEnum(dataKey = "ENUM_COLOUR")
    enum Colour { RED }

    @Test
    void validatesCodesAndThrowsOnlyWhenAsked() {
        assertTrue(EnumUtils.validEnum(1, DeletedEnum.class));
        // The code must match in type as well as value: DeletedEnum accepts the Integer 1 but not
        // the Long 1L.
        assertFalse(EnumUtils.validEnum(1L, DeletedEnum.class));
        // With true as the third argument an invalid code throws, with the code in the message,
        // where the two-argument form returns false.
        AppException e = assertThrows(AppException.class, () -> EnumUtils.validEnum(5, DeletedEnum.class, true));
        assertEquals("枚举值5无效！", e.getMessage());
    }

    @Test
    void mapsBetweenCodesAndNames() {
        assertEquals("男", EnumUtils.getNameByCode("male", SexEnum.class, ""));
        assertEquals(Integer.valueOf(0), EnumUtils.getCodeByName("否", YesNoIntEnum.class, -1));
        // No constant has the name x, so the default -1 comes back.
        assertEquals(-1, (int) EnumUtils.getCodeByName("x", YesNoIntEnum.class, -1));
        assertEquals(SexEnum.FEMALE, EnumUtils.getEnumByCode("female", SexEnum.class, null));
        // A null code returns the default constant given.
        assertEquals(SexEnum.MALE, EnumUtils.getEnumByCode(null, SexEnum.class, SexEnum.MALE));
    }

    @Test
    void findsEnumsInPackage() {
        assertEquals(SexEnum.class, EnumUtils.getEnumByPackage("com.garvorio.enums.common", "ENUM_SEX"));
        assertNull(EnumUtils.getEnumByPackage("com.garvorio.enums.common", "ENUM_NONE"));
        // The common package holds five enum classes.
        assertEquals(5, EnumUtils.getEnumClassByPackage("com.garvorio.enums.common").size());
        // Packages with subfolders, and one in a jar
        assertEquals(Arrays.asList(DBTypeEnum.class, RedisDBEnum.class), EnumUtils.getEnumClassByPackage("com.garvorio.enums"));
        // Classes compiled from test sources are scanned too, so the nested Colour is found.
        assertEquals(Colour.class, EnumUtils.getEnumByPackage("com.garvorio.utils", "ENUM_COLOUR"));
        assertTrue(EnumUtils.getEnumClassByPackage("org.junit.jupiter.api.parallel").contains(ExecutionMode.class));
    }
}
