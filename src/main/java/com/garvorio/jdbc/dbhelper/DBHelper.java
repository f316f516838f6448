/*
 * Builds SQL text for common queries, inserts, updates, deletes and schema lookups, and hands each
 * statement with its DBParameter values to the static methods of DruidHelper. Values are bound by
 * name through placeholders written as "@" plus the field name, such as @id, while table names,
 * column names and raw conditions are placed into the text directly. The constructors register the
 * data source with DBSourceHelper, and the DruidHelper calls pass no source of their own, so the
 * database they reach depends on that shared setting. The stored key is passed only to BuildHelper
 * for table and field metadata. The scalar, max, min and count helpers print any exception and
 * rethrow it as AppException; the other methods let exceptions propagate.
 */
package com.garvorio.jdbc.dbhelper;

import com.garvorio.base.BaseDBKey;
import com.garvorio.enums.DBTypeEnum;
import com.garvorio.enums.field.ProType;
import com.garvorio.exception.AppException;
import com.garvorio.jdbc.datasource.DBSourceHelper;
import com.garvorio.jdbc.utils.DbSqlUtils;
import com.garvorio.jdbc.utils.WhereUtils;
import com.garvorio.model.db.DBParameter;
import com.garvorio.model.db.FieldVo;
import com.garvorio.model.db.TableVo;
import com.garvorio.utils.json.JsonArray;
import com.garvorio.utils.lang.StringUtils;
import com.garvorio.utils.lang.ValueUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQL辅助器
 *
 */
public class DBHelper{

    /**
     * Data source key kept only so the metadata methods can build a BuildHelper for the same
     * source.
     */
    private String dbKey;

    public DBHelper(String dataSource){
        this.dbKey = dataSource;
        // Registered at construction, before any query runs, because none of the methods below
        // passes a source when they call DruidHelper.
        DBSourceHelper.setDataSource(dataSource);
    }

    public DBHelper(BaseDBKey dbKey) {
        this.dbKey = dbKey.dataSource();
        DBSourceHelper.setDataSource(dbKey);
    }

    /**
     * 获取数据库类型
     */
    public DBTypeEnum getDbType() throws Exception {
        return DruidHelper.getDbType();
    }

    /**
     * 获取SCHEMA
     */
    public String getSchema() throws Exception {
        return DruidHelper.getSchema();
    }

    /**
     * 查询数据表的第一列第一行
     *
     * @param querySql 查询Sql语句
     * @param params 参数列表
     */
    public String executeScalar(String querySql, DBParameter... params){
        // The empty-string default fixes the generic type to String, so this overload always
        // returns a String.
        return this.executeScalar(querySql, "", params);
    }

    /**
     * 查询数据表的第一列第一行
     *
     * @param querySql 查询Sql语句
     * @param def 默认值
     * @param params 参数列表
     */
    public <T>T executeScalar(String querySql, T def, DBParameter... params){
        try{
            // DbSqlUtils may rewrite the statement from the parameters, but the same params array
            // is still bound when it runs.
            querySql = DbSqlUtils.getQuerySql(querySql, params);
            return DruidHelper.executeScalar(querySql, def, params);
        }
        catch(Exception e){
            // The original exception is only printed; callers receive a generic AppException that
            // does not carry it as its cause.
            e.printStackTrace();
            throw new AppException("数据查询出错！");
        }
    }

    /**
     * 获取表格对应最大Id
     * @param tableName 表名
     * @param field ID字段名
     * @param def 默认值
     * @param where 过滤条件
     */
    public <T>T getMaxVal(String tableName, String field, T def, String... where){
        try{
            String whereStr = "";
            // Only the first condition string is used and any further ones are ignored; for
            // example ("t", "id", 0, "a=1") gives "select max(id) from t where a=1".
            if(where.length > 0){
                whereStr += String.format(" where %s", where[0]);
            }
            String sql = String.format("select max(%s) from %s%s", field, tableName, whereStr);
            // The def argument also fixes the generic return type of the scalar read.
            return DruidHelper.executeScalar(sql, def);
        }
        catch(Exception e){
            e.printStackTrace();
            throw new AppException(String.format("%s表获取最大值出错！", tableName));
        }
    }

