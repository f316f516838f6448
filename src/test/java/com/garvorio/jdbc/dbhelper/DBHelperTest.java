/*
 * Runs DBHelper and BuildHelper against two live databases, MariaDB under the key master and
 * PostgreSQL under pg; each parameterized test runs once per key. The create helper drops and
 * rebuilds a small table in that key's dialect and seeds rows, so ids start at 1 in insert order.
 * Parameters are DBParameter objects whose @ names DBHelper binds into the SQL. Parameters the SQL
 * does not name are added as equality conditions, as the count, list and scalar calls with an
 * extra @name or @age show. Rows map onto the QueryRow, Person and Event beans, with snake_case
 * columns set on camelCase properties.
 */
package com.garvorio.jdbc.dbhelper;

import com.garvorio.enums.DBTypeEnum;
import com.garvorio.enums.field.FieldTypeEnum;
import com.garvorio.exception.AppException;
import com.garvorio.model.db.DBParameter;
import com.garvorio.model.db.FieldVo;
import com.garvorio.model.db.TableVo;
import com.garvorio.utils.json.JsonArray;
import com.garvorio.utils.web.ContextUtils;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Data;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import static org.junit.jupiter.api.Assertions.*;

/**
 * DBHelper and BuildHelper on MariaDB (key master) and PostgreSQL (key pg).
 */
@SpringJUnitConfig(ContextUtils.class)
@TestPropertySource("classpath:application.properties")
class DBHelperTest {

    /**
     * Target for executeList: the aliased column user_name fills userName, and the int key is read
     * into a Long.
     */
    @Data
    public static class QueryRow {
        private Long id;
        private String userName;
        private Integer age;
    }

    @Data
    public static class Person {
        private String userName;
    }

    /**
     * userName is declared on the parent, so row mapping must also set inherited properties;
     * equals includes the parent's field.
     */
    @Data
    @lombok.EqualsAndHashCode(callSuper = true)
    public static class Event extends Person {
        private Integer id;
        private Date startAt;
        private Date endAt;
        private Date day;
    }

    /** A table of the test's own, with a table comment and a column comment, and rows (name, age). */
    private DBHelper create(String key, String table, Object... rows) throws Exception {
        DBHelper db = new DBHelper(key);
        // PostgreSQL has no inline comment syntax, so its table and column comments are separate
        // statements joined by ;. MariaDB takes both in the DDL itself. The %1$s placeholder puts
        // the table name in every position.
        String ddl = key.equals("pg")
                ? "create table %1$s (id serial primary key, name varchar(50), age int);"
                + "comment on table %1$s is '表说明';comment on column %1$s.name is '名称'"
                : "create table %1$s (id int auto_increment primary key, name varchar(50) comment '名称', age int) comment='表说明'";
        // The second argument is the separator: the script is split on ; and each statement runs
        // in turn, so drop, create and comment statements all go in one call.
        db.executeNonQuery("drop table if exists " + table + ";" + String.format(ddl, table), ";");
        // rows is read in pairs of name and age, so it needs an even length. For example, tom, 20,
        // ann, 30 inserts ids 1 and 2.
        for (int i = 0; i < rows.length; i += 2) {
            db.executeNonQuery("insert into " + table + " (name, age) values (@name, @age)",
                    new DBParameter("@name", rows[i]), new DBParameter("@age", rows[i + 1]));
        }
        return db;
    }

