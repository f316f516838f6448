/*
 * Reads table and column metadata from a database, choosing SQL and result mappings per database
 * type. Constructing an instance records the data source key and passes it to DBSourceHelper, so
 * construction comes before any query. getTableNames runs a type-specific table-listing query
 * through DBHelper and maps the rows to TableVo. getFieldNames reads column names and types from
 * the metadata of a zero-row select, while getColumns runs a type-specific column query with bound
 * parameters and maps each row through getFieldBO. Each method opens its own DruidHelper
 * connection and closes it in finally.
 */
package com.garvorio.jdbc.dbhelper;

import com.garvorio.enums.DBTypeEnum;
import com.garvorio.jdbc.datasource.DBSourceHelper;
import com.garvorio.jdbc.utils.DbTypeUtils;
import com.garvorio.model.db.FieldVo;
import com.garvorio.model.db.TableVo;
import com.garvorio.utils.lang.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供Sql生成与解析的操作
 *
 */
public class BuildHelper {
    /**
     * Prefix for the zero-row probe in getFieldNames; the trailing space separates it from the
     * quoted table name.
     */
    private final String SQL = "select * from ";
    /**
     * Key handed to DBHelper when the table list is executed.
     */
    private String dbKey;
    private static final Logger log = LoggerFactory.getLogger(BuildHelper.class);

    public BuildHelper(String dbKey) {
        this.dbKey = dbKey;
        DBSourceHelper.setDataSource(dbKey);
    }

    /**
     * 查询所有表名称（排除以view_开头的表）
     */
    public List<TableVo> getTableNames() throws Exception {
        try {
            // executeList maps each row to TableVo; every listing query aliases its columns as
            // tableName and explain for this mapping.
            List<TableVo> list = new DBHelper(dbKey).executeList(getTablesSql(), TableVo.class);
            // Keeps a table unless its name starts with "view_". For example, "view_orders" has
            // index 0 and is dropped, while "my_view_x" has index 3 and is kept. The check is
            // case-sensitive, so "VIEW_X" is kept.
            return list.stream().filter(s -> s.getTableName().indexOf("view_") != 0).collect(Collectors.toList());
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is rethrown after printing, so callers still see the failure.
            throw e;
        }
    }

    /**
     * 功能说明：通过一条数据库的语句，得到表字段
     *
     * @param tableName 表名称
     * @return 字段
     */
    public List<FieldVo> getFieldNames(String tableName) {
        List<FieldVo> list = new ArrayList<FieldVo>();
        PreparedStatement pStemt = null;
        Connection conn = null;
        try {
            conn = DruidHelper.getConnection();
            DBTypeEnum dbType = DruidHelper.getDbType(conn);
            // "where 1=0" matches no rows, because only the column shape is needed. For example,
            // table orders on postgresql becomes select * from "orders" where 1=0.
            String tableSql = SQL + quoteIdentifier(conn, dbType, tableName) + " where 1=0";
            pStemt = conn.prepareStatement(tableSql);
            // Column information is read from the prepared statement without executing it.
            ResultSetMetaData rsmd = pStemt.getMetaData();
            int size = rsmd.getColumnCount();
            // JDBC column indexes start at 1, hence i + 1.
            for (int i = 0; i < size; i++) {
                FieldVo fieldBO = new FieldVo();
                fieldBO.setFieldName(rsmd.getColumnName(i + 1));
                fieldBO.setFieldType(DbTypeUtils.getValTypeEnum(dbType, rsmd.getColumnTypeName(i + 1)));
                list.add(fieldBO);
            }
        } catch (Exception e) {
            // Failures are only logged. The list is returned with whatever was collected, possibly
            // empty, so callers cannot tell a failure from a table with no columns.
            log.error("getColumnNames failure", e);
        } finally {
            DruidHelper.close(conn);
            DruidHelper.closePstmt(pStemt);
        }
        return list;
    }

