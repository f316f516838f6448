/*
 * Checks DbFieldUtils and ModelUtils, which read the @Column, @Excel, @Table and @Where
 * annotations on plain classes into DBField lists, update maps and parameter columns. DbUserPo is
 * the annotated table class and DbUserQuery a query class whose @Table names this package as
 * sitePo. The user helper builds a DbUserPo from a name and an age. Some lookups ignore case and
 * others do not, as the property tests show.
 */
package com.garvorio.jdbc.utils;

import com.garvorio.annotation.Column;
import com.garvorio.annotation.Excel;
import com.garvorio.annotation.Table;
import com.garvorio.annotation.Where;
import com.garvorio.base.BaseErrorCode;
import com.garvorio.enums.design.Operator;
import com.garvorio.enums.field.FieldTag;
import com.garvorio.enums.field.IdType;
import com.garvorio.exception.AppException;
import com.garvorio.model.db.DBField;
import com.garvorio.model.db.DBParameter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DbFieldUtilsTest {

    private static DbUserPo user(String userName, Integer age) {
        DbUserPo po = new DbUserPo();
        po.setUserName(userName);
        po.setAge(age);
        return po;
    }

    @Test
    void readsModelFieldsAndTags() {
        // id is the primary key through its idType, while isdel is tagged as the delete field with
        // nothing but its column name to mark it.
        List<DBField> fields = DbFieldUtils.getModelFileds(user("tom", null));
        assertEquals(FieldTag.PK, DbFieldUtils.getDBField(fields, "id").fieldTag);
        assertEquals(FieldTag.DEL, DbFieldUtils.getDBField(fields, "isdel").fieldTag);
        // USERNAME finds userName, so the lookup ignores case; the explain text and export flag
        // come from @Excel, and the alias a1 is assigned.
        DBField name = DbFieldUtils.getDBField(fields, "USERNAME");
        assertEquals(FieldTag.NOT_SET, name.fieldTag);
        assertEquals("tom", name.value);
        assertEquals("用户名", name.fieldExplain);
        assertEquals(1, name.export);
        assertEquals("a1", name.alias);
        assertEquals("isdel", DbFieldUtils.getDeleteField(fields));
        assertEquals(1, DbFieldUtils.getPrimaryCount(fields));
        // An object with no annotated key does not count as having an auto primary key.
        assertTrue(DbFieldUtils.isPrimaryAuto(new DbUserPo()));
        assertFalse(DbFieldUtils.isPrimaryAuto(new Object()));
    }

    @Test
    void buildsWhereFields() {
        // Query fields follow declaration order with isdel excluded. userName maps to user_name
        // with LIKE, a dotted column a2.dept_id splits into alias a2 and column dept_id, and
        // minAge gives column age.
        List<DBField> fields = DbFieldUtils.getWhereFileds(DbUserQuery.class, false);
        assertEquals(Arrays.asList("id", "user_name", "age", "dept_id"),
                fields.stream().map(f -> f.column).collect(Collectors.toList()));
        assertEquals(Operator.LIKE, fields.get(1).operator);
        assertEquals("a2", fields.get(3).alias);
        assertEquals("deptName", fields.get(3).camelName);
    }

    @Test
    void readsFormValuesAndSetsParameterColumns() {
        // The empty userName and the null id and isdel are dropped, leaving age as the only form
        // value.
        List<DBField> values = DbFieldUtils.getFormValues(user("", 3));
        assertEquals(1, values.size());
        assertEquals("age", values.get(0).camelName);

        DBParameter param = new DBParameter("@userName", "x");
        DBParameter other = new DBParameter("@other", "y");
        // @userName takes its column user_name from DbUserPo; @other matches no field, so its name
        // without the @ is used.
        DbFieldUtils.setParameterColumn(DbUserPo.class, param, other);
        assertEquals("user_name", param.getFieldName(false));
        assertEquals("other", other.getFieldName(false));
    }

    @Test
    void buildsUpdateMaps() {
        // Fields named in the list go into the map even when null. Here the null, unlisted id and
        // isdel are left out, and a required userName left null throws FIELD_EMPTY.
        Map<String, Object> map = ModelUtils.getMapByUpdateModel(user("tom", null), Arrays.asList("age"));
        assertEquals("tom", map.get("user_name"));
        assertTrue(map.containsKey("age") && map.get("age") == null);
        assertFalse(map.containsKey("id") || map.containsKey("isdel"));
        AppException e = assertThrows(AppException.class,
                () -> ModelUtils.getMapByUpdateModel(user(null, 1), Arrays.asList("userName")));
        assertEquals(BaseErrorCode.FIELD_EMPTY.code(), e.getCode());

        Map<String, Object> params = new HashMap<>();
        params.put("age", "");
        params.put("USER_NAME", "b");
        params.put("id", 5);
        params.put("unknown", 1);
        // Keys match by column or property name in any case. id and unknown are dropped, and the
        // empty age comes back as null, so two entries remain.
        Map<String, Object> updates = ModelUtils.getMapByUpdateMap(params, DbUserPo.class);
        assertEquals(2, updates.size());
        assertEquals("b", updates.get("user_name"));
        assertNull(updates.get("age"));
        // An empty value for the required userName makes the map invalid, even with USER_NAME also
        // present.
        params.put("userName", "");
        assertThrows(AppException.class, () -> ModelUtils.getMapByUpdateMap(params, DbUserPo.class));
    }

    @Test
    void getsAndSetsProperties() {
        DbUserPo po = user("tom", 3);
        // The value is converted to the requested type, 3 becoming "3", while the property name is
        // case-sensitive, so Age gives null.
        assertEquals("3", ModelUtils.getPropertyValue(po, "age", String.class));
        assertNull(ModelUtils.getPropertyValue(po, "Age"));
        ModelUtils.setPropertyValue(po, "age", 5);
        // Setting the Integer 7 on the String userName has no effect, so tom remains.
        ModelUtils.setPropertyValue(po, "userName", 7);
        assertEquals(5, po.getAge());
        assertEquals("tom", po.getUserName());
        // propertyValType, unlike getPropertyValue, finds AGE regardless of case.
        assertTrue(ModelUtils.propertyValType(DbUserPo.class, "AGE", Integer.class));
    }
}

@Data
@Table(name = "db_user")
class DbUserPo {
    @Column(name = "id", idType = IdType.AUTO)
    private Long id;

    @Column(name = "user_name", required = true)
    @Excel(name = "userName", text = "用户名")
    private String userName;

    @Column(name = "age")
    private Integer age;

    @Column(name = "isdel")
    private Integer isdel;
}

/**
 * Query class: isdel is excluded, while deptName and minAge carry their own where text through
 * toWhere.
 */
@Table(name = "db_user", sitePo = "com.garvorio.jdbc.utils")
class DbUserQuery {
    @Where(operator = Operator.LIKE)
    private String userName;

    @Where(exclude = true)
    private Integer isdel;

    @Where(column = "a2.dept_id", toWhere = "dept_id in (select id from dept where name=@deptName)")
    private String deptName;

    @Where(column = "age", toWhere = "age > 1")
    private Integer minAge;
}