    /**
     * 获取表格对应最小Id
     * @param tableName 表名
     * @param field ID字段名
     * @param def 默认值
     * @param where 过滤条件
     */
    public <T>T getMinVal(String tableName, String field, T def, String... where){
        try{
            String whereStr = "";
            // Same rule as getMaxVal: only where[0] is used, and it is added after " where ".
            if(where.length > 0){
                whereStr += String.format(" where %s", where[0]);
            }
            String sql = String.format("select min(%s) from %s%s", field, tableName, whereStr);
            return DruidHelper.executeScalar(sql, def);
        }
        catch(Exception e){
            e.printStackTrace();
            throw new AppException(String.format("%s表获取最小值出错！", tableName));
        }
    }

    /**
     * 通过表的ID获取指定列的数据
     *
     * @param field 字段名
     * @param table 表名
     * @param primaryKey 主键名
     * @param primaryVal 主键值
     */
    public String getFieldNameById(String field, String table, String primaryKey, Object primaryVal){
        // A null key returns an empty string without running any query.
        if(primaryVal == null) return "";
        String querySql = "select %s from %s where %s=@primaryVal";
        querySql = String.format(querySql, field, table, primaryKey);
        // Goes through the String overload of executeScalar, so the column value comes back as a
        // String.
        return this.executeScalar(querySql, new DBParameter[]{new DBParameter("@primaryVal", primaryVal)});
    }

    /**
     * 使用查询Sql语句获取记录数
     *
     * @param querySql 查询Sql语句
     * @param params 参数列表
     */
    public long getCount(String querySql, DBParameter... params) {
        try{
            querySql = DbSqlUtils.getQuerySql(querySql, params);
            // The 0L default makes the result a Long, which unboxes to the long return value.
            return DruidHelper.executeScalar(querySql, 0L, params);
        }
        catch(Exception e){
            e.printStackTrace();
            throw new AppException("获取表的记录数出错！");
        }
    }

    /**
     * 根据条件对象查询是否存在记录
     *
     * @param tableName 表名
     * @param where 条件
     */
    public boolean isRecord(String tableName, DBParameter... where) throws Exception {
        List<DBParameter> list = WhereUtils.getListParams(where);
        // The "where 1=1" prefix gives the generated condition fragment a clause to attach to even
        // when the list adds no condition.
        String sql = String.format("select count(1) from %s where 1=1%s", tableName, WhereUtils.getSqlWhere(list, "and"));
        // Any count above zero means at least one matching row exists.
        return DruidHelper.executeScalar(sql, 0L, WhereUtils.getArrayParams(list)) > 0;
    }

    /**
     * 插入一行数据
     *
     * @param params 插入参数
     * @param <T> ID泛型
     * @param id 创建的ID
     * @param tableName 插入的表名
     * @return 返回自动递进的ID
     */
    public <T>T insertTable(Map<String, Object> params, String tableName, T id) throws Exception {
        // With nothing to insert, no statement runs and 0 is converted to the type of id.
        if(params == null || params.size() == 0){
            return ValueUtils.tryParse(0, id);
        }
        String fields = "";
        String values = "";
        // Columns and placeholders are built in one pass over the same keys, so they stay aligned;
        // {name:"a", age:3} gives "insert into t (name,age) values(@name,@age)".
        for (String key : params.keySet()) {
            // Empty keys are skipped in the column list, though the whole map is still passed on
            // for binding.
            if (StringUtils.isEmpty(key)) {
                continue;
            }
            // A comma goes before every entry except the first, in both lists.
            if (!fields.equals("")) {
                fields += ",";
                values += ",";
            }
            fields += key;
            values += "@" + key;
        }
        String strSql = String.format("insert into %s (%s) values(%s)", tableName, fields, values);
        // The id argument supplies the type in which the generated key is returned.
        return DruidHelper.insertTable(strSql, id, WhereUtils.getArrayParams(params));
    }

    /**
     * 插入一行数据
     *
     * @param params 插入参数
     * @param <T> ID泛型
     * @param id 创建的ID
     * @param tableName 插入的表名
     * @return 返回自动递进的ID
     */
    public <T>T insertTable(List<DBParameter> params, String tableName, T id) throws Exception {
        if(params == null || params.size() == 0){
            return ValueUtils.tryParse(0, id);
        }
        String fields = "";
        String values = "";
        for (DBParameter para : params) {
            if (!fields.equals("")) {
                fields += ",";
                values += ",";
            }
            // The column comes from getFieldName(false) and the placeholder from getKey, so each
            // parameter supplies its own placeholder text.
            fields += para.getFieldName(false);
            values += para.getKey();
        }
        String strSql = String.format("insert into %s (%s) values(%s)", tableName, fields, values);
        return DruidHelper.insertTable(strSql, id, WhereUtils.getArrayParams(params));
    }