    /**
     * 获取所有字段信息
     *
     * @param tableName 表名称
     * @return 字段
     */
    public List<FieldVo> getColumns(String tableName) {
        List<FieldVo> list = new ArrayList<FieldVo>();
        PreparedStatement pStemt = null;
        ResultSet rset = null;
        Connection conn = null;
        try {
            conn = DruidHelper.getConnection();
            DBTypeEnum dbType = DruidHelper.getDbType(conn);
            // For mysql and sqlite the table name is written into the SQL text; the other types
            // use ? placeholders filled below.
            pStemt = conn.prepareStatement(getFieldsSql(dbType, tableName));
            // The number of parameters must equal the placeholders in getFieldsSql. That is one
            // for sqlserver, db2 and kingbase, two for oracle, dm and postgresql, and none for
            // mysql and sqlite.
            List<String> params = getFieldsParams(dbType, tableName);
            for (int i = 0; i < params.size(); i++) {
                pStemt.setString(i + 1, params.get(i));
            }
            rset = pStemt.executeQuery();
            while (rset.next()) {
                list.add(getFieldBO(rset, dbType));
            }
        } catch (Exception e) {
            log.error("getColumns failure", e);
        } finally {
            DruidHelper.close(conn);
            DruidHelper.closePstmt(pStemt);
            DruidHelper.closeRs(rset);
        }
        return list;
    }

    /**
     * Wraps a name in the driver's identifier quote after folding case to match these databases'
     * stored form. For example, on oracle with quote " the name my"t becomes "MY""T". A blank
     * quote string from the driver falls back to a double quote.
     */
    private String quoteIdentifier(Connection conn, DBTypeEnum dbType, String name) throws SQLException {
        String quote = conn.getMetaData().getIdentifierQuoteString();
        if (quote == null || quote.trim().isEmpty()) {
            quote = "\"";
        }
        // Types not listed here, such as mysql, sqlserver and sqlite, keep the name's case
        // unchanged.
        switch (dbType) {
            case oracle:
            case dm:
            case db2:
            case kingbase:
                name = name.toUpperCase();
                break;
            case postgresql:
                name = name.toLowerCase();
                break;
        }
        // Each embedded quote character is doubled, so with quote ` the name a`b yields `a``b`.
        return quote + name.replace(quote, quote + quote) + quote;
    }

    /**
     * Values are added in the same order as the ? placeholders of the matching query in
     * getFieldsSql.
     */
    private List<String> getFieldsParams(DBTypeEnum dbType, String tableName) {
        List<String> params = new ArrayList<String>();
        switch (dbType) {
            case sqlserver:
                params.add(tableName);
                break;
            case oracle:
            case dm:
                params.add(tableName.toUpperCase());
                // The oracle/dm query binds the name twice, once for a.table_name and once for
                // b.table_name.
                params.add(tableName.toUpperCase());
                break;
            case db2:
            case kingbase:
                params.add(tableName.toUpperCase());
                break;
            case postgresql:
                params.add(tableName.toLowerCase());
                // The postgresql query binds tc.table_name in the key subquery and b.relname in
                // the outer query.
                params.add(tableName.toLowerCase());
                break;
        }
        return params;
    }