    @ParameterizedTest
    @ValueSource(strings = {"master", "pg"})
    void insertsAndReadsScalars(String key) throws Exception {
        DBHelper db = create(key, "gv_insert");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("name", "tom");
        row.put("age", 20);
        // insertTable returns the generated key typed like the default given: 0L yields 1L for the
        // map form, and 0 yields the Integer 2 for the parameter-list form.
        assertEquals(1L, db.insertTable(row, "gv_insert", 0L));
        assertEquals(2, db.insertTable(Arrays.asList(new DBParameter("@name", "ann"), new DBParameter("@age", 30)), "gv_insert", 0));

        assertEquals("tom", db.executeScalar("select name from gv_insert where id=@id", new DBParameter("@id", 1)));
        // With a default argument, executeScalar returns that default when no row matches; id 9
        // does not exist, so the next call gives -1.
        assertEquals(30, db.executeScalar("select age from gv_insert where name=@name", 0, new DBParameter("@name", "ann")));
        assertEquals(-1, db.executeScalar("select age from gv_insert where id=@id", -1, new DBParameter("@id", 9)));
        assertEquals(2L, db.getCount("select count(1) from gv_insert"));
        // @name is not in the SQL, so it becomes a condition and only tom's row is counted.
        assertEquals(1L, db.getCount("select count(1) from gv_insert", new DBParameter("@name", "tom")));
        assertEquals(30, db.getMaxVal("gv_insert", "age", 0));
        assertEquals(30, db.getMinVal("gv_insert", "age", 0, "age > 25"));
        assertEquals("ann", db.getFieldNameById("name", "gv_insert", "id", 2));
        // A null among the parameters does not stop the lookup from finding tom.
        assertTrue(db.isRecord("gv_insert", new DBParameter("@name", "tom"), null));
        assertFalse(db.isRecord("gv_insert", new DBParameter("@name", "bob")));
    }