    /**
     * 插入一行数据
     *
     * @param params 插入字段和值Map
     * @param tableName 表名
     */
    public void insertTable(Map<String, Object> params, String tableName) throws Exception {
        // A null id is passed on, and whatever insertTable returns is discarded.
        this.insertTable(params, tableName, null);
    }

    /**
     * 插入一行数据
     *
     * @param params 插入字段和值列表
     * @param tableName 表名
     */
    public void insertTable(List<DBParameter> params, String tableName) throws Exception {
        this.insertTable(params, tableName, null);
    }

    /**
     * 更新表格的设定字段的值
     * @param params 插入字段和值Map
     * @param tableName 表名
     * @param where 更新条件
     */
    public boolean updateTable(Map<String, Object> params, String tableName, String where) throws Exception {
        // Returns false without running anything when there is nothing to set.
        if(params == null || params.size() == 0){
            return false;
        }
        String sets = "";
        for (String key : params.keySet()) {
            if(!sets.equals("")){
                sets += ",";
            }
            // Each key serves as both column and placeholder, for example "name=@name".
            sets += String.format("%s=@%s", key, key);
        }
        // The where text is inserted as it is and only the params map is bound, so any placeholder
        // in it must match a key in params.
        String strSql = String.format("update %s set %s where %s", tableName, sets, where);
        int count = DruidHelper.executeNonQuery(strSql, WhereUtils.getArrayParams(params));
        return count > 0;
    }

    /**
     * 更新表格的设定字段的值
     * @param params 插入字段和值Map
     * @param tableName 表名
     * @param where 更新条件
     */
    public boolean updateTable(Map<String, Object> params, String tableName, DBParameter... where) throws Exception {
        // Wraps the varargs in a list and delegates to the list overload.
        return updateTable(params, tableName, Arrays.asList(where));
    }

    /**
     * 更新表格的设定字段的值
     * @param params 插入字段和值Map
     * @param tableName 表名
     * @param where 更新条件
     */
    public boolean updateTable(Map<String, Object> params, String tableName, List<DBParameter> where) throws Exception {
        if(params == null || params.size() == 0){
            return false;
        }
        String sets = "";
        Map<String, Object> paramNews = new HashMap<>();
        for (String key : params.keySet()) {
            // Square brackets are stripped, so a key "[name]" yields the column name and the
            // placeholder @name.
            String field = key.replace("[", "").replace("]", "");
            if(!sets.equals("")){
                sets += ",";
            }
            sets += String.format("%s=@%s", field, field);
            // The values are re-keyed by the stripped name so they match the placeholders.
            paramNews.put(field, params.get(key));
        }
        // The "1=1" lets the condition fragment from getUpdateWhere be appended directly.
        String strSql = String.format("update %s set %s where 1=1", tableName, sets);
        // When where is null, no condition follows 1=1 and the update applies to every row.
        if(where != null){
            List<DBParameter> list = new ArrayList<>();
            // getUpdateWhere fills list with the parameters its fragment uses; they join
            // paramNews, so a where key equal to a set field replaces that field's value.
            String defineWhere = DbSqlUtils.getUpdateWhere(where, list);
            for(DBParameter parameter : list){
                paramNews.put(parameter.getKeyName(), parameter.getOrgVal());
            }
            strSql += defineWhere;
        }
        return DruidHelper.executeNonQuery(strSql, WhereUtils.getArrayParams(paramNews)) > 0;
    }

    /**
     * 根据字段条件删除数据表的数据
     * @param tableName 表名
     * @param id 字段名
     * @param idVal 字段值
     */
    public boolean deleteTable(String tableName, String id, Object idVal) throws Exception {
        // The id name is used as the column and as the placeholder, matching the "@" + id
        // parameter key.
        String strSql = String.format("delete from %s where %s=@%s", tableName, id , id);
        return DruidHelper.executeNonQuery(strSql, new DBParameter("@" + id, idVal)) > 0;
    }

