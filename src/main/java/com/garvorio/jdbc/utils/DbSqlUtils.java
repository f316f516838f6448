/*
 * Builds and inspects SQL text that uses @name references. PARAMETER finds references while
 * skipping quoted literals, and existParaBySql tests whether any given parameter is referenced.
 * getQuerySql appends unreferenced parameters as equality conditions through appendWhere, and
 * getUpdateWhere renames condition parameters so they can be bound next to update values.
 */
package com.garvorio.jdbc.utils;

import com.garvorio.model.db.DBParameter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL文本工具类
 */
public class DbSqlUtils {

    /**
     * SQL文本中的参数引用，如：@name；单引号内的字符串（''为转义）整体匹配，不作参数引用
     */
    public static final Pattern PARAMETER = Pattern.compile("'[^']*'|@\\w+");

    /**
     * SQL文本中是否引用了列表中的任一参数
     */
    public static boolean existParaBySql(String sql, List<DBParameter> list) {
        // Returns on the first referenced key; an empty list yields false.
        Matcher matcher = PARAMETER.matcher(sql);
        while (matcher.find()) {
            for (DBParameter param : list) {
                if (matcher.group().equals(param.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查询SQL：参数均未在SQL中引用时，将参数作为and条件追加（无where时先加“ where 1=1”），否则原样返回
     */
    public static String getQuerySql(String sql, DBParameter... params) {
        List<DBParameter> list = WhereUtils.getListParams(params);
        // If even one parameter is already referenced, the SQL is returned unchanged and none of
        // the parameters is appended.
        if (list.isEmpty() || existParaBySql(sql, list)) {
            return sql;
        }
        // The check is a case-insensitive substring search over the whole text. For example,
        // "select * from t order by id" with @name gives "select * from t  where 1=1 and
        // name=@name order by id".
        String where = sql.toLowerCase().contains("where") ? "" : " where 1=1";
        return appendWhere(sql, where + WhereUtils.getSqlWhere(list, "and"));
    }

    /**
     * 条件追加在最后的order by之前，无order by时追加在末尾
     */
    public static String appendWhere(String sql, String where) {
        int index = sql.toLowerCase().lastIndexOf("order by");
        // Only the last order by counts, so one inside an earlier subquery stays ahead of the
        // inserted condition.
        return index == -1 ? sql + where : sql.substring(0, index) + where + " " + sql.substring(index);
    }

    /**
     * 更新条件：每个参数为“ and 字段名=@参数名”，参数另取名称，以免与更新字段同名时覆盖其值
     * @param where 条件参数
     * @param list 输出：条件所用的参数
     */
    public static String getUpdateWhere(List<DBParameter> where, List<DBParameter> list) {
        StringBuilder sql = new StringBuilder();
        for (DBParameter param : WhereUtils.getListParams(where.toArray(new DBParameter[0]))) {
            // Names come from the output list's current size: with two entries already in list,
            // the first condition parameter is @where_2 and the next is @where_3.
            DBParameter whereParam = new DBParameter("@where_" + list.size(), param.getOrgVal());
            sql.append(String.format(" and %s=%s", param.getFieldName(false), whereParam.getKey()));
            list.add(whereParam);
        }
        return sql.toString();
    }
}
