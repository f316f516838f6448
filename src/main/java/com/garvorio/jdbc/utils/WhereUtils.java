/*
 * Converts DBParameter arrays, lists and maps into one another and into SQL condition text;
 * getSqlWhere emits field=@key pairs that DruidHelper later binds by key.
 */
package com.garvorio.jdbc.utils;

import com.garvorio.model.db.DBParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询条件工具类
 */
public class WhereUtils {

    /**
     * 参数数组转为列表，略去null项
     */
    public static List<DBParameter> getListParams(DBParameter... params) {
        // Returns a new list, which is empty for a null array.
        List<DBParameter> list = new ArrayList<>();
        if (params != null) {
            for (DBParameter param : params) {
                if (param != null) {
                    list.add(param);
                }
            }
        }
        return list;
    }

    /**
     * 组装条件：每个参数为“ link 字段名=@参数名”
     * @param list 参数列表
     * @param link 连接类型，and、or
     */
    public static String getSqlWhere(List<DBParameter> list, String link) {
        StringBuilder where = new StringBuilder();
        // Each part starts with link, so the text needs a condition before it: [@name, @age] with
        // "and" gives " and name=@name and age=@age".
        for (DBParameter param : list) {
            where.append(String.format(" %s %s=%s", link, param.getFieldName(false), param.getKey()));
        }
        return where.toString();
    }

    /**
     * 参数列表转为数组
     */
    public static DBParameter[] getArrayParams(List<DBParameter> list) {
        return list.toArray(new DBParameter[0]);
    }

    /**
     * 字段和值Map转为参数数组，Key为“@字段名”
     */
    public static DBParameter[] getArrayParams(Map<String, Object> map) {
        // Parameters follow the map's iteration order; {age=3} yields one parameter @age with
        // value 3.
        List<DBParameter> list = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            list.add(new DBParameter("@" + entry.getKey(), entry.getValue()));
        }
        return getArrayParams(list);
    }
}
