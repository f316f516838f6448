/*
 * Runs SQL through Druid connection pools, one pool per data source key, choosing the key from
 * DBSourceHelper on the calling thread. Every query or update goes through execute, which borrows
 * a connection, has prepare turn @name references into ? placeholders and bind their values, lets
 * a StatementReader read the result, and then closes the statement and the connection.
 * executeListMaps produces rows as maps, and executeJsonArray, executeList and executeFieldList
 * reshape those rows.
 */
package com.garvorio.jdbc.dbhelper;

import com.alibaba.druid.pool.DruidDataSource;
import com.garvorio.enums.DBTypeEnum;
import com.garvorio.enums.field.ProType;
import com.garvorio.jdbc.datasource.DBSourceHelper;
import com.garvorio.jdbc.utils.DbFieldUtils;
import com.garvorio.jdbc.utils.DbSqlUtils;
import com.garvorio.jdbc.utils.DbTypeUtils;
import com.garvorio.jdbc.utils.ModelUtils;
import com.garvorio.model.db.DBParameter;
import com.garvorio.utils.json.JsonArray;
import com.garvorio.utils.json.JsonObject;
import com.garvorio.utils.lang.StringUtils;
import com.garvorio.utils.lang.ValueUtils;
import com.garvorio.utils.web.ContextUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.core.env.Environment;

/**
 * Druid连接池SQL执行器，使用DBSourceHelper当前数据源
 */
public class DruidHelper {

    /**
     * Pools by data source key, shared by all threads and kept once created.
     */
    private static final Map<String, DruidDataSource> DATA_SOURCES = new ConcurrentHashMap<>();

    /**
     * 执行预编译语句并读取结果
     */
    private interface StatementReader<T> {
        /**
         * The callback's return value becomes the caller's result; anything it throws passes
         * through execute after cleanup.
         */
        T read(PreparedStatement pstmt) throws Exception;
    }

    /**
     * 当前数据源的连接池，首次使用时按配置 spring.datasource.&lt;key&gt;.url/username/password 创建
     */
    private static DruidDataSource getDataSource() {
        // The thread's key must be set first, because ConcurrentHashMap rejects a null key.
        // computeIfAbsent builds at most one pool per key even on concurrent first use; a missing
        // url makes getRequiredProperty throw, while username and password may be absent.
        return DATA_SOURCES.computeIfAbsent(DBSourceHelper.getDataSource(), key -> {
            // The Spring context must already be held by ContextUtils.
            Environment env = ContextUtils.getBean(Environment.class);
            String prefix = "spring.datasource." + key;
            DruidDataSource dataSource = new DruidDataSource();
            dataSource.setUrl(env.getRequiredProperty(prefix + ".url"));
            dataSource.setUsername(env.getProperty(prefix + ".username"));
            dataSource.setPassword(env.getProperty(prefix + ".password"));
            return dataSource;
        });
    }

    public static Connection getConnection() throws SQLException {
        return getDataSource().getConnection();
    }

    /**
     * Close failures are swallowed so that cleanup in a finally block never replaces an exception
     * already on its way out; null is ignored.
     */
    public static void close(Connection conn) {
        try {
            if (conn != null) conn.close();
        } catch (SQLException ignored) {
        }
    }

    public static void closePstmt(PreparedStatement pstmt) {
        try {
            if (pstmt != null) pstmt.close();
        } catch (SQLException ignored) {
        }
    }

    public static void closeRs(ResultSet rs) {
        try {
            if (rs != null) rs.close();
        } catch (SQLException ignored) {
        }
    }

    /**
     * 当前数据源的数据库类型
     */
    public static DBTypeEnum getDbType() {
        // Reads the type from the pool's configured URL without opening a connection; the overload
        // below asks a live connection instead.
        return DbTypeUtils.getDbType(getDataSource().getUrl());
    }

    public static DBTypeEnum getDbType(Connection conn) throws SQLException {
        return DbTypeUtils.getDbType(getJdbcUrl(conn, false));
    }

    /**
     * 连接的jdbc_url
     * @param toLower 是否转为小写
     */
    public static String getJdbcUrl(Connection conn, boolean toLower) throws SQLException {
        String url = conn.getMetaData().getURL();
        // toLower only changes the returned text; getDbType(conn) passes the URL as reported.
        return toLower ? url.toLowerCase() : url;
    }

    /**
     * 当前数据源的schema，驱动未提供时（如mysql）取catalog
     */
    public static String getSchema() throws SQLException {
        Connection conn = getConnection();
        try {
            String schema = conn.getSchema();
            // A null or empty schema falls back to the catalog; the connection is opened only for
            // this lookup and released in finally.
            return StringUtils.isEmpty(schema) ? conn.getCatalog() : schema;
        } finally {
            close(conn);
        }
    }