    /**
     * Maps one row of the column query to a FieldVo using the labels that type's query produces.
     * The mysql result from show full columns supplies Field, Key, Type and Comment, and the other
     * queries alias their columns to the same names. For a type not listed, the FieldVo comes back
     * with nothing set.
     */
    private FieldVo getFieldBO(ResultSet rset, DBTypeEnum dbType) throws Exception {
        FieldVo fieldBO = new FieldVo();
        switch (dbType) {
            case mysql:
            case sqlserver:
            case oracle:
            case db2:
            case dm:
                fieldBO.setFieldName(rset.getString("Field"));
                // Only the value "PRI" marks a primary key; an empty or other value gives false.
                fieldBO.setIsPrimaryKey("PRI".equalsIgnoreCase(rset.getString("Key")));
                fieldBO.setFieldType(DbTypeUtils.getValTypeEnum(dbType, rset.getString("Type")));
                fieldBO.setFieldExplain(rset.getString("Comment"));
                break;
            case sqlite:
                fieldBO.setFieldName(rset.getString("name"));
                fieldBO.setIsPrimaryKey(!"0".equals(rset.getString("pk")));
                fieldBO.setFieldType(DbTypeUtils.getValTypeEnum(dbType, rset.getString("type")));
                fieldBO.setFieldExplain("");
                break;
            case postgresql:
            case kingbase:
                fieldBO.setFieldName(rset.getString("name"));
                // The kingbase query returns '' as key, so kingbase columns are never flagged as
                // primary keys here.
                fieldBO.setIsPrimaryKey("PRI".equalsIgnoreCase(rset.getString("key")));
                fieldBO.setFieldType(DbTypeUtils.getValTypeEnum(dbType, rset.getString("type")));
                fieldBO.setFieldExplain(rset.getString("comment"));
                break;
        }
        return fieldBO;
    }

