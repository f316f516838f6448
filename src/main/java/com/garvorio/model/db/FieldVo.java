package com.garvorio.model.db;

import com.garvorio.enums.field.FieldTypeEnum;

import lombok.Data;

/**
 *
 * @file FieldVo.java
 * @description 数据表字段信息
 */
@Data
public class FieldVo {

    /**
     * 字段名
     */
    private String fieldName;

    /**
     * 字段类型
     */
    private FieldTypeEnum fieldType;

    /**
     * 是否主键
     */
    private Boolean isPrimaryKey;

    /**
     * 字段说明
     */
    private String fieldExplain;
}
