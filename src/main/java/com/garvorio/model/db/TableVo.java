package com.garvorio.model.db;

import lombok.Data;

/**
 *
 * @file TableVo.java
 * @description 数据表信息
 */
@Data
public class TableVo {

    /**
     * 表名
     */
    private String tableName;

    /**
     * 表说明
     */
    private String explain;
}