    /**
     * 提供了部分主流数据库查询所有表的sql
     * 查询所有表的sql需要下面四个信息
     * 库名、用户名、表名、表备注
     **/
    private String getTablesSql() throws Exception {
        // This method opens a connection only to learn the database type, catalog and schema, and
        // closes it in finally.
        Connection conn = null;
        String s = null;
        try {
            conn = DruidHelper.getConnection();
            DBTypeEnum dbType = DruidHelper.getDbType(conn);
            // The catalog is used only by the mysql query, as the table_schema filter.
            String db_name = conn.getCatalog();
            String db_schema = "";
            switch (dbType) {
                case dm:
                case postgresql:
                case kingbase:
                    //DM和PG、kingbase需要获用户名schema
                    db_schema = conn.getSchema();
                    break;
                case db2:
                    //db2需要获用户名schema
                    String jdbc_url = DruidHelper.getJdbcUrl(conn, false);
                    // The schema is everything after currentSchema= with semicolons removed. For
                    // example, a URL ending in currentSchema=APP; gives APP. Because the check is
                    // index > 0, a URL starting with the key is ignored.
                    int index = jdbc_url.indexOf("currentSchema=");
                    if (index > 0) {
                        db_schema = jdbc_url.substring(index + "currentSchema=".length()).replace(";", "");
                    }
                    break;
            }
            switch (dbType) {
                case mysql:
                    // The database name is substituted into the quoted literal by String.format.
                    s = String.format("select table_name as tableName,table_comment as 'explain' from information_schema.tables where table_schema='%s'", db_name);
                    break;
                case sqlserver:
                    // The join runs per column, and DISTINCT reduces it to one row per table.
                    // xtype 'U' selects user tables, dtproperties is excluded, and f with minor_id
                    // 0 supplies the table-level description.
                    s = "SELECT DISTINCT CONVERT(nvarchar(50),ISNULL(d.name, '')) as tableName, CONVERT(nvarchar(200),ISNULL(f.value, '')) as explain \n" +
                            "\t\tFROM syscolumns a\n" +
                            "    LEFT JOIN systypes b ON a.xusertype= b.xusertype\n" +
                            "    INNER JOIN sysobjects d ON a.id= d.id \n" +
                            "    AND d.xtype= 'U' \n" +
                            "    AND d.name<> 'dtproperties'\n" +
                            "    LEFT JOIN syscomments e ON a.cdefault= e.id\n" +
                            "    LEFT JOIN sys.extended_properties g ON a.id= g.major_id \n" +
                            "    AND a.colid= g.minor_id\n" +
                            "    LEFT JOIN sys.extended_properties f ON d.id= f.major_id \n" +
                            "    AND f.minor_id= 0";
                    break;
                case oracle:
                    // user_tables lists only tables owned by the connected user.
                    s = "select a.table_name as \"tableName\", b.COMMENTS as \"explain\" from user_tables a, USER_TAB_COMMENTS b WHERE a.TABLE_NAME = b.TABLE_NAME ORDER BY a.TABLE_NAME";
                    break;
                case db2:
                    // When the URL has no currentSchema, the query uses public, which is
                    // upper-cased to PUBLIC below.
                    if (StringUtils.isEmpty(db_schema)) {
                        db_schema = "public";
                    }
                    s = String.format("select TABNAME AS \"tableName\",REMARKS AS \"explain\" from syscat.tables WHERE OWNERTYPE ='U' AND TABSCHEMA ='%s' order by TABNAME", db_schema.toUpperCase());
                    break;
                case dm:
                    if (StringUtils.isEmpty(db_schema)) {
                        // Without a schema, dm uses the same user-owned query as oracle and
                        // returns it immediately.
                        return "select a.table_name as \"tableName\", b.COMMENTS as \"explain\" from user_tables a, USER_TAB_COMMENTS b WHERE a.TABLE_NAME = b.TABLE_NAME ORDER BY a.TABLE_NAME";
                    }
                    String sql = "select a.table_name as \"tableName\", b.COMMENTS as \"explain\" from user_tables a, USER_TAB_COMMENTS b,all_tables c\n" +
                            "WHERE a.TABLE_NAME = b.TABLE_NAME AND a.TABLE_NAME = c.TABLE_NAME AND c.OWNER='%s' ORDER BY a.TABLE_NAME";
                    // The owner filter is upper-cased before substitution.
                    return String.format(sql, db_schema.toUpperCase());
                case sqlite:
                    s = "SELECT name as tableName,'' as 'explain' FROM sqlite_master where type='table' order by name";
                    break;
                case postgresql:
                case kingbase:
                    // The schema defaults to public and is not upper-cased here, unlike the db2
                    // and dm branches.
                    if (StringUtils.isEmpty(db_schema)) {
                        db_schema = "public";
                    }
                    String sql2 = "SELECT table_name as \"tableName\",cast(obj_description(relfilenode,'pg_class') as varchar) as \"explain\" \n" +
                            "FROM information_schema.tables a1,pg_class b1 where a1.table_name=b1.relname and a1.table_type='BASE TABLE' \n" +
                            "and a1.table_schema='%s' and b1.relkind = 'r' order by a1.table_name";
                    return String.format(sql2, db_schema);
                default:
                    // Types without a listing query fail here. getTableNames prints the exception
                    // and rethrows it.
                    throw new RuntimeException("获取数据库所有表的sql语句尚未配置！");
            }
        } catch (SQLException e) {
            // The exception is rethrown unchanged, and finally still closes the connection.
            throw e;
        } finally {
            DruidHelper.close(conn);
        }
        return s;
    }

