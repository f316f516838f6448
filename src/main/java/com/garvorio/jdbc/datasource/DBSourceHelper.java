/*
 * Keeps the data source key for the current thread in a ThreadLocal, which DruidHelper reads to
 * choose its pool. A thread must set a key before running SQL; nothing here clears it, so it stays
 * until set again.
 */
package com.garvorio.jdbc.datasource;

import com.garvorio.base.BaseDBKey;

/**
 * 当前线程使用的数据源Key
 */
public class DBSourceHelper {

    private static final ThreadLocal<String> DATA_SOURCE = new ThreadLocal<>();

    /**
     * 设置当前线程的数据源Key
     * @param dataSource 数据源Key，对应配置 spring.datasource.&lt;key&gt;
     */
    public static void setDataSource(String dataSource) {
        DATA_SOURCE.set(dataSource);
    }

    /**
     * 设置当前线程的数据源Key
     * @param dbKey 数据源Key
     */
    public static void setDataSource(BaseDBKey dbKey) {
        // The enum form only forwards its dataSource() text.
        setDataSource(dbKey.dataSource());
    }

    /**
     * 获取当前线程的数据源Key
     */
    public static String getDataSource() {
        return DATA_SOURCE.get();
    }
}