    @ParameterizedTest
    @ValueSource(strings = {"master", "pg"})
    void updatesAndDeletes(String key) throws Exception {
        DBHelper db = create(key, "gv_update", "tom", 20, "ann", 30, "bob", 40, "cat", 50);
        // updateTable takes a column map plus either raw where text or parameters used as equality
        // conditions, and returns whether any row changed.
        assertTrue(db.updateTable(Collections.singletonMap("age", 21), "gv_update", "name='tom'"));
        assertTrue(db.updateTable(Collections.singletonMap("name", "tim"), "gv_update", new DBParameter("@name", "tom")));
        // A column written in brackets, [age], is accepted as the age column.
        assertTrue(db.updateTable(Collections.singletonMap("[age]", 22), "gv_update", new DBParameter("@id", 1)));
        assertEquals("tim:22", db.executeScalar("select concat(name, ':', age) from gv_update where id=1"));
        // No row is named tom after the rename, so nothing changes and the result is false.
        assertFalse(db.updateTable(Collections.singletonMap("age", 1), "gv_update", new DBParameter("@name", "tom")));

        // With a column name, the value may be one id or a comma list such as 1,2. The Object cast
        // selects the overload that takes that single value.
        assertTrue(db.deleteTable("gv_update", "id", (Object) 4));
        assertFalse(db.deleteTable("gv_update", new DBParameter("@name", "nobody")));
        // All given parameters must match: bob with age 40 is id 3.
        assertTrue(db.deleteTable("gv_update", new DBParameter("@name", "bob"), new DBParameter("@age", 40)));
        assertTrue(db.deleteTable("gv_update", "id", "1,2"));
        // Ids 4, then 3, then 1 and 2 are removed, which empties the four-row table.
        assertEquals(0L, db.getCount("select count(1) from gv_update"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"master", "pg"})
    void executesAndQueries(String key) throws Exception {
        DBHelper db = create(key, "gv_query");
        // The blank statement between the two separators adds nothing, so the script returns 2,
        // one per insert. The parameters are bound into the second insert, which names them.
        assertEquals(2, db.executeNonQuery("insert into gv_query (name, age) values ('tom', 20); ;"
                + "insert into gv_query (name, age) values (@name, @age)", ";", new DBParameter("@name", "ann"), new DBParameter("@age", 30)));
        // The literal 'b@age' contains @age, but no parameter is given and the text is stored as
        // written.
        assertEquals(1, db.executeNonQuery(Collections.singletonList("insert into gv_query (name, age) values ('b@age', 40)")));
        // The list form sums the rows changed across statements: 3 updated and none deleted,
        // leaving ages 21, 31 and 41.
        assertEquals(3, db.executeNonQuery(Arrays.asList("update gv_query set age = age + 1", "delete from gv_query where id > 9")));

        // After the update, only ann has age 31.
        JsonArray array = db.executeJsonArray("select name, age from gv_query", new DBParameter("@age", 31));
        assertEquals(1, array.size());
        assertEquals("ann", array.getJsonObject(0).get("name"));

        List<QueryRow> rows = db.executeList("select id, name as user_name, age from gv_query order by id", QueryRow.class);
        assertEquals(3L, rows.get(2).getId());
        assertEquals("b@age", rows.get(2).getUserName());
        assertEquals(41, rows.get(2).getAge());

        // firstFieldList reads the first column of each row, whatever its name.
        assertEquals(Arrays.asList("tom", "ann", "b@age"), db.firstFieldList("select name, id from gv_query order by id", ""));
        // The default 0L makes the values Long, so the int ages come back as 21L, 31L and 41L.
        assertEquals(Arrays.asList(21L, 31L, 41L), db.fieldList("select id, age from gv_query order by id", "age", 0L));

        List<Map<String, Object>> maps = db.executeListMap("select id, name from gv_query where id=@id", new DBParameter("@id", 1));
        assertEquals(1, maps.size());
        // Key case differs between the two databases, so names are lowercased before comparing.
        assertEquals(Arrays.asList("id", "name"), maps.get(0).keySet().stream().map(String::toLowerCase).collect(Collectors.toList()));
        // A field-list string picks the keys and keeps them exactly as written, NAME then age, in
        // that order.
        maps = db.executeListMap("select id, name, age from gv_query order by id", "NAME, age");
        assertEquals(Arrays.asList("NAME", "age"), maps.get(0).keySet().stream().collect(Collectors.toList()));
        assertEquals("tom", maps.get(0).get("NAME"));

        // The added condition has to go before order by for this SQL to run; it leaves the single
        // row with age 41.
        array = db.executeJsonArray("select name from gv_query order by id desc", new DBParameter("@age", 41));
        assertEquals(1, array.size());
        assertEquals("b@age", array.getJsonObject(0).get("name"));
        // The SQL already has a where, so the extra condition is joined to it: age > 20 and age 31
        // leaves only ann, and only the name key is kept.
        maps = db.executeListMap("select id, name from gv_query where age > 20 order by id", "name", new DBParameter("@age", 31));
        assertEquals(Collections.singletonList(Collections.singletonMap("name", "ann")), maps);
        assertEquals("b@age", db.executeScalar("select name from gv_query order by id", new DBParameter("@age", 41)));
    }

    @ParameterizedTest
    @ValueSource(strings = {"master", "pg"})
    void readsDatesAndInheritedPropertiesIntoBeans(String key) throws Exception {
        DBHelper db = new DBHelper(key);
        String ddl = key.equals("pg")
                ? "create table gv_event (id serial primary key, user_name varchar(20), start_at timestamp, end_at timestamp, day date)"
                : "create table gv_event (id int auto_increment primary key, user_name varchar(20), start_at datetime, end_at timestamp, day date)";
        db.executeNonQuery("drop table if exists gv_event;" + ddl + ";insert into gv_event (user_name, start_at, end_at, day)"
                + " values ('tom', '2024-03-05 09:30:00', '2024-03-05 11:00:00', '2024-03-05')", ";");
        Event event = db.executeList("select * from gv_event", Event.class).get(0);
        assertEquals("tom", event.getUserName());
        assertEquals(Timestamp.valueOf("2024-03-05 09:30:00").getTime(), event.getStartAt().getTime());
        assertEquals(Timestamp.valueOf("2024-03-05 11:00:00").getTime(), event.getEndAt().getTime());
        // The day column keeps a date-only value, whose toString gives 2024-03-05 as java.sql.Date
        // does.
        assertEquals("2024-03-05", event.getDay().toString());
    }

    @ParameterizedTest
    @ValueSource(strings = {"master", "pg"})
    void returnsKeyThatIsNotFirstColumn(String key) throws Exception {
        DBHelper db = new DBHelper(key);
        // id is the second column, so insertTable must return the generated key and not the first
        // column; tom already holds 1, so ann gets 2.
        db.executeNonQuery("drop table if exists gv_key;create table gv_key (name varchar(20), id "
                + (key.equals("pg") ? "serial" : "int auto_increment") + " primary key)", ";");
        db.executeNonQuery("insert into gv_key (name) values ('tom')");
        assertEquals(2L, db.insertTable(Collections.singletonMap("name", "ann"), "gv_key", 0L));
    }

    @ParameterizedTest
    @ValueSource(strings = {"master", "pg"})
    void leavesParameterNamesInLiterals(String key) throws Exception {
        DBHelper db = new DBHelper(key);
        // The parameter @n is bound, but the @n inside the quoted literal and the doubled quote
        // stay as text.
        assertEquals("x mail: a@n, it's", db.executeScalar("select concat(@n, ' mail: a@n, it''s')", new DBParameter("@n", "x")));
    }

    @ParameterizedTest
    @ValueSource(strings = {"master", "pg"})
    void readsTypeAndSchema(String key) throws Exception {
        DBHelper db = new DBHelper(key);
        // The master key points at MariaDB yet reports the mysql type.
        assertEquals(key.equals("pg") ? DBTypeEnum.postgresql : DBTypeEnum.mysql, db.getDbType());
        // The schema is public on PostgreSQL and the database name, test, on MariaDB.
        assertEquals(key.equals("pg") ? "public" : "test", db.getSchema());
    }

    @ParameterizedTest
    @ValueSource(strings = {"master", "pg"})
    void readsTablesAndColumns(String key) throws Exception {
        DBHelper db = create(key, "gv_schema");
        // A second table whose name starts with view_ lets the check below show that getTableNames
        // leaves such names out.
        create(key, "view_gv_schema");
        List<TableVo> tables = db.getTableNames();
        assertTrue(tables.stream().anyMatch(t -> t.getTableName().equals("gv_schema")));
        assertTrue(tables.stream().noneMatch(t -> t.getTableName().startsWith("view_")));
        assertEquals("表说明", db.getTableExplain("gv_schema"));

        List<FieldVo> fields = db.getFieldNames("gv_schema");
        assertEquals(Arrays.asList("id", "name", "age"), fields.stream().map(FieldVo::getFieldName).collect(Collectors.toList()));
        // getFieldNames keeps column order: name maps to String and age to Integer.
        assertEquals(FieldTypeEnum.String, fields.get(1).getFieldType());
        assertEquals(FieldTypeEnum.Integer, fields.get(2).getFieldType());

        // BuildHelper may list columns in another order, so each is looked up by name.
        List<FieldVo> columns = new BuildHelper(key).getColumns("gv_schema");
        assertEquals(3, columns.size());
        FieldVo id = columns.stream().filter(c -> c.getFieldName().equals("id")).findFirst().get();
        FieldVo name = columns.stream().filter(c -> c.getFieldName().equals("name")).findFirst().get();
        assertTrue(id.getIsPrimaryKey());
        assertFalse(name.getIsPrimaryKey());
        assertEquals("名称", name.getFieldExplain());
        assertEquals(FieldTypeEnum.Integer, columns.stream().filter(c -> c.getFieldName().equals("age")).findFirst().get().getFieldType());

        // Table lookup ignores case, so GV_SCHEMA finds gv_schema.
        assertTrue(db.isExistTableName("GV_SCHEMA"));
        assertFalse(db.isExistTableName("gv_none"));
        assertTrue(db.isExistFieldName("gv_schema", "age"));
        assertFalse(db.isExistFieldName("gv_schema", "none"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"master", "pg"})
    void reportsBrokenSql(String key) {
        DBHelper db = new DBHelper(key);
        // Broken SQL surfaces as AppException carrying the fixed message below, not the database's
        // own error text.
        AppException e = assertThrows(AppException.class, () -> db.executeScalar("select from where"));
        assertEquals("数据查询出错！", e.getMessage());
    }
}