    /**
     * 查询某个表的字段的sql
     * 字段包含四个信息
     * 字段名、备注、字段类型、是否主键
     */
    private String getFieldsSql(DBTypeEnum dbType, String tableName) {
        String sql = null;
        switch (dbType) {
            case mysql:
                // Backticks inside the name are doubled so that it stays one quoted identifier.
                return "show full columns from `" + tableName.replace("`", "``") + "`";
            case sqlserver:
                // Key is 'PRI' when the column belongs to an index whose name matches a PK object
                // of the same table. d.name=? takes the single bound table name.
                sql = "SELECT Field   = a.name,\n" +
                        "    'Key'      = case when exists(SELECT 1 FROM sysobjects where xtype='PK' and parent_obj=a.id and name in (\n" +
                        "              SELECT name FROM sysindexes WHERE indid in( SELECT indid FROM sysindexkeys WHERE id = a.id AND colid=a.colid))) then 'PRI' else '' end,\n" +
                        "    Type       = b.name,\n" +
                        "    Comment   = isnull(g.[value],'')\n" +
                        "FROM syscolumns a left join systypes b on a.xusertype=b.xusertype\n" +
                        "inner join sysobjects d on a.id=d.id  and d.xtype='U' and  d.name<>'dtproperties'\n" +
                        "left join sys.extended_properties g on a.id=G.major_id and a.colid=g.minor_id  \n" +
                        "where d.name=? order by  a.id,a.colorder";
                return sql;
            // The table name is matched in upper case and bound twice, for a.table_name and
            // b.table_name.
            case oracle:
            case dm:
                //表名按大写匹配
                sql = "SELECT a.column_name as \"Field\", b.comments as \"Comment\",  a.data_type as \"Type\",\n" +
                        "CASE uc.constraint_type WHEN 'P' THEN 'PRI' ELSE '' END \"Key\" \n" +
                        "FROM user_col_comments b,user_tab_columns a\n" +
                        "\tLEFT JOIN user_cons_columns ucc ON ucc.table_name = a.table_name \n" +
                        "\tAND ucc.column_name = a.column_name\n" +
                        "\tLEFT JOIN user_constraints uc ON uc.constraint_name = ucc.constraint_name \n" +
                        "\tAND uc.constraint_type = 'P'  WHERE\n" +
                        "\ta.table_name = ? and a.column_name = b.column_name and b.table_name = ?";
                return sql;
            // KEYSEQ is non-null only for primary key columns. The filter is on table name alone,
            // with no schema condition.
            case db2:
                //表名按大写匹配
                sql = " select b.name AS \"Field\",b.coltype AS \"Type\",b.REMARKS AS \"Comment\",\n" +
                        " CASE WHEN b.KEYSEQ IS NOT NULL THEN 'PRI' ELSE '' END \"Key\"\n" +
                        "from sysibm.systables a,sysibm.syscolumns b\n" +
                        "where a.name=b.tbname  and a.name=?";
                return sql;
            case sqlite:
                // Single quotes in the name are doubled because the name sits inside a quoted
                // literal.
                return String.format("pragma table_info ('%s')", tableName.replace("'", "''"));
            // The left-joined subquery yields 'PRI' for primary key columns, and attnum>0 skips
            // system columns.
            case postgresql:
                //psql表名区分大小写，注意进行转换
                sql = "SELECT a.attname as name, col_description(a.attrelid,a.attnum) as comment,format_type(a.atttypid,a.atttypmod) as type,c1.key \n" +
                        "FROM pg_class as b,pg_attribute as a left join (\n" +
                        " SELECT c.column_name as field,'PRI' as key FROM information_schema.table_constraints tc \n" +
                        "JOIN information_schema.constraint_column_usage AS ccu USING (constraint_schema, constraint_name) \n" +
                        "JOIN information_schema.columns AS c ON c.table_schema = tc.constraint_schema AND tc.table_name = c.table_name AND ccu.column_name = c.column_name\n" +
                        "where constraint_type = 'PRIMARY KEY' and tc.table_name = ?) as c1 on a.attname=c1.field\n" +
                        " where b.relname = ? and a.attrelid = b.oid and a.attnum>0 ";
                return sql;
            // The key is always '' here, and the name is bound once for c.relname.
            case kingbase:
                //表名按大写匹配，不查询主键信息
                sql = "select a.attname as name, t.typname as type, b.description as comment,'' as key\n" +
                        "from sys_class c, sys_attribute a left outer join sys_description b on a.attrelid = b.objoid\n" +
                        " and a.attnum = b.objsubid,pg_type t where c.relname = ? and a.attnum > 0\n" +
                        " and a.attrelid = c.oid and a.atttypid = t.oid order by a.attnum;";
                return sql;
            default:
                // In getColumns this exception is caught and logged, so an unsupported type yields
                // an empty list.
                throw new RuntimeException("表结构的sql语句尚未配置！");
        }
    }
}