    /**
     * 根据条件对象删除数据表的数据
     * @param tableName 表名
     * @param where 删除条件
     */
    public boolean deleteTable(String tableName, DBParameter... where) throws Exception {
        // With no conditions it returns false and deletes nothing, rather than deleting every row.
        if(where == null || where.length == 0) return false;
        List<DBParameter> list = WhereUtils.getListParams(where);
        String strSql = String.format("delete from %s where 1=1%s", tableName, WhereUtils.getSqlWhere(list, "and"));
        return DruidHelper.executeNonQuery(strSql, WhereUtils.getArrayParams(list)) > 0;
    }

    /**
     * 根据ID列表删除数据表的数据
     *
     * @param tableName 表名
     * @param id 主键列名
     * @param idsVal 要删除的ID，用逗号隔开
     */
    public boolean deleteTable(String tableName, String id, String idsVal) throws Exception {
        // The comma-separated ids are rewritten by joinAsFilter and placed inside in(...) as text,
        // with no bound parameters.
        idsVal = StringUtils.joinAsFilter(idsVal);
        String strSql = String.format("delete from %s where %s in(%s)", tableName, id , idsVal);
        // Runs through this class's executeNonQuery with no parameters.
        return this.executeNonQuery(strSql) > 0;
    }

    /**
     * 根据SQL更新数据
     *
     * @param sql SQL语句
     * @param params SQL参数集合
     */
    public int executeNonQuery(String sql, DBParameter... params) throws Exception {
        return DruidHelper.executeNonQuery(sql, params);
    }

    /**
     * 根据SQL更新数据
     *
     * @param sql SQL语句
     * @param splitStr 分割字符串
     * @param params SQL参数集合
     */
    public int executeNonQuery(String sql, String splitStr, DBParameter... params) throws Exception {
        // splitStr is passed through unchanged to DruidHelper.
        return DruidHelper.executeNonQuery(sql, splitStr, params);
    }

    /**
     * 根据SQL列表批量更新数据
     *
     * @param sqls 要更新的SQL列表
     */
    public int executeNonQuery(List<String> sqls) throws Exception {
        // Returns the int that DruidHelper gives for the whole list of statements.
        return DruidHelper.executeNonQuery(sqls);
    }

    /**
     * 根据SQL查询数据,返回JSONArray
     *
     * @param sql SQL语句
     * @param where 参数
     */
    public JsonArray executeJsonArray(String sql, DBParameter... where) throws Exception {
        // Defaults the key naming of the result to ProType.COLUMN.
        return this.executeJsonArray(sql, ProType.COLUMN, where);
    }

    /**
     * 根据SQL查询数据,返回JSONArray
     *
     * @param sql SQL语句
     * @param proType 转换的字段命名规范
     * @param where 参数
     */
    public JsonArray executeJsonArray(String sql, ProType proType, DBParameter... where) throws Exception {
        List<DBParameter> list = WhereUtils.getListParams(where);
        // Conditions are appended only when DbSqlUtils reports the parameters are not already used
        // in the statement and at least one is given.
        boolean isExist = DbSqlUtils.existParaBySql(sql, list);
        if(!isExist && list.size() > 0){
            // Any case-insensitive "where" in the text counts as an existing clause; for "select *
            // from t" the code appends " where 1=1" and the conditions.
            boolean isWhere = sql.toLowerCase().indexOf("where") != -1;
            if(isWhere){
                sql = DbSqlUtils.appendWhere(sql, WhereUtils.getSqlWhere(list, "and"));
            }
            else{
                sql = DbSqlUtils.appendWhere(sql, " where 1=1" + WhereUtils.getSqlWhere(list, "and"));
            }
        }
        return DruidHelper.executeJsonArray(sql, proType, WhereUtils.getArrayParams(list));
    }

    /**
     * 根据SQL查询出实体列表
     *
     * @param sql SQL语句
     * @param clazz 实体类
     * @param where 参数数组，多个以逗号隔开
     */
    public <T> List<T> executeList(String sql, Class<T> clazz, DBParameter... where) throws Exception {
        // The parameters are passed unchanged; unlike executeJsonArray, no conditions are
        // appended.
        return DruidHelper.executeList(sql, clazz, where);
    }