    /**
     * 第一行第一列，转换为def的类型，无数据时返回def
     */
    public static <T> T executeScalar(String sql, T def, DBParameter... params) throws Exception {
        return execute(sql, false, params, pstmt -> {
            ResultSet rs = pstmt.executeQuery();
            // Only the first column of the first row is read. With no rows, def comes back as is;
            // def also sets the target type handed to ValueUtils.tryParse.
            return rs.next() ? ValueUtils.tryParse(rs.getObject(1), def) : def;
        });
    }

    /**
     * 执行插入，返回生成的主键（转换为id的类型），无生成主键时返回id
     */
    public static <T> T insertTable(String sql, T id, DBParameter... params) throws Exception {
        // The statement is prepared with RETURN_GENERATED_KEYS, and the update count is discarded.
        return execute(sql, true, params, pstmt -> {
            pstmt.executeUpdate();
            ResultSet rs = pstmt.getGeneratedKeys();
            // postgresql返回整行，取第一个自增列，否则取第一列
            ResultSetMetaData meta = rs.getMetaData();
            int column = 1;
            // If no column reports auto-increment, column stays 1.
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                if (meta.isAutoIncrement(i)) {
                    column = i;
                    break;
                }
            }
            // Only the first generated row is read, so a multi-row insert reports one key; with no
            // row, id is returned unchanged.
            return rs.next() ? ValueUtils.tryParse(rs.getObject(column), id) : id;
        });
    }

    public static int executeNonQuery(String sql, DBParameter... params) throws Exception {
        // Returns the driver's update count; each call borrows its own pooled connection.
        return execute(sql, false, params, PreparedStatement::executeUpdate);
    }

    /**
     * 按splitStr拆分SQL，逐条执行非空语句，返回影响行数合计
     */
    public static int executeNonQuery(String sql, String splitStr, DBParameter... params) throws Exception {
        int count = 0;
        // Blank pieces are dropped, so "a;;b;" split on ";" runs two statements; each piece gets
        // the full params array through a separate execute call.
        for (String item : StringUtils.splitToList(sql, splitStr, "")) {
            count += executeNonQuery(item, params);
        }
        return count;
    }

    /**
     * 逐条执行SQL，返回影响行数合计
     */
    public static int executeNonQuery(List<String> sqls) throws Exception {
        int count = 0;
        // Statements run in list order without parameters; the first failure stops the loop after
        // earlier statements have already run.
        for (String sql : sqls) {
            count += executeNonQuery(sql);
        }
        return count;
    }

    /**
     * 查询为JsonArray，每行一个JsonObject，Key为数据库返回的列名
     */
    public static JsonArray executeJsonArray(String sql, ProType proType, DBParameter... params) throws Exception {
        JsonArray array = new JsonArray();
        // Keys are the column labels from executeListMaps with no column filter, and each row's
        // entries are copied into a new JsonObject.
        for (Map<String, Object> row : executeListMaps(sql, "", params)) {
            JsonObject object = new JsonObject();
            object.putAll(row);
            array.add(object);
        }
        return array;
    }

    /**
     * 查询为实体列表，列名按属性名（或其驼峰形式，含父类属性）赋值，类型不同时转换（LocalDateTime赋给Date属性时转为Timestamp），null值不赋值
     */
    public static <T> List<T> executeList(String sql, Class<T> clazz, DBParameter... params) throws Exception {
        // Fields are gathered once, superclass fields included, and reused to resolve property
        // names for every row.
        Field[] fields = FieldUtils.getAllFields(clazz);
        List<T> list = new ArrayList<>();
        for (Map<String, Object> row : executeListMaps(sql, "", params)) {
            // A no-argument constructor is required; each row gets a fresh instance.
            T model = clazz.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                String property = DbFieldUtils.getColumnCamelName(fields, entry.getKey());
                PropertyDescriptor descriptor = BeanUtils.getPropertyDescriptor(clazz, property);
                // Null column values and columns with no matching bean property are skipped,
                // leaving that property at its default.
                if (entry.getValue() == null || descriptor == null) {
                    continue;
                }
                // Wrapping primitives lets isInstance succeed, so an Integer value for an int
                // property is set directly instead of being converted.
                Class<?> type = ClassUtils.primitiveToWrapper(descriptor.getPropertyType());
                Object value = entry.getValue() instanceof LocalDateTime && Date.class.isAssignableFrom(type) ? Timestamp.valueOf((LocalDateTime) entry.getValue()) : entry.getValue();
                // Only values of another type go through ValueUtils.tryParse, such as a Long count
                // assigned to an Integer property.
                value = type.isInstance(value) ? value : ValueUtils.tryParse(value, type);
                ModelUtils.setPropertyValue(model, property, value);
            }
            list.add(model);
        }
        return list;
    }

    /**
     * 查询某一列（field为空时取第一列）的数据列表，转换为def的类型
     */
    public static <T> List<T> executeFieldList(String sql, String field, T def, DBParameter... params) throws Exception {
        List<T> list = new ArrayList<>();
        for (Map<String, Object> row : executeListMaps(sql, field, params)) {
            // With field empty, every column is kept and LinkedHashMap order makes this the first
            // column. With a field given, the row holds at most that column, and a row where it
            // matched nothing hands null to tryParse.
            Object value = row.isEmpty() ? null : row.values().iterator().next();
            list.add(ValueUtils.tryParse(value, def));
        }
        return list;
    }

    /**
     * 查询为Map列表，Key为列名
     * @param columns 保留的列，逗号隔开，为空时保留所有列
     */
    public static List<Map<String, Object>> executeListMaps(String sql, String columns, DBParameter... params) throws Exception {
        // A null keeps means all columns; otherwise the comma list is trimmed and blank names are
        // dropped.
        List<String> keeps = StringUtils.isEmpty(columns) ? null : StringUtils.splitToList(columns, ",", "");
        return execute(sql, false, params, pstmt -> {
            ResultSet rs = pstmt.executeQuery();
            ResultSetMetaData meta = rs.getMetaData();
            List<Map<String, Object>> rows = new ArrayList<>();
            while (rs.next()) {
                // LinkedHashMap keeps select-list order; two columns with the same label end up as
                // one key holding the later value.
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    // Labels are normalized by DbFieldUtils.sqlColumnName only when filtering, and
                    // the normalized name becomes the map key.
                    String column = keeps == null ? meta.getColumnLabel(i) : DbFieldUtils.sqlColumnName(keeps, meta.getColumnLabel(i));
                    if (keeps == null || keeps.contains(column)) {
                        row.put(column, rs.getObject(i));
                    }
                }
                // A row is added even when filtering left it empty, so the list size matches the
                // number of result rows.
                rows.add(row);
            }
            return rows;
        });
    }

    /**
     * 在当前数据源上预编译并执行SQL，语句与连接随后关闭
     */
    private static <T> T execute(String sql, boolean generatedKeys, DBParameter[] params, StatementReader<T> reader) throws Exception {
        // The connection is taken before the try, so if borrowing fails there is nothing to close.
        Connection conn = getConnection();
        PreparedStatement pstmt = null;
        try {
            pstmt = prepare(conn, sql, generatedKeys, params);
            return reader.read(pstmt);
        } finally {
            // The statement is closed before its connection on both success and failure; closing
            // the statement also closes any result set the reader opened.
            closePstmt(pstmt);
            close(conn);
        }
    }

    /**
     * SQL中引用了给定参数的“@参数名”替换为“?”，按出现顺序绑定参数值；其余文本原样保留
     */
    private static PreparedStatement prepare(Connection conn, String sql, boolean generatedKeys, DBParameter[] params) throws SQLException {
        Map<String, Object> values = new HashMap<>();
        // A null array and null entries are skipped; when keys repeat, the later parameter's value
        // wins.
        for (DBParameter param : params == null ? new DBParameter[0] : params) {
            if (param != null) {
                values.put(param.getKey(), param.getOrgVal());
            }
        }
        List<Object> binds = new ArrayList<>();
        StringBuffer text = new StringBuffer();
        Matcher matcher = DbSqlUtils.PARAMETER.matcher(sql);
        // Each match is either a quoted literal or an @word, and only @words equal to a given key
        // become ?. Literals, unknown references and longer names such as @idx when only @id is
        // given stay as text. A key used twice is bound twice: "a=@id or b=@id" becomes "a=? or
        // b=?" with binds [v, v].
        while (matcher.find()) {
            if (values.containsKey(matcher.group())) {
                binds.add(values.get(matcher.group()));
                matcher.appendReplacement(text, "?");
            }
        }
        // Copies the text after the last replacement; unreplaced matches between replacements are
        // already kept by appendReplacement.
        matcher.appendTail(text);
        PreparedStatement pstmt = generatedKeys ? conn.prepareStatement(text.toString(), Statement.RETURN_GENERATED_KEYS) : conn.prepareStatement(text.toString());
        for (int i = 0; i < binds.size(); i++) {
            // JDBC placeholders are numbered from 1, so bind i goes to placeholder i+1.
            pstmt.setObject(i + 1, binds.get(i));
        }
        return pstmt;
    }
}