    /**
     * 查询第一列的数据列表
     *
     * @param sql SQL查询语句
     * @param def 默认值  明确返回类型
     * @param where 参数列表，多个以逗号隔开
     */
    public <T>List<T> firstFieldList(String sql, T def, DBParameter... where) throws Exception {
        // An empty field name is passed, which this method uses to read the first column.
        return DruidHelper.executeFieldList(sql, "", def, where);
    }

    /**
     * 查询字段名对应的数据列表
     *
     * @param sql SQL查询语句
     * @param field 字段名
     * @param def 默认值  明确返回类型
     * @param where 参数列表，多个以逗号隔开
     */
    public <T>List<T> fieldList(String sql, String field, T def, DBParameter... where) throws Exception {
        return DruidHelper.executeFieldList(sql, field, def, where);
    }

    /**
     * 使用查询SQL语句获取Map列表数据
     *
     * @param sql SQL语句
     * @param where 参数列表，多个以逗号隔开
     */
    public List<Map<String, Object>> executeListMap(String sql, DBParameter... where) throws Exception {
        // No conditions are appended here, unlike the three-argument overload.
        return DruidHelper.executeListMaps(sql, "", where);
    }

    /**
     * 使用查询SQL语句获取Map列表数据
     *
     * @param sql SQL查询语句
     * @param columns 要查找的列 逗号隔开,null 为所有列
     * @param where SQL参数值
     */
    public List<Map<String, Object>> executeListMap(String sql, String columns, DBParameter... where) throws Exception {
        List<DBParameter> list = WhereUtils.getListParams(where);
        boolean isExist = DbSqlUtils.existParaBySql(sql, list);
        // Same rule as executeJsonArray: conditions are appended only for parameters the SQL does
        // not already reference.
        if(!isExist && list.size() > 0){
            boolean isWhere = sql.toLowerCase().indexOf("where") != -1;
            if(isWhere){
                sql = DbSqlUtils.appendWhere(sql, WhereUtils.getSqlWhere(list, "and"));
            }
            else{
                sql = DbSqlUtils.appendWhere(sql, " where 1=1" + WhereUtils.getSqlWhere(list, "and"));
            }
        }
        return DruidHelper.executeListMaps(sql, columns, WhereUtils.getArrayParams(list));
    }

    /**
     * 获取当前数据库的所有表名
     */
    public List<TableVo> getTableNames() throws Exception {
        // A new BuildHelper is created on each call with the stored key.
        BuildHelper buildHelper = new BuildHelper(dbKey);
        return buildHelper.getTableNames();
    }

    /**
     * 获取当前表格的字段列表
     * @param tableName 表名称
     */
    public List<FieldVo> getFieldNames(String tableName) throws Exception {
        BuildHelper buildHelper = new BuildHelper(dbKey);
        return buildHelper.getFieldNames(tableName);
    }

    /**
     * 获取数据表的说明
     * @param tableName 查询表名
     */
    public String getTableExplain(String tableName) throws Exception {
        // The full table list is loaded on every call and matched without regard to case; an
        // unknown table yields "".
        List<TableVo> list = this.getTableNames();
        for(TableVo tableBO : list){
            if(tableName.equalsIgnoreCase(tableBO.getTableName())){
                return tableBO.getExplain();
            }
        }
        return "";
    }

    /**
     * 查询数据表是否存在
     * @param tableName 查询表名
     */
    public boolean isExistTableName(String tableName) throws Exception {
        // Loads all table names each time and returns true at the first case-insensitive match.
        List<TableVo> list = this.getTableNames();
        for(TableVo tableBO : list){
            if(tableName.equalsIgnoreCase(tableBO.getTableName())){
                return true;
            }
        }
        return false;
    }

    /**
     * 查询数据列是否存在
     * @param tableName 查询表名
     * @param fieldName 查询字段名
     */
    public boolean isExistFieldName(String tableName, String fieldName) throws Exception {
        // The field list for the table is loaded on each call and field names are compared without
        // regard to case.
        List<FieldVo> list = this.getFieldNames(tableName);
        for(FieldVo fieldBO : list){
            if(fieldName.equalsIgnoreCase(fieldBO.getFieldName())){
                return true;
            }
        }
        return false;
    }

}
